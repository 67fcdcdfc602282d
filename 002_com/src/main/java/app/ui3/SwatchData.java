/*
 * Palette entry that pairs a color with its tooltip text.
 */
package app.ui3;

import com.melsanex.common.Util;

import javafx.scene.paint.Color;

class SwatchData {
  SwatchData (Color color, String label) {
    this.color = color;
    // An empty label becomes a hex code of the truncated RGB values, with opacity left out; for
    // example, pure magenta gives #FF00FF.
    if (Util.isEmpty(label)) label = String.format("#%02X%02X%02X", (int) (this.color.getRed()*255), (int) (this.color.getGreen() * 255), (int) (this.color.getBlue() * 255));
    this.label = label;
  }
  
  Color color;
  String label;
}
