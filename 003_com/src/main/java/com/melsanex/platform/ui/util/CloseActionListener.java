/*
 * Closes the update utility frame on a button click by hiding it and then releasing its window
 * resources with dispose.
 */
package com.melsanex.platform.ui.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Objects;
import app.ui3.UpdateUtilityFrame;

class CloseActionListener implements ActionListener
{
  final UpdateUtilityFrame frame;

  CloseActionListener(UpdateUtilityFrame frame)
  {
    // A null frame fails here, when the listener is built, rather than at the first click.
    Objects.requireNonNull(frame);
    this.frame = frame;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    frame.setVisible(false);
    frame.dispose();
  }
}
