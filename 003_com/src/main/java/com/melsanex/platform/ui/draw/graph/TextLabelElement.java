/*
 * Graph figure that draws a fixed text string in a 12-point font, with a rounded highlight behind
 * it while highlighted. The constructor sizes the bounds to the text width plus 6 pixels, by 36
 * pixels high.
 */
package com.melsanex.platform.ui.draw.graph;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.Fonts;
import com.melsanex.platform.ui.util.TextLayout;

/**
 * Draw a text label on the graph
 *
 */
public class TextLabelElement extends GraphFigure {
    TextLayout textLayout;

    public TextLabelElement(String text, ChartContext context, GraphLayer layer) {
        super(context, (FXIcon)null, layer);
        textLayout = createTextLayout(text, Fonts.getFont(12.0f));
        bounds = rect(0, 0, textLayout.getWidth() + 6, 36);
    }

    @Override
    public void paint(FXGraphics2D g) {
        if (highlighted) {
            g.setColor(highlightColor(80));
            g.fill(roundRect(bounds));
        }
        // Translating to the bounds origin lets the text be placed in local coordinates, and the
        // translation is undone afterwards.
        g.translate(bounds.getX(), bounds.getY());
        // With the constructor's width the x offset is (−6)/2 + 4 = 1. The y offset centres the
        // text vertically, so text 16 px high gives 36/2 − 8 = 10.
        textLayout.draw(g, (textLayout.getWidth() - bounds.getWidth())/2+4, bounds.getHeight()/2 - textLayout.getHeight()/2);
        g.translate(-bounds.getX(), -bounds.getY());
    }
}
