/*
 * Controls Microsoft Access through a JACOB ActiveX component that the constructor creates:
 * openCurrentDatabase loads a file, currentDb then wraps the open database's DAO object in a
 * Database, and quit ends the Access session.
 */
package edu.telviro.scidb.jacob.microsoft.access;

import com.jacob.activeX.ActiveXComponent;

import edu.telviro.scidb.jacob.microsoft.dao.Database;
import edu.telviro.scidb.jacob.utils.BooleanUtils;

public class Application {
    private ActiveXComponent component;
    public Application() {
        component = new ActiveXComponent("Access.Application");
    }

    public Database currentDb() {
        return new Database(component.invokeGetComponent("CurrentDb"));
    }

    /**
     * Opens the file in shared mode by passing exclusive as false.
     */
    public void openCurrentDatabase(String dbPath) {
        openCurrentDatabase(dbPath, false);
    }

    public void openCurrentDatabase(String dbPath, boolean exclusive) {
        component.invoke("OpenCurrentDatabase", dbPath, BooleanUtils.convertBoolean(exclusive));
    }

    public void quit() {
        component.invoke("Quit");
    }

}
