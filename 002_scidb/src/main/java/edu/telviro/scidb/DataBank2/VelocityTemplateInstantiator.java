package edu.telviro.scidb.DataBank2;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

import org.apache.velocity.Template;
import org.apache.velocity.app.Velocity;
import org.apache.velocity.context.Context;

/** Class containing static convenience methods for the instantiation
  * of Velocity templates.
  */
public final class VelocityTemplateInstantiator
{
	/**
	 * Runs once, when the class loads. A failure is only logged, and later template loads then
	 * fail and are logged in turn.
	 */
	static
	{
		try
		{
			Velocity.init();
		}
		catch ( Exception e )
		{
			// an error occurred while Velocity was initializing
			System.err.println("an error occurred while attempting to initialize Velocity");
			e.printStackTrace();
		}
	}

	/** Takes in a template file along with a data context for the
	  *   template and fills the file provided, with output from
	  *   the instantiation.
	  * @return a reference to the output file.
	  */
	public static File instantiateToFile( File    outputFile
	                                    , File    templateFile
	                                    , Context context )
	{
		// Errors are only logged, and outputFile is returned either way. Callers cannot tell from
		// the result whether it was written.
		try
		{
			// open the output file for writing
			FileWriter out = new FileWriter(outputFile);

			// instantiate the template to the file
			instantiate(templateFile, context, out);

			// close the file
			out.close();
		}
		catch ( IOException e )
		{
			// an error occured while attempting to open the output file
			System.err.println("an error occured while attempting to open the file '" + outputFile.getAbsolutePath() + "' for writing");
			e.printStackTrace();
		}

		// return the file
		return outputFile;
	}

	/** Instantiates a template to a temporary file.
	  */
	public static File instantiateToTemporaryFile( String  extension
	                                             , File    templateFile
	                                             , Context context )
	{
		// create a temporary file for writing
		File outputFile = null;
		try
		{
			// The extension becomes the file-name suffix. A null extension gives ".tmp", per
			// File.createTempFile. Returns null when the file cannot be created.
			outputFile = File.createTempFile("velocity-output", extension);
		}
		catch ( IOException e )
		{
			// an error occurred while creating a temporary file
			System.err.println("an error occurred while creating a temporary file");
			e.printStackTrace();
			return null;
		}

		// delete the file when the virtual machine exits
		outputFile.deleteOnExit();

		// write the instantiated template to the temporary file
		return instantiateToFile(outputFile, templateFile, context);
	}

	/**
	 * Returns an empty string when the template fails to load. A failed merge may leave partial
	 * output.
	 */
	public static String instantiateToString( File    templateFile
	                                        , Context context )
	{
		// create a string writer
		StringWriter out = new StringWriter();

		// perform the instantiation
		instantiate(templateFile, context, out);

		// flush the output
		out.flush();

		// return the string representation of the stream
		return out.toString();
	}

	private static void instantiate( File    templateFile
	                               , Context context
	                               , Writer  out )
	{
		// load the template
		Template template = null;
		try
		{
			// The path is handed to Velocity as a resource name and resolved by its configured
			// loader. That location may differ from the absolute path in the message.
			template = Velocity.getTemplate(templateFile.getPath());
		}
		catch ( Exception e )
		{
			// an error occurred while calling Velocity.getTemplate()
			System.err.println("an error occurred while loading the Velocity template reputedly at '" + templateFile.getAbsolutePath() + '\'');
			e.printStackTrace();
			// Nothing is written to out on a load failure.
			return;
		}

		// instantiate the template
		instantiate(template, context, out);
	}

	/** Actually instantiates a template, given the template, its data context,
	  *   and a stream to which the instantiation should be written.
	  */
	private static void instantiate( Template template
	                               , Context  context
	                               , Writer   out )
	{
		// execute the template
		try
		{
			// Output written before an exception stays in out.
			template.merge(context, out);
		}
		catch ( Exception e )
		{
			// an error occurred while calling Template.merge()
			System.err.println("an error occurred while instantiating a Velocity template");
			e.printStackTrace();
		}
	}
}
