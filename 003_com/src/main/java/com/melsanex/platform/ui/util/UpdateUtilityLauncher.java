/*
 * Builds the update utility frame on the event thread and centers it on the screen. The program
 * exits if this fails.
 */
package com.melsanex.platform.ui.util;

import java.awt.Dimension;
import java.awt.Toolkit;

class UpdateUtilityLauncher implements Runnable
{
  @Override
  public void run()
  {
    try
    {
      UpdateUtilityFrame ts = new UpdateUtilityFrame();

      Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
      // For a 1920-pixel-wide screen and a 520-pixel frame, x = (1920 − 520) / 2 = 700.
      ts.setLocation((size.width - ts.getWidth()) / 2, (size.height - ts.getHeight()) / 2);
      ts.setVisible(true);
    }
    catch(Exception anyException)
    {
      anyException.printStackTrace();
      System.exit(0);
    }
  }
}
