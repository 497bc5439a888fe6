package edu.telviro.scidb.metadata;

/**
 * Exception thrown in the event that the software expected a table in the database to contain
 * metadata, but it does not.
 */
public class IncompleteMetadataException extends Exception {

    /**
     * Used where the caller replaces it with a message that names the missing property.
     */
    IncompleteMetadataException() {
    }

    IncompleteMetadataException(String message) {
        super(message);
    }
}
