/*
 * Turns a focus table and a list of condition tuples into one SQL SELECT returning whole
 * focus-table rows. Conditions are joined with AND. The operand's cardinality decides the shape of
 * each term: a direct comparison, an IN subquery that joins a referenced table, or an IN subquery
 * that groups a referencing table and filters with HAVING on an aggregate.
 */
package edu.telviro.scidb.CanopyView.queryDesigner.analyser;

public class SQLQueryComposer implements QueryComposer {

    /**
     * With no clauses the result is just SELECT * FROM <focus table>, with no WHERE. Example:
     * focus Orders with clause Orders.Total > 100 gives SELECT * FROM Orders WHERE Orders.Total >
     * 100.
     */
    public String compose(StructureInfo info, QueryAtomDataTuple[] clauses) {
        StringBuffer queryBuffer = new StringBuffer(1024);
        // create base "SELECT * FROM <table_name> statement"
        queryBuffer.append("SELECT * FROM ").append(info.getFocusTableName());
        for (int i = 0; i < clauses.length; i++) {
            if (i == 0) {
                queryBuffer.append(" WHERE ");
            } else {
                queryBuffer.append(" AND ");
            }
            QueryAtomDataTuple tuple = clauses[i];
            switch (tuple.leftOperand.getCardinality()) {
                case AttributeInfo.LOCAL:
                    queryBuffer.append(tuple.leftOperand.getTableName());
                    queryBuffer.append('.');
                    queryBuffer.append(tuple.leftOperand.getColumnName());
                    queryBuffer.append(' ');
                    queryBuffer.append(tuple.operator);
                    queryBuffer.append(' ');
                    queryBuffer.append(tuple.rightOperand);
                    break;
                // Example with focus Orders (key OrderID) referencing Customers via CustID to ID
                // and clause Name = 'Smith': Orders.OrderID IN (SELECT Orders.OrderID FROM Orders,
                // Customers WHERE Orders.CustID=Customers.ID AND Customers.Name = 'Smith').
                case AttributeInfo.ONE_TO_ONE:
                    queryBuffer.append(info.getFocusTableName());
                    queryBuffer.append('.');
                    queryBuffer.append(info.getFocusTablePrimaryKeyName());
                    queryBuffer.append(" IN (SELECT ");
                    queryBuffer.append(info.getFocusTableName());
                    queryBuffer.append('.');
                    queryBuffer.append(info.getFocusTablePrimaryKeyName());
                    queryBuffer.append(" FROM ");
                    // join each of the required tables for the left operand
                    queryBuffer.append(info.getFocusTableName());
                    queryBuffer.append(", ");
                    queryBuffer.append(tuple.leftOperand.getTableName());
                    // add an extra clause to where for them in this tuple
                    queryBuffer.append(" WHERE ");
                    queryBuffer.append(info.getFocusTableName());
                    queryBuffer.append('.');
                    queryBuffer.append(tuple.leftOperand.getFocusTableKeyName());
                    queryBuffer.append('=');
                    queryBuffer.append(tuple.leftOperand.getTableName());
                    queryBuffer.append('.');
                    queryBuffer.append(tuple.leftOperand.getLocalTableKeyName());
                    // and add comparison to the leftOperand
                    queryBuffer.append(" AND ");
                    queryBuffer.append(tuple.leftOperand.getTableName());
                    queryBuffer.append('.');
                    queryBuffer.append(tuple.leftOperand.getColumnName());
                    queryBuffer.append(' ');
                    queryBuffer.append(tuple.operator);
                    queryBuffer.append(' ');
                    queryBuffer.append(tuple.rightOperand);
                    queryBuffer.append(')');
                    break;
                // Example with Items referencing Orders through Items.OrderRef, so
                // localTableKeyName is OrderRef, and a MIN on Price > 5: Orders.OrderID IN (SELECT
                // OrderRef FROM Items GROUP BY Items.OrderRef HAVING MIN(Items.Price) > 5). The
                // subquery yields referencing key values, compared against the focus primary key.
                case AttributeInfo.ONE_TO_MANY:
                    queryBuffer.append(info.getFocusTableName());
                    queryBuffer.append('.');
                    queryBuffer.append(info.getFocusTablePrimaryKeyName());
                    queryBuffer.append(" IN (SELECT ");
                    // select the column that corresponds to the
                    // focustablekeyname field
                    queryBuffer.append(tuple.leftOperand.getLocalTableKeyName());
                    queryBuffer.append(" FROM ");
                    queryBuffer.append(tuple.leftOperand.getTableName());
                    // group the foreign table's rows by its key field
                    queryBuffer.append(" GROUP BY ");
                    queryBuffer.append(tuple.leftOperand.getTableName());
                    queryBuffer.append('.');
                    queryBuffer.append(tuple.leftOperand.getLocalTableKeyName());
                    // and add comparison to the leftOperand
                    queryBuffer.append(" HAVING ");
                    // The function name is written as given, so for this case it must be an
                    // aggregate such as MIN; a null field would be appended as the text null.
                    queryBuffer.append(tuple.leftOperandFunctionApplied);
                    queryBuffer.append('(');
                    queryBuffer.append(tuple.leftOperand.getTableName());
                    queryBuffer.append('.');
                    queryBuffer.append(tuple.leftOperand.getColumnName());
                    queryBuffer.append(')');
                    queryBuffer.append(' ');        // space
                    queryBuffer.append(tuple.operator);
                    queryBuffer.append(' ');        // space
                    queryBuffer.append(tuple.rightOperand);
                    queryBuffer.append(')');        // close sub query block
                    break;
            }
        }
        return queryBuffer.toString();
    }

}
