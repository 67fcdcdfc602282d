/*
 * Scalable graphic that always renders at 70 by 14, the size of the default swatch paths from
 * ColorMenuButton. It sets its name to CCGRAPHIC before each node is built.
 */
package app.ui3;

import com.melsanex.common.ui.util.ScalableGraphic;

import javafx.scene.Node;
import javafx.scene.paint.Paint;

class LargeSwatchGraphic extends ScalableGraphic {

  LargeSwatchGraphic(String id, String fillPath, String strokePath, String clipPath, int width, int height) {
    super(id, fillPath, strokePath, clipPath, width, height);
  }

  @Override
  public Node createNode(Paint... colors) {
    setName("CCGRAPHIC");
    return get(70, 14, colors); 
  }
}
