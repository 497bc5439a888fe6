package edu.telviro.scidb.DataBank2.Forms;

import edu.telviro.scidb.DataBank2.formGenerator.widgets.FormsCollection;
import edu.telviro.scidb.databank.sms.teof.parameterized.Argument;

/**
 * This interface describes a general producer for FormsCollection objects.
 * "Custom production" is important because the developers cannot predict all
 * of the customization that the end users may need.
 */
public interface FormProducer{
	/**
	 * Implementations are created by class name through a public no-argument constructor, and the
	 * returned forms are merged with the generated ones.
	 */
	public FormsCollection produce(Argument arg);
}
