package com.melsanex.common.ui.util;

import com.melsanex.common.ui.UIUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.List;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.paint.Paint;

public interface FXIcon {
    /** A flip or quarter turn applied to the icon when it is drawn. */
    public enum Operation { FLIP_VERTICAL, FLIP_HORIZONTAL, ROTATE_90, ROTATE_180, ROTATE_270 }

    /**
     * Returns a JavaFX Node that represents the icon scaled to the given width and height.
     */
    public Node get(int width, int height, Paint... standardWeb);

    /*
     * Returns a node scaled to the given height whose width follows the ratio srcWidth/srcHeight.
     * For example if the srcWidth=100 and srcHeight=50 and you pass in height=50 the returned node will be
     * width=100 and height=50.
     */
    public default Node getNodeByHeight(int height, Paint... standardWeb) {
        // Source width and height are doubles, so the ratio keeps its fraction before scaling. For
        // example, a 100x50 source at height 50 gives width round(50 * 2.0) = 100.
        return get((int) Math.round(height * (getSrcWidth()/getSrcHeight())), height, standardWeb);
    }

    public default Node getDefaultSizeNode() {
        int size = UIUtil.getDefaultIconSize();
        return getSquareNode(size);
    }

    /** A new node of the icon at the default icon size. */
    public default Node createNode() {
        return getDefaultSizeNode();
    }

    /** The same as {@link #createNode()}. */
    public default Node createGraphic() {
        return createNode();
    }

    /** A new node of the icon at the default icon size, in the colours given (or the icon's own). */
    public default Node createNode(Paint... colors) {
        return getNode(colors);
    }

    /** The same as {@link #createNode(Paint...)}. */
    public default Node createGraphic(Paint... colors) {
        return createNode(colors);
    }

    /** A new square node of the icon, size pixels wide and high. */
    public default Node createGraphic(int size) {
        return getSquareNode(size);
    }

    /** A node of the default icon size, in the colours given (or the icon's own). */
    public default Node getNode(Paint... standardWeb) {
        return getDefaultNode(standardWeb);
    }

    /** A square node of the size, in the colours given (or the icon's own). */
    public default Node getNode(int size, Paint... standardWeb) {
        return getSquareNode(size, standardWeb);
    }

    public default Node getSquareNode(int size, Paint... standardWeb) {
        return get(size, size, standardWeb);
    }

    public default Node getDefaultNode(Paint... standardWeb) {
        return get(UIUtil.getDefaultIconSize(), UIUtil.getDefaultIconSize(), standardWeb);
    }

    public default boolean isStandardColors() { return true; }
    public default Operation getOperation() { return null; }
    public default double getOffsetX() { return 0; }
    public default double getOffsetY() { return 0; }

    public List getPaths();
    public List getPathStrings();
    public List getColors();
    public double getSrcWidth();
    public double getSrcHeight();

    /** Paints the icon at (x, y), scaled to the size given as its width, in the colours given (or its own). */
    public default void draw(Graphics2D g, double x, double y, double size, Color... colors) {
        paintScaled(g, x, y, size, colors);
    }

    public default void paint(Graphics2D g, double x, double y, Color... colors) {
        // Paints at source width, so the scale is 1.
        paintScaled(g, x, y, getSrcWidth(), colors);
    }

    /**
     * Parses each path string in order, so index i still pairs with colour i.
     */
    public default List parsePaths(List paths) {
        List sp = new ArrayList<>();
        for (String path : ((List<String>) paths)) {
            sp.add(UIUtil.parsePath(path));
        }
        return sp;
    }

    public default void paintScaled(Graphics2D g, double x, double y, double targetW, Color... strokeColors) {
        // The graphics must be an FXGraphics2D, or this cast throws ClassCastException.
        FXGraphics2D fxg = (FXGraphics2D)g;
        // Saves the FX context state. The restore at the end must stay paired with this save.
        fxg.getGraphicsContext().save();

        g.translate(x, y);
        double scale = targetW/getSrcWidth();
        // A scale of 1 skips the call, so paint at the source width adds no transform.
        if (scale != 1) {
            g.scale(scale, scale);
        }

        final List paths = getPaths();

        List colors = getColors();
        // Same padding as in renderImage, so vector and raster output use the same colours per
        // path.
        if (colors == null || colors.size() < paths.size()) {
            List origColors = colors;
            colors = new ArrayList();
            for (int i = 0; i < paths.size(); i++) {
                if (origColors == null || i >= origColors.size()) {
                    colors.add(UIUtil.toAwtColor(UIUtil.getDefaultPaint(i)));
                }
                else colors.add(origColors.get(i));
            }
        }
        double offsetX = getOffsetX();
        double offsetY = getOffsetY();
        g.translate(offsetX, offsetY);

        Operation op = getOperation();
        // Flips and rotations act on the 0..srcWidth box in source units, as in renderImage.
        applyOperation(g, op, getSrcWidth());

        for(int idx=0; idx < paths.size(); idx++) {
            Path2D path = (Path2D)paths.get(idx);
            if (path == null) continue;

            Color strokeColor = null;
            if (strokeColors != null && idx < strokeColors.length) {
                strokeColor = strokeColors[idx];
            }

            if (strokeColor == null) {
                strokeColor = (Color)colors.get(idx);
            }

            if (strokeColor == null) strokeColor = UIUtil.toAwtColor(UIUtil.getDefaultColor(idx));

            g.setColor(strokeColor);
            fxg.fill(path);
        }

        // Runs after all paths are filled, so the operation affects every path the same way.
        if (op != null) {
            switch (op) {
                case FLIP_VERTICAL:
                    g.translate(0, getSrcWidth());
                    g.scale(1, -1);
                    break;
                case FLIP_HORIZONTAL:
                    g.translate(getSrcWidth(), 0);
                    g.scale(-1, 1);
                    break;
                case ROTATE_180:
                    g.translate(getSrcWidth()/2, getSrcWidth()/2);
                    g.rotate(-Math.toRadians(180));
                    g.translate(-getSrcWidth()/2, -getSrcWidth()/2);
                    break;
                case ROTATE_90:
                    g.translate(getSrcWidth()/2, getSrcWidth()/2);
                    g.rotate(-Math.PI/2);
                    g.translate(-getSrcWidth()/2, -getSrcWidth()/2);
                    break;
                case ROTATE_270:
                    g.translate(getSrcWidth()/2, getSrcWidth()/2);
                    g.rotate(-Math.toRadians(270));
                    g.translate(-getSrcWidth()/2, -getSrcWidth()/2);
                default: break;
            }
        }

        // Reverses the offset, scale and origin translations in the opposite order to how they
        // were applied.
        g.translate(-offsetX, -offsetY);
        g.scale(1/scale, 1/scale);
        g.translate(-x, -y);
        fxg.getGraphicsContext().restore();

    }

    /**
     * Render this icon as a pre-rasterized image.
     */
    public default void paintImage(Graphics2D g, double x, double y, double size, Color... strokeColors) {
        FXGraphics2D fxg = (FXGraphics2D) g;
        Image img = getRasterImage(size, strokeColors);
        // Draws the cached raster scaled into a size x size square at (x, y).
        fxg.getGraphicsContext().drawImage(img, x, y, size, size);
    }

    /* ----- Cache of rasterized icon images ----- */
    static final java.util.Map<String, Image> RASTER_CACHE = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Returns a cached pre-rasterized JavaFX Image for this icon at the given size.
     * Images are cached by (identityHashCode, size, operation, colors).
     */
    public default Image getRasterImage(double size, Color... strokeColors) {
        // Rounds the size up and never below 1, so a 15.2 request renders and caches a 16-pixel
        // image. A size of 0 still yields a 1-pixel image.
        int sz = Math.max(1, (int) Math.ceil(size));
        StringBuilder keyBuf = new StringBuilder();
        // Each icon instance, size, operation and stroke colour list gets its own cache entry. A
        // null colour adds 0 to the key.
        keyBuf.append(System.identityHashCode(this)).append(':').append(sz).append(':').append(getOperation());
        if (strokeColors != null) {
            for (java.awt.Color c : strokeColors) keyBuf.append('/').append(c == null ? 0 : c.getRGB());
        }
        String key = keyBuf.toString();
        // Renders only when no image exists yet for this key. Later calls with the same key return
        // the stored image.
        return RASTER_CACHE.computeIfAbsent(key, k -> renderImage(sz, strokeColors));
    }

    /**
     * Renders this icon to a JavaFX Image using BufferedImage with AA.
     * Uses 2x pixel scale for quality.
     */
    private Image renderImage(int size, Color[] strokeColors) {
        // Renders at twice the size, then drawImage draws it into a size x size box. A 16-pixel
        // request gives a 32x32 buffer.
        int scale = 2; // render at 2x for higher quality
        int bufSize = size * scale;
        java.awt.image.BufferedImage bimg = new java.awt.image.BufferedImage(bufSize, bufSize,
                java.awt.image.BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = bimg.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.scale(scale, scale);

            double targetW = size;
            // The same factor applies to x and y, so the source width alone sets the scale. A
            // 32-wide source drawn at 16 scales by 0.5.
            double scaleFactor = targetW / getSrcWidth();
            g.scale(scaleFactor, scaleFactor);
            // Offsets are in source units because the scale is applied before them.
            g.translate(getOffsetX(), getOffsetY());

            // Apply operation
            Operation op = getOperation();
            // Must run after scale and offset so flips and rotations act on the source-width box, as
            // in paintScaled.
            applyOperation(g, op, getSrcWidth());

            final List paths = getPaths();
            List colors = getColors();
            // Pads the colour list with default paints until it has one entry per path. Supplied
            // colours keep their positions.
            if (colors == null || colors.size() < paths.size()) {
                List origColors = colors;
                colors = new ArrayList();
                for (int i = 0; i < paths.size(); i++) {
                    if (origColors == null || i >= origColors.size()) {
                        colors.add(UIUtil.toAwtColor(UIUtil.getDefaultPaint(i)));
                    } else {
                        colors.add(origColors.get(i));
                    }
                }
            }

            for (int idx = 0; idx < paths.size(); idx++) {
                Path2D path = (Path2D) paths.get(idx);
                // A null path is skipped but still uses its index, so later paths stay paired with
                // their colours.
                if (path == null) continue;
                Color strokeColor = null;
                // Colour precedence: the caller's stroke colour, then the icon's colour, then the
                // index default.
                if (strokeColors != null && idx < strokeColors.length) {
                    strokeColor = strokeColors[idx];
                }
                if (strokeColor == null) strokeColor = (Color) colors.get(idx);
                if (strokeColor == null) strokeColor = UIUtil.toAwtColor(UIUtil.getDefaultColor(idx));

                g.setColor(strokeColor);
                g.fill(path);
            }
        } finally {
            g.dispose();
        }

        return SwingFXUtils.toFXImage(bimg, null);
    }

    /**
     * A null operation leaves the transform unchanged.
     */
    private static void applyOperation(Graphics2D g, Operation op, double targetW) {
        if (op == null) return;
        switch (op) {
            case FLIP_VERTICAL:
                g.scale(1, -1);
                g.translate(0, -targetW);
                break;
            case FLIP_HORIZONTAL:
                g.scale(-1, 1);
                g.translate(-targetW, 0);
                break;
            case ROTATE_180:
                g.translate(targetW / 2, targetW / 2);
                g.rotate(Math.toRadians(180));
                g.translate(-targetW / 2, -targetW / 2);
                break;
            case ROTATE_90:
                g.translate(targetW / 2, targetW / 2);
                g.rotate(Math.PI / 2);
                g.translate(-targetW / 2, -targetW / 2);
                break;
            case ROTATE_270:
                g.translate(targetW / 2, targetW / 2);
                g.rotate(Math.toRadians(270));
                g.translate(-targetW / 2, -targetW / 2);
                break;
        }
    }

    public default FXIcon withColors(Color... colors) {
        // A null or empty colour list returns this same icon, not a new wrapper.
        if (colors == null || colors.length == 0) return this;
        List clrs = getColors();
        if (clrs == null) clrs = new ArrayList();
        if (clrs.size() < getPathStrings().size()) {
            // Grows the colour list toward one slot per path string. Null slots later fall back to
            // defaults when painting.
            for (int i = clrs.size()-1; i < getPathStrings().size(); i++) {
                clrs.add(null);
            }
        }
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] != null) {
                // Colours past the end of the list are ignored.
                if (i >= clrs.size()) break;
                clrs.set(i, colors[i]);
            }
        }
        // Returns a new wrapper around this icon with the merged colours.
        return new ScalableGraphic(this, (Color[])clrs.toArray(new Color[0]));
    }

    public default FXIcon withOperation(Operation op) {
        // Applies the operation with zero offsets.
        return new ScalableGraphic(this, op, 0, 0);
    }

    public default FXIcon withOperationAt(Operation op, double offsetX, double offsetY) {
        return new ScalableGraphic(this, op, offsetX, offsetY);
    }
}
