/*
 * Checks that a state file written from a scene holding a redwood, a whorled stem and a eucalypt
 * reads back with the same number of props, and that a state whose scene bytes hold an object of a
 * class outside the program is refused while it is being deserialized.
 */
package edu.telviro.scidb.CanopyViewPlugins.managers;

import static edu.telviro.scidb.CanopyView.TestGui.all;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import edu.telviro.scidb.CanopyView.GUI.vtkSuperPanel;
import edu.telviro.scidb.CanopyView.StateFile;
import edu.telviro.scidb.CanopyViewPlugins.extractors.RedwoodExtractor;
import edu.telviro.scidb.CanopyViewPlugins.extractors.WhorlExtractor;
import edu.telviro.scidb.CanopyViewPlugins.extractors.YoavExtractor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import net.iharder.Base64;

import org.apache.commons.collections.map.LinkedMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vtk.vtkPanel;

public class TreeSceneStateTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Counts the props in the renderer of the scene's first vtkPanel, the number both tests
     * compare against.
     */
    private static int props(vtkSuperPanel scene) {
        return all(scene, vtkPanel.class).get(0).GetRenderer().GetProps().GetNumberOfItems();
    }

    @Test
    public void aStateHoldsTheRedwoodsWhorledStemsAndEucalyptsOfItsScene() throws Exception {
        vtkSuperPanel scene = new vtkSuperPanel();
        scene.addEntity(RedwoodExtractor.makeExtractor(TreeDatabases.redwoodXls(temp.newFile("redwoods.xls")))
                .getTree("Atlas"));
        scene.addEntity(WhorlExtractor.makeExtractor(TreeDatabases.whorlMdb(temp.newFile("whorls.mdb"))).getStem(1));
        scene.addEntity(YoavExtractor.makeExtractor(TreeDatabases.eucalyptusMdb(temp.newFile("eucalypts.mdb")))
                .getTree("Blue Gum"));
        assertEquals(1 + 3 + 5, props(scene)); // Atlas; stem 1 with its two whorls; Blue Gum, two branches, their foliage

        // their managers listen to the scene from now on
        new RedwoodManager().registerVisPanel(scene);
        new WhorlManager().registerVisPanel(scene);
        new YoavEucalyptusManager().registerVisPanel(scene);
        File state = new File(temp.getRoot(), "trees.cvstate");
        // The managers are registered before the write, so the state is written while they listen
        // to the scene; the empty list stands for the other saved parts.
        new StateFile(state, scene, new ArrayList()).write();
        // Reading the file back must rebuild a scene with the same 9 props.
        assertEquals(9, props(new StateFile(state).read().scenePanel));
    }

    @Test
    public void aStateWhoseSceneHoldsAClassOfNoPartOfTheProgramIsNotRead() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(new LinkedMap());
        out.close();
        File state = new File(temp.getRoot(), "foreign.cvstate");
        FileWriter writer = new FileWriter(state);
        // The scene element holds Base64 of Java-serialized bytes, so an arbitrary serialized
        // object can be put in its place.
        writer.write("<canopyView><scene>" + Base64.encodeBytes(bytes.toByteArray()) + "</scene></canopyView>");
        writer.close();
        try {
            new StateFile(state).read();
            fail("a LinkedMap was read as a scene");
        } catch (InvalidClassException e) {
            // The message is the one Java's serialization filter gives when it rejects a class,
            // which shows the LinkedMap was stopped before it was built.
            assertEquals("filter status: REJECTED", e.getMessage());
        }
    }
}
