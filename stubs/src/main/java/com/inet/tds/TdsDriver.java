/*
 * Stands in for com.inet.tds.TdsDriver, i-net's JDBC driver for Microsoft SQL Server 7
 * (URLs jdbc:inetdae:<host>:<port>). SQL Server can't be had: it hands on to an in-process HSQLDB in its
 * MS SQL syntax mode and contacts no network address. Each SQL Server database (catalog) is an in-memory HSQLDB
 * database of that name; "master" always exists, CREATE DATABASE and DROP DATABASE make and discard one,
 * setCatalog selects one. "primary key clustered", which HSQLDB does not know, is read as "primary key".
 */
package com.inet.tds;

import org.hsqldb.jdbc.JDBCDriver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TdsDriver extends JDBCDriver {

    private static final Pattern DATABASE = Pattern.compile("(?i)\\s*((CREATE|DROP)\\s+DATABASE\\s+(\\S+))?\\s*");

    static {
        try {
            DriverManager.registerDriver(new TdsDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public boolean acceptsURL(String url) {
        return url.startsWith("jdbc:inetdae:");
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        Connection[] database = {open("master", info, false)};
        String[] catalog = {"master"};
        return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] {Connection.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "setCatalog":
                            Connection selected = open((String) args[0], info, true);
                            database[0].close();
                            database[0] = selected;
                            catalog[0] = (String) args[0];
                            return null;
                        case "getCatalog":
                            return catalog[0];
                        case "prepareStatement":
                            Matcher statement = DATABASE.matcher((String) args[0]);
                            if (statement.matches()) {
                                return databaseStatement(statement.group(2), statement.group(3), info);
                            }
                            args[0] = ((String) args[0]).replaceAll("(?i)(primary\\s+key)\\s+clustered\\b", "$1");
                    }
                    try {
                        return method.invoke(database[0], args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
    }

    /** The in-memory HSQLDB database standing for the SQL Server database of that name. */
    private static Connection open(String name, Properties info, boolean existing) throws SQLException {
        return JDBCDriver.getConnection("jdbc:hsqldb:mem:inetdae/" + name + ";sql.syntax_mss=true"
                + (existing ? ";ifexists=true" : ""), info);
    }

    /** A CREATE DATABASE or DROP DATABASE statement, or an empty one, run when executed. */
    private static PreparedStatement databaseStatement(String command, String name, Properties info) {
        return (PreparedStatement) Proxy.newProxyInstance(PreparedStatement.class.getClassLoader(),
                new Class<?>[] {PreparedStatement.class}, (proxy, method, args) -> {
                    if (!method.getName().startsWith("execute")) {
                        return null;
                    }
                    if ("DROP".equalsIgnoreCase(command)) {
                        open(name, info, true).createStatement().execute("SHUTDOWN");
                    } else if (command != null) {
                        boolean exists;
                        try {
                            open(name, info, true).close();
                            exists = true;
                        } catch (SQLException absent) {
                            exists = false;
                        }
                        if (exists) {
                            throw new SQLException("Database '" + name + "' already exists.");
                        }
                        open(name, info, false).close();
                    }
                    return method.getReturnType() == boolean.class ? (Object) false : (Object) 0;
                });
    }
}
