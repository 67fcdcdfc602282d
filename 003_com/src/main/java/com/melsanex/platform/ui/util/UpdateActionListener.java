/*
 * Runs the update install when the Update button is clicked. It refuses while the application is
 * running and reports success or failure in a message box. It holds both buttons and the frame so
 * it can lock the buttons and show a wait cursor during the install.
 */
package com.melsanex.platform.ui.util;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JOptionPane;

import com.melsanex.platform.common.UpdateInstaller;

class UpdateActionListener implements ActionListener
{
  final JButton updateButton;
  final JButton closeButton;
  final UpdateUtilityFrame frame;

  UpdateActionListener(UpdateUtilityFrame frame, final JButton updateButton, final JButton closeButton)
  {
    this.updateButton = updateButton;
    this.closeButton = closeButton;
    Objects.requireNonNull(frame);
    this.frame = frame;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    try
    {
      // A running instance stops the update before any button or cursor changes.
      if (UpdateUtilityFrame.isAppRunning())
      {
        JOptionPane.showMessageDialog(frame, "One or more instances of Sampleware are currently active.\n" +
                                      "Please close these applications first.\n" + "If this problem persists, try rebooting your computer.",
                                      "Please Close Sampleware", JOptionPane.WARNING_MESSAGE);
        return;
      }
      updateButton.setEnabled(false);
      closeButton.setEnabled(false);
      Cursor cursor = frame.getCursor();
      try
      {
        frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // The install runs synchronously inside the listener, on the Swing event thread.
        UpdateInstaller.install();
      }
      finally
      {
        // The finally block restores the cursor and re-enables Close even when install throws.
        // Update stays disabled after a success, so the install can't be started twice.
        frame.setCursor(cursor);
        closeButton.setEnabled(true);
      }
      JOptionPane.showMessageDialog(frame, "Update Complete!\n" + "You will need to restart Sampleware to see the changes.\n\n"
                                    + "If there are issues with this update, you may need to download and install\n" +
                                    "the latest version from: http://www.sampleware.example/download.htm", "Update Complete",
                                    JOptionPane.INFORMATION_MESSAGE);
    }
    catch (Exception exc)
    {
      // On failure, Update is enabled again so the user can retry. The message box shows the
      // exception's message.
      updateButton.setEnabled(true);
      JOptionPane.showMessageDialog(frame, exc.getMessage(), "Error Occurred!", JOptionPane.ERROR_MESSAGE);
    }
  }
}
