/*
 * Scalable icon drawn from three path strings and always produced at 70 by 14 with the caller's
 * paints.
 */
package app.ui3;

import com.melsanex.common.ui.util.ScalableGraphic;

import javafx.scene.Node;
import javafx.scene.paint.Paint;

class ColorMapIcon extends ScalableGraphic {

  ColorMapIcon(String name, String path1, String path2, String path3, int rectX, int rectY) {
    super(name, path1, path2, path3, rectX, rectY);
  }

  @Override
  public Node createGraphic(Paint... customPaint) {
    // The name is reset on every call and replaces whatever the constructor received.
    setName("CCGRAPHIC");
    return get(70, 14, customPaint);
  }
}
