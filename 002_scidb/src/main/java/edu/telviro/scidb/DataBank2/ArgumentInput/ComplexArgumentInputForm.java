package edu.telviro.scidb.DataBank2.ArgumentInput;

import edu.telviro.scidb.DataBank2.ArgumentInput.Custom.CustomDialog;
import edu.telviro.scidb.databank.sms.teof.Info;
import edu.telviro.scidb.databank.sms.teof.parameterized.Argument;
import edu.telviro.scidb.databank.sms.teof.parameterized.ParameterType;
import edu.telviro.scidb.databank.sms.teof.parameterized.Type;
import edu.telviro.scidb.functional.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;

/** Class for the interactive construction of an argument for
  *   a parameterized template.
  */
public final
class ComplexArgumentInputForm
{
	private boolean isParameterized;
	private List customDialogs;
	private List leftovers;
	
	/** Creates the set of dialogs for the construction of
	  *   an argument for the given info node.
	  */
	public
	ComplexArgumentInputForm( Info templateInfo )
	{
		// A null argument fails immediately, before the loop below could treat it as an empty
		// chain.
		if ( templateInfo == null )
			throw new NullPointerException();
		
		List parameterTypes = new ArrayList();

		// gather the parameters for the template
		while ( templateInfo != null )
		{
			// Walks from the given template up through its bases. Only parameterized levels
			// contribute a parameter.
			if ( templateInfo.isTemplateParameterized() )
			{
				ParameterType parameterType = templateInfo.getTemplateParameterType();
				// Changes the ParameterType itself, so it takes the template's display name as its
				// label.
				parameterType.setName(templateInfo.getDisplayName());
				parameterTypes.add(parameterType);
			}
			templateInfo = templateInfo.getBaseTemplateInfo();
		}
		// After reversing, the root base comes first. The index i used below is each parameter's
		// position in the final argument.
		Collections.reverse(parameterTypes);

		// determine if any arguments are required
		isParameterized = (parameterTypes.size() > 0);

		if ( isParameterized )
		{	
			customDialogs = new ArrayList();
			leftovers     = new ArrayList();
			
			for ( int i = 0; i < parameterTypes.size(); ++i )
			{
				ParameterType pt = (ParameterType)parameterTypes.get(i);
				// Each parameter keeps its original index, so values gathered separately can be
				// put back in chain order.
				if ( pt.usesCustomDialog() )
					customDialogs.add(new Pair(pt, Integer.valueOf(i)));
				else leftovers.add(new Pair(pt, Integer.valueOf(i)));
			}
		}
	}
	
	/** Returns whether or not an interactive dialog will be shown
	  *   to the user to enter parameters.
	  * @see edu.telviro.scidb.DataBank2.ArgumentInput.ComplexArgumentInputForm#showDialogsAndProduceArgument
	  */
	public
	boolean willShowDialog()
	{
		return isParameterized;
	}
	
	/** Displays all the needed dialogs to the user to enter
	  *   the parameters to the parameterized template and produces
	  *   the single non-parameterized argument constructed from them.
	  * @return null if the dialog was cancelled
	  */
	public
	Argument showDialogsAndProduceArgument( JFrame parent )
	{
		// parse through each argument dialog
		// if a custom dialog, call that first
		// gather the parameter types for all the dialogs
		// and provide as a parameter list to the general dialog
		// once all complete, assemble the arguments into an
		//  ordered list and produce the argument stored in the returned info
		if ( !isParameterized )
			return null;

		Argument[] values = new Argument[customDialogs.size() + leftovers.size()];
		
		// gather the custom dialog values
		for ( Iterator ite = customDialogs.iterator(); ite.hasNext(); )
		{
			Pair    pair   = (Pair)ite.next();
			// Custom dialogs run first, in chain order. A dialog that cannot be created, or one
			// that is cancelled, aborts everything and returns null.
			CustomDialog dialog = CustomDialog.Instantiator.instantiate(((ParameterType)pair.fst()).getCustomDialogClassName(), parent);
			if ( dialog == null )
				return null;
			Argument     a      = dialog.showDialogAndRetrieveArgument(((ParameterType)pair.fst()).getCustomDialogConstructorArguments());
			if ( a == null )
				return null;
			((ParameterType)pair.fst()).postprocessArgument(a);
			values[((Integer)pair.snd()).intValue()] = a;
		}
		
		// gather the remaining values in the general dialog
		Type[] parameters      = new Type[leftovers.size()];
		for ( int i = 0; i < parameters.length; ++i )
			parameters[i] = (Type)((Pair)leftovers.get(i)).fst();
		// All remaining parameters share one general form. When there are none, the form still
		// appears with only OK and Cancel.
		ArgumentInputForm arguments = new ArgumentInputForm(parent, parameters);
		arguments.setVisible(true);
		Argument[] as = arguments.getArguments();
		if ( as == null )
			return null; // cancel was pressed by user
		
		// assign each more value to its final place
		for ( int i = 0; i < leftovers.size(); ++i )
		{
			((ParameterType)((Pair)leftovers.get(i)).fst()).postprocessArgument(as[i]);
			// as[i] pairs with leftovers[i], because parameters was filled in leftovers order.
			values[((Integer)((Pair)leftovers.get(i)).snd()).intValue()] = as[i];
		}
		
		// merge the parameters into a single argument
		Argument all = null;
		// Merging mutates values[0]. For [a, b, c], this runs a.merge(b), then a.merge(c), and
		// returns a.
		if ( values.length > 0 )
			all = values[0];
		for ( int i = 1; i < values.length; ++i )
			all.merge(values[i]);
		
		return all;
	}
}
