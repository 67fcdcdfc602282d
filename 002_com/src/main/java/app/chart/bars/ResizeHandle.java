/*
 * Draws a small grab handle on a chart and ties it to an owning Drawable, whose selection state
 * decides whether the handle paints. Callers move the handle by screen coordinates through
 * setPosition and its aliases. Under the ROUND policy the y coordinate is snapped by converting it
 * to a price, rounding, and converting back. The read methods go the other way, turning the center
 * y into a rounded price and the center x into a time through the chart. select and deselect write
 * the owner's handleSelected flag and then notify the owner.
 */
package app.chart.bars;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums.RoundPolicy;
import com.melsanex.platform.common.LineStrokes;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.ui.draw.graph.ChartAxis;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Base class for handles that resize objects on screen
 */
public class ResizeHandle extends Drawable {
    protected Drawable owner;
    /**
     * outerColor and innerColor are computed from color once, in the constructor, so assigning
     * color afterwards leaves them unchanged.
     */
    protected Color outerColor, innerColor, color;
    /**
     * square picks the drawing style and fixed suppresses drawing; resizable and locked are only
     * stored here and exposed through getters.
     */
    protected boolean square, resizable, locked, fixed;
    protected boolean hidden = false, enabled = true;
    protected RoundPolicy roundPolicy = RoundPolicy.NONE;
    protected Enums.ResizeType resizeType;

    /**
     * Return true if the chart panel is a dark theme (or if there is no chart panel)
     */
    static boolean isDarkBackground(Drawable owner) {
        // With no owner, or a panel that is not a ChartGraph, this answers dark, so the default
        // color falls back to the dark-theme variant.
        if (owner == null || !(owner.getChartPanel() instanceof ChartGraph)) return true;
        ChartGraph cp = ((ChartGraph) owner.getChartPanel());
        return cp.getChartWindow().getTheme().isDark();
    }

    public ResizeHandle(Drawable owner) {
        // Defaults are resizing in all directions, no rounding, the theme's resize color, round
        // style, not resizable, not locked and drawn.
        this(owner, Enums.ResizeType.ALL, RoundPolicy.NONE, Colors.resizeBlue(isDarkBackground(owner)), false, false, false, false);
    }

    public ResizeHandle(Drawable owner, boolean resizable, boolean locked) {
        this(owner, Enums.ResizeType.ALL, RoundPolicy.NONE, resizable, locked);
    }

    public ResizeHandle(Drawable owner, RoundPolicy roundPolicy, boolean resizable, boolean locked) {
        this(owner, Enums.ResizeType.ALL, roundPolicy, Colors.resizeBlue(isDarkBackground(owner)), false, resizable, locked, false);
    }

    public ResizeHandle(Drawable owner, Enums.ResizeType resizeType, RoundPolicy roundPolicy, boolean resizable, boolean locked) {
        this(owner, resizeType, roundPolicy, Colors.resizeBlue(isDarkBackground(owner)), false, resizable, locked, false);
    }

    /**
     * 
     * @param resizeType what directions can this handle be resized in
     * @param roundPolicy how to round the resize position to the price scale
     * @param color the color for the handle (a default is used if null)
     * @param square if true the handle will be drawn as a rectangle
     * @param fixed if true the handle is not drawn
     */
    public ResizeHandle(Drawable owner, Enums.ResizeType resizeType, RoundPolicy roundPolicy, Color color, boolean square, boolean resizable, boolean locked,
            boolean fixed) {
        // The owner's panel becomes this handle's graph, which getChartPanel later casts to
        // ChartGraph.
        super(owner.getChartPanel());
        this.owner = owner;
        this.resizeType = resizeType;
        // The 18 by 18 bounds are used for centering and by the round drawing style.
        setSize(18, 18);
        if (color == null) color = Colors.resizeBlue(isDarkBackground(owner));
        this.color = color;
        this.square = square;
        this.resizable = resizable;
        this.locked = locked;
        this.fixed = fixed;
        // Alphas of 80 and 200 out of 255 give a faint outer halo and a mostly opaque core.
        this.outerColor = UIUtil.withAlpha(color, 80);
        this.innerColor = UIUtil.withAlpha(color, 200);
        this.roundPolicy = roundPolicy;
    }

    public Drawable getOwner() {
        return owner;
    }

    public Enums.ResizeType getResizeType() {
        return resizeType;
    }

    public boolean isFixed() {
        return fixed;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isSquare() {
        return square;
    }

    public ResizeHandle setSquare(boolean square) {
        this.square = square;
        return this;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isResizable() {
        return resizable;
    }

    public RoundPolicy getRoundPolicy() {
        return roundPolicy;
    }

    public ResizeHandle setRoundPolicy(RoundPolicy roundPolicy) {
        this.roundPolicy = roundPolicy;
        return this;
    }

    public double getCenterX2() {
        return getBounds().getCenterX();
    }

    public void setCenterX(double x) {
        setCenter(x, getCenterY2());
    }

    public double getCenterY2() {
        return getBounds().getCenterY();
    }

    public void setCenterY(double y) {
        setCenter(getCenterX2(), y);
    }

    @Override
    public ChartGraph getChartPanel() {
        // A panel that is not a ChartGraph makes this cast throw ClassCastException.
        return (ChartGraph) graph;
    }

    @Override
    public ChartGraph getGraph() {
        return getChartPanel();
    }

    public void select() {
        // The flag is set before the callback so the owner already sees it inside
        // onHandleSelected.
        owner.handleSelected = true;
        owner.onHandleSelected(this);
    }

    public void deselect() {
        owner.handleSelected = false;
        owner.onHandleDeselected(this);
    }

    public void setLocation(Point2D pt) {
        setPosition(pt.getX(), pt.getY());
    }

    public void setPoint(Point2D pt) {
        setLocation(pt);
    }

    /** Moves the handle to x, y, snapped as setPosition snaps. */
    public void moveTo(double x, double y) {
        setPosition(x, y);
    }

    public void moveTo(Point2D pt) {
        setLocation(pt);
    }

    /** The handle's center in screen pixels; the other names below are the same point. */
    public Point2D getPoint() {
        return new Point2D.Double(getCenterX2(), getCenterY2());
    }

    public Point2D getPosition() { return getPoint(); }
    public Point2D getLocation() { return getPoint(); }
    public Point2D getCenterPoint() { return getPoint(); }
    public Point2D getAnchorPoint() { return getPoint(); }
    public double getX() { return getCenterX2(); }
    public double getY() { return getCenterY2(); }

    /** Puts the handle back where its owner's state says it is, after the chart scrolled or rescaled. */
    public void updateLocation() {
        onLayoutChanged();
    }

    public void setPosition(double x, double y) {
        // Only ROUND snaps the position here; ROUND_TENTH is applied only by roundValue. For
        // example, if y maps to 101.37 and roundToInterval returns 101.5, the handle is centered
        // at the y of 101.5.
        if (roundPolicy == RoundPolicy.ROUND) {
            ChartAxis yAxis = getChartPanel().getPriceScale();
            double value = yAxis.yToValue(y);
            value = yAxis.roundToInterval(value);
            y = yAxis.valueToY(value);
        }
        setCenter(x, y);
    }

    public double roundValue(double value) {
        ChartAxis priceScale = getChartPanel().getPriceScale();
        // NONE, and any policy not listed, returns the value unchanged.
        switch (roundPolicy) {
        case ROUND:
            return priceScale.roundToInterval(value);
        case ROUND_TENTH:
            return priceScale.roundToMinorInterval(value);
        default:
            return value;
        }
    }

    /**
     * This gives the same result as toRoundedValue applied to the current center y.
     */
    public double getRoundedCenterY() {
        ChartGraph chart = getChartPanel();
        double value = chart.getPriceScale().yToValue(getCenterY2());
        value = roundValue(value);
        return value;
    }

    public double toRoundedValue(double y) {
        ChartGraph chart = getChartPanel();
        double value = chart.getPriceScale().yToValue(y);
        return roundValue(value);
    }

    public long getBarIndex() {
        ChartGraph chart = getChartPanel();
        // The center x is converted by xToTime, and that result is returned as is.
        return chart.xToTime(getCenterX2());
    }

    @Override
    public void draw(FXGraphics2D g) {
        // Nothing is drawn while the chart paints its magnifier overlay, while this handle is hidden or
        // fixed, or while the owner is not selected.
        if (getChartPanel().isDrawingOverlay() || hidden || fixed || !owner.isSelected()) return;

        if (square) {
            // The square style ignores the bounds and draws a fixed 12 pixel box. Because size / 2
            // is integer division, the box starts 6 pixels up and left of the center.
            int size = 12;
            // The background fill comes first so chart lines under the handle do not show through
            // the outline.
            g.setColor(getChartPanel().getChartWindow().getTheme().BACKGROUND);
            g.fillRect(getCenterX2() - size / 2, getCenterY2() - size / 2, size, size);

            g.setStroke(LineStrokes.SOLID_LINE_2PT);
            g.setColor(deriveColor(innerColor, 255));
            g.drawRect(getCenterX2() - size / 2, getCenterY2() - size / 2, size, size);
        } else {
            Rectangle2D rect = getBounds();
            // With the 18 pixel bounds, the inner square is 10.8 pixels, and it is inset by (18 -
            // 10.8) / 2 = 3.6 on each side so it stays centered in the outer one.
            double outer = getBounds().getWidth(), inner = outer * 0.6;

            g.setColor(outerColor);
            g.fillRect(rect.getX(), rect.getY(), outer, outer);
            g.setColor(innerColor);
            g.fillRect(rect.getX() + (outer - inner) / 2, rect.getY() + (outer - inner) / 2, inner, inner);
        }
    }
}
