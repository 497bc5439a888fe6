/*
 * Validates every .dsr and .teof file under the template schema directory with a validating,
 * namespace-aware SAX parser that is set to use XML Schema. One test lets each document name its
 * own schema; the other forces description.xsd for .dsr files and teof.xsd for .teof files. Each
 * file gets a progress line on standard output, ErrorPrinter sends parse problems to standard
 * error, and only a fatal error stops a test.
 */
package edu.telviro.scidb.databank.sms.tests;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import junit.framework.TestCase;
import junit.textui.TestRunner;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class TestTemplateLibrary extends TestCase {

    /**
     * JAXP property names and the XML Schema language identifier; when the schemaSource property
     * is set, it replaces the schema location named in each document.
     */
    static final String SCHEMA_LANGUAGE = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";
    static final String XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";
    static final String SCHEMA_SOURCE = "http://java.sun.com/xml/jaxp/properties/schemaSource";
    
    private SAXParser parser;
    private ErrorPrinter printer;
    
    public static void main(String[] args) {
        TestRunner.run(TestTemplateLibrary.class);
    }
    
    protected void setUp() throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setValidating(true);
        parser = null;
        parser = factory.newSAXParser();
        // Selects XML Schema instead of DTD validation; setUp builds a fresh parser before each
        // test, so a schema source set by one test never carries over to the other.
        parser.setProperty(SCHEMA_LANGUAGE, XML_SCHEMA);
        printer = new ErrorPrinter();
    }

    protected void tearDown() throws Exception {
    }

    public void testTemplatesWithInternalSchemas() throws SAXException, IOException {
        Iterator i = getDSRs(new File("../databank.templates/src/schema")).iterator();
        File xml;
        while(i.hasNext()) {
            xml = (File)i.next();
            // printDots pads the name so the verdicts line up in one column.
            System.out.print("Validating: "+xml.getName()); printDots(xml.getName().length());
            parser.parse(xml, printer);
            System.out.println("Valid!");
        }
        i = getTEOFs(new File("../databank.templates/src/schema")).iterator();
        while(i.hasNext()) {
            xml = (File)i.next();
            System.out.print("Validating: "+xml.getName()); printDots(xml.getName().length());
            parser.parse(xml, printer);
            System.out.println("Valid!");
        }
    }
    
    public void testTemplatesExplicitSchema() throws SAXException, IOException {
        
        File schema = new File("../databank.templates/src/schema/description.xsd");
        // The shared parser keeps this schema until the property is set again below, so the order
        // of the two loops matters.
        parser.setProperty(SCHEMA_SOURCE, schema.getAbsolutePath());
        
        Iterator i = getDSRs(new File("../databank.templates/src/schema")).iterator();
        File xml;
        while(i.hasNext()) {
            xml = (File)i.next();
            System.out.print("Validating: "+xml.getName()); printDots(xml.getName().length());
            parser.parse(xml, printer);
            System.out.println("Valid!");
        }
        
        schema = new File("../databank.templates/src/schema/teof.xsd");
        parser.setProperty(SCHEMA_SOURCE, schema.getAbsolutePath());
            
        i = getTEOFs(new File("../databank.templates/src/schema")).iterator();
        while(i.hasNext()) {
            xml = (File)i.next();
            System.out.print("Validating: "+xml.getName()); printDots(xml.getName().length());
            parser.parse(xml, printer);
            System.out.println("Valid!");
        }
    }
    
    
    
    
    
    private Collection getTEOFs(File rootDirectory) {
        return getFiles(rootDirectory, ".teof");
    }
    
    private Collection getDSRs(File rootDirectory) {
        return getFiles(rootDirectory, ".dsr");
    }
    
    private Collection getFiles(File rootDirectory, String extension) {
        Vector allDSRs = new Vector();
        // A missing path or a plain file yields an empty collection rather than an error.
        if(!rootDirectory.isDirectory()) return allDSRs;
        File[] subFiles = rootDirectory.listFiles();
        for(int i=0; i<subFiles.length; i++) {
            if(subFiles[i].isDirectory()) {
                allDSRs.addAll(getFiles(subFiles[i], extension));
            } else {
                // Directories are searched recursively, and the match is on the end of the whole
                // path text, so files at any depth are collected.
                if(subFiles[i].toString().endsWith(extension))
                    allDSRs.add(subFiles[i]);
            }
        }
        return allDSRs;
    }
    
    private void printDots(int length) {
        // Pads to 50 columns: a 12-character name gets 38 dots, and a name of 50 or more
        // characters gets none.
        for( int i=0; i<50-length; i++) System.out.print('.');
    }
    
    private static class ErrorPrinter extends DefaultHandler {
        private MessageFormat message = new MessageFormat("({0}: {1}, {2}): {3}");
        private void print(SAXParseException x){
             String msg = message.format(new Object[]{x.getSystemId(), new Integer(x.getLineNumber()),
                new Integer(x.getColumnNumber()), x.getMessage()});
             System.err.println(msg);
             // Parsing goes on after a warning or error, and the loop then prints Valid!, so the
             // line for such a file ends in InValid!.
             System.out.print("In");
        }
        public void warning(SAXParseException x){ print(x); }
        public void error(SAXParseException x){ print(x); }
        public void fatalError(SAXParseException x) throws SAXParseException{
            print(x);
             // Rethrowing ends the parse and fails the test, so the files after the first fatal
             // error are not checked.
             throw x;
        }
    }
}
