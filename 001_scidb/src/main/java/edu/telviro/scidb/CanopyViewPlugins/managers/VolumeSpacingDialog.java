package edu.telviro.scidb.CanopyViewPlugins.managers;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * This class is a JDialog that asks the user for the spacing
 * of a volume.
 */
public class VolumeSpacingDialog extends JDialog {
    
    /**
     * This stays null until the user presses Enter and is set back to null when the dialog is
     * closed, so callers must check for null.
     */
    private double[] spacing=null;
    private JOptionPane optionPane;
    public double[] getSpacing(){
        return spacing;
    }
    
    public VolumeSpacingDialog(Frame aFrame) {
        // The dialog is modal, so the caller's setVisible(true) blocks until one of the handlers
        // below hides it. getSpacing is read after that.
        super(aFrame, true);
        setTitle("Question");
 
        //Create an array of the text and components to be displayed.
        JTextField textFieldx = new JTextField(5);
        JTextField textFieldy = new JTextField(5);
        JTextField textFieldz = new JTextField(5);
        Object[] arrayX = {"Enter the data spacing x-y-z", textFieldx, textFieldy, textFieldz};
 
        //Create an array specifying the number of dialog buttons
        //and their text.
        Object[] options = {"Enter"};
 
        //Create the JOptionPane.
        optionPane = new JOptionPane(arrayX,
                                    JOptionPane.QUESTION_MESSAGE,
                                    JOptionPane.YES_NO_OPTION,
                                    null,
                                    options,
                                    options[0]);
        //Make this dialog display it.
        setContentPane(optionPane);

        //Handle window closing correctly.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        // Closing the window is turned into a CLOSED_OPTION value, so every exit passes through
        // the single property change handler.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                /*
                 * Instead of directly closing the window,
                 * we're going to change the JOptionPane's
                 * value property.
                 */
                optionPane.setValue(new Integer(
                                    JOptionPane.CLOSED_OPTION));
            }
        });

        //Pressing Enter in the x field submits the dialog.
        textFieldx.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // Only Enter in the x field submits; Enter in the y or z field does nothing.
                optionPane.setValue("Enter");
            }
        });

        //Register an event handler that reacts to option pane state changes.
        optionPane.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                String prop = e.getPropertyName();
 
                    // Value changes made while the dialog is hidden are ignored.
                    if (isVisible()
                     && (e.getSource() == optionPane)
                     && (prop.equals(JOptionPane.VALUE_PROPERTY) ||
                         prop.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {
                    Object value = optionPane.getValue();
 
                    if (value == JOptionPane.UNINITIALIZED_VALUE) {
                        //ignore reset
                        return;}
 
                    //Reset the JOptionPane's value.
                    //If you don't do this, then if the user
                    //presses the same button next time, no
                    //property change event will be fired.
                    optionPane.setValue(
                            JOptionPane.UNINITIALIZED_VALUE);
 
                    // Empty or non-numeric text makes parseDouble throw. The dialog then stays
                    // visible, and spacing holds the new array with the unparsed entries left at
                    // 0. The value was already reset, so pressing Enter again fires the handler
                    // again.
                    if (value.equals("Enter")) {
                        spacing = new double[3];
                        spacing[0] = (double)Double.parseDouble(textFieldx.getText());
                        spacing[1] = (double)Double.parseDouble(textFieldy.getText());
                        spacing[2] = (double)Double.parseDouble(textFieldz.getText());
                        setVisible(false);
                        }
                    else { //user closed dialog
                        // Any value other than "Enter", such as the CLOSED_OPTION Integer, counts
                        // as a cancel.
                        spacing=null;
                        setVisible(false);
                       }
                        }
                    }
                });
        }
    }
