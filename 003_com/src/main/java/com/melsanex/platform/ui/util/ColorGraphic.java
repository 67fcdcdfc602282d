/*
 * Path-based swatch graphic for the color picker button; getNode sets the key "CCGRAPHIC" and
 * renders it at 70 by 14 with the given paints.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.ui.util.ScalableGraphic;

import javafx.scene.Node;
import javafx.scene.paint.Paint;

class ColorGraphic extends ScalableGraphic
{
    ColorGraphic(String fillPath, String linePath, String boundsPath, String clipPath, int w, int h)
    {
        super(fillPath, linePath, boundsPath, clipPath, w, h);
    }

    @Override public Node getNode(Paint... colors)
    {
        setKey("CCGRAPHIC");
        return get(70, 14, colors);
    }
}
