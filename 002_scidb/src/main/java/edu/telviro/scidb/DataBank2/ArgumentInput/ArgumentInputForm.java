package edu.telviro.scidb.DataBank2.ArgumentInput;

import edu.telviro.scidb.databank.sms.teof.parameterized.Argument;
import edu.telviro.scidb.databank.sms.teof.parameterized.EnumeratedSimpleType;
import edu.telviro.scidb.databank.sms.teof.parameterized.ListType;
import edu.telviro.scidb.databank.sms.teof.parameterized.SimpleType;
import edu.telviro.scidb.databank.sms.teof.parameterized.TupleType;
import edu.telviro.scidb.databank.sms.teof.parameterized.Type;
import edu.telviro.scidb.databank.sms.teof.parameterized.TypeVariable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/** A dialog for entering the inputs to a parameterized template.
  */
public final
class ArgumentInputForm extends JDialog
{	
	/**
	 * One farm per parameter, in parameter order, so index i of this array, of the parameters and
	 * of argumentsProduced all refer to the same parameter.
	 */
	private InputWidgetFarm[]    inputWidgetFarms;
	private Argument[]           argumentsProduced;
	private MessageDisplay       messageDisplay         = new AdaptedMessageDisplay();
	/**
	 * The same object as messageDisplay, so descriptions and error reports share one text area.
	 * The cast holds because AdaptedMessageDisplay implements ParameterDescriptionViewer. Field
	 * order matters: messageDisplay must be set before this line, and descriptionViewer before the
	 * registrar.
	 */
	private ParameterDescriptionViewer descriptionViewer      = ((ParameterDescriptionViewer)messageDisplay);
	private ParameterDescriptionRegistrar descriptionRegistrar = new ParameterDescriptionRegistrar(descriptionViewer, "Parameter descriptions appear here.");
	
	/** Creates the argument form with the given parent, and initializes
	  * an input widget for each of the given parameters.
	  */
	public
	ArgumentInputForm( JFrame parent, edu.telviro.scidb.databank.sms.teof.parameterized.Type[] parameters )
	{
		// Modal, so setVisible(true) blocks until dispose(), and getArguments() is only meaningful
		// afterwards.
		super(parent, "Provide arguments to parameterized template...", true);
		
		// create a widget for the input of each parameter
		inputWidgetFarms = new InputWidgetFarm[parameters.length];
		Box optionsPane = new Box(BoxLayout.Y_AXIS);
		for ( int i = 0; i < parameters.length; ++i )
		{
			// Builds the widget tree by recursing through list element and tuple component types.
			inputWidgetFarms[i] = createWidget(parameters[i]);
			optionsPane.add(inputWidgetFarms[i].getWidget());
		}
		getContentPane().setLayout(new BorderLayout(0, 6));
		getContentPane().add(optionsPane, BorderLayout.CENTER);
		
		// add the ok and cancel buttons
		JPanel buttonPanel = new JPanel(new GridLayout(0, 2, 4, 0));
		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener()
			{
				public void actionPerformed( ActionEvent ae )
				{
					// gather the arguments
					argumentsProduced = new Argument[inputWidgetFarms.length];
					for ( int i = 0; i < inputWidgetFarms.length; ++i )
					{
						argumentsProduced[i] = inputWidgetFarms[i].getData();
						// The first invalid argument stops gathering and leaves the dialog open,
						// so the user can correct it and press OK again.
						if ( argumentsProduced[i] == null )
							return; // if one argument is missed, do not close window
					}
					dispose(); // dispose of the window
				}
			});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener()
			{
				public void actionPerformed( ActionEvent ae )
				{
					// Null is how getArguments() reports a cancellation.
					argumentsProduced = null;
					dispose(); // no arguments
				}
			});
		buttonPanel.add(ok    );
		buttonPanel.add(cancel);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		
		// create a message display region for the form
		descriptionViewer.showDescription("Parameter descriptions and error reports appear here.");
		getContentPane().add(new JScrollPane(messageDisplay), BorderLayout.NORTH);
		
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		// make sure that xButton settings will be ok with the program
		//  producing a "null" set of arguments 
		addWindowListener(new WindowAdapter()
			{
				// The title-bar close counts as a cancel. This runs before the DISPOSE_ON_CLOSE
				// disposal.
				public void windowClosing( WindowEvent we )
				{
					argumentsProduced = null;
				}
			});
		
		// The form sits 50 px right of and below the parent frame, or at (200, 200) when there is
		// no frame.
		setLocation((parent == null ? 200 : parent.getX() + 50), (parent == null ? 200 : parent.getY() + 50));
		// Packed last, so the size fits every component added above.
		pack();
	}
	
	/** Given a component, searches up its parent chain for
	  *   a JFrame ancestor, which is used to create the form.
	  */
	public
	ArgumentInputForm( Component parent, edu.telviro.scidb.databank.sms.teof.parameterized.Type[] parameters )
	{
		// findNearestJFrame may return null, and the other constructor accepts a null parent.
		this(findNearestJFrame(parent), parameters);
	}
	
	private static
	JFrame findNearestJFrame( Component component )
	{
		// Walks up getParent() and stops at the first JFrame. It returns null when the chain ends
		// without one.
		while ( component != null && !(component instanceof JFrame) )
			component = component.getParent();
		return (JFrame)component;
	}
	
	/** Gets the arguments entered into the dialog widgets.
	  * @return null if the dialog was cancelled
	  */
	public
	Argument[] getArguments()
	{
		// Null after Cancel or a title-bar close, and null before the dialog has been closed at
		// all.
		return argumentsProduced;
	}
	
	/** Creates a widget to present and to receive input for the
	  *   given parameter type.
	  */
	private
	InputWidgetFarm createWidget( edu.telviro.scidb.databank.sms.teof.parameterized.Type parameter )
	{
		// Dispatch on the runtime type. Anything not matched here must be a TupleType, or the cast
		// in the else branch throws ClassCastException.
		if ( parameter instanceof SimpleType )
			return createSimpleWidget(parameter);
		else if ( parameter instanceof EnumeratedSimpleType )
			return createEnumerationWidget(parameter);
		else if ( parameter instanceof ListType )
			return createListWidget(parameter, createWidget(((ListType)parameter).getElementType()));
		else // it must be (assuming it has been so far) a complex type 
		{
			edu.telviro.scidb.databank.sms.teof.parameterized.Type[] componentTypes = ((TupleType)parameter).getComponentTypes();
			List componentWidgets = new ArrayList(componentTypes.length); // each element will be InputWidgetFarm
			for ( int i = 0; i < componentTypes.length; ++i )
				componentWidgets.add(createWidget(componentTypes[i]));
			return createTupleWidget(parameter, componentWidgets);
		}
	}
	
	/** Creates a widget for the input of a simple argument.
	  */
	private
	InputWidgetFarm  createSimpleWidget( final edu.telviro.scidb.databank.sms.teof.parameterized.Type parameter )
	{
		final Box      widget    = new Box(BoxLayout.X_AXIS);
		final JTextField textField = new JTextField(20);
		
		// Unnamed parameters get a bare text field with no label and no description.
		if ( parameter.getName() != null )
		{
			JLabel jlParamName = new JLabel(parameter.getName() + ':');
			descriptionRegistrar.registerDescription(jlParamName, parameter.getParameterDescription());
			widget.add(jlParamName);
			widget.add(Box.createHorizontalStrut(4));
		}
		widget.add(textField);
		
		return new InputWidgetFarmStarter()
			{
				{
					// Instance initializer of the anonymous farm, so the key listener is attached
					// exactly once per widget. Enter is reported on key release.
					textField.addKeyListener(new KeyAdapter()
						{
							public void keyReleased( KeyEvent ke )
							{
								if ( ke.getKeyCode() == KeyEvent.VK_ENTER )
									fireEnterKeyPressedEvent();
							}
						});
				}
				public JComponent getWidget() { return widget; }
				public void clearWidget() { textField.setText(""); }
				public Argument getData()
				{
					// Surrounding whitespace is trimmed before the value is checked. Whether it is
					// accepted is decided only by parameter.isAssignmentCompatible.
					Argument a = new Argument(new SimpleType(parameter.getName()), textField.getText().trim());
					if ( !parameter.isAssignmentCompatible(a) )
					{
						String reason = parameter.getReasonForIncompatibility();
						if ( reason == null )
							reason = "The value given for '" + parameter.getName() + "' is invalid.";
						// Level 1 marks error reports. Descriptions use level 0 (see
						// showDescription).
						messageDisplay.appendLine(1, reason); // invalid input message
						return null;
					}
					else return a;
				}
			};
	}
	
	/** Creates a widget for the input of an argument with a simple
	  *   enumerated type.
	  * @see #createSimpleWidget
	  */
	private
	InputWidgetFarm createEnumerationWidget( final edu.telviro.scidb.databank.sms.teof.parameterized.Type parameter )
	{
		final Box widget= new Box(BoxLayout.X_AXIS);
		// The items must be EnumeratedSimpleType.Option objects, because getData casts the
		// selection to that type.
		final JComboBox comboBox = new JComboBox(((EnumeratedSimpleType)parameter).getAllowableValues().toArray(new Object[0]));
		
		if ( parameter.getName() != null )
		{
			JLabel jlParamName = new JLabel(parameter.getName() + ':');
			descriptionRegistrar.registerDescription(jlParamName, parameter.getParameterDescription());
			widget.add(jlParamName);
			widget.add(Box.createHorizontalStrut(4));
		}
		widget.add(comboBox);
		
		comboBox.setEditable(false);
		// Requires at least one allowable value. JComboBox.setSelectedIndex(0) throws
		// IllegalArgumentException on an empty list.
		comboBox.setSelectedIndex(0);
		
		return new InputWidgetFarmStarter()
			{
				{
					comboBox.addKeyListener(new KeyAdapter()
						{
							public void keyReleased( KeyEvent ke )
							{
								if ( ke.getKeyCode() == KeyEvent.VK_ENTER )
									fireEnterKeyPressedEvent();
							}
						});
				}
				public JComponent getWidget() { return widget; }
				public void clearWidget() { comboBox.setSelectedIndex(0); }
				public Argument getData()
				{
					// No validity check is made here: the combo box is not editable, so only
					// listed options can be chosen. The argument carries the option's inwardValue.
					return new Argument(new SimpleType(parameter.getName()), ((EnumeratedSimpleType.Option)comboBox.getSelectedItem()).inwardValue);
				}
			};
	}
	
	/** Returns a widget for the interactive construction of
	  *   a list-type argument.
	  */
	private
	InputWidgetFarm createListWidget( final edu.telviro.scidb.databank.sms.teof.parameterized.Type           parameter
	                                , final InputWidgetFarm subWidgetFactory )
	{
		final Box      widget    = new Box(BoxLayout.X_AXIS);
		final DefaultListModel listModel = new DefaultListModel();
		final JList           list      = new JList(listModel);
		
		descriptionRegistrar.registerDescription(widget, parameter.getParameterDescription());
		widget.setBorder(BorderFactory.createCompoundBorder( BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), parameter.getName())
		                                                   , BorderFactory.createEmptyBorder(6, 6, 6, 6) ));
		
		// initialize the list
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Both scrollbars are always shown, so the layout does not shift as entries are added.
		widget.add(new JScrollPane(list, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS));
		
		widget.add(Box.createHorizontalStrut(8));
		
		// panel for the contenst to the right of the list
		final Box rhsPanel = new Box(BoxLayout.Y_AXIS);
		rhsPanel.add(subWidgetFactory.getWidget());
		rhsPanel.add(Box.createVerticalStrut(8));
		
		// panel for add and remove buttons
		final Box buttonPanel = new Box(BoxLayout.X_AXIS);
		final JButton add = new JButton("Add");
		add.addActionListener(new ActionListener()
			{
				public void actionPerformed( ActionEvent ae )
				{
					// Add goes through the element widget's own validation. Invalid input stays in
					// place with its message shown; valid input is appended and the editor
					// cleared.
					Argument data = subWidgetFactory.getData();
					if ( data != null )
					{
						listModel.addElement(data);
						subWidgetFactory.clearWidget();
					}
				}
			});
		final JButton remove = new JButton("Remove");
		remove.addActionListener(new ActionListener()
			{
				public void actionPerformed( ActionEvent ae )
				{
					// Remove does nothing when no entry is selected.
					if ( list.getSelectedValue() != null )
						listModel.removeElementAt(list.getSelectedIndex());
				}
			});
		buttonPanel.add(add);
		buttonPanel.add(Box.createHorizontalStrut(4));
		buttonPanel.add(remove);
		buttonPanel.add(Box.createHorizontalGlue());
		
		rhsPanel.add(buttonPanel);
		widget.add(rhsPanel);
		
		// Enter in the element editor acts as Add. Cancelling the event keeps any listeners
		// registered on the sub-widget after this one from also receiving it.
		subWidgetFactory.addEnterKeyListener(new InputWidgetFarm.EnterKeyListener()
			{
				public void enterKeyPressed( InputWidgetFarm.EnterKeyPressedEvent ev )
				{
					add.doClick();
					ev.setCancelled(true);
				}
			});
		
		return new InputWidgetFarmStarter()
			{
				public JComponent getWidget() { return widget; }
				public void clearWidget()
				{
					subWidgetFactory.clearWidget();
					listModel.clear();
				}
				public Argument getData()
				{
					List elements = new ArrayList();
					for ( Enumeration en = listModel.elements(); en.hasMoreElements(); )
						elements.add((Argument)en.nextElement());
					
					// an empty list has an unknown element type
					edu.telviro.scidb.databank.sms.teof.parameterized.Type elementType;
					// The list's element type is taken from the first entry. An empty list gets
					// TypeVariable.INSTANCE. The remaining entries are not compared here; the
					// compatibility check below judges the whole list.
					if ( elements.size() == 0 )
						elementType = TypeVariable.INSTANCE;
					else elementType = ((Argument)elements.get(0)).getType();
					Argument a = new Argument(new ListType(parameter.getName(), elementType), elements);
					
					if ( !parameter.isAssignmentCompatible(a) )
					{
						String reason = parameter.getReasonForIncompatibility();
						if ( reason == null )
							reason = "The value given for '" + parameter.getName() + "' is invalid.";
						messageDisplay.appendLine(1, reason); // invalid input message
						return null;
					}
					else return a;
				}
			};
	}
	
	/** Returns a widge for the input of a tuple or complex argument.
	  */
	private
	InputWidgetFarm createTupleWidget( final edu.telviro.scidb.databank.sms.teof.parameterized.Type parameter
	                                 , final List componentWidgets )
	{
		// initialize the widget panel
		final Box widget = new Box(BoxLayout.Y_AXIS);
		
		descriptionRegistrar.registerDescription(widget, parameter.getParameterDescription());
		widget.setBorder(BorderFactory.createCompoundBorder( BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), parameter.getName())
		                                                   , BorderFactory.createEmptyBorder(6, 6, 6, 6) ));
		
		// lay out the components in one vertical column
		widget.add((Component)((InputWidgetFarm)componentWidgets.get(0)).getWidget());
		for ( int i = 1; i < componentWidgets.size(); ++i )
		{
			widget.add(Box.createVerticalStrut(4));
			widget.add((Component)((InputWidgetFarm)componentWidgets.get(i)).getWidget());
		}
		
		return new InputWidgetFarmStarter()
			{
				{
					// pass enter key events from the components on to this widget's listeners
					InputWidgetFarm.EnterKeyListener eklForSubwidgets = new InputWidgetFarm.EnterKeyListener()
						{
							public void enterKeyPressed( InputWidgetFarm.EnterKeyPressedEvent ev )
							{
								// The same event object is passed on, so a cancel set by an outer
								// listener still stops the component's later listeners.
								fireEnterKeyPressedEvent(ev);
							}
						};
					for ( Iterator ite = componentWidgets.iterator(); ite.hasNext(); )
						((InputWidgetFarm)ite.next()).addEnterKeyListener(eklForSubwidgets);
				}
				public JComponent getWidget() { return widget; }
				public void clearWidget()
				{
					for ( Iterator ite = componentWidgets.iterator(); ite.hasNext(); )
						((InputWidgetFarm)ite.next()).clearWidget();
				}
				public Argument getData()
				{
					List componentTypes  = new ArrayList();
					List componentValues = new ArrayList();
					for ( Iterator ite = componentWidgets.iterator(); ite.hasNext(); )
					{
						// The first invalid component ends the gathering. Its own message has
						// already been shown, and later components are not validated.
						Argument component = ((InputWidgetFarm)ite.next()).getData();
						if ( component == null )
							return null; // some component value was not valid
						
						componentTypes.add(component.getType());
						componentValues.add(component);
					}
					// The tuple type is built from the actual component types, then checked
					// against the declared parameter.
					Argument a = new Argument(new TupleType(parameter.getName(), componentTypes), componentValues);
					if ( !parameter.isAssignmentCompatible(a) )
					{
						String reason = parameter.getReasonForIncompatibility();
						if ( reason == null )
							reason = "The value given for '" + parameter.getName() + "' is invalid.";
						messageDisplay.appendLine(1, reason); // invalid input message
						return null;
					}
					else return a;
				}
			};
	}
	
	/** A specialization of the MessageDisplay class that allows
	  * the viewing of parameter descriptions in a similar way in which
	  * error messages appear.
	  */
	private static class AdaptedMessageDisplay extends MessageDisplay implements ParameterDescriptionViewer
	{
		/** Adds a new description to the text message view.
		  */
		public void showDescription( String description )
		{
			// Level 0 marks descriptions, as opposed to level 1 for error reports.
			appendLine(0, description); // description message
		}
	}
}
