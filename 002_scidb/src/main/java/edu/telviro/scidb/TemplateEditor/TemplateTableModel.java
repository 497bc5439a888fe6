package edu.telviro.scidb.TemplateEditor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.table.DefaultTableModel;

/**
 * Read-only table model for the Table Panel.
 */
public class TemplateTableModel extends DefaultTableModel {
    /**
     * Constructor
     * 
     * @param colNames
     */
    public TemplateTableModel(String[] colNames) {
        // Starts with zero rows.
        super(colNames, 0);
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        // Blocks editing from the JTable; setValueAt and addRow on the model still work.
        return false;
    }

    /**
     * Used to get the updated table information, one map of column name to value per row
     * 
     * @param colNames
     * @return
     */
    public List getUpdatedTableData(String[] colNames) {
        // colNames needs at least getColumnCount() entries. Null cells are left out of the row's
        // map, and TreeMap orders keys by name. Example: columns {"Name","Type"} with row ("id",
        // null) gives {Name=id}.
        List tableData = new ArrayList();

        for (int row = 0; row < getRowCount(); row++) {
            Map attributeData = new TreeMap();
            for (int col = 0; col < getColumnCount(); col++) {
                if (getValueAt(row, col) != null) {
                    attributeData.put(colNames[col], getValueAt(row, col));
                }
            }
            tableData.add(attributeData);
        }

        return tableData;
    }
}
