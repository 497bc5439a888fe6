/*
 * Declares an empty package-private class that has no fields, constructors or methods.
 */
package edu.telviro.scidb.CanopyView;

class StateFileClosure {}
