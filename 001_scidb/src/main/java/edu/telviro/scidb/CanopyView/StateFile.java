package edu.telviro.scidb.CanopyView;

import edu.telviro.scidb.CanopyView.GUI.vtkSuperPanel;
import edu.telviro.scidb.CanopyView.managers.Manager;
import edu.telviro.scidb.CanopyView.managers.SerializingManager;
import edu.telviro.scidb.CanopyViewPlugins.managers.HelpManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.Writer;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.iharder.Base64;

import org.apache.commons.jxpath.JXPathContext;
import org.apache.commons.jxpath.xml.DocumentContainer;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;

/**
 * An instance of this class represents a CanopyView state file.
 * <p>
 * Use the read() method to deserialize the current state from disk, and the
 * write() method to save the current state to disk.
 */
public final class StateFile {

    /** The classes that a state file may hold. */
    private static final ObjectInputFilter STATE_CLASSES = ObjectInputFilter.Config
            .createFilter("edu.telviro.**;vtk.**;java.**;!*");

    /** The state file on disk. */
    private File file;

    /** a list of managers that are involved in the state. */
    private List managers;

    /**
     * Whether or not this state file represents a complete snapshot of the
     * application state conserning all of its managers.
     */
    private boolean upToDate;

    /** The panel containing the current vtk scene. */
    private vtkSuperPanel scenePanel;

    private class ManagerInfo {

        private Manager manager;

        private String className;

        private String datasourcePath;

        private SerializingManager serializer;

        ManagerInfo(Manager m) {
            this.manager = m;
            this.className = m.getClass().getName();
            this.datasourcePath = getRelativePath(m.getActiveDatabase(), StateFile.this.file);

            if (m instanceof SerializingManager) {
                this.serializer = (SerializingManager) m;
            }
        }

        boolean hasUnsavedChanges() {
            return (serializer != null && serializer.hasUnserializedData());
        }

        void write(Writer writer) throws IOException {
            writer.write("<manager>");
            writer.write("<class>" + className + "</class>");
            writer.write("<datasource>"
                    + StringEscapeUtils.escapeXml(getRelativePath(manager.getActiveDatabase(), StateFile.this.file))
                    + "</datasource>");
            if (serializer != null) {
                SerializingManager.Datum[] data = serializer.getDataToSerialize();
                for (int i = 0; i < data.length; i++) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    ObjectOutputStream objs = new ObjectOutputStream(bytes);
                    objs.writeObject(data[i].object);
                    objs.flush();
                    writer.write("<datum tag=\"" + StringEscapeUtils.escapeXml(data[i].tag) + "\">");
                    writer.write(Base64.encodeBytes(bytes.toByteArray()));
                    writer.write("</datum>");
                }
            }
            writer.write("</manager>");
        }

    }

    public StateFile(File stateFile, vtkSuperPanel scene, List managers) {
        this.file = stateFile;
        this.scenePanel = scene;
        this.managers = new ArrayList(managers.size());
        this.upToDate = false;
        Iterator iter = managers.iterator();
        while (iter.hasNext()) {
            Manager m = (Manager) iter.next();
            addManager(m);
        }
    }

    /**
     * Create a new empty state file.
     */
    public StateFile(File stateFile) {
        this.file = stateFile;
        this.managers = new ArrayList();
        this.upToDate = true;
    }

    /**
     * Add a manager to this state.
     */
    public void addManager(Manager m) {
        if (!(m instanceof HelpManager)) {
            managers.add(new ManagerInfo(m));
            this.upToDate = false;
        }
    }

    /**
     * Remove a manager to this state.
     */
    public void removeManager(Manager m) {
        for (Iterator i = this.managers.iterator(); i.hasNext();) {
            ManagerInfo mi = (ManagerInfo) i.next();
            if (mi.manager.getName().equals(m.getName())) {
                i.remove();
                break;
            }
        }
        this.upToDate = false;
    }

    /**
     * Set the scene panel for this state file.
     */
    public void setScene(vtkSuperPanel scene) {
        this.scenePanel = scene;
    }

    /**
     * True if there are unsaved changes.
     */
    public boolean isOutOfDate() {
        boolean outOfDate = !this.upToDate;
        if (!outOfDate) {
            if (!this.file.isFile()) {
                // the file is no longer there
                this.upToDate = false;
                outOfDate = true;
            } else {
                // check managers
                for (Iterator i = this.managers.iterator(); i.hasNext();) {
                    ManagerInfo mi = (ManagerInfo) i.next();
                    if (mi.hasUnsavedChanges()) {
                        this.upToDate = false;
                        outOfDate = true;
                        break;
                    }
                }
            }
        }
        return outOfDate;
    }

    /**
     * Reads the state from disk.
     */
    public StateInformation read() throws ClassNotFoundException, IOException {

        vtkSuperPanel scene = null;
        List managers = new ArrayList();

        DocumentContainer dc;
        try {
            dc = new DocumentContainer(this.file.toURL());
        } catch (MalformedURLException e) {
            throw new IOException("The specified CanopyView state file does not exist.");
        }
        JXPathContext context = JXPathContext.newContext(dc);
        context.setLenient(true);

        String dir = this.file.getParent();

        String value;

        // Load up the scene
        value = (String) context.getValue("/canopyView/scene/text()");
        if (value != null) {
            scene = (vtkSuperPanel) stateInput(value).readObject();
        }

        // instantiate the managers
        Iterator iter = context.selectNodes("/canopyView/managers/manager").iterator();
        while (iter.hasNext()) {
            JXPathContext mgrContext = JXPathContext.newContext(context, iter.next());
            String manager = (String) mgrContext.getValue("class");
            String datasource = (String) mgrContext.getValue("datasource");

            // create the manager
            Manager mgr;
            File datasourceFile = new File(datasource);
            if (!datasourceFile.isAbsolute()) {
                datasourceFile = new File(dir, datasource);
            }
            if (!datasourceFile.isFile()) {
                throw new FileNotFoundException("The datasource \"" + datasourceFile.getAbsolutePath()
                        + "\" does not exist.");
            }
            try {

                mgr = (Manager) Class.forName(manager).newInstance();

            } catch (Exception e) {

                e.printStackTrace();
                continue;

            }
            mgr.setActiveDatabase(datasourceFile);
            managers.add(mgr);

            // if this manager is deserializable then lets deserialize
            if (mgr instanceof SerializingManager) {

                SerializingManager sm = (SerializingManager) mgr;

                // find cached data items
                Iterator datum = mgrContext.selectNodes("datum").iterator();
                while (datum.hasNext()) {
                    JXPathContext ctx = JXPathContext.newContext(mgrContext, datum.next());
                    String tag = (String) ctx.getValue("@tag");
                    String obj = (String) ctx.getValue("./text()");
                    ObjectInputStream ois = stateInput(obj);
                    try {
                        Serializable object = (Serializable) ois.readObject();
                        SerializingManager.Datum d = new SerializingManager.Datum(tag, object);
                        sm.restoreSerializedDatum(d);
                    } catch (ClassNotFoundException e) {
                        // TODO: hande broken datums
                        e.printStackTrace();
                        break;
                    }
                }

            }

        }

        return new StateInformation(scene, managers);
    }

    /**
     * A stream over a serialized part of the file that reads only the classes
     * a state is made of: the program's own, VTK's and Java's.
     */
    private static ObjectInputStream stateInput(String base64) throws IOException {
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(base64)));
        in.setObjectInputFilter(STATE_CLASSES);
        return in;
    }

    /**
     * Writes this state file to disk.
     */
    public void write() throws IOException {

        if (isOutOfDate()) {

            // Write the begining
            FileOutputStream fout = new FileOutputStream(this.file);
            try {
                java.io.Writer writer = new OutputStreamWriter(fout, "UTF-8");

                // write the scene panel
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ObjectOutputStream objs = new ObjectOutputStream(bytes);
                objs.writeObject(scenePanel);
                objs.flush();

                // begin document and scene section
                writer.write("<canopyView><scene>");
                writer.write(Base64.encodeBytes(bytes.toByteArray()));
                writer.write("</scene>");

                // write the managers.
                writer.write("<managers>");
                Iterator iter = managers.iterator();
                while (iter.hasNext()) {
                    ((ManagerInfo) iter.next()).write(writer);
                }
                writer.write("</managers>");

                // end document
                writer.write("</canopyView>");

                writer.flush();
            } finally {
                fout.close();
            }
            this.upToDate = true;

        }

    }

    /**
     * Set the file that this CanopyViewState will be written to.
     */
    public void setOutputFile(File file) {
        this.file = file;
        this.upToDate = false;
    }

    public static final class StateInformation {

        private StateInformation(vtkSuperPanel scenePanel, List managers) {
            this.scenePanel = scenePanel;
            this.managers = managers;
        }

        public vtkSuperPanel scenePanel;

        public List managers;

    }

    /**
     * Get a relative path to either file relative to path or if this is not
     * possible the full path to file is returned.
     */
    private static String getRelativePath(File file, File path) {

        if (path.isFile()) {
            // use the parent of a file parameter as the start
            path = path.getParentFile();
        }

        String[] fileBits = StringUtils.split(file.getAbsolutePath(), SystemUtils.FILE_SEPARATOR);
        String[] pathBits = StringUtils.split(path.getAbsolutePath(), SystemUtils.FILE_SEPARATOR);

        StringBuffer relPath = new StringBuffer();

        int i = 0;
        while (i < fileBits.length && i < pathBits.length && fileBits[i].equals(pathBits[i])) {
            i++;
        }

        if (i == 0) {
            // there is no relation here
            return file.getAbsolutePath();
        }

        for (int j = pathBits.length - i; j > 0; j--) {
            relPath.append("..").append(SystemUtils.FILE_SEPARATOR);
        }
        relPath.append(StringUtils.join(ArrayUtils.subarray(fileBits, i, fileBits.length),
                SystemUtils.FILE_SEPARATOR));

        return relPath.toString();
    }

}
