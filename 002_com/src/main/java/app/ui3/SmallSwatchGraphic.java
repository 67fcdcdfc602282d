/*
 * Scalable graphic that always renders at 25 by 14 for the compact color button. It sets its name
 * to CCGRAPHIC_SMALL before each node is built.
 */
package app.ui3;

import com.melsanex.common.ui.util.ScalableGraphic;

import javafx.scene.Node;
import javafx.scene.paint.Paint;

class SmallSwatchGraphic extends ScalableGraphic {

  SmallSwatchGraphic(ColorMenuButton owner, String id, String fillPath, String strokePath, String clipPath, int width, int height) {
    super(id, fillPath, strokePath, clipPath, width, height);
  }

  @Override
  public Node createNode(Paint... colors) {
    setName("CCGRAPHIC_SMALL");
    return get(25, 14, colors); 
  }
}
