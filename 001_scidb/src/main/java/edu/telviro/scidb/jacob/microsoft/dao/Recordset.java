/*
 * Wraps a DAO Recordset COM object through JACOB, mapping each Java method to a late-bound
 * property get, property put or method call by name on the dispatch pointer inherited from
 * Dispatch. Getters convert the returned Variant to the declared Java type, and setters wrap
 * primitive arguments in a Variant before sending them. Calls that return another COM object, such
 * as Fields, Indexes, Database, QueryDef, Connection or another Recordset, pass the temporary
 * Dispatch to a wrapper constructor that takes over its interface pointer. The class keeps no
 * state besides that pointer, so every call reads or changes the live COM object and its current
 * record position.
 */
package edu.telviro.scidb.jacob.microsoft.dao;

import com.jacob.com.Dispatch;
import com.jacob.com.SafeArray;
import com.jacob.com.Variant;

public class Recordset extends com.jacob.com.Dispatch {
	/**
	 * Holds the same ProgID the no-argument constructor passes, but that constructor repeats the
	 * literal rather than reading this field, so a change here must also be made there.
	 */
	public static final String componentName = "DAO.Recordset";
	
	
	/**
	 * Creates a new COM object from the "DAO.Recordset" ProgID through the Dispatch(String)
	 * constructor.
	 */
	public Recordset() {
		super("DAO.Recordset");
	}
	/**
	 * Takes over the interface pointer of an existing Dispatch and sets the source's pointer to 0,
	 * so only this wrapper owns the reference afterwards; the passed object must not be used
	 * again. Every method here that returns a wrapped COM object relies on this hand-over of the
	 * temporary Dispatch from toDispatch().
	 */
	public Recordset(Dispatch dispatch) {
		m_pDispatch = dispatch.m_pDispatch;
	   dispatch.m_pDispatch = 0;
	}

	/**
	 * Passes any ProgID straight to Dispatch, so the created object need not be a DAO recordset
	 * and later calls fail at the COM level if the names don't exist.
	 */
	public Recordset(String arg0) {
		super(arg0);
	}

	/**
	 * Reads the Properties property and wraps the returned dispatch in the package's Properties
	 * type.
	 */
	public edu.telviro.scidb.jacob.microsoft.dao.Properties getProperties() {
		return new edu.telviro.scidb.jacob.microsoft.dao.Properties(Dispatch.get(this, "Properties").toDispatch());
	}
	
	public boolean getBOF() {
		return Dispatch.get(this, "BOF").toBoolean();
	}
	
/**
 * Bookmark travels as a SafeArray in both directions, so a value read here can be passed back to
 * setBookmark to return to that record.
 */
public com.jacob.com.SafeArray getBookmark() {
		return Dispatch.get(this, "Bookmark").toSafeArray();
	}
	public void setBookmark(com.jacob.com.SafeArray arg0) {
		Dispatch.put(this, "Bookmark",  arg0 ) ;
	}
	
	public boolean getBookmarkable() {
		return Dispatch.get(this, "Bookmarkable").toBoolean();
	}

	/**
	 * Returned as the raw Variant, without conversion, so the caller chooses how to read it.
	 */
	public com.jacob.com.Variant getDateCreated() {
		return Dispatch.get(this, "DateCreated");
	}

	public boolean getEOF() {
		return Dispatch.get(this, "EOF").toBoolean();
	}
	
	public String getFilter() {
		return Dispatch.get(this, "Filter").toString();
	}
	public void setFilter(String arg0) {
		Dispatch.put(this, "Filter",  arg0 ) ;
	}
	public String getIndex() {
		return Dispatch.get(this, "Index").toString();
	}
	public void setIndex(String arg0) {
		Dispatch.put(this, "Index",  arg0 ) ;
	}
	
	public com.jacob.com.SafeArray getLastModified() {
		return Dispatch.get(this, "LastModified").toSafeArray();
	}
	public com.jacob.com.Variant getLastUpdated() {
		return Dispatch.get(this, "LastUpdated");
	}
	
	public boolean getLockEdits() {
		return Dispatch.get(this, "LockEdits").toBoolean();
	}
	/**
	 * The primitive boolean is boxed into a Variant because put takes an Object value.
	 */
	public void setLockEdits(boolean arg0) {
		Dispatch.put(this, "LockEdits",  new com.jacob.com.Variant(arg0) ) ;
	}
	public String getName() {
		return Dispatch.get(this, "Name").toString();
	}
	
	public boolean getNoMatch() {
		return Dispatch.get(this, "NoMatch").toBoolean();
	}

	public String getSort() {
		return Dispatch.get(this, "Sort").toString();
	}
	public void setSort(String arg0) {
		Dispatch.put(this, "Sort",  arg0 ) ;
	}
	public boolean getTransactions() {
		return Dispatch.get(this, "Transactions").toBoolean();
	}
	
	/**
	 * toShort narrows the Variant result, so the server must return a value that fits a short.
	 */
	public short getType() {
		return Dispatch.get(this, "Type").toShort();
	}
	
	public int getRecordCount() {
		return Dispatch.get(this, "RecordCount").toInt();
	}
	public boolean getUpdatable() {
		return Dispatch.get(this, "Updatable").toBoolean();
	}
	public boolean getRestartable() {
		return Dispatch.get(this, "Restartable").toBoolean();
	}
	public String getValidationText() {
		return Dispatch.get(this, "ValidationText").toString();
	}
	
	public String getValidationRule() {
		return Dispatch.get(this, "ValidationRule").toString();
	}
	public com.jacob.com.SafeArray getCacheStart() {
		return Dispatch.get(this, "CacheStart").toSafeArray();
	}
	public void setCacheStart(com.jacob.com.SafeArray arg0) {
		Dispatch.put(this, "CacheStart",  arg0 ) ;
	}
	
	public int getCacheSize() {
		return Dispatch.get(this, "CacheSize").toInt();
	}
	public void setCacheSize(int arg0) {
		Dispatch.put(this, "CacheSize",  new com.jacob.com.Variant(arg0) ) ;
	}
	
	public float getPercentPosition() {
		return Dispatch.get(this, "PercentPosition").toFloat();
	}
	public void setPercentPosition(float arg0) {
		Dispatch.put(this, "PercentPosition",  new com.jacob.com.Variant(arg0) ) ;
	}
	
	public int getAbsolutePosition() {
		return Dispatch.get(this, "AbsolutePosition").toInt();
	}
	public void setAbsolutePosition(int arg0) {
		Dispatch.put(this, "AbsolutePosition",  new com.jacob.com.Variant(arg0) ) ;
	}
	
	public short getEditMode() {
		return Dispatch.get(this, "EditMode").toShort();
	}
	
	public int getODBCFetchCount() {
		return Dispatch.get(this, "ODBCFetchCount").toInt();
	}
	public int getODBCFetchDelay() {
		return Dispatch.get(this, "ODBCFetchDelay").toInt();
	}
	
	/**
	 * The Parent property is typed here as Database; the returned dispatch is wrapped without any
	 * check of its actual type.
	 */
	public Database getParent() {
		return new Database(Dispatch.get(this, "Parent").toDispatch());
	}
	
	public Fields getFields() {
		return new Fields(Dispatch.get(this, "Fields").toDispatch());
	}
	
	public Indexes getIndexes() {
		return new Indexes(Dispatch.get(this, "Indexes").toDispatch());
	}
	
	/**
	 * Dispatches the name exactly as spelled, including the _30_ prefix, so the server must expose
	 * a member with that name.
	 */
	public void _30_CancelUpdate() {
		 Dispatch.call(this, "_30_CancelUpdate") ;
	}
	public void addNew() {
		 Dispatch.call(this, "AddNew") ;
	}
	
	public void close() {
		 Dispatch.call(this, "Close") ;
	}
	
	/**
	 * The three openRecordset overloads differ only in how many arguments they send; any argument
	 * left out is not sent at all rather than sent as a default.
	 */
	public Recordset openRecordset(com.jacob.com.Variant arg0) {
		return new Recordset(Dispatch.call(this, "OpenRecordset",  arg0 ).toDispatch());
	}
	public Recordset openRecordset() {
		return new Recordset(Dispatch.call(this, "OpenRecordset").toDispatch());
	}
	public Recordset openRecordset(com.jacob.com.Variant arg0, com.jacob.com.Variant arg1) {
		return new Recordset(Dispatch.call(this, "OpenRecordset",  arg0, arg1 ).toDispatch());
	}
	
	public void delete() {
		 Dispatch.call(this, "Delete") ;
	}
	
	public void edit() {
		 Dispatch.call(this, "Edit") ;
	}
	
	/**
	 * The criteria string is sent unchanged as the single FindFirst argument; the four find
	 * methods differ only in the member name.
	 */
	public void findFirst(String arg0) {
		 Dispatch.call(this, "FindFirst",  arg0 ) ;
	}
	public void findLast(String arg0) {
		 Dispatch.call(this, "FindLast",  arg0 ) ;
	}
	public void findNext(String arg0) {
		 Dispatch.call(this, "FindNext",  arg0 ) ;
	}
	public void findPrevious(String arg0) {
		 Dispatch.call(this, "FindPrevious",  arg0 ) ;
	}
	public void moveFirst() {
		 Dispatch.call(this, "MoveFirst") ;
	}
	
	public void _30_MoveLast() {
		 Dispatch.call(this, "_30_MoveLast") ;
	}
	

	
	public void moveNext() {
		 Dispatch.call(this, "MoveNext") ;
	}
	
	public void movePrevious() {
		 Dispatch.call(this, "MovePrevious") ;
	}
	
	/**
	 * Fourteen arguments are packed into an Object array for callN, while the forms with up to
	 * eight arguments use the fixed-argument call overloads below; all forms send the String first
	 * and the Variants in order.
	 */
	public void seek(String arg0, com.jacob.com.Variant arg1, com.jacob.com.Variant arg2, com.jacob.com.Variant arg3, com.jacob.com.Variant arg4, com.jacob.com.Variant arg5, com.jacob.com.Variant arg6, com.jacob.com.Variant arg7, com.jacob.com.Variant arg8, com.jacob.com.Variant arg9, com.jacob.com.Variant arg10, com.jacob.com.Variant arg11, com.jacob.com.Variant arg12, com.jacob.com.Variant arg13) {
		 Dispatch.callN(this, "Seek",  new Object[] { arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10, arg11, arg12, arg13 }) ;
	}
	
	
	public void seek(String arg0, com.jacob.com.Variant arg1, com.jacob.com.Variant arg2, com.jacob.com.Variant arg3, com.jacob.com.Variant arg4, com.jacob.com.Variant arg5, com.jacob.com.Variant arg6, com.jacob.com.Variant arg7, com.jacob.com.Variant arg8, com.jacob.com.Variant arg9, com.jacob.com.Variant arg10, com.jacob.com.Variant arg11, com.jacob.com.Variant arg12) {
		 Dispatch.callN(this, "Seek",  new Object[] { arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10, arg11, arg12 }) ;
	}
	
	
	public void seek(String arg0, com.jacob.com.Variant arg1, com.jacob.com.Variant arg2, com.jacob.com.Variant arg3, com.jacob.com.Variant arg4, com.jacob.com.Variant arg5, com.jacob.com.Variant arg6, com.jacob.com.Variant arg7, com.jacob.com.Variant arg8, com.jacob.com.Variant arg9, com.jacob.com.Variant arg10, com.jacob.com.Variant arg11) {
		 Dispatch.callN(this, "Seek",  new Object[] { arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10, arg11 }) ;
	}
	
	
	public void seek(String arg0, com.jacob.com.Variant arg1, com.jacob.com.Variant arg2, com.jacob.com.Variant arg3, com.jacob.com.Variant arg4, com.jacob.com.Variant arg5, com.jacob.com.Variant arg6, com.jacob.com.Variant arg7, com.jacob.com.Variant arg8, com.jacob.com.Variant arg9, com.jacob.com.Variant arg10) {
		 Dispatch.callN(this, "Seek",  new Object[] { arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10 }) ;
	}
	
	
	public void seek(String arg0, com.jacob.com.Variant arg1, com.jacob.com.Variant arg2, com.jacob.com.Variant arg3, com.jacob.com.Variant arg4, com.jacob.com.Variant arg5, com.jacob.com.Variant arg6, com.jacob.com.Variant arg7, com.jacob.com.Variant arg8, com.jacob.com.Variant arg9) {
		 Dispatch.callN(this, "Seek",  new Object[] { arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9 }) ;
	}
	
	
	public void seek(String arg0, com.jacob.com.Variant arg1, com.jacob.com.Variant arg2, com.jacob.com.Variant arg3, com.jacob.com.Variant arg4, com.jacob.com.Variant arg5, com.jacob.com.Variant arg6, com.jacob.com.Variant arg7, com.jacob.com.Variant arg8) {
		 Dispatch.callN(this, "Seek",  new Object[] { arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8 }) ;
	}
	
	
	/**
	 * Eight arguments, the largest count handled by the fixed-argument call in this class; forms
	 * with nine or more use callN.
	 */
	public void seek(String arg0, com.jacob.com.Variant arg1, com.jacob.com.Variant arg2, com.jacob.com.Variant arg3, com.jacob.com.Variant arg4, com.jacob.com.Variant arg5, com.jacob.com.Variant arg6, com.jacob.com.Variant arg7) {
		 Dispatch.call(this, "Seek",  arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7 ) ;
	}
	
	
	public void seek(String arg0, com.jacob.com.Variant arg1, com.jacob.com.Variant arg2, com.jacob.com.Variant arg3, com.jacob.com.Variant arg4, com.jacob.com.Variant arg5, com.jacob.com.Variant arg6) {
		 Dispatch.call(this, "Seek",  arg0, arg1, arg2, arg3, arg4, arg5, arg6 ) ;
	}
	public void seek(String arg0, com.jacob.com.Variant arg1, com.jacob.com.Variant arg2, com.jacob.com.Variant arg3, com.jacob.com.Variant arg4, com.jacob.com.Variant arg5) {
		 Dispatch.call(this, "Seek",  arg0, arg1, arg2, arg3, arg4, arg5 ) ;
	}
	public void seek(String arg0, com.jacob.com.Variant arg1, com.jacob.com.Variant arg2, com.jacob.com.Variant arg3, com.jacob.com.Variant arg4) {
		 Dispatch.call(this, "Seek",  arg0, arg1, arg2, arg3, arg4 ) ;
	}
	public void seek(String arg0, com.jacob.com.Variant arg1, com.jacob.com.Variant arg2, com.jacob.com.Variant arg3) {
		 Dispatch.call(this, "Seek",  arg0, arg1, arg2, arg3 ) ;
	}
	public void seek(String arg0, com.jacob.com.Variant arg1, com.jacob.com.Variant arg2) {
		 Dispatch.call(this, "Seek",  arg0, arg1, arg2 ) ;
	}
	public void seek(String arg0, com.jacob.com.Variant arg1) {
		 Dispatch.call(this, "Seek",  arg0, arg1 ) ;
	}
	
	public void _30_Update() {
		 Dispatch.call(this, "_30_Update") ;
	}
	
	
	/**
	 * Calls the server's Clone method and wraps the returned dispatch in a new, independent
	 * Recordset wrapper.
	 */
	public Recordset clone1() {
		return new Recordset(Dispatch.call(this, "Clone").toDispatch());
	}
	
	public void requery(com.jacob.com.Variant arg0) {
		 Dispatch.call(this, "Requery",  arg0 ) ;
	}
	public void requery() {
		 Dispatch.call(this, "Requery") ;
	}
	
	/**
	 * The row count is boxed into a Variant and sent with the second Variant unchanged, for
	 * example move(5, bookmark) sends two arguments while move(5) sends one.
	 */
	public void move(int arg0, com.jacob.com.Variant arg1) {
		 Dispatch.call(this, "Move",  new com.jacob.com.Variant(arg0), arg1 ) ;
	}
	
	public void move(int arg0) {
		 Dispatch.call(this, "Move",  new com.jacob.com.Variant(arg0) ) ;
	}
	
	/**
	 * Each fillCache overload sends exactly the arguments it receives; the no-argument form sends
	 * none.
	 */
	public void fillCache(com.jacob.com.Variant arg0, com.jacob.com.Variant arg1) {
		 Dispatch.call(this, "FillCache",  arg0, arg1 ) ;
	}
	public void fillCache(com.jacob.com.Variant arg0) {
		 Dispatch.call(this, "FillCache",  arg0 ) ;
	}
	
	public void fillCache() {
		 Dispatch.call(this, "FillCache") ;
	}
	
	/**
	 * Like openRecordset, each createDynaset overload forwards only the Variants it receives and
	 * wraps the resulting dispatch.
	 */
	public Recordset createDynaset(com.jacob.com.Variant arg0) {
		return new Recordset(Dispatch.call(this, "CreateDynaset",  arg0 ).toDispatch());
	}
	
	public Recordset createDynaset() {
		return new Recordset(Dispatch.call(this, "CreateDynaset").toDispatch());
	}
	public Recordset createDynaset(com.jacob.com.Variant arg0, com.jacob.com.Variant arg1) {
		return new Recordset(Dispatch.call(this, "CreateDynaset",  arg0, arg1 ).toDispatch());
	}
	
	public Recordset createSnapshot() {
		return new Recordset(Dispatch.call(this, "CreateSnapshot").toDispatch());
	}
	public Recordset createSnapshot(com.jacob.com.Variant arg0) {
		return new Recordset(Dispatch.call(this, "CreateSnapshot",  arg0 ).toDispatch());
	}
	
	/**
	 * Wraps the result of CopyQueryDef in the package's QueryDef type.
	 */
	public QueryDef copyQueryDef() {
		return new QueryDef(Dispatch.call(this, "CopyQueryDef").toDispatch());
	}
	
	/**
	 * ListFields and ListIndexes both return a recordset, which is wrapped in this same class.
	 */
	public Recordset listFields() {
		return new Recordset(Dispatch.call(this, "ListFields").toDispatch());
	}
	
	public Recordset listIndexes() {
		return new Recordset(Dispatch.call(this, "ListIndexes").toDispatch());
	}
	
	/**
	 * Returns the raw Variant from GetRows; the one-argument form passes its Variant as the only
	 * argument.
	 */
	public com.jacob.com.Variant getRows() {
		return Dispatch.call(this, "GetRows");
	}
	public com.jacob.com.Variant getRows(com.jacob.com.Variant arg0) {
		return Dispatch.call(this, "GetRows",  arg0 );
	}
	/**
	 * Reads Collect with a method call that passes the key Variant as the argument.
	 */
	public com.jacob.com.Variant getCollect(com.jacob.com.Variant arg0) {
		return Dispatch.call(this, "Collect",  arg0 );
	}
	
	/**
	 * Collect takes a key, so put with a single value cannot be used; invoke with Dispatch.Put
	 * sends the key and the new value together, with an error-argument array of one element.
	 */
	public void setCollect(com.jacob.com.Variant arg0, com.jacob.com.Variant arg1) {
		 Dispatch.invoke(this, "Collect", Dispatch.Put, new Object[] { arg0, arg1 }, new int[1]) ;
	}
	
	public void cancel() {
		 Dispatch.call(this, "Cancel") ;
	}
	
	/**
	 * The result of NextRecordset is converted with toBoolean.
	 */
	public boolean nextRecordset() {
		return Dispatch.call(this, "NextRecordset").toBoolean();
	}
	
	/**
	 * The value is converted with toInt, so a result too large for an int is not preserved here.
	 */
	public int gethStmt() {
		return Dispatch.get(this, "hStmt").toInt();
	}
	public boolean getStillExecuting() {
		return Dispatch.get(this, "StillExecuting").toBoolean();
	}
	
	public int getBatchSize() {
		return Dispatch.get(this, "BatchSize").toInt();
	}
	public void setBatchSize(int arg0) {
		Dispatch.put(this, "BatchSize",  new com.jacob.com.Variant(arg0) ) ;
	}
	
	public int getBatchCollisionCount() {
		return Dispatch.get(this, "BatchCollisionCount").toInt();
	}
	
	public com.jacob.com.Variant getBatchCollisions() {
		return Dispatch.get(this, "BatchCollisions");
	}
	
	public Connection getConnection() {
		return new Connection(Dispatch.get(this, "Connection").toDispatch());
	}
	/**
	 * Passes the Connection wrapper itself as the property value, relying on JACOB to send it as a
	 * dispatch.
	 */
	public void setConnection(Connection arg0) {
		Dispatch.put(this, "Connection",  arg0 ) ;
	}
	
	public short getRecordStatus() {
		return Dispatch.get(this, "RecordStatus").toShort();
	}
	public int getUpdateOptions() {
		return Dispatch.get(this, "UpdateOptions").toInt();
	}
	public void setUpdateOptions(int arg0) {
		Dispatch.put(this, "UpdateOptions",  new com.jacob.com.Variant(arg0) ) ;
	}
	
	/**
	 * The int is boxed into a Variant; the no-argument overload below sends nothing.
	 */
	public void cancelUpdate(int arg0) {
		 Dispatch.call(this, "CancelUpdate",  new com.jacob.com.Variant(arg0) ) ;
	}
	
	public void cancelUpdate() {
		 Dispatch.call(this, "CancelUpdate") ;
	}
	
	/**
	 * Both the int and the boolean are boxed into Variants and sent in that order; update(int)
	 * sends only the first and update() sends none.
	 */
	public void update(int arg0, boolean arg1) {
		 Dispatch.call(this, "Update",  new com.jacob.com.Variant(arg0), new com.jacob.com.Variant(arg1) ) ;
	}
	
	
	public void update(int arg0) {
		 Dispatch.call(this, "Update",  new com.jacob.com.Variant(arg0) ) ;
	}
	
	public void update() {
		 Dispatch.call(this, "Update") ;
	}
	
	/**
	 * Sends MoveLast with its int boxed into a Variant; moveLast() sends the call with no
	 * arguments, unlike _30_MoveLast, which calls a differently named member.
	 */
	public void moveLast(int arg0) {
		 Dispatch.call(this, "MoveLast",  new com.jacob.com.Variant(arg0) ) ;
	}
	
	public void moveLast() {
		 Dispatch.call(this, "MoveLast") ;
	}
	
}
