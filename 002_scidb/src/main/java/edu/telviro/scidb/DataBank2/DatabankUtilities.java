package edu.telviro.scidb.DataBank2;

import edu.telviro.scidb.databank.sms.PropertyObject;
import edu.telviro.scidb.databank.sms.teof.Dependancy;
import edu.telviro.scidb.databank.sms.teof.Observation;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Static helpers used throughout DataBank2.
 */
public class DatabankUtilities {

	/**
	 * @param templateOrInfo a Template or its Info
	 * @return true if its type is Entity
	 */
	public static boolean isEntity(PropertyObject templateOrInfo) {
		return "Entity".equals(templateOrInfo.getProperty("type"));
	}

	/**
	 * @param templateOrInfo a Template or its Info
	 * @return true if its type is Observation
	 */
	public static boolean isObservation(PropertyObject templateOrInfo) {
		return "Observation".equals(templateOrInfo.getProperty("type"));
	}

	/**
	 * @param templateOrInfo a Template or its Info
	 * @return true if its type is DescriptiveData
	 */
	public static boolean isDescriptiveData(PropertyObject templateOrInfo) {
		return "DescriptiveData".equals(templateOrInfo.getProperty("type"));
	}

	public static boolean isGeneralDependency(Dependancy dependency) {
		return dependency.getType() == Dependancy.Type.GENERAL;
	}

	public static boolean isResolved(Dependancy dependency) {
		return dependency.isResolved();
	}

	/**
	 * Whether an observation is shown in the workspace graph: its renderObs
	 * property is a Boolean while designing and the String it is written as
	 * once a saved workspace has been reopened.
	 */
	public static boolean shouldBeRendered(Observation observation) {
		Object render = observation.getProperty("renderObs");
		if (render instanceof Boolean) {
			return ((Boolean) render).booleanValue();
		}
		return render != null && Boolean.valueOf(render.toString()).booleanValue();
	}

	/**
	 * @return the nearest Frame containing the component, or null if there is none
	 */
	public static Frame getNearestFrame(Component component) {
		while (component != null && !(component instanceof Frame)) {
			component = component.getParent();
		}
		return (Frame) component;
	}

	/**
	 * Asks the user for a file to open.
	 *
	 * @param parent parent of the file chooser
	 * @param directory the directory shown first, or null for the default
	 * @param filter the files offered, or null for all files
	 * @return the chosen file, or null if the user cancelled
	 */
	public static File chooseOpenFile(Component parent, File directory, FileFilter filter) {
		JFileChooser chooser = new JFileChooser(directory);
		if (filter != null) {
			chooser.setFileFilter(filter);
		}
		if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
			return chooser.getSelectedFile();
		}
		return null;
	}

	/**
	 * @return the file, with the extension appended to its name unless it already ends with it
	 */
	public static File appendIfNecessaryTo(String extension, File file) {
		if (file.getName().toLowerCase().endsWith(extension.toLowerCase())) {
			return file;
		}
		return new File(file.getPath() + extension);
	}

	/**
	 * Creates an empty Access database file, replacing the file if there is one.
	 */
	public static void createBlankDatabase(File mdbFile) throws SQLException, ClassNotFoundException {
		mdbFile.delete();
		Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
		DriverManager.getConnection("jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)};CREATE_DB="
				+ mdbFile.getAbsolutePath()).close();
	}

	/**
	 * Runs one Access SQL command on a database file.
	 */
	public static void executeAccessCommand(File mdbFile, String command) throws SQLException, ClassNotFoundException {
		Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
		Connection connection = DriverManager.getConnection("jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)};DBQ="
				+ mdbFile.getAbsolutePath());
		try {
			connection.createStatement().execute(command);
		} finally {
			connection.close();
		}
	}
}
