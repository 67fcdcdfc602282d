/*
 * Callback that receives a chosen color as an AWT color, used by ColorChooser.createAwtMenuItem.
 */
package app.ui3;

import java.awt.Color;

public interface AwtColorListener {
  public void onColor(Color color);
}
