/*
 * Declares an empty package-private class with no fields or methods.
 */
package edu.telviro.scidb.CanopyViewPlugins.entities;

class WhorlTreeClosure {}
