/*
 * A read-only styled text pane that appends one-line messages, each preceded by a bullet icon: a
 * small black dot with black text for information, or an image loaded from media/exclamation.gif
 * with red text for errors. The four styles are registered once in the constructor under names
 * taken from the styles table, which is indexed by message type and by bullet or text column.
 */
package edu.telviro.scidb.DataBank2.ArgumentInput;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

@SuppressWarnings("serial")
class MessageDisplay extends JTextPane {

    static final int INFORMATIONAL_MESSAGE = 0;
    static final int ERROR_MESSAGE = 1;

    private static final int BULLET = 0;
    private static final int TEXT = 1;
    /**
     * Rows are indexed by the message type constants and columns by BULLET and TEXT, so those
     * constants must stay 0 and 1.
     */
    private static final String[][] styles = {
        {"informationBullet", "informationText"}, {"errorBullet", "errorText"}
    };

    MessageDisplay() {
        setEditable(false);
        setPreferredSize(new Dimension(100, 100));
        StyledDocument document = getStyledDocument();
        Style informationBullet = document.addStyle(styles[INFORMATIONAL_MESSAGE][BULLET], null);
        Style informationText = document.addStyle(styles[INFORMATIONAL_MESSAGE][TEXT], null);
        Style errorBullet = document.addStyle(styles[ERROR_MESSAGE][BULLET], null);
        Style errorText = document.addStyle(styles[ERROR_MESSAGE][TEXT], null);
        StyleConstants.setIcon(informationBullet, new Icon() {
            @Override
            public int getIconHeight() {
                return 10;
            }

            @Override
            public int getIconWidth() {
                return 10;
            }

            @Override
            public void paintIcon(Component c, Graphics gr, int x, int y) {
                gr.setColor(Color.BLACK);
                gr.fillOval(x + 2, y + 3, 5, 5);
            }
        });
        StyleConstants.setForeground(informationText, Color.BLACK);
        // The path is a relative file name, resolved against the process's working directory.
        StyleConstants.setIcon(errorBullet, new ImageIcon("media/exclamation.gif"));
        StyleConstants.setForeground(errorText, Color.RED);
    }

    void appendLine(int type, String message) {
        // Any type other than the two constants is rejected before the array lookup could fail.
        if (type != INFORMATIONAL_MESSAGE && type != ERROR_MESSAGE) {
            throw new IllegalArgumentException("invalid message type");
        }
        StyledDocument document = getStyledDocument();
        try {
            // The bullet is one space carrying the icon style; Swing draws the style's icon in
            // place of that character.
            document.insertString(document.getLength(), " ",
                document.getStyle(styles[type][BULLET]));
            document.insertString(document.getLength(), (message + '\n'),
                document.getStyle(styles[type][TEXT]));
        } catch (BadLocationException e) {
            // A bad insert position is only reported; the message is dropped and no exception
            // escapes.
            System.err.println("BadLocationException while printing message");
        }
    }
}
