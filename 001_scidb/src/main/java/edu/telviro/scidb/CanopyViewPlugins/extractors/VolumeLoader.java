package edu.telviro.scidb.CanopyViewPlugins.extractors;

import edu.telviro.scidb.CanopyViewPlugins.entities.Volume;
import edu.telviro.scidb.CanopyViewPlugins.managers.VolumeSpacingDialog;

import java.awt.Frame;
import java.io.File;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

import vtk.vtkImageData;
import vtk.vtkImageReader2;
import vtk.vtkJPEGReader;
import vtk.vtkPNGReader;
import vtk.vtkSLCReader;
import vtk.vtkStructuredPointsReader;

/**
 * This class contains all the functionality needed to load different volume types and construct
 * a volume object which can be used to render the volume.
 * 
 */
public class VolumeLoader {
	/**
	 * Type codes. The two negative values never collide with the readable formats, which run 0 to
	 * 4.
	 */
	public static final int NOTSPECIFIED = -2;
	public static final int DIRECTORY = -1;
	public static final int SLC = 0;
	public static final int F3D = 1;
	public static final int VTK = 2;
	public static final int JPEG = 3;
	public static final int PNG = 4;

	/**
	 * Load data for the volume renderer. This will determine the type of data
	 * and call the appropriate load methods. The data will be loaded into a vtkImageData
	 * object and a Volume will be instantiated using it. That volume is what is returned
	 * by this method as vtkImageData is only used internally and is not visible.
	 * 
	 * @param fileName - The file to construct the Volume from.
	 * @param aFrame - A frame to tie any GUI components to for implementation by this method.
	 * Typically, this is the volume renderer frame.
	 * 
	 * @return A Volume object which can be rendered.
	 */
	public static Volume loadData(String fileName,Frame aFrame) {
		vtkImageData imageData = null;
		// The extension is the text after the last dot, so "scan.v1.slc" gives "slc". A name with
		// no dot is taken whole as its extension.
		String[] splitName = new File(fileName).getName().split("\\.");
		int type = NOTSPECIFIED;
		String extension = splitName[splitName.length-1];
		
		// determine the file type based on the extension
		if (Pattern.matches("[sS][lL][cC]", extension)) type = SLC;
		if (Pattern.matches("[fF]3[dD]", extension)) type = F3D;
		if (Pattern.matches("[vV][tT][kK]", extension)) type = VTK;
		// The optional E lets both "jpg" and "jpeg" match, in any letter case.
		if (Pattern.matches("[jJ][pP][eE]?[gG]", extension)) type = JPEG;
		if (Pattern.matches("[pP][nN][gG]", extension)) type = PNG;
		
		imageData = createImageData(fileName,type,aFrame);
		
		return new Volume(imageData);
	}
	
	/**
	 * Create a vtkImageData object from the provided file and file type. The frame
	 * should typically be the same as the one used to create the previous Volume
	 * as GUI components may be added or possibly removed for clean up. However, 
	 * these components need a component to tie to for programming reasons.
	 * 
	 * @param fileName - The file to build an image data volume from.
	 * @param type - The type of the file. There are static members available to display
	 * the contents of possible types. The file type should always match these members.
	 * 	VolumeLoader.SLC
	 * 	VolumeLoader.F3D
	 * 	VolumeLoader.VTK
	 * 	VolumeLoader.JPEG
	 * 	VolumeLoader.PNG
	 * 	It will display an error if this isn't populated correctly or is not one of the
	 *  types listed above.
	 *  	VolumeLoader.NOTSPECIFIED
	 *  	VolumeLoader.DIRECTORY
	 *  @param aFrame -An optional component to attach GUI components to. They won't be
	 *  added if they aren't required in reading the file.
	 *  
	 *  @return A vtkImageData volume created using the filename and type provided.
	 */
	public static vtkImageData createImageData(String fileName, int type, Frame aFrame){
		vtkImageData imageData = null;
		vtkSLCReader slcReader;
		vtkStructuredPointsReader vtkReader;
		switch(type){
		case NOTSPECIFIED:
			JOptionPane.showMessageDialog(aFrame,
				    "You tried to open an unknown file type!",
				    "Error opening file",
				    JOptionPane.ERROR_MESSAGE);
			break;
		case DIRECTORY:
			JOptionPane.showMessageDialog(aFrame,
				    "You cannot open a directory!",
				    "Error opening file",
				    JOptionPane.ERROR_MESSAGE);
			break;
		case SLC:
			slcReader = new vtkSLCReader();
			slcReader.SetFileName(fileName);
			// The output object is taken before Update; Update fills that same reader output.
			imageData = slcReader.GetOutput();
			slcReader.Update();
			break;
		case F3D:
			JOptionPane.showMessageDialog(aFrame,
				    "F3D will be supported in future Versions!",
				    "Error opening file",
				    JOptionPane.ERROR_MESSAGE);
			break;
		case VTK:
			vtkReader = new vtkStructuredPointsReader();
			vtkReader.SetFileName(fileName);
			imageData = vtkReader.GetOutput();
			vtkReader.Update();
			break;
		case JPEG:
			// JPEG and PNG share one path because loadImageStack picks its reader from the
			// extension itself.
			imageData = loadImageStack(fileName,aFrame);
			break;
		case PNG:
			imageData = loadImageStack(fileName,aFrame);
			break;
		default:
			 JOptionPane.showMessageDialog(aFrame,
					    "You tried to open an unknown file type!",
					    "Error opening file",
					    JOptionPane.ERROR_MESSAGE);
		}
		
		return imageData;
	}
	
	/**
	 * Get the file type of the file this is provided. If the type is not one
	 * of the specified types, VolumeLoader.NOTSPECIFIED will be returned.
	 * 
	 * @param fileName - The file whose type is being determined.
	 * 
	 * @return The file type. These can be compared to static members of this class
	 * listed below:
	 * 	VolumeLoader.NOTSPECIFIED
	 * 	VolumeLoader.SLC
	 * 	VolumeLoader.F3D
	 * 	VolumeLoader.VTK
	 * 	VolumeLoader.JPEG
	 * 	VolumeLoader.PNG
	 */
	public static int getType(String fileName){
		// Same extension rules as loadData. This never returns DIRECTORY.
		int type = NOTSPECIFIED;
		String[] splitName = new File(fileName).getName().split("\\.");
		String extension = splitName[splitName.length-1];
		
		// determine the file type based on the extension
		if (Pattern.matches("[sS][lL][cC]", extension)) type = SLC;
		if (Pattern.matches("[fF]3[dD]", extension)) type = F3D;
		if (Pattern.matches("[vV][tT][kK]", extension)) type = VTK;
		if (Pattern.matches("[jJ][pP][eE]?[gG]", extension)) type = JPEG;
		if (Pattern.matches("[pP][nN][gG]", extension)) type = PNG;
		
		return type;
	}
	
	/**
	 * Create a vtkImageData object from an image stack. Currently this only supports
	 * JPEG and PNG as all of the file format readers have very similar interfaces
	 * and are able to use the generic calls below. Other file types will have to be 
	 * diverged from in order to implement their different methods. It is ideal to have
	 * class variables which are read accordingly by logic to build the popup rather than
	 * having multiple popups.
	 * 
	 * @param fileName - A filename from the image stack that will be loaded.
	 * @param aFrame - A GUI component to bind the GUI components to. Typically,
	 * this will be the frame the application is running in.
	 * 
	 * @return If successful, a vtkImageData object containing the imagestack. Returns
	 * null if the filename is not a proper image type matching
	 * the required format defined in the regular expression in this method.
	 */
	public static vtkImageData loadImageStack(String fileName, Frame aFrame){
		vtkImageData imageData = null;
		vtkImageReader2 ir = null;
		String fileNamePrefix;
		String[] splitName;
		File theFile = new File (fileName);
		String zerosIn, imageType = null;
		int lastSlice;
		int xRes;
		int yRes;
		double[] thePair = new double[3];
		
		// Before we do anything, let's make sure that the file selected is a readable file.
		// It needs to match the regular expression being matched below
		// [prefix]-[digits]-[type of file]
		if (!Pattern.matches("[a-zA-Z_\\-\\.]*\\d+\\.(([jJ][pP][eE]?[gG])|([pP][nN][gG]))", theFile.getName())){
			// The prefix may hold only letters, underscore, hyphen and dot, then digits, then the
			// extension. "slice_0012.png" matches; "scan2_0012.png" does not.
			JOptionPane.showMessageDialog(aFrame,
				    "The selected filename is not of the correct type. prefix-digits-extension.",
				    "Error Opening File!",
				    JOptionPane.ERROR_MESSAGE);
			return imageData;
		}
		
		// Work on the name without its directory.
		String name = theFile.getName();
		
		// Get the prefix, used for the stack. We split on digits.
		splitName = name.split("\\d");
		// The regex keeps digits out of the prefix, so this is everything before the first digit:
		// "slice_" for "slice_0012.png".
		fileNamePrefix = splitName[0];
		
		// Determine how many digits the slice number has
		splitName = name.split("\\D");
		// String.split drops trailing empty strings, so the last piece is the digit run "0012".
		// Its length, 4, becomes the zero-padding width.
		zerosIn = splitName[splitName.length-1];
		zerosIn = (zerosIn.length()) + "";
		
		// Determine the file type that we were provided.
		splitName = name.split("\\.");
		imageType = splitName[splitName.length-1];
		// The regex above guarantees one of these two matches, so ir is set.
		if (Pattern.matches("[jJ][pP][eE]?[gG]", imageType)) ir = new vtkJPEGReader();
		if (Pattern.matches("[pP][nN][gG]", imageType)) ir = new vtkPNGReader();
		
		// Determine the number of images in the stack
		File parentDir = theFile.getParentFile();
		File[] containedFiles = parentDir.listFiles();
		int sliceCount = 0;
		for (File f : containedFiles) {
			// Counts siblings with the same prefix and extension. Pattern.quote makes dots in the
			// prefix literal.
			if (f.isFile() && Pattern.matches(Pattern.quote(fileNamePrefix) + "\\d+\\." + Pattern.quote(imageType), f.getName())) sliceCount++;
		}
		// The extent reads indices 0 to lastSlice, so slices are expected to be numbered from 0
		// with no gaps.
		lastSlice = (sliceCount-1);

		
		//
		// Determine the width and height of this image stack.
		//
		ir.SetFileName(fileName);
		ir.Update(); // update it
		
		// Image stacks are defined as set height and width but different
		// number and z spacing of slices.
		int[] theArray = ir.GetOutput().GetDimensions();
		yRes = theArray[1];
		xRes = theArray[0];
		
		// Determine Resolution information for the data
		thePair = askForSpacing(aFrame);
		
		// Forget the old filename, lets build a new one.
		ir.SetFilePrefix(fileNamePrefix);
		// Extents are inclusive, so a 512-wide image gives 0 to 511.
		ir.SetDataExtent(0, xRes-1, 0, yRes-1, 0, (lastSlice));
		// With parent "/data", width 4 and "png", the pattern is "/data/%s%04d.png". Slice 12 with
		// prefix "slice_" then reads "/data/slice_0012.png".
		ir.SetFilePattern(theFile.getParent() + "/%s%0" + zerosIn + "d." + imageType);
		ir.SetDataSpacing(thePair[0], thePair[1], thePair[2]);
		ir.SetDataScalarTypeToUnsignedShort();
		// Lets VTK free this data once downstream filters have consumed it.
		ir.GetOutput().GlobalReleaseDataFlagOn(); // aggressive memory management. 
		
		// The reader is not updated after reconfiguring; the stack is read when a consumer updates
		// the pipeline.
		imageData = ir.GetOutput();
		return imageData;
	}
	
	/**
	 * Opens a dialog which requests the user specify the spacing of the renderer. This 
	 * dialog will not continue processing and return until the OK button is clicked
	 * or the dialog is closed.
	 * @return The spacing of the file ordered as x,y,z is used. The values are stored
	 * in the 0,1 and 2 field respectiveley. (x is 0, y is 1, z is 2)
	 */
	public static double[] askForSpacing(Frame aFrame){
		double xSpacingDouble, ySpacingDouble, zSpacingDouble = 0;
		double[] thePair = new double[3];
		
		// ask for spacing.
		VolumeSpacingDialog vsDialog = new VolumeSpacingDialog(aFrame);
		
	    //Show the dialog; don't return until it's closed
		vsDialog.setLocationRelativeTo(aFrame); // center in frame
		vsDialog.pack(); 
		vsDialog.setVisible(true);
		
		// Let's pick up the value we were provided.
		thePair = vsDialog.getSpacing(); // Values are stored in the format xyz
		xSpacingDouble = thePair[0];
		ySpacingDouble = thePair[1];
		zSpacingDouble = thePair[2];
		
		System.out.println(xSpacingDouble + " " + ySpacingDouble + " " + zSpacingDouble);
		return thePair;
		
	}
}
