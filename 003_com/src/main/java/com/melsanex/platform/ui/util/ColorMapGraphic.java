/*
 * Path-based graphic for the color map button icon, rendered at 70 by 14 under the key "CCGRAPHIC"
 * with the paints passed to getNode.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.ui.util.ScalableGraphic;

import javafx.scene.Node;
import javafx.scene.paint.Paint;

class ColorMapGraphic extends ScalableGraphic
{
  ColorMapGraphic(String fillPath, String linePath, String boundsPath, String clipPath, int w, int h)
  {
    super(fillPath, linePath, boundsPath, clipPath, w, h);
  }

  @Override public Node getNode(Paint... colors)
  {
    setKey("CCGRAPHIC");
    return get(70,14, colors);
  }
}
