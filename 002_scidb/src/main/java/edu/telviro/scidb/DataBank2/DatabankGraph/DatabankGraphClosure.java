/*
 * Declares an empty package-private class with no fields or methods.
 */
package edu.telviro.scidb.DataBank2.DatabankGraph;

class DatabankGraphClosure {}
