/*
 * Declares an empty package-private class with no members.
 */
package edu.telviro.scidb.DataBank2.Catalog;

class CatalogPanelClosure {}
