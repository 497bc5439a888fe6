package edu.telviro.scidb.CanopyView.queryDesigner.analyser;

import java.io.File;

/**
 * This interface is obtaining information about various databases out of the
 * datasource to be used in making query decisions.
 *
 */
public interface DataSourceAnalyser {

    /**
     * Obtains information for a query candidate, if possible. Can throw an
     * AnalysisException if the database is not compatible (if the driver can't
     * handle it, if the db is too "dumb") Runs synchronously.
     * 
     * @param datasource the file for the database
     * @return structural information for this database
     * @throws AnalysisException thrown if the program needs to provide a warning
     */
    public StructureInfo getStructureInfo(File datasource, String focusTableName) throws AnalysisException;

    /**
     * An exception describing an analysis problem (can't handle a specific
     * database or a dbms)
     */
    public static class AnalysisException extends Exception {

        /**
         * Set only by the two-string constructor. When it is present, toString uses it in
         * preference to the cause.
         */
        private String detailMessage = null;

        /** Creates a new instance of AnalysisException */
        public AnalysisException(String message, Throwable cause) {
            super(message, cause);
        }

        public AnalysisException(String string, String detailMessage) {
            super(string);
            this.detailMessage = detailMessage;
        }

        public AnalysisException(String string) {
            super(string);
        }

        /**
         * A message "Bad file" with detail "locked" prints as "Bad file: locked". Without a detail
         * the cause is printed after the colon, and otherwise the message stands alone.
         */
        public String toString() {
            if (detailMessage != null) {
                return getMessage() + ": " + detailMessage;
            } else if (getCause() != null) {
                return getMessage() + ": " + getCause().toString();
            }
            return getMessage();
        }
    }
}
