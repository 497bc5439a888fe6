/*
 * Declares a package-private class with no fields, methods or constructors.
 */
package edu.telviro.scidb.TemplateEditor;

class TemplateEditorViewClosure {
}
