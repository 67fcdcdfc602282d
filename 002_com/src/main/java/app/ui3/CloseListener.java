/*
 * Closes the update window when Close is pressed, hiding the frame and then disposing it to free
 * its native window.
 */
package app.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseListener implements ActionListener {

  final UpdateUtilityFrame frame;

  CloseListener(UpdateUtilityFrame owner) {
    this.frame = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    frame.setVisible(false);
    frame.dispose();
  }
}
