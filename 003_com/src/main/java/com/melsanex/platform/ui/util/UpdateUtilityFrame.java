/*
 * The Swing window of a standalone update utility, showing an HTML description above a row of
 * Update and Close buttons. main sets up the look and feel and shows the frame through
 * UpdateUtilityLauncher. Static helpers detect a running application instance, open URLs in the
 * system browser and detect macOS. The button and hyperlink listeners call back into these
 * helpers.
 */
package com.melsanex.platform.ui.util;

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

import com.melsanex.common.ui.RgbaColor;

public class UpdateUtilityFrame extends JFrame
{
  public UpdateUtilityFrame()
  {
    setLayout(new GridBagLayout());
    setTitle("Sampleware Update Utility");

    // One constraints object is reused for both rows, so any field changed for one row carries
    // into the next unless it is reset.
    GridBagConstraints constraints = new GridBagConstraints();

    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets.bottom = 0;
    constraints.insets.top = 0;
    constraints.weightx = 1;
    constraints.weighty = 0;

    JEditorPane html = new JEditorPane();
    html.setEditable(false);
    HTMLEditorKit kit = new HTMLEditorKit();
    html.setEditorKit(kit);
    StyleSheet styleSheet = kit.getStyleSheet();
    styleSheet.addRule("body{ margin: 0px; font-family:arial; font-size: 1em; }");
    styleSheet.addRule("h2{ margin: 5px 5px 5px 5px; }");
    styleSheet.addRule("p{ margin: 5px 5px 5px 5px; }");
    html.setDocument(kit.createDefaultDocument());
    html.addHyperlinkListener(new HyperlinkOpener(this));
    // A fully transparent background together with setOpaque(false) lets the frame's background
    // show through the text.
    html.setBackground(new RgbaColor(255, 255, 255, 0));
    html.setOpaque(false);
    html.setText("<html><body><h2>Update Utility</h2><p>This utility will update Sampleware to the latest version." +
                 " <b>Please make sure you close all instances of Sampleware before you begin.</b></p>" +
                 "<p>Click the <b>Update</b> button below to begin this operation." +
                 "  Click <b>Close</b> to close this window.  If you are having issues with new version, you may restore Sampleware to the previous version with the" +
                 " <b>Restore Version</b> utillity.</b></p>" +
                 "<p>If this utility does not properly update Sampleware, you may need to download and install manually from:" +
                 " <a href=\"https://www.sampleware.example/download.htm\">www.sampleware.example/download.htm</a></p></body></html>");
    // pack() later sizes the frame from this preferred size plus the button row.
    html.setPreferredSize(new Dimension(500, 195));

    constraints.weighty = 1.0;
    add(html, constraints);
    constraints.weighty = 0;

    constraints.gridx = 0;
    constraints.gridy++;
    // With weighty 1 on both rows, extra height is split evenly between the text and the button
    // panel. The 10-pixel bottom inset keeps the buttons off the frame edge.
    constraints.weighty = 1.0;
    constraints.weightx = 1.0;
    constraints.insets.bottom = 10;

    JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    add(btnPanel, constraints);

    JButton update = new JButton("Update");
    JButton close = new JButton("Close");
    btnPanel.add(update);
    btnPanel.add(close);

    close.addActionListener(new CloseActionListener(this));
    update.addActionListener(new UpdateActionListener(this, update, close));

    pack();
  }

  /** Checks the Windows task list for a running instance of the application. */
  static boolean isAppRunning()
  {
    try
    {
      // Runs tasklist through cmd, so this works only on Windows. Elsewhere exec fails with
      // IOException, which is printed and treated as not running.
      String[] command = { "cmd", "/c", "tasklist" };
      Process p = Runtime.getRuntime().exec(command);
      BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
      String line;
      while ((line = in.readLine()) != null)
      {
        // Each line is lowercased before the substring check, so the match ignores case, and the
        // method returns on the first hit.
        if (line.toLowerCase().indexOf("melsanex.exe") >= 0) return true;
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    return false;
  }

  public static void openUrl(String url)
  {
    try
    {
      if (url == null || url.trim().equals("")) return;
      String url2 = url.trim();
      if (!url2.startsWith("mailto") && !url2.startsWith("http://") && !url2.startsWith("https://")) url2 = "https://" + url2;
      // macOS uses the Desktop browse API, and any other system is handed to the Windows rundll32
      // URL handler. Failures, including a malformed URI, are printed and not thrown.
      if (isMacOs())
      {
        Desktop.getDesktop().browse(new URI(url2));
      }
      else
      {
        Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + url2);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public static boolean isMacOs()
  {
    String osName = System.getProperty("os.name");
    // Only an exact match on "MAC OS X", ignoring case, counts. A missing os.name property gives
    // false.
    return osName == null ? false : osName.toUpperCase().equals("MAC OS X");
  }

  public static void main(String[] args)
  {
    try
    {
      // Nimbus is chosen if it is installed. If not, the loop ends and the defaults below go to
      // whatever look and feel is current.
      for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels())
      {
        if ("Nimbus".equals(info.getName()))
        {
          UIManager.setLookAndFeel(info.getClassName());
          break;
        }
      }
      UIDefaults defaults = UIManager.getLookAndFeelDefaults();
      defaults.put("OptionPane.contentMargins", new Insets(5, 5, 5, 5));
      defaults.put("OptionPane.buttonOrientation", SwingConstants.CENTER);
      defaults.put("OptionPane:\"OptionPane.messageArea\".contentMargins", new Insets(0, 0, 0, 5));
      defaults.put("OptionPane:\"OptionPane.messageArea\":\"OptionPane.label\".contentMargins", new Insets(0, 5, 5, 5));
    }
    catch (Exception e)
    {
      // If the Nimbus setup throws, the platform's system look and feel is tried, and a failure
      // there is ignored.
      try
      {
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      }
      catch (Exception ignore)
      {
      }
    }
    // The frame is built and shown later, on the Swing event thread.
    SwingUtilities.invokeLater(new UpdateUtilityLauncher());
  }
}
