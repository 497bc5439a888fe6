/*
 * Builds a row as a list of name and value pairs, each value put into its SQL form at the moment
 * addData is called.
 */
package edu.telviro.scidb.databank.sms.tdm;

import java.util.ArrayList;
import java.util.List;

public class RowImpl implements Row {

    private List<Data> data = new ArrayList<Data>();

    public void addData(final String name, String value, boolean quote) {
        // A quoted value has each single quote doubled and is wrapped in quotes, so O'Hara becomes
        // 'O''Hara'; an unquoted value is kept exactly as given.
        final String sqlValue = quote ? "'" + value.replace("'", "''") + "'" : value;
        data.add(new Data() {
            public String getName() {
                return name;
            }

            public String getValue() {
                return sqlValue;
            }

            public String toString() {
                return name + "=" + sqlValue;
            }
        });
    }

    public List<Data> getData() {
        return data;
    }

    public String toString() {
        return data.toString();
    }
}
