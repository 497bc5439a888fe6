/*
 * Declares an empty package-private class with no members.
 */
package edu.telviro.scidb.databank.sms.tests;

class TestTemplateLibraryClosure {
}
