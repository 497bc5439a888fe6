package edu.telviro.scidb.CanopyView.queryDesigner.analyser;

/**
 * Turns the clauses into one query string over info's focus table.
 */
public interface QueryComposer {
    /**
     * Composes a query on the focus table from the given clauses.
     * @param info
     * @param clauses
     */
    public String compose(StructureInfo info, QueryAtomDataTuple[] clauses);
}
