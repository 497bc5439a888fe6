/*
 * Declares an empty package-private class that has no members.
 */
package edu.telviro.scidb.CanopyView.queryDesigner.analyser;

class AccessDBAnalyserClosure {
}
