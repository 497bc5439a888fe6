package edu.telviro.scidb.jacob.microsoft.dao;

import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

/**
 * Each open Workspace object creates a session for a user.
 *
 * Corresponding COM object identifier: DAO.Workspace
 * Interfaces implemented: IDispatch
 */
public class Workspace extends Dispatch {

    /**
     * Corresponding COM object identifier.
     */
    public static final String componentName = "DAO.Workspace";

    /**
     * Creates a new instance of Workspace.
     */
    public Workspace() {
        // Creates a new COM instance from the "DAO.Workspace" identifier rather than wrapping one
        // that already exists.
        super(componentName);
    }

    /**
     * Wraps an existing function interface.
     *
     * @param d An existing function interface for the COM object to wrap.
     */
    public Workspace(Dispatch d) { 
        // Takes over the COM pointer from d and zeroes it there, so only this wrapper holds the
        // pointer afterwards. Do not use d again after passing it in.
        m_pDispatch = d.m_pDispatch;
        // Without this zeroing, both wrappers would hold the same pointer and each could release
        // it.
        d.m_pDispatch = 0;
    }

    /**
     * Dispatches through a specific component instead of through the one determined by $componentName.
     *
     * @param compName Name of the COM object to dispatch through.
     */
    public Workspace(String compName) {
        super(compName);
    }

    /**
     * The Properties collection contains the Property objects for a Workspace object.
     *
     * @return The Properties interface of the object.
     */
    public Properties getProperties() {
        // The Dispatch made by toDispatch is temporary. The wrapper's constructor takes its
        // pointer, so the returned Properties is the only owner.
        return new Properties(Dispatch.get(this, "Properties").toDispatch());
    }

    /**
     * The Name property returns a String containing the name of the Workspace object.
     *
     * @return The name of the Workspace object.
     */
    public String getName() {
        return Dispatch.get(this, "Name").toString();
    }

    /**
     * The Name property sets the name of the Workspace object.
     *
     * @param name The name of the Workspace object.
     */
    public void setName(String name) {
        Dispatch.put(this, "Name", name);
    }

    /**
     * The UserName property returns a String representing the user name of the individual logged into the current Workspace object.
     *
     * @return The UserName of the individual logged into the current Workspace object.
     */
    public String getUserName() {
        return Dispatch.get(this, "UserName").toString();
    }

    /**
     * The UserName method specifies the name of a workgroup user who is about to log into the Workspace.
     *
     * @param userName The name that identifies the user who is about to log in.
     */
    public void set_30_UserName(String userName) {
        // The property name "_30_UserName" is passed to COM exactly as written. There is no
        // matching getter here; getUserName reads "UserName" instead.
        Dispatch.put(this, "_30_UserName", userName);
    }

    /**
     * The Password property sets a value indicating the password for the current user.
     *
     * @param password The password for the corresponding user name.
     */
    public void set_30_Password(String password) {
        // Only a setter exists for this property. The password travels as a plain String in the
        // dispatch call.
        Dispatch.put(this, "_30_Password", password);
    }

    /**
     * Use the IsolateODBCTrans property to open the workspace using the ODBCDirect or the Microsoft Jet engine for opening ODBC data sources during a transaction.
     *
     * @return Whether the workspace is using ODBCDirect or Microsoft Jet to open ODBC data sources during a transaction.
     */
    public short getIsolateODBCTrans() {
        // The COM value is read as a 16-bit integer. True and False follow the numeric convention
        // in BooleanUtils, so true is -1 and false is 0, not 1 and 0.
        return Dispatch.get(this, "IsolateODBCTrans").toShort();
    }

    /**
     * You determine how the workspace opens ODBC data sources during a transaction.
     *
     * @param isolate True or False.
     */
    public void setIsolateODBCTrans(short isolate) {
        // The argument is boxed as a short so the property receives a 16-bit integer. Pass -1 for
        // True and 0 for False.
        Dispatch.put(this, "IsolateODBCTrans", new Variant(isolate));
    }

    /**
     * All open Database objects in the Workspace object.
     *
     * @return The Databases interface of the object.
     */
    public Databases getDatabases() {
        return new Databases(Dispatch.get(this, "Databases").toDispatch());
    }

    /**
     * All users that have been appended to the collection.
     *
     * @return The Users interface of the object.
     */
    public Users getUsers() {
        return new Users(Dispatch.get(this, "Users").toDispatch());
    }

    /**
     * The Groups collection contains all Group objects in a Workspace object.
     *
     * @return The Groups interface of the object.
     */
    public Groups getGroups() {
        return new Groups(Dispatch.get(this, "Groups").toDispatch());
    }

    /**
     * The BeginTrans method begins a new transaction.
     */
    public void beginTrans() {
        Dispatch.call(this, "BeginTrans");
    }

    /**
     * The CommitTrans method ends the current transaction, and saves any changes that may have been made.
     *
     * @param options Any of the DAO constants in the Microsoft Data Access Object.
     */
    public void commitTrans(int options) {
        // Each option value is wrapped in its own Variant before the call.
        Dispatch.call(this, "CommitTrans", new Variant(options));
    }

    /**
     * The CommitTrans method ends the current transaction, and saves any changes that may have been made.
     */
    public void commitTrans() {
        // With no argument, the option is left to the COM object's default.
        Dispatch.call(this, "CommitTrans");
    }

    /**
     * The Close method closes a Workspace object.
     */
    public void close() {
        Dispatch.call(this, "Close");
    }

    /**
     * The Rollback method ends the current transaction, restores the previous workspace isolation level, and cancels any changes that have been made during the current transaction.
     */
    public void rollback() {
        Dispatch.call(this, "Rollback");
    }

    /**
     * The OpenDatabase method creates and opens a Database object.
     *
     * @param name Name identifying the Database object.
     * @param options True specifying Read-only access, or the option constants specifying how to open the database.
     * @param readOnly Type Variant; optional. The default value is False; specify True to open the database as a Read-only database, or specify False to open it as a Read/Write database. Note: If you open a database that is located on shared network or file server that you don't have administrative access to, you must open it with readonly set to False . Otherwise, an error will result.
     * @return The open database.
     */
    public Database openDatabase(String name, Variant options, Variant readOnly) {
        // Arguments are positional. To pass readOnly, options must also be given.
        return new Database(Dispatch.call(this, "OpenDatabase", name, options, readOnly).toDispatch());
    }

    /**
     * The OpenDatabase method creates and opens a Database object.
     *
     * @param name Name identifying the Database object.
     * @param options True specifying Read-only access, or the option constants specifying how to open the database.
     * @return The open database.
     */
    public Database openDatabase(String name, Variant options) {
        // readOnly is omitted, so the COM default applies.
        return new Database(Dispatch.call(this, "OpenDatabase", name, options).toDispatch());
    }

    /**
     * The OpenDatabase method creates and opens a Database object.
     *
     * @param name Name identifying the Database object.
     * @return The open database.
     */
    public Database openDatabase(String name) {
        // options and readOnly are both left to the COM defaults.
        return new Database(Dispatch.call(this, "OpenDatabase", name).toDispatch());
    }

    /**
     * The OpenDatabase method creates and opens a Database object.
     *
     * @param name Name identifying the Database object.
     * @param options True specifying Read-only access, or the option constants specifying how to open the database.
     * @param readOnly Type Variant; optional. The default value is False; specify True to open the database as a Read-only database, or specify False to open it as a Read/Write database. Note: If you open a database that is located on shared network or file server that you don't have administrative access to, you must open it with readonly set to False . Otherwise, an error will result.
     * @param connect Optional String argument that specifies various connection information, including ODBC settings such as uid (user ID) and pwd (password).
     * @return The open database.
     */
    public Database openDatabase(String name, Variant options, Variant readOnly, Variant connect) {
        // To supply connect, options and readOnly must also be passed, because COM matches
        // arguments by position.
        return new Database(Dispatch.call(this, "OpenDatabase", name, options, readOnly, connect).toDispatch());
    }

    /**
     * The CreateDatabase method creates a new, empty Database object.
     *
     * @param name Name of the new database.
     * @param connect String connection information.
     * @return The created database.
     */
    public Database createDatabase(String name, String connect) {
        // Unlike openDatabase, the name and connection information are plain Strings here.
        return new Database(Dispatch.call(this, "CreateDatabase", name, connect).toDispatch());
    }

    /**
     * The CreateDatabase method creates a new, empty Database object.
     *
     * @param name Name of the new database.
     * @param connect String connection information.
     * @param option If specified, must be dbVersion10, dbVersion11, dbVersion20, or dbVersion30 for Microsoft Jet databases, or dbEncrypt for databases used with an ODBCDirect workspace. If dbEncrypt is used, the created database will be encrypted.
     * @return The created database.
     */
    public Database createDatabase(String name, String connect, Variant option) {
        return new Database(Dispatch.call(this, "CreateDatabase", name, connect, option).toDispatch());
    }

    /**
     * The CreateUser method creates a new User object to be added to the Users collection of a Group object.
     *
     * @param name Name of the new User object.
     * @param pID String with a length between one and four characters.
     * @return The User object.
     */
    public User createUser(Variant name, Variant pID) {
        // The length rule for pID is not checked here. Only the COM object enforces it, and it
        // fails the call if the value is out of range.
        return new User(Dispatch.call(this, "CreateUser", name, pID).toDispatch());
    }

    /**
     * The CreateUser method creates a new User object to be added to the Users collection of a Group object.
     *
     * @param name Name of the new User object.
     * @return The User object.
     */
    public User createUser(Variant name) {
        return new User(Dispatch.call(this, "CreateUser", name).toDispatch());
    }

    /**
     * The CreateUser method creates a new User object to be added to the Users collection of a Group object.
     *
     * @return The User object.
     */
    public User createUser() {
        return new User(Dispatch.call(this, "CreateUser").toDispatch());
    }

    /**
     * The CreateUser method creates a new User object to be added to the Users collection of a Group object.
     *
     * @param name Name of the new User object.
     * @param pID String with a length between one and four characters.
     * @param password String with a maximum length of 14 characters.
     * @return The User object.
     */
    public User createUser(Variant name, Variant pID, Variant password) {
        // The limits on pID (one to four characters) and password (at most 14) are left to the COM
        // object. Nothing is checked on the Java side.
        return new User(Dispatch.call(this, "CreateUser", name, pID, password).toDispatch());
    }

    /**
     * The CreateGroup method creates a new Group object.
     *
     * @param name Name of the new Group object.
     * @return The Group object.
     */
    public Group createGroup(Variant name) {
        return new Group(Dispatch.call(this, "CreateGroup", name).toDispatch());
    }

    /**
     * The CreateGroup method creates a new Group object.
     *
     * @return The Group object.
     */
    public Group createGroup() {
        return new Group(Dispatch.call(this, "CreateGroup").toDispatch());
    }

    /**
     * The CreateGroup method creates a new Group object.
     *
     * @param name Name of the new Group object.
     * @param pID String with a length between one and four characters that uniquely identifies the new Group object.
     * @return The Group object.
     */
    public Group createGroup(Variant name, Variant pID) {
        // As with createUser, the pID length rule is enforced only by the COM object.
        return new Group(Dispatch.call(this, "CreateGroup", name, pID).toDispatch());
    }

    /**
     * The OpenConnection method creates and opens a Connection object on an ODBCDirect workspace.
     *
     * @param name A valid Connection object name.
     * @param options Options for opening the Connection.
     * @param readOnly True to open the Connection as Read-only, or False (default) to open the Connection as Read/write.
     * @return The opened Connection.
     */
    public Connection openConnection(String name, Variant options, Variant readOnly) {
        return new Connection(Dispatch.call(this, "OpenConnection", name, options, readOnly).toDispatch());
    }

    /**
     * The OpenConnection method creates and opens a Connection object on an ODBCDirect workspace.
     *
     * @param name A valid Connection object name.
     * @param options Options for opening the Connection.
     * @return The opened Connection.
     */
    public Connection openConnection(String name, Variant options) {
        return new Connection(Dispatch.call(this, "OpenConnection", name, options).toDispatch());
    }

    /**
     * The OpenConnection method creates and opens a Connection object on an ODBCDirect workspace.
     *
     * @param name A valid Connection object name.
     * @return The opened Connection.
     */
    public Connection openConnection(String name) {
        return new Connection(Dispatch.call(this, "OpenConnection", name).toDispatch());
    }

    /**
     * The OpenConnection method creates and opens a Connection object on an ODBCDirect workspace.
     *
     * @param name A valid Connection object name.
     * @param options Options for opening the Connection.
     * @param readOnly True to open the Connection as Read-only, or False (default) to open the Connection as Read/write.
     * @param connect String specifying various connection information, including ODBC settings such as ODBC, DATABASE, UID (user ID), and PWD (password) when connecting to an ODBC data source.
     * @return The opened Connection.
     */
    public Connection openConnection(String name, Variant options, Variant readOnly, Variant connect) {
        // As with openDatabase, connect can only be given together with options and readOnly.
        return new Connection(Dispatch.call(this, "OpenConnection", name, options, readOnly, connect).toDispatch());
    }

    /**
     * The LoginTimeout property sets or returns the number of seconds that ODBCDirect waits for a connection to open before returning with an error.
     *
     * @return The number of seconds that ODBCDirect waits for a connection to open.
     */
    public int getLoginTimeout() {
        return Dispatch.get(this, "LoginTimeout").toInt();
    }

    /**
     * The LoginTimeout property sets or returns the number of seconds that ODBCDirect waits for a connection to open before returning with an error.
     *
     * @param seconds Length of time in seconds that the Microsoft Jet engine waits before returning an error if it cannot establish a connection.
     */
    public void setLoginTimeout(int seconds) {
        // The value is in seconds and is boxed as an int Variant.
        Dispatch.put(this, "LoginTimeout", new Variant(seconds));
    }

    /**
     * The DefaultCursorDriver property sets or returns a value that determines which ODBC cursor library or driver is used.
     *
     * @return The PrivDbType constant for the Default Cursor.
     */
    public int getDefaultCursorDriver() {
        return Dispatch.get(this, "DefaultCursorDriver").toInt();
    }

    /**
     * The DefaultCursorDriver property sets or returns a value that determines which ODBC cursor library or driver is used.
     *
     * @param driver Either dbUseODBCCursor or dbUseServerCursor
     */
    public void setDefaultCursorDriver(int driver) {
        // The value should be one of the cursor constants named in the parameter description. Any
        // other value is passed through unchecked.
        Dispatch.put(this, "DefaultCursorDriver", new Variant(driver));
    }

    /**
     * The hEnv property returns the ODBC environment handle associated with the Workspace object.
     *
     * @return ODBC environment handle associated with the Workspace object
     */
    public int gethEnv() {
        return Dispatch.get(this, "hEnv").toInt();
    }

    /**
     * The Type property returns or sets a value that identifies the type of a Workspace object.
     *
     * @return integer value identifying the object type.
     */
    public int getType() {
        return Dispatch.get(this, "Type").toInt();
    }

    /**
     * The Connections collection contains all open Connection objects in a Workspace object.
     *
     * @return The Connections interface of the object.
     */
    public Connections getConnections() {
        return new Connections(Dispatch.get(this, "Connections").toDispatch());
    }

}
