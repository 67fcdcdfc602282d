/*
 * Swing window of a standalone update utility: an HTML message pane above a centred row of Update
 * and Close buttons. main picks a look and feel, then UpdateUtilityLauncher builds and centres the
 * frame on the event thread. UpdateActionListener handles Update and uses isAppRunning to refuse
 * while the application is open. Links in the pane go through HyperlinkOpener to openUrl, which
 * uses the desktop browser on macOS and the Windows URL handler elsewhere.
 */
package app.ui3;

import com.melsanex.common.ui.RgbColor;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

public class UpdateUtilityFrame extends JFrame {

  public UpdateUtilityFrame() {
    setLayout(new GridBagLayout());
    setTitle("TradeDesk Update Utility");
    // One constraints object serves both rows; GridBagLayout copies it on each add, so later edits
    // do not affect components already added.
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.fill = GridBagConstraints.BOTH;
    c.anchor = GridBagConstraints.WEST;
    c.insets.bottom = 0;
    c.insets.top = 0;
    c.weightx = 1;
    c.weighty = 0;

    JEditorPane messageBox = new JEditorPane();
    messageBox.setEditable(false);
    HTMLEditorKit kit = new HTMLEditorKit();
    messageBox.setEditorKit(kit);
    StyleSheet styleSheet = kit.getStyleSheet();
    // HTMLEditorKit instances share one default style sheet, so these rules also reach other HTML
    // panes in this JVM.
    styleSheet.addRule("body{ margin: 0px; font-family:arial; font-size: 1em; }");
    styleSheet.addRule("h2{ margin: 5px 5px 5px 5px; }");
    styleSheet.addRule("p{ margin: 5px 5px 5px 5px; }");

    // A document created by the kit is linked to the kit's style sheet, so the rules above style
    // the text set below.
    messageBox.setDocument(kit.createDefaultDocument());
    messageBox.addHyperlinkListener(new HyperlinkOpener(this));
    messageBox.setBackground(new RgbColor(255, 255, 255, 0));
    // Non-opaque, so the frame's background shows behind the message.
    messageBox.setOpaque(false);
    messageBox.setText(
        "<html><body><h2>Update Utility</h2>" +
        "<p>This utility will update TradeDesk to the latest version. <b>Please make sure you close all instances of TradeDesk before you begin.</b></p>" +
        "<p>Click the <b>Update</b> button below to begin this operation.  " +
        "Click <b>Close</b> to close this window.  If you are having issues with new version, you may restore TradeDesk to the previous version with the <b>Restore Version</b> utillity.</b></p>" +
        "<p>If this utility does not properly update TradeDesk, you may need to download and install manually from: <a href=\"https://www.tradedesk.example/download.htm\">www.tradedesk.example/download.htm</a></p>" +
        "</body></html>");

    messageBox.setPreferredSize(new Dimension(500, 195));

    // The pane row and the button row both get weighty 1, so extra height is split evenly: 40
    // extra pixels give each row 20.
    c.weighty = 1;
    add(messageBox, c);
    c.weighty = 0;

    c.gridx = 0;
    // Row 1 holds the buttons; the 10-pixel bottom inset keeps them off the window edge.
    c.gridy++;
    c.weighty = 1;
    c.weightx = 1;
    c.insets.bottom = 10;

    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
    add(buttons, c);

    final JButton update = new JButton("Update");
    final JButton closeButton = new JButton("Close");
    buttons.add(update);
    buttons.add(closeButton);

    closeButton.addActionListener(new CloseListener(this));

    update.addActionListener(new UpdateActionListener(this, update, closeButton));
    // pack sizes the frame from preferred sizes; UpdateUtilityLauncher uses that size to centre
    // it.
    pack();
  }

  // Windows only: scans the task list for a running instance of the application.
  static boolean isAppRunning() {
    try {
      String line;
      String[] cmd = {"cmd", "/c", "tasklist"};
      Process p = Runtime.getRuntime().exec(cmd);
      BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
      // Each line is lower-cased before a substring match, so any task whose line contains the
      // executable name counts, whatever its case.
      while ((line = input.readLine()) != null) {
        if (line.toLowerCase().indexOf("melsanex.exe") >= 0) {
          return true;
        }
      }
    } catch (IOException e) {
      // A failure to run or read the task list is printed and reported as not running.
      e.printStackTrace();
    }
    return false;
  }


  public static void openUrl(String url) {
    try {
      if (url == null || url.trim().equals("")) return;
      url = url.trim();
      if (!url.startsWith("mailto") && !url.startsWith("http://") && !url.startsWith("https://")) {
        url = "https://" + url;
      }
      // macOS goes through Desktop.browse, and every other system is handed to the Windows URL
      // handler. Errors are printed, never thrown.
      if (isMacOs()) {
        Desktop.getDesktop().browse(new URI(url));
      } else {
        Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + url);
      }
    } catch (Exception x) {
      x.printStackTrace();
    }
  }

  public static boolean isMacOs() {
    String os = System.getProperty("os.name");
    if (os == null) return false;
    // Compares the whole name after upper-casing, so only an os.name of Mac OS X, in any case,
    // matches.
    return os.toUpperCase().equals("MAC OS X");
  }

  public static void main(String[] args) {
    try {
      // The catch below runs only on an exception. If Nimbus is simply not installed, the loop
      // ends and the current look and feel stays.
      for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
        if ("Nimbus".equals(info.getName())) {
          UIManager.setLookAndFeel(info.getClassName());
          break;
        }
      }
      UIDefaults defaults = UIManager.getLookAndFeelDefaults();
      // Centres option-pane buttons and sets margins for the JOptionPane messages shown by
      // UpdateActionListener; the quoted keys use Nimbus component paths.
      defaults.put("OptionPane.buttonOrientation", SwingConstants.CENTER);
      defaults.put("OptionPane.contentMargins", new Insets(5, 5, 5, 5));
      defaults.put("OptionPane:\"OptionPane.messageArea\".contentMargins", new Insets(0, 0, 0, 5));
      defaults.put("OptionPane:\"OptionPane.messageArea\":\"OptionPane.label\".contentMargins", new Insets(0, 5, 5, 5));

    } catch (Exception e) {
      try { // If Nimbus is not available, fall back to the system look and feel.
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      } catch (Exception e2) {
      }
    }
    Runnable r = new UpdateUtilityLauncher();
    // The frame is built and shown later on the event dispatch thread, as Swing requires.
    SwingUtilities.invokeLater(r);
  }
}
