// Stands in for MS Access reached through COM ("Access.Application") and the DAO objects of its CurrentDb.
// They work on the .mdb file through Jackcess, so properties appended or set are stored in the file.
// One dispatcher per COM object kind; member names come lower-cased (COM names are case-insensitive).
package com.jacob.com;

import io.github.spannm.jackcess.Column;
import io.github.spannm.jackcess.DataType;
import io.github.spannm.jackcess.Database;
import io.github.spannm.jackcess.DatabaseBuilder;
import io.github.spannm.jackcess.PropertyMap;
import io.github.spannm.jackcess.Row;
import io.github.spannm.jackcess.Table;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class AccessHost {

    interface ComObject {
        Object invoke(String name, Object[] args) throws IOException;
    }

    static ComFailException unknown(String name) {
        return new ComFailException("Can't map name to dispid: " + name);
    }

    /** Access.Application: OpenCurrentDatabase(path, exclusive), CurrentDb, Quit */
    static final class Application implements ComObject {
        private Database database;

        public Object invoke(String name, Object[] args) throws IOException {
            switch (name) {
            case "opencurrentdatabase":
                // The exclusive argument is never read, so the file is not opened for exclusive
                // use even when it is true, as it is in Access.
                database = DatabaseBuilder.open(new File((String) args[0]));
                return null;
            case "currentdb":
                return new DaoDatabase(database);
            case "quit":
                if (database != null) {
                    database.close();
                    database = null;
                }
                return null;
            }
            throw unknown(name);
        }
    }

    /** what DAO.Database, TableDef and Field share: Properties, CreateProperty(name, type, value) */
    abstract static class Owner implements ComObject {
        abstract PropertyMap properties() throws IOException;

        abstract Object member(String name) throws IOException;

        public Object invoke(String name, Object[] args) throws IOException {
            switch (name) {
            case "properties":
                return new Properties(properties());
            case "createproperty":
                // Name, type and value must all be passed here, and a fourth DDL argument is
                // ignored, whereas DAO's CreateProperty takes each of them as optional.
                return new Property(null, (String) args[0], DataType.fromByte(((Number) args[1]).byteValue()), args[2]);
            }
            return member(name);
        }
    }

    /** DAO.Database: TableDefs; its properties are those Jackcess keeps for the database */
    static final class DaoDatabase extends Owner {
        private final Database database;

        DaoDatabase(Database database) {
            this.database = database;
        }

        PropertyMap properties() throws IOException {
            return database.getDatabaseProperties();
        }

        Object member(String name) {
            if (name.equals("tabledefs")) {
                return new TableDefs(database);
            }
            throw unknown(name);
        }
    }

    /** DAO.TableDef: Name, Fields, DateCreated (from MSysObjects) */
    static final class TableDef extends Owner {
        private final Table table;

        TableDef(Table table) {
            this.table = table;
        }

        PropertyMap properties() throws IOException {
            return table.getProperties();
        }

        Object member(String name) throws IOException {
            switch (name) {
            case "name":
                return table.getName();
            case "fields":
                return new Fields(table);
            case "datecreated":
                for (Row row : table.getDatabase().getSystemTable("MSysObjects")) {
                    if (table.getName().equals(row.getString("Name")) && ((Number) row.get("Type")).intValue() == 1) {
                        return row.get("DateCreate");
                    }
                }
                return null;
            }
            throw unknown(name);
        }
    }

    /** DAO.Field: Name */
    static final class Field extends Owner {
        private final Column column;

        Field(Column column) {
            this.column = column;
        }

        PropertyMap properties() throws IOException {
            return column.getProperties();
        }

        Object member(String name) {
            if (name.equals("name")) {
                return column.getName();
            }
            throw unknown(name);
        }
    }

    /** DAO.Property: Name, Type, Value (get and put; a put on an appended property is saved) */
    static final class Property implements ComObject {
        private final PropertyMap map;
        private final String name;
        private final DataType type;
        private Object value;

        Property(PropertyMap map, String name, DataType type, Object value) {
            this.map = map;
            this.name = name;
            this.type = type;
            this.value = value;
        }

        public Object invoke(String member, Object[] args) throws IOException {
            switch (member) {
            case "name":
                return name;
            case "type":
                return (short) type.getValue();
            case "value":
                if (args.length == 0) {
                    return value;
                }
                value = args[0];
                if (map != null) {
                    map.get(name).setValue(value);
                    map.save();
                }
                return null;
            }
            throw unknown(member);
        }
    }

    /** what DAO.TableDefs, Fields and Properties share: Count, Item by index or by name */
    abstract static class Collection implements ComObject {
        abstract List<String> names() throws IOException;

        abstract ComObject item(String name) throws IOException;

        Object member(String name, Object[] args) throws IOException {
            throw unknown(name);
        }

        public Object invoke(String member, Object[] args) throws IOException {
            switch (member) {
            case "count":
                return names().size();
            case "item":
                List<String> names = names();
                int index = -1;
                if (args[0] instanceof Number) {
                    index = ((Number) args[0]).intValue();
                } else {
                    for (int i = 0; i < names.size(); i++) {
                        if (names.get(i).equalsIgnoreCase((String) args[0])) {
                            index = i;
                            break;
                        }
                    }
                }
                if (index < 0 || index >= names.size()) {
                    throw new ComFailException("Item not found in this collection: " + args[0]);
                }
                return item(names.get(index));
            }
            return member(member, args);
        }
    }

    /** DAO.TableDefs: system and user tables, by name */
    static final class TableDefs extends Collection {
        private final Database database;

        TableDefs(Database database) {
            this.database = database;
        }

        List<String> names() throws IOException {
            List<String> names = new ArrayList<>(database.getSystemTableNames());
            names.addAll(database.getTableNames());
            names.sort(String.CASE_INSENSITIVE_ORDER);
            return names;
        }

        ComObject item(String name) throws IOException {
            Table table = database.getTable(name);
            return new TableDef(table != null ? table : database.getSystemTable(name));
        }
    }

    /** DAO.Fields: the columns of a table in their order */
    static final class Fields extends Collection {
        private final Table table;

        Fields(Table table) {
            this.table = table;
        }

        List<String> names() {
            List<String> names = new ArrayList<>();
            for (Column column : table.getColumns()) {
                names.add(column.getName());
            }
            return names;
        }

        ComObject item(String name) {
            return new Field(table.getColumn(name));
        }
    }

    /** DAO.Properties: the stored properties of an object, and Append, Delete, which save them in the file */
    static final class Properties extends Collection {
        private final PropertyMap map;

        Properties(PropertyMap map) {
            this.map = map;
        }

        /**
         * Only the properties stored in the file are listed, while DAO's Properties also holds
         * built-in ones such as Name, so Count and positions by index differ from Access.
         */
        List<String> names() {
            List<String> names = new ArrayList<>();
            for (PropertyMap.Property property : map) {
                names.add(property.getName());
            }
            return names;
        }

        ComObject item(String name) {
            PropertyMap.Property property = map.get(name);
            return new Property(map, property.getName(), property.getType(), property.getValue());
        }

        Object member(String name, Object[] args) throws IOException {
            switch (name) {
            case "append":
                Property property = (Property) args[0];
                map.put(property.name, property.type, property.value);
                break;
            case "delete":
                map.remove((String) args[0]);
                break;
            default:
                throw unknown(name);
            }
            map.save();
            return null;
        }
    }
}
