/*
 * Declares a package-private class with no fields, constructors or methods.
 */
package edu.telviro.scidb.CanopyViewPlugins.extractors;

class WhorlExtractorClosure {}
