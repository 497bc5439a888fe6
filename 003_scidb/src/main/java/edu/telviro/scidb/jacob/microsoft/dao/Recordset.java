/*
 * Exposes a DAO Recordset COM object to Java through JACOB's late-bound Dispatch, so every member
 * here reaches the object by sending its member name as a string. Getters go through Dispatch.get
 * and convert the returned Variant to a Java type, setters go through Dispatch.put, and operations
 * go through Dispatch.call or Dispatch.callN. Members that yield another COM object wrap the
 * returned Dispatch in Recordset, Database, Fields, Indexes, Properties, QueryDef or Connection.
 * Recordset results are adopted through the pointer-moving constructor, so the intermediate
 * Dispatch from toDispatch is emptied rather than shared.
 */
package edu.telviro.scidb.jacob.microsoft.dao;

import com.jacob.com.Dispatch;
import com.jacob.com.SafeArray;
import com.jacob.com.Variant;

public class Recordset extends Dispatch
{
  /**
   * ProgID used by the no-argument constructor, which asks COM to create a fresh standalone
   * instance instead of adopting one returned by another object.
   */
  public static final String componentName = "DAO.Recordset";

  public Recordset()
  {
    super(componentName);
  }

  /**
   * Adopts an existing COM object instead of creating one: the native pointer moves into this
   * wrapper, and the source is left holding zero. After this call the source Dispatch no longer
   * reaches the object and should not be used. Every method below that returns a Recordset passes
   * its temporary Dispatch through here.
   */
  public Recordset(Dispatch dispatch)
  {
    this.m_pDispatch = dispatch.m_pDispatch;

    // Zeroing the source leaves this wrapper as the only Java holder of the pointer, so a later
    // release or call through the source cannot affect this object.
    dispatch.m_pDispatch = 0;
  }

  /**
   * Creates an instance from any ProgID, for when the component is registered under a name other
   * than componentName.
   */
  public Recordset(String progId) {
    super(progId);
  }

  public Properties getProperties() {
    // The returned Dispatch is handed to Properties, which takes it over.
    return new Properties(Dispatch.get(this, "Properties").toDispatch());
  }

  public boolean getBOF()
  {
    // Read together with getEOF, where both true means the recordset holds no records.
    return Dispatch.get(this, "BOF").toBoolean();
  }

  public SafeArray getBookmark()
  {
    // The returned array identifies the current record, and passing it back to setBookmark returns
    // to that record.
    return Dispatch.get(this, "Bookmark").toSafeArray();
  }

  public void setBookmark(SafeArray bookmark) {
    Dispatch.put(this, "Bookmark", bookmark);
  }

  public boolean getBookmarkable()
  {
    return Dispatch.get(this, "Bookmarkable").toBoolean();
  }

  public Variant getDateCreated()
  {
    // Returned unconverted, so the caller chooses how to read the date Variant.
    return Dispatch.get(this, "DateCreated");
  }

  public boolean getEOF()
  {
    return Dispatch.get(this, "EOF").toBoolean();
  }

  public String getFilter()
  {
    return Dispatch.get(this, "Filter").toString();
  }

  public void setFilter(String filter) {
    Dispatch.put(this, "Filter", filter);
  }

  public String getIndex()
  {
    return Dispatch.get(this, "Index").toString();
  }

  public void setIndex(String index) {
    Dispatch.put(this, "Index", index);
  }

  public SafeArray getLastModified()
  {
    // Yields a bookmark array in the same form as getBookmark, so it can be handed to setBookmark
    // to jump to the last changed record.
    return Dispatch.get(this, "LastModified").toSafeArray();
  }

  public Variant getLastUpdated()
  {
    return Dispatch.get(this, "LastUpdated");
  }

  public boolean getLockEdits()
  {
    return Dispatch.get(this, "LockEdits").toBoolean();
  }

  public void setLockEdits(boolean lockEdits) {
    Dispatch.put(this, "LockEdits", new Variant(lockEdits));
  }

  public String getName()
  {
    return Dispatch.get(this, "Name").toString();
  }

  public boolean getNoMatch()
  {
    // The find and seek methods return nothing, so this flag is the way to learn whether their
    // last search located a record.
    return Dispatch.get(this, "NoMatch").toBoolean();
  }

  public String getSort()
  {
    return Dispatch.get(this, "Sort").toString();
  }

  public void setSort(String sort) {
    Dispatch.put(this, "Sort", sort);
  }

  public boolean getTransactions()
  {
    return Dispatch.get(this, "Transactions").toBoolean();
  }

  public short getType()
  {
    // Narrowed to a Java short via toShort, and getEditMode and getRecordStatus are read the same
    // way.
    return Dispatch.get(this, "Type").toShort();
  }

  public int getRecordCount()
  {
    return Dispatch.get(this, "RecordCount").toInt();
  }

  public boolean getUpdatable()
  {
    return Dispatch.get(this, "Updatable").toBoolean();
  }

  public boolean getRestartable()
  {
    return Dispatch.get(this, "Restartable").toBoolean();
  }

  public String getValidationText()
  {
    return Dispatch.get(this, "ValidationText").toString();
  }

  public String getValidationRule()
  {
    return Dispatch.get(this, "ValidationRule").toString();
  }

  public SafeArray getCacheStart()
  {
    return Dispatch.get(this, "CacheStart").toSafeArray();
  }

  public void setCacheStart(SafeArray cacheStart) {
    Dispatch.put(this, "CacheStart", cacheStart);
  }

  public int getCacheSize()
  {
    return Dispatch.get(this, "CacheSize").toInt();
  }

  public void setCacheSize(int cacheSize) {
    Dispatch.put(this, "CacheSize", new Variant(cacheSize));
  }

  public float getPercentPosition()
  {
    return Dispatch.get(this, "PercentPosition").toFloat();
  }

  public void setPercentPosition(float percentPosition) {
    // The primitive float is boxed into a Variant before the put, as are the int and boolean
    // setters in this class.
    Dispatch.put(this, "PercentPosition", new Variant(percentPosition));
  }

  public int getAbsolutePosition()
  {
    return Dispatch.get(this, "AbsolutePosition").toInt();
  }

  public void setAbsolutePosition(int position) {
    Dispatch.put(this, "AbsolutePosition", new Variant(position));
  }

  public short getEditMode()
  {
    return Dispatch.get(this, "EditMode").toShort();
  }

  public int getODBCFetchCount()
  {
    return Dispatch.get(this, "ODBCFetchCount").toInt();
  }

  public int getODBCFetchDelay()
  {
    return Dispatch.get(this, "ODBCFetchDelay").toInt();
  }

  public Database getParent()
  {
    // Parent is wrapped as a Database, so calling this on a recordset whose parent is another kind
    // of object would mistype the result.
    return new Database(Dispatch.get(this, "Parent").toDispatch());
  }

  public Fields getFields() {
    return new Fields(Dispatch.get(this, "Fields").toDispatch());
  }

  public Indexes getIndexes() {
    return new Indexes(Dispatch.get(this, "Indexes").toDispatch());
  }

  /**
   * Invokes the member by its literal name _30_CancelUpdate, which is separate from the
   * cancelUpdate overloads further down.
   */
  public void _30_CancelUpdate()
  {
    Dispatch.call(this, "_30_CancelUpdate");
  }

  public void addNew() {
    Dispatch.call(this, "AddNew");
  }

  public void close() {
    Dispatch.call(this, "Close");
  }

  /**
   * The openRecordset overloads differ only in how many arguments they send. An omitted argument
   * is left out of the call entirely, so the COM side applies its own default.
   */
  public Recordset openRecordset(Variant recordsetType) {
    return new Recordset(Dispatch.call(this, "OpenRecordset", recordsetType).toDispatch());
  }

  public Recordset openRecordset() {
    return new Recordset(Dispatch.call(this, "OpenRecordset").toDispatch());
  }

  public Recordset openRecordset(Variant recordsetType, Variant options) {
    Recordset recordset = new Recordset(Dispatch.call(this, "OpenRecordset", recordsetType, options).toDispatch());

    return recordset;
  }

  public void delete()
  {
    Dispatch.call(this, "Delete");
  }

  public void edit() {
    Dispatch.call(this, "Edit");
  }

  public void findFirst(String criteria) {
    // The criteria string is passed through unchanged and is evaluated by the COM object, so its
    // syntax follows DAO's rules, not Java's.
    Dispatch.call(this, "FindFirst", criteria);
  }

  public void findLast(String criteria) {
    Dispatch.call(this, "FindLast", criteria);
  }

  public void findNext(String criteria) {
    Dispatch.call(this, "FindNext", criteria);
  }

  public void findPrevious(String criteria) {
    Dispatch.call(this, "FindPrevious", criteria);
  }

  public void moveFirst() {
    Dispatch.call(this, "MoveFirst");
  }

  /**
   * Calls the member under its literal name, whereas moveLast below calls MoveLast, optionally
   * with options.
   */
  public void _30_MoveLast() {
    Dispatch.call(this, "_30_MoveLast");
  }

  public void moveNext() {
    Dispatch.call(this, "MoveNext");
  }

  public void movePrevious() {
    Dispatch.call(this, "MovePrevious");
  }

  /**
   * With op plus eight or more keys, the arguments are packed into an Object array and sent
   * through callN. For example, seek(op, k1..k13) sends fourteen arguments this way, and the
   * shorter overloads follow the same pattern down to eight keys.
   */
  public void seek(String op, Variant keyVal1, Variant keyVal2, Variant keyVal3,
                   Variant keyVal4, Variant keyVal5, Variant keyVal6, Variant keyVal7,
                   Variant keyVal8, Variant keyVal9, Variant keyVal10,
                   Variant keyVal11, Variant keyVal12, Variant keyVal13) {
    Dispatch.callN(this, "Seek", new Object[]{op, keyVal1, keyVal2, keyVal3, keyVal4, keyVal5, keyVal6, keyVal7, keyVal8, keyVal9, keyVal10, keyVal11, keyVal12, keyVal13});
  }

  public void seek(String op, Variant keyVal1, Variant keyVal2, Variant keyVal3,
                   Variant keyVal4, Variant keyVal5, Variant keyVal6, Variant keyVal7,
                   Variant keyVal8, Variant keyVal9, Variant keyVal10,
                   Variant keyVal11, Variant keyVal12) {
    Dispatch.callN(this, "Seek", new Object[]{op, keyVal1, keyVal2, keyVal3, keyVal4, keyVal5, keyVal6, keyVal7, keyVal8, keyVal9, keyVal10, keyVal11, keyVal12});
  }

  public void seek(String op, Variant keyVal1, Variant keyVal2, Variant keyVal3,
                   Variant keyVal4, Variant keyVal5, Variant keyVal6, Variant keyVal7,
                   Variant keyVal8, Variant keyVal9, Variant keyVal10,
                   Variant keyVal11) {
    Dispatch.callN(this, "Seek", new Object[]{op, keyVal1, keyVal2, keyVal3, keyVal4, keyVal5, keyVal6, keyVal7, keyVal8, keyVal9, keyVal10, keyVal11});
  }

  public void seek(String op, Variant keyVal1, Variant keyVal2, Variant keyVal3,
                   Variant keyVal4, Variant keyVal5, Variant keyVal6, Variant keyVal7,
                   Variant keyVal8, Variant keyVal9, Variant keyVal10) {
    Dispatch.callN(this, "Seek", new Object[]{op, keyVal1, keyVal2, keyVal3, keyVal4, keyVal5, keyVal6, keyVal7, keyVal8, keyVal9, keyVal10});
  }

  public void seek(String op, Variant keyVal1, Variant keyVal2, Variant keyVal3,
                   Variant keyVal4, Variant keyVal5, Variant keyVal6, Variant keyVal7,
                   Variant keyVal8, Variant keyVal9) {
    Dispatch.callN(this, "Seek", new Object[]{op, keyVal1, keyVal2, keyVal3, keyVal4, keyVal5, keyVal6, keyVal7, keyVal8, keyVal9});
  }

  public void seek(String op, Variant keyVal1, Variant keyVal2, Variant keyVal3,
                   Variant keyVal4, Variant keyVal5, Variant keyVal6, Variant keyVal7,
                   Variant keyVal8) {
    Dispatch.callN(this, "Seek", new Object[]{op, keyVal1, keyVal2, keyVal3, keyVal4, keyVal5, keyVal6, keyVal7, keyVal8});
  }

  /**
   * From here down, the argument count is at most eight (op plus seven keys), so the
   * fixed-argument Dispatch.call form is used instead of callN.
   */
  public void seek(String op, Variant keyVal1, Variant keyVal2, Variant keyVal3,
                   Variant keyVal4, Variant keyVal5, Variant keyVal6, Variant keyVal7) {
    Dispatch.call(this, "Seek", op, keyVal1, keyVal2, keyVal3, keyVal4, keyVal5, keyVal6, keyVal7);
  }

  public void seek(String op, Variant keyVal1, Variant keyVal2, Variant keyVal3,
                   Variant keyVal4, Variant keyVal5, Variant keyVal6) {
    Dispatch.call(this, "Seek", op, keyVal1, keyVal2, keyVal3, keyVal4, keyVal5, keyVal6);
  }

  public void seek(String op, Variant keyVal1, Variant keyVal2, Variant keyVal3,
                   Variant keyVal4, Variant keyVal5) {
    Dispatch.call(this, "Seek", op, keyVal1, keyVal2, keyVal3, keyVal4, keyVal5);
  }

  public void seek(String op, Variant keyVal1, Variant keyVal2, Variant keyVal3,
                   Variant keyVal4) {
    Dispatch.call(this, "Seek", op, keyVal1, keyVal2, keyVal3, keyVal4);
  }

  public void seek(String op, Variant keyVal1, Variant keyVal2, Variant keyVal3) {
    Dispatch.call(this, "Seek", op, keyVal1, keyVal2, keyVal3);
  }

  public void seek(String op, Variant keyVal1, Variant keyVal2) {
    Dispatch.call(this, "Seek", op, keyVal1, keyVal2);
  }

  /**
   * Smallest form, with op and a single key value.
   */
  public void seek(String op, Variant keyVal1) {
    Dispatch.call(this, "Seek", op, keyVal1);
  }

  public void _30_Update()
  {
    // Literal _30_Update member, distinct from the update overloads near the end of the class.
    Dispatch.call(this, "_30_Update");
  }

  public Recordset clone1() {
    // Produces a second wrapper over the object returned by Clone, adopted through the
    // pointer-moving constructor, so it is independent of this wrapper in Java.
    return new Recordset(Dispatch.call(this, "Clone").toDispatch());
  }

  public void requery(Variant queryDef) {
    Dispatch.call(this, "Requery", queryDef);
  }

  public void requery() {
    Dispatch.call(this, "Requery");
  }

  public void move(int rowCount, Variant startBookmark) {
    // rowCount is boxed into a Variant, while startBookmark is passed as the caller built it, for
    // example from getBookmark.
    Dispatch.call(this, "Move", new Variant(rowCount), startBookmark);
  }

  public void move(int rowCount) {
    Dispatch.call(this, "Move", new Variant(rowCount));
  }

  public void fillCache(Variant rowCount, Variant startBookmark) {
    // Both arguments are sent as given; the one- and zero-argument overloads drop trailing
    // arguments so the COM defaults apply.
    Dispatch.call(this, "FillCache", rowCount, startBookmark);
  }

  public void fillCache(Variant rowCount) {
    Dispatch.call(this, "FillCache", rowCount);
  }

  public void fillCache() {
    Dispatch.call(this, "FillCache");
  }

  public Recordset createDynaset(Variant options) {
    // createDynaset and createSnapshot below return new adopted Recordset wrappers built from the
    // Dispatch that the call returns.
    return new Recordset(Dispatch.call(this, "CreateDynaset", options).toDispatch());
  }

  public Recordset createDynaset() {
    return new Recordset(Dispatch.call(this, "CreateDynaset").toDispatch());
  }

  public Recordset createDynaset(Variant options, Variant inconsistent) {
    Recordset recordset = new Recordset(Dispatch.call(this, "CreateDynaset", options, inconsistent).toDispatch());

    return recordset;
  }

  public Recordset createSnapshot() {
    return new Recordset(Dispatch.call(this, "CreateSnapshot").toDispatch());
  }

  public Recordset createSnapshot(Variant options) {
    Recordset recordset = new Recordset(Dispatch.call(this, "CreateSnapshot", options).toDispatch());

    return recordset;
  }

  public QueryDef copyQueryDef() {
    // The result is wrapped as a QueryDef rather than a Recordset.
    return new QueryDef(Dispatch.call(this, "CopyQueryDef").toDispatch());
  }

  public Recordset listFields() {
    // Returns a Recordset over the object that ListFields returns, wrapped like any other result.
    return new Recordset(Dispatch.call(this, "ListFields").toDispatch());
  }

  public Recordset listIndexes() {
    return new Recordset(Dispatch.call(this, "ListIndexes").toDispatch());
  }

  public Variant getRows()
  {
    // The raw Variant is returned unconverted, so the caller converts it, for example with
    // toSafeArray.
    return Dispatch.call(this, "GetRows");
  }

  public Variant getRows(Variant numRows)
  {
    Variant rows = Dispatch.call(this, "GetRows", numRows);

    return rows;
  }

  public Variant getCollect(Variant item) {
    // Reads a value through a call to Collect with item as its argument, returning the Variant
    // as-is.
    return Dispatch.call(this, "Collect", item);
  }

  public void setCollect(Variant item, Variant value) {
    // Sends both item and value as arguments of a call to Collect rather than using Dispatch.put.
    Dispatch.call(this, "Collect", item, value);
  }

  public void cancel()
  {
    Dispatch.call(this, "Cancel");
  }

  public boolean nextRecordset() {
    // The call result is converted with toBoolean and returned to the caller.
    return Dispatch.call(this, "NextRecordset").toBoolean();
  }

  public int gethStmt()
  {
    // The native value is narrowed to a Java int via toInt.
    return Dispatch.get(this, "hStmt").toInt();
  }

  public boolean getStillExecuting()
  {
    return Dispatch.get(this, "StillExecuting").toBoolean();
  }

  public int getBatchSize()
  {
    return Dispatch.get(this, "BatchSize").toInt();
  }

  public void setBatchSize(int batchSize) {
    Dispatch.put(this, "BatchSize", new Variant(batchSize));
  }

  public int getBatchCollisionCount()
  {
    return Dispatch.get(this, "BatchCollisionCount").toInt();
  }

  public Variant getBatchCollisions()
  {
    return Dispatch.get(this, "BatchCollisions");
  }

  public Connection getConnection() {
    // The Connection wrapper takes over the returned Dispatch.
    return new Connection(Dispatch.get(this, "Connection").toDispatch());
  }

  public void setConnection(Connection connection) {
    // The Connection wrapper itself is handed to put as the property value.
    Dispatch.put(this, "Connection", connection);
  }

  public short getRecordStatus()
  {
    return Dispatch.get(this, "RecordStatus").toShort();
  }

  public int getUpdateOptions()
  {
    return Dispatch.get(this, "UpdateOptions").toInt();
  }

  public void setUpdateOptions(int updateOptions) {
    Dispatch.put(this, "UpdateOptions", new Variant(updateOptions));
  }

  public void cancelUpdate(int updateType) {
    // updateType is boxed into a Variant, and the no-argument overload below omits it so the COM
    // default applies.
    Dispatch.call(this, "CancelUpdate", new Variant(updateType));
  }

  public void cancelUpdate() {
    Dispatch.call(this, "CancelUpdate");
  }

  public void update(int updateType, boolean force) {
    // Both the int and the boolean are boxed into Variants, and the shorter overloads drop force,
    // then updateType.
    Dispatch.call(this, "Update", new Variant(updateType), new Variant(force));
  }

  public void update(int updateType) {
    Dispatch.call(this, "Update", new Variant(updateType));
  }

  public void update() {
    Dispatch.call(this, "Update");
  }

  public void moveLast(int options) {
    // options is boxed into a Variant, and the overload below sends no argument.
    Dispatch.call(this, "MoveLast", new Variant(options));
  }

  public void moveLast() {
    Dispatch.call(this, "MoveLast");
  }
}
