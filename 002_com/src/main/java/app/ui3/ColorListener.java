/*
 * Callback that receives the JavaFX color picked in a menu built by ColorChooser.createMenuItem.
 */
package app.ui3;

import javafx.scene.paint.Color;

public interface ColorListener {
  public void colorChanged(Color color);
}
