/*
 * Builds the update window, centres it and shows it; any failure is printed and the JVM exits with
 * status 0.
 */
package app.ui3;

import java.awt.Dimension;
import java.awt.Toolkit;

class UpdateUtilityLauncher implements Runnable {

  public void run() {
    try {
      UpdateUtilityFrame ui = new UpdateUtilityFrame();
      Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
      // A 1920 by 1080 screen and a 520 by 260 frame give the position (700, 410).
      ui.setLocation((d.width - ui.getWidth()) / 2, (d.height - ui.getHeight()) / 2);
      ui.setVisible(true);
    } catch (Exception e) {
      e.printStackTrace();
      System.exit(0);
    }
  }
}
