/*
 * Builds a workspace from the template library on disk and turns it into a database model with
 * MakeTDMImpl. It then checks the Access SQL that AccessGen produces and the EML text parsed with
 * dom4j. Every step depends on the template files found through LIBRARY, so the test fails if the
 * working directory is wrong.
 */
package edu.telviro.scidb.databank.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.telviro.scidb.databank.sms.accessGen.AccessGen;
import edu.telviro.scidb.databank.sms.tdm.Database;
import edu.telviro.scidb.databank.sms.tdm.Table;
import edu.telviro.scidb.databank.sms.tdm.extractor.MakeTDMImpl;
import edu.telviro.scidb.databank.sms.teof.Template;
import edu.telviro.scidb.databank.sms.teof.Workspace;
import edu.telviro.scidb.databank.sms.teof.WorkspaceImpl;
import edu.telviro.scidb.databank.sms.teof.parser.TemplateBrowserImpl;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.junit.Test;

/** The shipped library through TemplateBrowserImpl, the workspace and MakeTDMImpl to Access SQL and EML. */
public class TemplateToDatabaseTest {

    /**
     * This is a relative path, so the tests must run from a directory that has the templates
     * project as a sibling.
     */
    static final String LIBRARY = "../databank.templates/src/schema/";

    /** A workspace built as DataBank2 builds it: the catalog tree browsed first, then templates added and drawn. */
    static Workspace workspace(String... paths) {
        TemplateBrowserImpl catalog = new TemplateBrowserImpl(LIBRARY);
        // The returned tree is not used; only the call on catalog matters here.
        catalog.getTemplateTree("Protected Templates", "");
        Workspace workspace = new WorkspaceImpl("field");
        workspace.setCatalog(catalog);
        for (String path : paths) {
            workspace.addTemplate(catalog.getTemplate(path, -1, null, null));
            workspace.getTemplates();
        }
        return workspace;
    }

    @Test
    public void entityWithDependencyAndDescriptiveDataBecomeAccessSqlAndEml() throws Exception {
        // Only two templates are asked for, yet four paths are expected below, so adding a
        // template must also add the templates it depends on.
        Workspace workspace = workspace("canopy/whorl/whorl", "canopy/species/speciesList");
        java.util.List<String> paths = new java.util.ArrayList<String>();
        for (Template template : workspace.getTemplates()) {
            paths.add(template.getPath());
        }
        assertTrue("dependencies are pulled in: " + paths, paths.containsAll(java.util.Arrays.asList(
                "canopy/whorl/whorl", "canopy/stem2/stem4bShaw", "canopy/species/species", "canopy/species/speciesList")));
        Database db = new MakeTDMImpl(workspace).getDatabase();
        Table stem = db.getTable("stem");
        assertEquals("stem_id", stem.getPrimaryKeys().get(0).getName());
        assertNotNull("one-to-one observation columns join the entity table", findCol(stem, "crown_width"));
        assertNotNull("one-to-many observation gets its own table", db.getTable("stem_taper"));
        assertNull(db.getTable("missing"));

        String sql = new AccessGen(db).generateDatabase();
        assertTrue(sql, sql.contains("CREATE TABLE [whorl]("));
        assertTrue(sql, sql.contains("ALTER TABLE [whorl] add constraint [whorl_PK] primary key ([whorl_id]);"));
        // (?s) lets . match across lines. The two spaces before the constraint number are matched
        // literally, and \d+ stands for whatever number the generator picked.
        assertTrue(sql, sql.matches("(?s).*ALTER TABLE \\[whorl\\] add constraint  \\d+_FK Foreign Key \\( \\[stem_id\\]  \\) references \\[stem\\]\\( \\[stem_id\\] \\);.*"));
        // Counts every <digits>_FK and collects the digits in a set. If two foreign keys shared a
        // number, the set would be smaller than the count.
        java.util.regex.Matcher constraint = java.util.regex.Pattern.compile("(\\d+)_FK").matcher(sql);
        java.util.Set<String> names = new java.util.HashSet<String>();
        int foreignKeys = 0;
        for (; constraint.find(); foreignKeys++) {
            names.add(constraint.group(1));
        }
        assertTrue(foreignKeys >= 4);
        assertEquals("each foreign key gets its own constraint name", foreignKeys, names.size());
        // The apostrophe in Scouler's must come out doubled, which is SQL string quoting. No space
        // is expected before VALUES.
        assertTrue(sql, sql.contains("INSERT INTO species (species_id, code, scientificName, commonName)"
                + "VALUES (40, 'SASC', 'Salix scouleriana', 'Scouler''s willow');"));
        assertTrue(sql, sql.contains("INSERT INTO DataBankObject (id, type, dataBankName)VALUES (0, 'E', 'whorl');"));

        Document eml = DocumentHelper.parseText(db.getAsEML());
        assertEquals("field", eml.valueOf("/*/dataset/title"));
        assertEquals(1, eml.selectNodes("//dataTable[entityName='whorl']").size());
        // DataBankObject is filled by an INSERT in the SQL, yet it must have no dataTable in the
        // EML.
        assertEquals("hidden metadata tables stay out", 0, eml.selectNodes("//dataTable[entityName='DataBankObject']").size());
        assertEquals("The stem the whorl grows on",
                eml.valueOf("//dataTable[entityName='whorl']//attribute[attributeName='stem_id']/attributeDefinition"));
    }

    /**
     * Linear search by exact, case-sensitive name. It returns null when no column matches, so
     * assertNotNull above reports the column as missing.
     */
    private static edu.telviro.scidb.databank.sms.tdm.Col findCol(Table table, String name) {
        for (edu.telviro.scidb.databank.sms.tdm.Col col : table.getCols()) {
            if (col.getName().equals(name)) {
                return col;
            }
        }
        return null;
    }
}
