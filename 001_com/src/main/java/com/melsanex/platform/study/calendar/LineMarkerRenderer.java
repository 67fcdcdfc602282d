/*
 * Draws many vertical lines by stamping one cached, pre-rendered image per color instead of
 * stroking each line. begin saves the current transform. If the stroke, line length, scale or
 * stroke-control hint has changed, it clears the cache. It then computes the device-space top and
 * half width and switches to the identity transform. drawMarker maps each local x to device pixels
 * and draws the image for its color. end restores the saved transform, so calls must run in the
 * order begin, drawMarker, end.
 */
package com.melsanex.platform.study.calendar;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Renders many vertical marker lines from cached off-screen line images, one per color.
 */
final class LineMarkerRenderer {
    private static final int MIN_WIDTH = 1;
    private static final AffineTransform IDENTITY = new AffineTransform();

    /**
     * Maps a color to its line image; it is valid only for the current style.
     */
    private final Map cache = new HashMap();
    private final Function<Color, BufferedImage> imageFactory = this::renderImage;
    private StrokeKey style;
    private AffineTransform savedTransform;
    private int baseY;
    private int halfWidth;

    /**
     * Images are placed using only scale and translation, so any shear or non-BasicStroke stroke
     * needs ordinary stroking.
     */
    static boolean supportsFastPath(Graphics2D g, Stroke stroke) {
        AffineTransform tx = g.getTransform();
        return stroke instanceof BasicStroke && tx.getShearX() == 0.0 && tx.getShearY() == 0.0;
    }

    void begin(Graphics2D g, BasicStroke stroke, double y1, double y2) {
        savedTransform = g.getTransform();
        // Any change in these values makes the cached images the wrong size or look, so they are
        // dropped.
        StrokeKey next = new StrokeKey(stroke, y2 - y1, savedTransform.getScaleX(),
                savedTransform.getScaleY(), g.getRenderingHint(RenderingHints.KEY_STROKE_CONTROL));
        if (!next.equals(style)) {
            style = next;
            cache.clear();
        }
        halfWidth = imageWidth() / 2;
        // Device y of the line top, raised by the inset so that stroke caps fit inside the image.
        baseY = (int)Math.round(y1 * style.scaleY() + savedTransform.getTranslateY()) - imageInset();
        // With the identity transform, drawImage positions are device pixels and images are not
        // scaled again.
        g.setTransform(IDENTITY);
    }

    void drawMarker(Graphics2D g, Color color, double localX) {
        // Example: localX 100, scaleX 2, translateX 10, halfWidth 2 gives 208.
        int screenX = (int)Math.round(localX * style.scaleX() + savedTransform.getTranslateX()) - halfWidth;
        g.drawImage((Image)cache.computeIfAbsent(color, imageFactory), screenX, baseY, null);
    }

    void end(Graphics2D g) {
        g.setTransform(savedTransform);
    }

    /**
     * Renders at device resolution: the scaled length plus an inset above and below, with the line
     * centered horizontally.
     */
    private BufferedImage renderImage(Color color) {
        int width = imageWidth();
        int length = (int)Math.ceil(style.length() * style.scaleY());
        int height = length + 2 * imageInset();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB_PRE);
        Graphics2D g = image.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            if (style.strokeControl() != null) {
                g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, style.strokeControl());
            }
            g.translate(width / 2.0, imageInset());
            g.scale(style.scaleX(), style.scaleY());
            g.setStroke(style.stroke());
            g.setColor(color);
            g.draw(new Line2D.Double(0, 0, 0, style.length()));
        } finally {
            g.dispose();
        }
        return image;
    }

    private int imageWidth() {
        // For example, line width 1 at scale 2 gives 2 pixels, so the image is 4 wide and
        // halfWidth is 2.
        int sampleCapacity = Math.max(1, (int)Math.ceil(style.stroke().getLineWidth() * style.scaleX()));
        return sampleCapacity + 2;
    }

    private int imageInset() {
        // Vertical margin of one scaled stroke width plus a pixel.
        return (int)Math.ceil(style.stroke().getLineWidth() * style.scaleY()) + 1;
    }
}
