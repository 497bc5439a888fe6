package edu.telviro.scidb.databank.sms;

/**
 * Marker interface of the objects that are read from or written to the template xml
 */

public interface XMLObject {
}
