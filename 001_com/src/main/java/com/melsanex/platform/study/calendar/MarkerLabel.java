/*
 * Holds a finished label: its size, rounded frame, background and painted items, with item
 * positions relative to the label's top-left corner. MarkerLabelBuilder creates it at the origin,
 * and ChartMarkers caches that template and calls moveTo for a placed copy that shares the same
 * item lists. paint translates to the label's position and fills the background, then the shapes,
 * icons and texts in that order, so text is drawn on top. prepareGraphics sets the rendering hints
 * once per draw and tells the caller whether to use hi-res icons.
 */
package com.melsanex.platform.study.calendar;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.util.List;

/** Immutable label geometry. */
final class MarkerLabel {
    private static final double PAD_X = 6.0;
    private static final double PAD_Y = 2.0;
    private static final double CORNER_RADIUS = 8.0;
    private static final int MAX_TEXT = 32;

    private final double x;
    private final double y;
    private final double width;
    private final double height;
    private final Shape frame;
    private final Color background;
    private final List shapes;
    private final List texts;
    private final List images;

    MarkerLabel(double x, double y, double width, double height, Color background,
                List shapes, List texts, List images) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        // The frame sits at the origin because paint translates to x and y first.
        this.frame = new RoundRectangle2D.Double(0, 0, width, height, CORNER_RADIUS, CORNER_RADIUS);
        this.background = background;
        this.shapes = shapes;
        this.texts = texts;
        this.images = images;
    }

    static MarkerLabel create(List events, MarkerLabelSettings settings) {
        return new MarkerLabelBuilder(settings).build(events);
    }

    MarkerLabel moveTo(double newX, double newY) {
        // Passes the same list references, so moving a label never rebuilds its contents.
        return new MarkerLabel(newX, newY, width, height, background, shapes, texts, images);
    }

    double getWidth() { return width; }

    double getHeight() { return height; }

    Rectangle2D getBounds() { return new Rectangle2D.Double(x, y, width, height); }

    static boolean prepareGraphics(Graphics2D g) {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        // True above 1.25 times horizontal scale, for example at 150% display scaling.
        return g.getTransform().getScaleX() > 1.25;
    }

    void paint(Graphics2D g, boolean hiRes) {
        g.translate(x, y);
        try {
            if (background != null) {
                g.setColor(background);
                g.fill(frame);
            }
            // The lists hold the item types that MarkerLabelBuilder adds to them.
            for (CalendarPaintShape item : (List<CalendarPaintShape>) shapes) {
                g.setColor(item.color());
                g.fill(item.shape());
            }
            for (IconItem item : (List<IconItem>) images) {
                // Falls back to the normal image when no hi-res one exists.
                Image img = hiRes && item.hiResImage() != null ? item.hiResImage() : item.image();
                g.drawImage(img, item.x(), item.y(), item.size(), item.size(), null);
            }
            for (CalendarPaintText item : (List<CalendarPaintText>) texts) {
                g.setFont(item.font());
                g.setColor(item.color());
                g.drawString(item.text(), item.x(), item.y());
            }
        } finally {
            // Undoes the translation even if painting throws.
            g.translate(-x, -y);
        }
    }
}
