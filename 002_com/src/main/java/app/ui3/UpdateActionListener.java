/*
 * Runs the update when Update is pressed. It refuses while the application is running; otherwise
 * it disables both buttons, shows a wait cursor, runs the update manager, and reports success or
 * the error text in a dialog.
 */
package app.ui3;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;

class UpdateActionListener implements ActionListener {

  final JButton update;
  final JButton closeButton;
  final UpdateUtilityFrame owner;

  UpdateActionListener(UpdateUtilityFrame owner, final JButton updateButton, final JButton closeButton) {
    this.update = updateButton;
    this.closeButton = closeButton;
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    try {
      // The check comes before any button change, so a refusal leaves the window as it was.
      if (UpdateUtilityFrame.isAppRunning()) {
        JOptionPane.showMessageDialog(owner, "One or more instances of TradeDesk are currently active.\n" +
            "Please close these applications first.\nIf this problem persists, try rebooting your computer.", "Please Close TradeDesk",
            JOptionPane.WARNING_MESSAGE);
        return;
      }
      update.setEnabled(false);
      closeButton.setEnabled(false);
      Cursor oldCursor = owner.getCursor();
      // The inner finally restores the cursor and re-enables Close whether the update returns or
      // throws, and it runs before the outer catch.
      try {
        owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        com.melsanex.platform.common.UpdateManager.update();
      } finally {
        owner.setCursor(oldCursor);
        closeButton.setEnabled(true);
      }
      // Reached only when the update returns normally; Update stays disabled afterwards.
      JOptionPane.showMessageDialog(owner, "Update Complete!\nYou will need to restart TradeDesk to see the changes.\n\nIf there are " +
              "issues with this update, you may need to download and install\n" +
              "the latest version from: http://www.tradedesk.example/download.htm",
          "Update Complete",
          JOptionPane.INFORMATION_MESSAGE);
    } catch (Exception ex) {
      // On failure Update is enabled again so the update can be retried.
      update.setEnabled(true);
      JOptionPane.showMessageDialog(owner, ex.getMessage(), "Error Occurred!", JOptionPane.ERROR_MESSAGE);
    }
  }
}
