/*
 * Compact 25 by 14 variant of the color swatch graphic, rendered under the key "CCGRAPHIC_SMALL"
 * and swapped in by makeCompact.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.ui.util.ScalableGraphic;

import javafx.scene.Node;
import javafx.scene.paint.Paint;

class SmallColorGraphic extends ScalableGraphic
{
    SmallColorGraphic(ColorPickerButton owner, String fillPath, String linePath, String boundsPath, String clipPath, int w, int h)
    {
        super(fillPath, linePath, boundsPath, clipPath, w, h);
    }

    @Override public Node getNode(Paint... colors)
    {
        setKey("CCGRAPHIC_SMALL");
        return get(25, 14, colors);
    }
}
