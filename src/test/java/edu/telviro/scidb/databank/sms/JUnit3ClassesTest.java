package edu.telviro.scidb.databank.sms;

import edu.telviro.scidb.databank.sms.tests.ExcelGenTest;
import edu.telviro.scidb.databank.sms.tests.TemplateBrowserTest;
import edu.telviro.scidb.databank.sms.tests.TestTemplateLibrary;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/** The JUnit 3 classes in the template library's own sources. */
@RunWith(Suite.class)
@Suite.SuiteClasses({TemplateBrowserTest.class, TestTemplateLibrary.class, ExcelGenTest.class})
public class JUnit3ClassesTest {
}
