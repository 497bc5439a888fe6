/*
 * A modal wizard that collects place level names on its first page, then one list of place names
 * per level on the following pages, and returns them as a nested typed Argument. Pages are cards
 * in pagePanel; leaving page one rebuilds the level pages from the current level list, while
 * placeNames keeps each level's list by name so typed entries survive going back and forth. The
 * currentPage counter and the Next button's label track position, and Finish sets dialogCompleted
 * before disposing. showDialogAndRetrieveArgument blocks in setVisible until the dialog closes,
 * then builds the result from the shared lists.
 */
package edu.telviro.scidb.DataBank2.ArgumentInput.Custom;

import edu.telviro.scidb.databank.sms.teof.parameterized.Argument;
import edu.telviro.scidb.databank.sms.teof.parameterized.ListType;
import edu.telviro.scidb.databank.sms.teof.parameterized.SimpleType;
import edu.telviro.scidb.databank.sms.teof.parameterized.TupleType;
import edu.telviro.scidb.databank.sms.teof.parameterized.Type;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.lang.StringUtils;

/**
 * GUI input dialog for generalized places.
 */
@SuppressWarnings("serial")
public final class PlaceConfigDialog extends JDialog implements CustomDialog {
    /**
     * Replaced by a fresh layout each time the level pages are rebuilt; the navigation listeners
     * read this field when clicked, so they drive whichever layout is current.
     */
    private CardLayout pageManager = new CardLayout();
    private JPanel pagePanel = new JPanel(pageManager);
    private DialogPage firstPage;
    /**
     * Shared with the first page's input widget, which adds and removes entries in place; its
     * order fixes the order of the level pages and of the result.
     */
    private List<String> levelNames = new ArrayList<String>();
    /**
     * Keyed by level name; each list is shared with that level's page widget. Entries for levels
     * later removed from levelNames stay here but play no part in the result.
     */
    private Map<String, List<String>> placeNames = new HashMap<String, List<String>>();
    /**
     * One-based position of the visible card: page 1 is the level list, and with n level names
     * page n+1 is the last level.
     */
    private int currentPage = 1;
    /**
     * Set only by Finish; closing the window leaves it false, so the dialog yields null.
     */
    private boolean dialogCompleted = false;

    /**
     * Instantiate a place generalization configuration dialog and display its first page.
     *
     * @param parent owner frame of the dialog
     */
    public PlaceConfigDialog(JFrame parent) {
        // Modal, so setVisible(true) in showDialogAndRetrieveArgument does not return until the
        // dialog is disposed.
        super(parent, "Place Template: Configuration", true);
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        getContentPane().add(pagePanel);
        getContentPane().add(Box.createVerticalStrut(8));
        StringListInputWidget inputWidget = new StringListInputWidget(levelNames);
        // Level names key placeNames and name the cards, so an exact, case-sensitive duplicate is
        // refused with a message.
        inputWidget.setItemValidator(new StringListInputWidget.ItemValidator() {
            @Override
            public String validate(String item) {
                if (levelNames.contains(item)) {
                    return "The list already contains the item '" + item + "'.";
                } else {
                    return null;
                }
            }
        });
        firstPage = new DialogPage("Place level names", "(instructions go here)", inputWidget);
        pagePanel.add(firstPage, "level names");
        Box navigationPanel = new Box(BoxLayout.X_AXIS);
        getContentPane().add(navigationPanel);
        final JButton backButton = new JButton("Back");
        final JButton nextButton = new JButton("Next");
        navigationPanel.add(backButton);
        navigationPanel.add(Box.createHorizontalGlue());
        navigationPanel.add(nextButton);
        // No earlier page exists yet, and Next stays off until at least one level name has been
        // entered.
        backButton.setEnabled(false);
        nextButton.setEnabled(false);
        backButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // Going back always leaves a following page, so Next is re-enabled and any Finish
                // label reset.
                pageManager.previous(pagePanel);
                nextButton.setText("Next");
                --currentPage;
                backButton.setEnabled(currentPage > 1);
                nextButton.setEnabled(true);
            }
        });
        nextButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // The label doubles as the state flag: it reads Finish only on the last page.
                if (nextButton.getText().equals("Finish")) {
                    dialogCompleted = true;
                    dispose();
                } else {
                    // Leaving page one rebuilds every level page from the current levelNames, so
                    // level edits made since the last visit are picked up.
                    if (currentPage == 1) {
                        configurePlaceNameInputPages();
                    }
                    pageManager.next(pagePanel);
                    backButton.setEnabled(true);
                    ++currentPage;
                    // With 3 level names pages run 1 to 4; reaching page 4 turns Next into Finish.
                    if (currentPage == levelNames.size() + 1) {
                        nextButton.setText("Finish");
                    }
                }
            }
        });
        // Only the first page's widget has this listener, so Next depends on a non-empty level
        // list, while place lists may be left empty.
        inputWidget.addListModificationListener(new StringListInputWidget.ListModificationListener() {
            @Override
            public void itemAdded(String item) {
                nextButton.setEnabled(true);
            }

            @Override
            public void itemsRemoved() {
                nextButton.setEnabled(levelNames.size() > 0);
            }
        });
        // Closing the window disposes it without setting dialogCompleted.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setLocation(200, 200);
        pack();
    }

    /**
     * Create and add pages for entering place names for each level name specified.
     */
    private void configurePlaceNameInputPages() {
        // Container.add first removes firstPage from the panel, so re-adding it places it after
        // pages built on any earlier visit and directly before the newly built ones.
        pageManager = new CardLayout();
        pagePanel.setLayout(pageManager);
        pagePanel.add(firstPage, "level names");
        for (String levelName : levelNames) {
            List<String> namesForLevel;
            // A level seen on an earlier visit reuses its list, keeping the place names already
            // typed for it.
            if (placeNames.containsKey(levelName)) {
                namesForLevel = placeNames.get(levelName);
            } else {
                namesForLevel = new ArrayList<String>();
                placeNames.put(levelName, namesForLevel);
            }
            // capitalize upper-cases only the first character: level 'district' gives the title
            // 'District names'.
            DialogPage page = new DialogPage(StringUtils.capitalize(levelName) + " names",
                "(instructions go here)", new StringListInputWidget(namesForLevel));
            pagePanel.add(page, levelName);
        }
    }

    /**
     * Display this place generalization dialog, wait for the user to complete it and return an
     * {@link Argument} instance containing the generalization data entered.
     *
     * @param configuration not used by this dialog
     * @return the entered data, or <code>null</code> if the dialog was not completed
     */
    @Override
    public Argument showDialogAndRetrieveArgument(Map<String, String> configuration) {
        setVisible(true);
        if (dialogCompleted) {
            // The result is a tuple of two lists: the level names, and per level in the same order
            // a list of its place names. Levels a and b, with place x under a and none under b,
            // give ([a, b], [[x], []]).
            Argument levels = new Argument(new ListType("levelNames", new SimpleType(null)),
                toListOfArguments(levelNames));
            List<Argument> placeLists = new ArrayList<Argument>(levels.length());
            for (String levelName : levelNames) {
                placeLists.add(new Argument(
                    new ListType(null, new SimpleType(null)),
                    toListOfArguments(placeNames.get(levelName))));
            }
            Argument places = new Argument(
                new ListType("placeNames", new ListType(null, new SimpleType(null))),
                placeLists);
            // The tuple's type is assembled from the two component types so it matches the values
            // passed alongside.
            return new Argument(
                new TupleType(null, new edu.telviro.scidb.databank.sms.teof.parameterized.Type[] {levels.getType(), places.getType()}),
                Arrays.asList(new Argument[] {levels, places}));
        } else {
            return null;
        }
    }

    /**
     * Wrap each string of the list in a simple-typed {@link Argument}.
     *
     * @param argList strings to wrap
     * @return list of arguments in the same order
     */
    private static List<Argument> toListOfArguments(List<String> argList) {
        List<Argument> arguments = new ArrayList<Argument>(argList.size());
        for (String arg : argList) {
            arguments.add(new Argument(new SimpleType(null), arg));
        }
        return arguments;
    }

    /**
     * GUI block for a dialog page.
     */
    private static class DialogPage extends JPanel {
        /**
         * Instantiate a dialog page containing a title, instructions and the specified component.
         *
         * @param title title of the page
         * @param instructions instructions for the current page
         * @param component content UI block
         */
        DialogPage(String title, String instructions, Component component) {
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

            Box header = new Box(BoxLayout.Y_AXIS);
            // Fixed header size keeps every page the same height regardless of title or
            // instruction length.
            header.setPreferredSize(new Dimension(400, 80));
            JPanel headerPanel = new JPanel();
            add(headerPanel);
            headerPanel.add(header);
            headerPanel.setBackground(Color.WHITE);
            headerPanel.setBorder(BorderFactory.createEtchedBorder());
            Box titleBox = new Box(BoxLayout.X_AXIS);
            header.add(titleBox);
            JLabel headerLabel = new JLabel(title);
            titleBox.add(headerLabel);
            titleBox.add(Box.createHorizontalGlue());
            headerLabel.setFont(new Font("Dialog", Font.BOLD, 13));
            header.add(Box.createVerticalGlue());

            // Instructions are wrapped at 60 columns and each line becomes its own centred label,
            // since a plain JLabel shows one line.
            String[] lines = StringUtils.split(splitIntoLines(instructions, 60), '\n');
            Font typeFont = new Font("Dialog", Font.PLAIN, 12);
            for (int i = 0; i < lines.length; ++i) {
                JLabel label = new JLabel(lines[i]);
                label.setAlignmentX(Component.CENTER_ALIGNMENT);
                label.setFont(typeFont);
                header.add(label);
            }
            header.add(Box.createVerticalGlue());

            JPanel inputPanel = new JPanel();
            add(inputPanel);
            inputPanel.add(component);
            inputPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        }

        /**
         * Greedy word wrap on whitespace-separated words: a word that would take the count past
         * columns starts a new line, and a single longer word stays whole on its own line. With
         * columns 10, 'aaaa bbbb cccc' gives 'aaaa bbbb' then 'cccc' (9 + 4 exceeds 10).
         */
        private static String splitIntoLines(String text, int columns) {
            StringBuffer buffer = new StringBuffer();
            String[] words = StringUtils.split(text);
            int columnCounter = 0;
            for (int i = 0; i < words.length; ++i) {
                if (columnCounter + words[i].length() > columns) {
                    buffer.append('\n');
                    columnCounter = 0;
                }
                if (columnCounter > 0) {
                    buffer.append(' ');
                    ++columnCounter;
                }
                buffer.append(words[i]);
                columnCounter += words[i].length();
            }
            return buffer.toString();
        }
    }

    /**
     * Edits a list owned by the caller in place: trimmed text from the field is added on Enter or
     * Add once the optional validator accepts it, selected rows are removed, and listeners hear of
     * each change. The JList shows an array snapshot that is refreshed after every edit.
     */
    private static class StringListInputWidget extends JPanel {
        /**
         * The caller's list itself, not a copy; the dialog reads it once editing ends.
         */
        private List<String> strings;
        private JList listWidget;
        private List<ListModificationListener> modificationListeners;
        private ItemValidator itemValidator;

        StringListInputWidget(List<String> strings) {
            this.strings = strings;
            modificationListeners = new ArrayList<ListModificationListener>();
            setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

            Box listPanel = new Box(BoxLayout.Y_AXIS);
            add(listPanel);
            listWidget = new JList(strings.toArray());
            JScrollPane scrollPane = new JScrollPane(listWidget);
            scrollPane.setPreferredSize(new Dimension(250, 150));
            listPanel.add(scrollPane);
            listPanel.add(Box.createVerticalStrut(4));
            final JTextField inputField = new JTextField(20);
            listPanel.add(inputField);
            inputField.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent event) {
                    // Enter adds only non-blank text; surrounding whitespace is dropped before
                    // validation and storage.
                    if (event.getKeyCode() == KeyEvent.VK_ENTER && inputField.getText().trim().length() > 0) {
                        String text = inputField.getText().trim();
                        // With no validator every non-blank entry is accepted, so the place-name
                        // pages allow duplicates.
                        String errorMessage = (itemValidator == null ? null : itemValidator.validate(text));
                        if (errorMessage == null) {
                            strings.add(text);
                            listWidget.setListData(strings.toArray());
                            inputField.setText("");
                            fireItemAddedEvent(text);
                        } else {
                            JOptionPane.showMessageDialog(StringListInputWidget.this, errorMessage, "", JOptionPane.INFORMATION_MESSAGE);
                        }
                    }
                }
            });

            Box buttonPanel = new Box(BoxLayout.Y_AXIS);
            add(Box.createHorizontalStrut(4));
            add(buttonPanel);
            buttonPanel.add(Box.createVerticalGlue());
            JPanel groupPanel = new JPanel(new GridLayout(0, 1, 0, 4));
            buttonPanel.add(groupPanel);
            final JButton leftButton = new JButton("Add");
            groupPanel.add(leftButton);
            leftButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent event) {
                    // There is no blank check here because the caret listener keeps Add enabled
                    // only while the trimmed text is non-empty.
                    String text = inputField.getText().trim();
                    String errorMessage = (itemValidator == null ? null : itemValidator.validate(text));
                    if (errorMessage == null) {
                        strings.add(text);
                        listWidget.setListData(strings.toArray());
                        inputField.setText("");
                        fireItemAddedEvent(text);
                    } else {
                        JOptionPane.showMessageDialog(StringListInputWidget.this, errorMessage, "", JOptionPane.INFORMATION_MESSAGE);
                    }
                }
            });
            leftButton.setEnabled(false);
            final JButton rightButton = new JButton("Remove");
            groupPanel.add(rightButton);
            rightButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent event) {
                    int[] indices = listWidget.getSelectedIndices();
                    // Removing from the highest index down keeps the positions still to remove
                    // valid: selected rows 1 and 3 remove 3, then 1.
                    Arrays.sort(indices);
                    for (int i = indices.length - 1; i >= 0; --i) {
                        // The index is an int, so List.remove(int) removes by position rather than
                        // by value.
                        strings.remove(indices[i]);
                    }
                    listWidget.setListData(strings.toArray());
                    fireItemsRemovedEvent();
                }
            });
            rightButton.setEnabled(false);

            // Fires on every edit and caret move, so Add's enabled state follows the field's
            // content.
            inputField.addCaretListener(new CaretListener() {
                @Override
                public void caretUpdate(CaretEvent event) {
                    leftButton.setEnabled(inputField.getText().trim().length() > 0);
                }
            });
            listWidget.addListSelectionListener(new ListSelectionListener() {
                @Override
                public void valueChanged(ListSelectionEvent event) {
                    rightButton.setEnabled(!listWidget.isSelectionEmpty());
                }
            });
        }

        void addListModificationListener(ListModificationListener listener) {
            modificationListeners.add(listener);
        }

        void removeListModificationListener(ListModificationListener listener) {
            modificationListeners.remove(listener);
        }

        /**
         * Listeners are called in registration order with the trimmed text that was stored.
         */
        private void fireItemAddedEvent(String item) {
            for (ListModificationListener listener : modificationListeners) {
                listener.itemAdded(item);
            }
        }

        private void fireItemsRemovedEvent() {
            for (ListModificationListener listener : modificationListeners) {
                listener.itemsRemoved();
            }
        }

        void setItemValidator(ItemValidator validator) {
            itemValidator = validator;
        }

        interface ItemValidator {
            /**
             * @param item the item to check
             * @return a textual description if the item cannot be accepted or <code>null</code>
             *         otherwise.
             */
            String validate(String item);
        }

        /**
         * itemsRemoved carries no detail, so listeners read the shared list to learn what remains.
         */
        interface ListModificationListener {
            void itemAdded(String item);

            void itemsRemoved();
        }
    }
}
