/*
 * Shows HTML help pages in a read-only editor pane inside a window with back, home and forward
 * buttons. The constructor builds the components, shows the frame, loads the docs index and
 * disables both arrow buttons. Link clicks and button presses are handed to the owning Conductor,
 * which keeps the page history and calls back into getPage and setPage. The listeners then set
 * each button's enabled state from what the Conductor returns.
 */
package edu.telviro.scidb.DataBank2.Conductor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.io.IOException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

/**
 * Displays HTML help documentation for the DataBank2 software.
 * Traverses HTML pages as specified by the Conductor.
 *
 */
public class ConductorGUI extends JFrame {
  private JButton btnBack;
  private JButton btnHome;
  private JButton btnForward;
  private JEditorPane textArea;
  private Conductor parent;

  /**
   *
   * @param parent conductor that manages the page history
   */
  public ConductorGUI(Conductor parent) {
    super("Conductor");

    this.parent = parent;
    initComponents();
    addComponents();

    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setLocation(400, 400);
    setSize(400, 400);
    show();

    try {
      // The first page is set directly on the pane rather than through Conductor.load, so it is
      // not pushed onto the back history.
      textArea.setPage("file:docs/index.html");
    }
    catch(IOException e) {
      e.printStackTrace();
    }

    // Both arrows start disabled because no history exists yet.
    btnBack.setEnabled(false);
    btnForward.setEnabled(false);

    addWindowFocusListener(new FocusListener());
  }

  private void initComponents() {
    textArea = new JEditorPane();
    // The HTML content type makes pages render as markup, and the pane must stay non-editable for
    // JEditorPane to fire hyperlink events at all.
    textArea.setContentType("text/html");
    textArea.setEditable(false);

    btnBack = new JButton("<");
    btnHome = new JButton("Home");
    btnForward = new JButton(">");

    // One listener serves all three buttons and tells them apart by event source.
    ButtonListener btnListener = new ButtonListener();
    btnBack.addActionListener(btnListener);
    btnHome.addActionListener(btnListener);
    btnForward.addActionListener(btnListener);

    LinkListener linkListener = new LinkListener();
    textArea.addHyperlinkListener(linkListener);
  }

  private void addComponents() {
    getContentPane().setLayout(new BorderLayout());

    JPanel buttonPanel = new JPanel(new BorderLayout());
    buttonPanel.add("West", btnBack);
    buttonPanel.add("Center", btnHome);
    buttonPanel.add("East", btnForward);
    getContentPane().add("North", buttonPanel);

    JPanel textPanel = new JPanel(new BorderLayout());
    JScrollPane sPane = new JScrollPane(textArea);
    textPanel.add("Center", sPane);
    getContentPane().add("Center", textPanel);
  }

  /**
   *
   * @return the page currently shown
   */
  protected URL getPage() {
    return textArea.getPage();
  }

  /**
   * Load contents of the given URL into the text area.
   * @param url page to show
   */
  protected void setPage(URL url) {
    // A failed load is only printed and not passed on, so Conductor still updates its history as
    // if the page had changed.
    try {
      textArea.setPage(url);
    }
    catch(IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Overrides default hyperlink listener (i.e., does nothing when a user clicks
   * a hyperlink) and directs the web browser to load the new page.
   */
  private class LinkListener implements HyperlinkListener {
    public void hyperlinkUpdate(HyperlinkEvent event) {

      if(event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
        // Links aimed at HTML frames are handled by the document itself, which replaces only the
        // target frame; they are not recorded in the history.
        if(event instanceof HTMLFrameHyperlinkEvent) {
          HTMLFrameHyperlinkEvent htmlEvent = (HTMLFrameHyperlinkEvent) event;
          HTMLDocument document = (HTMLDocument) textArea.getDocument();
          document.processHTMLFrameHyperlinkEvent(htmlEvent);
        }
        else {
          // Going through the Conductor pushes the current page onto the back history and clears
          // the forward one, which is why Back is enabled and Forward disabled.
          parent.load(event.getURL());
          btnBack.setEnabled(true);
          btnForward.setEnabled(false);
        }
      }
    }
  }

  /**
   * Handles the back, home and forward buttons.
   */
  private class ButtonListener implements ActionListener {
    public void actionPerformed(ActionEvent event) {
      Object widget = event.getSource();

      // goHome loads through the same load path, so home also adds the current page to the back
      // history.
      if(widget == btnHome) {
        parent.goHome();
        btnBack.setEnabled(true);
        btnForward.setEnabled(false);
      }

      else if(widget == btnBack) {
        // back() returns whether pages remain behind: with two behind, one press leaves one and
        // Back stays on. The page just left goes into the forward history, so Forward is enabled.
        btnBack.setEnabled(parent.back());
        btnForward.setEnabled(true);
      }

      else if(widget == btnForward) {
        btnForward.setEnabled(parent.forward());
        btnBack.setEnabled(true);
      }
    }
  }

  private class FocusListener implements WindowFocusListener {
    public void windowLostFocus(WindowEvent event) { }
    public void windowGainedFocus(WindowEvent event) { }
  }
};
