/*
 * A modal Swing dialog walks the user through four steps in a CardLayout: choosing which outputs
 * to build, picking a destination folder, reviewing the resulting file list, and a final step that
 * runs DatabaseGenerator. The step panels are inner classes that share the dialog's fields. The
 * checkbox listeners set the generate flags, the location step sets dataPackageFolder, the
 * verification step fills filesToGenerate, and the final step passes all of these to the
 * generator. Next asks the current panel's finishUp and advances only on true, then calls
 * generateDisplay on the panel just reached. Step order matters, because the verification step
 * reads dataPackageFolder, which only the location step assigns.
 */
package edu.telviro.scidb.DataBank2.GeneratorWizard;

import edu.telviro.scidb.DataBank2.GeneratorCore.DatabaseGenerator;
import edu.telviro.scidb.DataBank2.GraphicalWorkspace.GraphicalWorkspace;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class GeneratorWizard extends JDialog {
   /**
    * Each card in this holder corresponds to the wizardPanels element of the same index, so the
    * shown card and currentWizardPanel must move together.
    */
   private JPanel wizardPanelHolder;
   private CardLayout wizardPanelManager;
   
   /**
    * Stays null until LocationSelectionPanel.finishUp accepts a folder, and is then read by the
    * verification and final steps.
    */
   private File dataPackageFolder;
   /**
    * Written only by the checkbox listeners of the first step, and read by willOverwrite, the
    * verification list and the generator call.
    */
   private boolean generateAccessDB, generateAccessInputForms, generateExcelWorkbook,
      generateDocumentation;
   /**
    * Rebuilt from scratch each time the verification step is shown, then handed to the generator
    * so it knows which files it announced.
    */
   private List<FileInfo> filesToGenerate = new ArrayList<FileInfo>(5);
   
   private GraphicalWorkspace workspace;
   
   private JButton nextButton, backButton, cancelButton;
   private WizardPanel[] wizardPanels;
   /**
    * Index of the visible step, kept in step with the CardLayout by the pre-increment in
    * nextWizardPanel and the pre-decrement in previousWizardPanel.
    */
   private int currentWizardPanel = 0;
   
   /**
    * Static, so a folder browsed in one wizard becomes the chooser's starting directory in later
    * wizards during the same run.
    */
   private static File lastSaveLocation;
   
   
   /**
    * Because the dialog is modal, setVisible(true) at the end blocks, so this constructor does not
    * return until the dialog is hidden or disposed.
    */
   public GeneratorWizard(Frame owner, GraphicalWorkspace workspace) {
      super(owner, "Create a Data Package", true);
      
      this.workspace = workspace;
      
      // This array order is the step order; setUpWizardPanelHolder adds the cards in the same
      // order, which is what ties card positions to indices.
      wizardPanels = new WizardPanel[] {
            new PackageTypeSelectionPanel(),
            new LocationSelectionPanel(),
            new VerificationPanel(),
            new FinalReportPanel()
      };
      
      createGUI();
      // Sets the button states before the first display, so Back starts disabled because the index
      // is 0.
      configureButtonsForPanel(wizardPanels[currentWizardPanel]);
      
      // Places the dialog 50 pixels right of and below the owner's corner, which requires a
      // non-null owner.
      setLocation(owner.getX() + 50, owner.getY() + 50);
      
      pack();
      setVisible(true);
   }
   
   
   private void createGUI() {
      setUpWizardPanelHolder();
      wizardPanelHolder.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(Color.BLACK, 2),
            BorderFactory.createEmptyBorder(8, 8, 8, 8)
      ));
      
      // set up the buttons
      JPanel buttonPanel = new JPanel(new GridLayout(1, 3));
      
      nextButton = new JButton("Next");
      nextButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {
            nextWizardPanel();
         }
      });
      
      backButton = new JButton("Back");
      backButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {
            previousWizardPanel();
         }
      });
      
      // The same button becomes Finish on the last step; on earlier steps disposing simply closes
      // the wizard without generating anything.
      cancelButton = new JButton("Cancel");
      cancelButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {
            dispose();
         }
      });

      buttonPanel.add(backButton);
      buttonPanel.add(cancelButton);
      buttonPanel.add(nextButton);
      
      getContentPane().add(wizardPanelHolder, BorderLayout.CENTER);
      getContentPane().add(buttonPanel, BorderLayout.SOUTH);
   }
   
   private void setUpWizardPanelHolder() {
      wizardPanelManager = new CardLayout();
      wizardPanelHolder = new JPanel(wizardPanelManager);
      
      // The card names grow as "a", "aa", and so on, which only need to be distinct, since
      // navigation uses next() and previous() rather than names.
      StringBuffer cardName = new StringBuffer();
      for (int i = 0; i < wizardPanels.length; i++) {
         cardName.append('a');
         wizardPanelHolder.add(wizardPanels[i], cardName.toString());
      }
   }
   
   /**
    * finishUp may show dialogs and veto the move. For example, with an empty folder field on the
    * location step it returns false and neither the card nor the index changes.
    */
   private void nextWizardPanel() {
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            if (wizardPanels[currentWizardPanel].finishUp()) {
               wizardPanelManager.next(wizardPanelHolder);
               // Next is disabled on the last step, so this increment cannot run past the end of
               // wizardPanels.
               configureButtonsForPanel(wizardPanels[++currentWizardPanel]);
               wizardPanels[currentWizardPanel].generateDisplay();
            }
         }
      });
   }
   
   /**
    * Going back never calls finishUp, so nothing is validated when leaving a step backwards, but
    * the earlier step's generateDisplay runs again.
    */
   private void previousWizardPanel() {
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            wizardPanelManager.previous(wizardPanelHolder);
            // Back is disabled at index 0 and on the final step, which keeps this decrement from
            // going below zero.
            configureButtonsForPanel(wizardPanels[--currentWizardPanel]);
            wizardPanels[currentWizardPanel].generateDisplay();
         }
      });
   }
   
   /**
    * Both the panel's own flags and its position decide the buttons. At index 0 Back is off even
    * though the first panel allows it, and on FinalReportPanel Back and Next are off and Cancel
    * reads Finish.
    */
   private void configureButtonsForPanel(WizardPanel wizardPanel) {
      resetButtons();
      if (!wizardPanel.isBackEnabled() || currentWizardPanel == 0) {
         backButton.setEnabled(false);
      }
      if (!wizardPanel.isNextEnabled() || currentWizardPanel == wizardPanels.length -1) {
         nextButton.setEnabled(false);
      }
      if (wizardPanel.hasFinishButton()) {
         cancelButton.setText("Finish");
      }
   }
   
   /**
    * Restores the defaults first, so a Finish label or a disabled button from the previous step
    * never carries over.
    */
   private void resetButtons() {
      cancelButton.setText("Cancel");
      nextButton.setEnabled(true);
      backButton.setEnabled(true);
      cancelButton.setEnabled(true);
   }
   
   
   
   
   
   
   
   
   // classes
   
   public static class FileInfo {
      /**
       * name is a bare file name inside the package folder, and description is the phrase shown
       * after it in the verification list.
       */
      public String name, description;
      public FileInfo(String fileName, String description) {
         this.name = fileName;
         this.description = description;
      }
      public String getName() { return name; }
      public String getDescription() { return description; }
   }
   
   /**
    * Base for every step. The defaults enable both navigation buttons and do nothing on display,
    * so subclasses override only what differs.
    */
   private abstract class WizardPanel extends JPanel {
      protected WizardPanel() { super(); }
      protected WizardPanel(LayoutManager layoutManager) { super(layoutManager); }
      /**
       * Every step reports the same 500 by 250 size, so pack() sizes the dialog once and all cards
       * fit it.
       */
      public final Dimension getPreferredSize() { return new Dimension(500, 250); }
      boolean isBackEnabled() { return true; }
      boolean isNextEnabled() { return true; }
      boolean hasFinishButton() { return false; }
      void generateDisplay() { }
      /**
       * Returning true lets Next advance, while returning false keeps the user on this step.
       * Implementations may show their own error dialogs first.
       */
      abstract boolean finishUp();
   }
   
   private class PackageTypeSelectionPanel extends WizardPanel {
      private JCheckBox accessDbOption, accessFormsOption, excelWorkbookOption, documentationOption;
      
      PackageTypeSelectionPanel() {
         super(new BorderLayout());
         JLabel introLabel = new JLabel("<html>What would you like this wizard to do?</html>");
         introLabel.setBorder(BorderFactory.createCompoundBorder(
               BorderFactory.createLineBorder(Color.BLACK),
               BorderFactory.createEmptyBorder(12, 10, 12, 10)
         ));
         
         accessDbOption = new JCheckBox("Create an Access database (.mdb file).");
         // Checking the database option enables and checks the forms option, and unchecking
         // disables and clears it. The forms listener follows those changes, so
         // generateAccessInputForms is only true while the database is chosen. accessFormsOption
         // is assigned just below, before any click can fire this listener.
         accessDbOption.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
               if (event.getStateChange() == ItemEvent.SELECTED) {
                  generateAccessDB = true;
                  accessFormsOption.setEnabled(true);
                  accessFormsOption.setSelected(true);
               } else {
                  generateAccessDB = false;
                  accessFormsOption.setEnabled(false);
                  accessFormsOption.setSelected(false);
               }
            }
         });

         accessFormsOption = new JCheckBox("Create data-intake forms in Access.");
         accessFormsOption.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
               if (event.getStateChange() == ItemEvent.SELECTED) {
                  generateAccessInputForms = true;
               } else {
                  generateAccessInputForms = false;
               }
            }
         });
         // Starts disabled to match the unchecked database option.
         accessFormsOption.setEnabled(false);
         
         excelWorkbookOption = new JCheckBox("Create an Excel workbook (.xls file).");
         excelWorkbookOption.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
               if (event.getStateChange() == ItemEvent.SELECTED) {
                  generateExcelWorkbook = true;
               } else {
                  generateExcelWorkbook = false;
               }
            }
         });
         
         documentationOption = new JCheckBox("Generate documentation for the data package.");
         documentationOption.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
               if (event.getStateChange() == ItemEvent.SELECTED) {
                  generateDocumentation = true;
               } else {
                  generateDocumentation = false;
               }
            }
         });
         
         // formatting on the choices
         JPanel buttonsPanel = new JPanel();
         buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.PAGE_AXIS));
         
         // access options
         accessDbOption.setAlignmentX(Component.LEFT_ALIGNMENT);
         buttonsPanel.add(accessDbOption);
         JPanel accessNestedOptionPanel = new JPanel();
         accessNestedOptionPanel.setLayout(new BoxLayout(accessNestedOptionPanel, BoxLayout.LINE_AXIS));
         // The 35-pixel rigid area indents the forms option beneath the database option it depends
         // on.
         accessNestedOptionPanel.add(Box.createRigidArea(new Dimension(35, 0)));
         accessNestedOptionPanel.add(accessFormsOption);
         accessNestedOptionPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
         buttonsPanel.add(accessNestedOptionPanel);
         buttonsPanel.add(Box.createVerticalGlue());
         
         // excel options
         excelWorkbookOption.setAlignmentX(Component.LEFT_ALIGNMENT);
         buttonsPanel.add(excelWorkbookOption);
         buttonsPanel.add(Box.createVerticalGlue());
         
         // documentation options
         documentationOption.setAlignmentX(Component.LEFT_ALIGNMENT);
         buttonsPanel.add(documentationOption);
         
         add(introLabel, BorderLayout.NORTH);
         add(buttonsPanel, BorderLayout.CENTER);
      }
      
      /**
       * Accepts any combination, including no checked options, in which case the EML and workspace
       * files are still produced.
       */
      boolean finishUp() { return true; }
   }
   
   private class LocationSelectionPanel extends WizardPanel {
      private JTextField folderField;
      private JFileChooser fileChooser;
      
      LocationSelectionPanel() {
         super();
         JLabel introLabel = new JLabel("<html>Please select the folder in which you'd like to save your data package.<br>If the folder does not already exist, it will be created for you.</html>");
         introLabel.setBorder(BorderFactory.createCompoundBorder(
               BorderFactory.createLineBorder(Color.BLACK),
               BorderFactory.createEmptyBorder(12, 10, 12, 10)
         ));
         
         Box selectionBox = Box.createHorizontalBox();
         folderField = new JTextField();
         folderField.setPreferredSize(new Dimension(300, 25));
         selectionBox.add(folderField);
         selectionBox.add(Box.createRigidArea(new Dimension(10, 0)));
         JButton selectFolder = new JButton("Show Available Folders...");
         selectFolder.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
               // Only directories can be chosen. The selected path goes into the text field, and
               // the chooser's current directory is remembered for future wizards.
               if (fileChooser.showOpenDialog(LocationSelectionPanel.this) == JFileChooser.APPROVE_OPTION) {
                  SwingUtilities.invokeLater(new Runnable() {
                     public void run() {
                        folderField.setText(fileChooser.getSelectedFile().getAbsolutePath());
                        lastSaveLocation = fileChooser.getCurrentDirectory();
                     }
                  });
               }
            }
         });
         selectionBox.add(selectFolder);
         selectionBox.setBorder(BorderFactory.createEmptyBorder(50, 0, 0, 0));
         
         fileChooser = new JFileChooser();
         fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
         fileChooser.setMultiSelectionEnabled(false);
         fileChooser.setApproveButtonText("Use this folder");
         
         // The chooser is built once per wizard, so a location remembered during this wizard only
         // takes effect in the next one.
         if (lastSaveLocation != null) {
            fileChooser.setCurrentDirectory(lastSaveLocation);
         }
         
         add(introLabel, BorderLayout.NORTH);
         add(selectionBox, BorderLayout.CENTER);
      }
      
      /**
       * Rejects an empty field and an existing non-directory, and asks for confirmation when an
       * existing folder already holds an expected output file. A path that does not exist yet is
       * accepted as is. dataPackageFolder is assigned only on success.
       */
      boolean finishUp() {
         if (folderField.getText().length() == 0) {
            JOptionPane.showMessageDialog(GeneratorWizard.this,
                  "You must specify a folder.",
                  "No Folder Selected",
                  JOptionPane.ERROR_MESSAGE
            );
            return false;
         }
         
         // make sure it's a directory
         File newFolder = new File(folderField.getText());
         if (newFolder.exists() && !newFolder.isDirectory()) {
            JOptionPane.showMessageDialog(GeneratorWizard.this,
                  "The location you selected is not a folder.",
                  "Invalid Data Package Location",
                  JOptionPane.ERROR_MESSAGE
            );
            return false;
         }
         
         if (newFolder.exists() && willOverwrite(newFolder)) {
            int result = JOptionPane.showConfirmDialog(GeneratorWizard.this,
                  "The folder you selected contains files that will be overwritten if " +
                  "a new datapackage is saved within it.\nDo you wish to proceed with " +
                  "this folder as the destination for your datapackage?",
                  "Confirm File Overwrite",
                  JOptionPane.YES_NO_OPTION,
                  JOptionPane.WARNING_MESSAGE
            );
            if (result == JOptionPane.NO_OPTION) {
               // Clearing the field forces the user to choose again, because an empty field fails
               // the first check on the next attempt.
               SwingUtilities.invokeLater(new Runnable() {
                  public void run() {
                     folderField.setText("");
                  }
               });
               return false;
            }
         }
         
         dataPackageFolder = newFolder;
         return true;
      }
      
      /**
       * Output names derive from the folder name. For a folder /data/Lake this checks Lake.mdb,
       * Lake.xls and Lake.html according to the flags, and Lake_eml.xml and Lake_workspace.xml
       * always. Returns true on the first file that exists.
       */
      private boolean willOverwrite(File newFolder) {
         List<File> suspectFiles = new ArrayList<File>();
         String folderName = newFolder.getName();
         
         if (generateAccessDB) {
            suspectFiles.add(new File(newFolder, folderName + ".mdb"));
         }
         if (generateExcelWorkbook) {
            suspectFiles.add(new File(newFolder, folderName + ".xls"));
         }
         if (generateDocumentation) {
            suspectFiles.add(new File(newFolder, folderName + ".html"));
         }
         suspectFiles.add(new File(newFolder, folderName + "_eml.xml"));
         suspectFiles.add(new File(newFolder, folderName + "_workspace.xml"));
         
         for (File file : suspectFiles) {
            if (file.exists()) {
               return true;
            }
         }
         
         return false;
      }
   }
   
   /**
    * Lists the files the chosen options will produce, so the user can review them before
    * generation starts.
    */
   private class VerificationPanel extends WizardPanel {
      private JLabel fileList;
      
      VerificationPanel() {
         super(new BorderLayout());
         JLabel introLabel = new JLabel("<html>The following files will be generated.</html>");
         introLabel.setBorder(BorderFactory.createCompoundBorder(
               BorderFactory.createLineBorder(Color.BLACK),
               BorderFactory.createEmptyBorder(12, 10, 12, 10)
         ));
         
         fileList = new JLabel("nothing yet");
         
         add(introLabel, BorderLayout.NORTH);
         add(fileList, BorderLayout.CENTER);
      }
      
      /**
       * Runs on every arrival, so options changed after going back are reflected. It relies on
       * dataPackageFolder already being set by the location step.
       */
      void generateDisplay() {
         String filePrefix = dataPackageFolder.getName();
         
         // Clearing prevents duplicate entries when the step is shown more than once.
         filesToGenerate.clear();
         
         if (generateAccessDB) {
            String description = "";
            if (generateAccessInputForms) {
               description = " with input forms";
            }
            // Access input forms add no separate file and only change the database entry's
            // description.
            filesToGenerate.add(new FileInfo(filePrefix + ".mdb", "a Microsoft Access database" + description));
         }
         if (generateExcelWorkbook) {
            filesToGenerate.add(new FileInfo(filePrefix + ".xls", "a Microsoft Excel workbook"));
         }
         // List order is mdb, xls, eml, html, workspace. For example, choosing only Excel for
         // folder Lake yields Lake.xls, Lake_eml.xml and Lake_workspace.xml.
         filesToGenerate.add(new FileInfo(filePrefix + "_eml.xml", "an Ecological Metadata Language (EML) document"));
         if (generateDocumentation) {
            filesToGenerate.add(new FileInfo(filePrefix + ".html", "HTML documentation for your data package"));
         }
         filesToGenerate.add(new FileInfo(filePrefix + "_workspace.xml", "a saved copy of your current DataBank workspace"));
         
         // create the HTML for the display
         final StringBuffer displayHtml = new StringBuffer(2048);
         displayHtml.append("<html><ul>");
         for (FileInfo file : filesToGenerate) {
            displayHtml.append("<li>");
            displayHtml.append(file.name);
            displayHtml.append(" -- ");
            displayHtml.append(file.description);
            displayHtml.append("</li>");
         }
         displayHtml.append("</ul></html>");
         
         // The label text is set on the event thread and then revalidated so the new list is laid
         // out.
         SwingUtilities.invokeLater(new Runnable() {
            public void run() {
               fileList.setText(displayHtml.toString());
               fileList.validate();
            }
         });
      }
      
      boolean finishUp() { return true; }
   }
   
   /**
    * The last step, where generation happens on arrival rather than on leaving. It offers only
    * Finish.
    */
   private class FinalReportPanel extends WizardPanel {
      boolean isBackEnabled() { return false; }
      boolean isNextEnabled() { return false; }
      boolean hasFinishButton() { return true; }
      
      FinalReportPanel() {
         super();
         JLabel introLabel = new JLabel("Your data package has been generated.");
         
         add(introLabel);
      }
      
      /**
       * Called from the Runnable posted by nextWizardPanel, so generation runs on the event thread
       * and the dialog does not repaint until it completes.
       */
      void generateDisplay() {
         // warn that generating the Access forms causes a lot of on-screen activity
         if (generateAccessInputForms) {
            // The message dialog is modal, so generation starts only after the user dismisses it.
            JOptionPane.showMessageDialog(GeneratorWizard.this,
                  "Your Microsoft Access data input forms are about to be generated.\n" +
                  "While generation of the forms is underway, you may notice quite a bit\n" +
                  "of activity occuring on your screen.  This is nothing to worry about.\n" +
                  "Please wait until the activity has ceased before exiting the wizard.",
                  "Don't Panic",
                  JOptionPane.INFORMATION_MESSAGE
            );
         }
         
         // The flags and the file list computed by the verification step are passed through
         // unchanged.
         try {
            DatabaseGenerator.generateDataPackage(workspace,
                  dataPackageFolder,
                  generateAccessDB,
                  generateAccessInputForms,
                  generateExcelWorkbook,
                  generateDocumentation,
                  filesToGenerate
            );
         } catch (Exception exc) {
            // Any exception is shown to the user and its stack trace is printed, leaving the
            // wizard on this step with Finish available.
            JOptionPane.showMessageDialog(GeneratorWizard.this,
                  "There was an error while generating the data package: " + exc,
                  "Error while Generating Data Package",
                  JOptionPane.ERROR_MESSAGE
            );
            exc.printStackTrace();
         }
      }
      
      /**
       * Never reached through Next, which is always disabled on this step, so returning false just
       * keeps the wizard here.
       */
      boolean finishUp() { return false; }
   }
   
}
