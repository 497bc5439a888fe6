package edu.telviro.scidb.DataBank2.Catalog;

import edu.telviro.scidb.databank.sms.teof.Info;
import edu.telviro.scidb.databank.sms.teof.InfoImpl;
import edu.telviro.scidb.databank.sms.teof.Template;
import edu.telviro.scidb.databank.sms.teof.TemplateImpl;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Enumeration;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.commons.lang.StringUtils;

/**
 * Helper methods for the directories, template files and tree nodes of a catalog.
 */
public class CatalogFileUtilities
{

	/**
	 * Shared by every caller and replaced on each call to setInfosByCatalogType. It stays null
	 * until that has run at least once.
	 */
	private static Map infosByCatalogType;

	// -------------------------------
	// common functions
	// ------------------------------

	/**
	 * Checks whether a template with a given display name exists as a child of a given node.
	 * @param parentNode
	 * @param templateName
	 * @return
	 */
	public static boolean checkNameConflict(DefaultMutableTreeNode parentNode, String templateName)
	{
		Enumeration<?> children = parentNode.children();
		while (children.hasMoreElements())
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) children.nextElement();
			if (node.getUserObject() instanceof Template)
			{
				String displayName = (String) ((Template) node.getUserObject()).getInfo().getProperty(
						"displayName");
				// Only Template children are compared, so a folder with the same display name is
				// no conflict. The match is exact and case-sensitive, and a null name never
				// conflicts.
				if ((templateName != null) && templateName.equals(displayName)) return true;
			}
		}
		return false;
	}

	/**
	 * Helper method asks for an input file name.
	 * @param parent
	 * @param initialName
	 * @return
	 */
	public static String getFileName(Frame parent, String initialName)
	{
		// Returns null when the user cancels; the initial name is prefilled in the text field.
		String result = (String) JOptionPane.showInputDialog(parent, "Enter a new name for: '" + initialName + "'",
				"Name Conflict", JOptionPane.PLAIN_MESSAGE, null, null, initialName);

		return result;
	}

	/**
	 * Helper method asks for an input file name when add a new folder
	 * @param parent
	 * @param initialName
	 * @return
	 */
	public static String getNewFolderName(Frame parent, String initialName)
	{
		final String ADD_NEW_FOLDER_MSG = "Enter a name: ";

		String result = JOptionPane.showInputDialog(parent, ADD_NEW_FOLDER_MSG, initialName,
				JOptionPane.PLAIN_MESSAGE);

		if (result == null)
		{
			return null;
		}

		return result;
	}

	public static Map getCleanedTemplateProperties(Template template)
	{
		// TreeMap keeps the keys sorted: description, name, path, type. Description is added only
		// when present; the other three are put even if null.
		Map properties = new TreeMap();
		properties.put("name", template.getName());
		properties.put("path", template.getPath());
		properties.put("type", template.getProperty("type"));
		if (template.getProperty("description") != null)
			properties.put("description", template.getProperty("description"));
		return properties;
	}

	/**
	 * Write the template to a new teof file.
	 * @param template
	 * @param teofFilePath
	 */
	public static boolean writeToTeofFile(Template template, String teofFilePath)
	{
		boolean success = false;
		// Only TemplateImpl is accepted; any other Template implementation throws
		// ClassCastException before the file is checked.
		TemplateImpl updatedTemplate = (TemplateImpl) template;
		String xmlHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\" ?>";
		String content = xmlHeader + updatedTemplate.getAsXMLString();
		// The path is given without extension, so "cat/Birds/Owl" is written to
		// "cat/Birds/Owl.teof".
		File file = new File(teofFilePath + ".teof");
		// An existing file is never replaced here: a dialog is shown and false is returned. Use
		// overwriteTeofFile to replace.
		if (!file.exists())
		{
			try
			{
				FileWriter teofWriter = new FileWriter(teofFilePath + ".teof");
				teofWriter.write(content);
				teofWriter.flush();
				teofWriter.close();
				success = true;
			}
			catch (Exception e)
			{
				success = false;
				System.err.println("WriteToTeof: creating a new teof file failed");
			}
		}
		else
		{
			JOptionPane.showMessageDialog(null, "File already exists.", "Write New Teof File",
					JOptionPane.INFORMATION_MESSAGE);
		}
		return success;
	}

	/**
	 * Overwrite a teof file using new template.
	 * @param template
	 * @param teofFilePath
	 */
	public static boolean overwriteTeofFile(Template template, String teofFilePath)
	{

		boolean success = false;
		TemplateImpl updatedTemplate = (TemplateImpl) template;
		String xmlHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\" ?>";
		String content = xmlHeader + updatedTemplate.getAsXMLString();
		try
		{
			// FileWriter creates the file or truncates an existing one, so the old content is lost
			// even if the write then fails.
			FileWriter fileWriter = new FileWriter(teofFilePath + ".teof");
			fileWriter.write(content);
			fileWriter.flush();
			fileWriter.close();
			success = true;
		}
		catch (Exception e)
		{
			success = false;
			System.err.println("Write to teof file failed");

		}
		return success;
	}

	/**
	 * creates a directory and a .dsr file next to it with the same name as the directory
	 * The .dsr file stores the meta data for this directory
	 * @param info - info written to the .dsr file
	 * @param infoFilePath - path for the new directory
	 * @return
	 */
	public static boolean createDsrFile(Info info, String infoFilePath)
	{
		String xmlHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\" ?>";
		String infoContent = ((InfoImpl) info).getAsXMLString();
		// Creates the directory and a sibling metadata file, e.g. "cat/Birds" gives directory
		// "cat/Birds" and file "cat/Birds.dsr". mkdir creates only the last level, so the parent
		// must already exist.
		File dir = new File(infoFilePath);
		if (!dir.exists())
		{
			if (dir.mkdir())
			{
				try
				{
					FileWriter dsrWriter = new FileWriter(infoFilePath + ".dsr");
					dsrWriter.write(xmlHeader + infoContent);
					dsrWriter.flush();
					dsrWriter.close();
					return true;
				}
				catch (Exception e)
				{
					System.err.println("createDsrFile: creating a new dsr file failed");
					return false;
				}
			}
			else
			{
				System.err.println("createDsrFile: create new directory failed");
				return false;
			}
		}
		else
		{
			// An existing directory leaves both it and any .dsr file untouched.
			JOptionPane.showMessageDialog(null, "Directory already exists.", "Create New Directory",
					JOptionPane.INFORMATION_MESSAGE);
			return false;
		}

	}

	/**
	 * Deletes a given file.
	 * @param file
	 * @param message
	 * @return
	 */
	public static boolean deleteFile(File file, String message)
	{
		if (file.exists())
		{
			try
			{
				file.delete();
				return true;
			}
			catch (Exception e)
			{
				System.err.println("deleteFile: " + message + " failed");
				return false;
			}
		}
		System.err.println("File not exist");
		return false;
	}

	/**
	 * Renames a template file.
	 */
	public static boolean renameTemplateFile(String oldTeofPath, String newTeofPath)
	{
		// Both paths are given without the ".teof" extension.
		File oldTeof = new File(oldTeofPath + ".teof");
		File newTeof = new File(newTeofPath + ".teof");

		if (oldTeof.exists())
		{
			try
			{
				oldTeof.renameTo(newTeof);
				return true;
			}
			catch (Exception e)
			{
				System.err.println("renameTemplateFile failed");
				return false;
			}
		}
		else
		{
			System.err.println("File not exist");
			return false;
		}
	}

	/**
	 * Deletes a directory by removing all of its contents and then removes the directory.
	 * @param dir
	 * @return
	 */
	public static boolean deleteDir(File dir)
	{
		if (dir.isDirectory())
		{
			// Depth-first: the contents go before the directory, because a non-empty directory
			// cannot be deleted. Stops at the first failure, leaving the remaining entries in
			// place.
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++)
			{
				// delete everything in the directory first
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success)
				{
					System.err.println("deleteDir: deleting a file in the dir failed");
					return false;
				}
			}
		}
		// A plain file passed in, or reached by recursion, is simply deleted here.
		return dir.delete();
	}

	public static String getFileNameFromPath(String path)
	{
		File file = new File(path);
		return file.getName();
	}

	/**
	 * Builds a path with the new name in the directory of the given template path.
	 * @param teofPath
	 * @param newName
	 * @return
	 */
	public static String makeNewTemplatePath(String teofPath, String newName)
	{
		File file = new File(teofPath);
		// Joined with "/" and needs a parent: "cat/Birds/Owl" with "Hawk" gives "cat/Birds/Hawk".
		// A path with no parent gives a NullPointerException.
		return file.getParentFile().getPath() + "/" + newName;
	}

	public static boolean isFolder(DefaultMutableTreeNode selectedNode)
	{
		// Anything that is not an Entity or Observation template counts as a folder, including the
		// root and templates of other types.
		return !isEntityFile(selectedNode) && !isObservationFile(selectedNode);

	}

	/**
	 * Checks whether the given tree node is in an observation folder.
	 * @return true if the node's path contains an observations folder
	 */
	public static boolean isObservationFolder(DefaultMutableTreeNode selectedNode)
	{
		if (selectedNode.getUserObject() instanceof Info)
		{
			Info selectedInfo = (Info) selectedNode.getUserObject();
			// Any path segment matches, not only the last, so "cat/Observations/Field" counts as
			// an observation folder.
			String[] dirs = StringUtils.split(selectedInfo.getPath(), "/");
			for (int pos = dirs.length - 1; pos >= 0; pos--)
			{
				if (dirs[pos].equalsIgnoreCase("observations"))
				{
					return true;
				}
			}
		}

		return false;
	}

	public static boolean isObservationFile(DefaultMutableTreeNode selectedNode)
	{
		if (selectedNode.getUserObject() instanceof Template)
		{
			// The "type" property must be set; a null type throws NullPointerException.
			return ((String) ((Template) selectedNode.getUserObject()).getProperty("type"))
					.equalsIgnoreCase("Observation");
		}
		return false;
	}

	public static boolean isEntityFile(DefaultMutableTreeNode selectedNode)
	{
		if (selectedNode.getUserObject() instanceof Template)
		{
			return ((String) ((Template) selectedNode.getUserObject()).getProperty("type"))
					.equalsIgnoreCase("Entity");
		}
		return false;
	}

	public static void setInfosByCatalogType(Catalog catalog)
	{
		infosByCatalogType = catalog.getAllInfosWithCatalogType();
	}

	public static Map getInfosByCatalogType()
	{
		return infosByCatalogType;
	}

	/**
	 * copy a single file to a new location
	 * @param sourceFile
	 * @param destFile
	 */
	public static void copyFile(File sourceFile, File destFile) throws IOException
	{
		FileChannel source = null;
		FileChannel destination = null;
		FileInputStream sourceFileInStream = new FileInputStream(sourceFile);
		source = sourceFileInStream.getChannel();
		FileOutputStream newFileOutStream = new FileOutputStream(destFile);
		destination = newFileOutStream.getChannel();
		// Copies the whole file in one call. FileOutputStream creates the destination or truncates
		// it first.
		destination.transferFrom(source, 0, source.size());
		source.close();
		destination.close();

	}

	/**
	 * Copies all files under source to target.
	 * Missing directories under target are created.
	 * Use copyFile
	 * @param source
	 * @param target
	 */
	public static void copyDirectory(File source, File target) throws IOException
	{

		if (!source.isDirectory())
		{
			throw new IllegalArgumentException("Source does not exist or is not a directory");
		}
		if (target.isFile())
		{
			throw new IllegalArgumentException("Target is a file");
		}

		// The two stacks work together to figure out relative paths.
		Stack<File> stackFiles = new Stack<File>();
		Stack<String> stackPaths = new Stack<String>();

		stackFiles.push(source);
		while (!stackFiles.empty())
		{
			File currentFile = stackFiles.pop();
			if (currentFile == null)
			{
				// When we get here, we start climbing back up and
				// Must pop names off the stack correctly.
				stackPaths.pop();
				continue;
			}
			File[] files = currentFile.listFiles();
			// The null marker sits below this directory's subdirectories. It is popped only after
			// all of them are done, and then this directory's name is popped from stackPaths.
			stackFiles.push(null); // directory marker.
			stackPaths.push(currentFile.getName());

			for (int i = 0; i < files.length; i++)
			{
				if (files[i].isDirectory())
				{
					stackFiles.push(files[i]);
				}
				else
				{
					// copy the file into the matching relative directory
					File destFile = new File(target, StringUtils.join(stackPaths.subList(1, stackPaths.size()).iterator(),
							'/'));
					// Directories are created only where a file is copied, so empty source
					// directories do not appear under target.
					destFile.mkdirs();
					copyFile(files[i], new File(destFile, files[i].getName()));
				}
			}
		}
	}

}
