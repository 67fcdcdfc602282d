/*
 * Draws a movable crosshair made of one center point, a vertical line from the top down to the
 * time axis's top edge, a horizontal line across the graph, and an optional text label on that
 * horizontal line. refreshState copies the line, indicator and label settings into fields and
 * rebuilds the label, then updateLabels posts or removes a price-scale indicator and a time-axis
 * marker under a per-instance GUID. Layout changes and handle moves run updateLabels again so
 * those markers follow the center, and destroy removes them together with the drawing.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.chart.bars.LabeledPoint;
import app.chart.bars.MultiPointDrawing;
import app.chart.bars.ResizeHandle;
import app.icons.ComponentModel;
import app.ui3.TextLabel;
import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Map;

public class CrossCurrencyConverter extends MultiPointDrawing {
    /**
     * The only handle; its price and time feed the axis markers, and its pixel position places
     * both lines.
     */
    LabeledPoint center = new LabeledPoint(this);
    /**
     * Key for this drawing's axis markers, so removing them leaves other drawings' markers alone.
     */
    String guid;
    LineInfo lineInfo;
    IndicatorInfo indicator;
    IndicatorInfo tagInfo;
    boolean showLabel;
    Enums.Align labelAlign;
    ColorInfo labelColor;
    TextLabel labelText;

    CrossCurrencyConverter(ComponentModel m, ChartGraph g) {
        super(m, g);
        // refreshState comes last because updateLabels reads center, which must already be
        // registered here.
        labels = Map.of("center", center);
        items.addItem(center);
        guid = Util.newGUID();
        refreshState();
    }

    @Override
    public boolean isSelectable() { return true; }

    @Override
    public ResizeHandle getHandleAt(Point2D pp) {
        List<ResizeHandle> items = this.items.getItems();
        // Walks the items from last added to first, so the last-added handle under the point wins
        // when handles overlap.
        for(ResizeHandle item : items.reversed()) {
            if (item.isInView()) {
                if (item.containsPoint(pp)) return item;
            }
        }
        return null;
    }

    @Override
    public void destroy() {
        getGraph().getPriceScale().removeLabel(guid);
        getGraph().getTimeAxis().removeIndicator(guid);
        super.destroy();
    }

    @Override
    public void refreshState() {
        super.refreshState();
        SettingsBase settings = figure.getSettings();
        lineInfo = settings.get("line");
        indicator = settings.get("indicator");
        // The time axis gets the value returned by setShowTag(false), while indicator as stored
        // goes to the price scale.
        tagInfo = indicator.setShowTag(false);
        showLabel = settings.is("showLbl");
        labelAlign = settings.getEnum("lblAlign");
        labelColor = settings.get("lblColor");
        TextStyle font = settings.getTextStyle("lblFont");
        // When lblColor is disabled, the label takes the line color; the font is recolored so the
        // text style matches.
        Color color = labelColor.isEnabled() ? labelColor.getValue() : lineInfo.getLineColor(getGraph().getChartWindow().getDefaults());
        font = font.withColor(color);
        labelText = createLabel(settings.getString("lblText"), font);
        updateLabels();
    }

    @Override
    public void updateLabels() {
        // Markers exist only while the indicator is enabled and the drawing is in view; otherwise
        // both are removed, so moving it out of view clears them.
        if (indicator.isEnabled() && isInView()) {
            getGraph().getPriceScale().addIndicator(guid, center.getPrice(), indicator);
            getGraph().getTimeAxis().addIndicator(guid, center.getTime(), tagInfo);
        }
        else {
            getGraph().getPriceScale().removeLabel(guid);
            getGraph().getTimeAxis().removeIndicator(guid);
        }
    }

    /**
     * Performs the same removal as destroy and the hidden branch of updateLabels, but leaves the
     * drawing alive.
     */
    public void removeLabels() {
        getGraph().getPriceScale().removeLabel(guid);
        getGraph().getTimeAxis().removeIndicator(guid);
    }

    @Override
    public void updateLayout() {
        super.updateLayout();
        updateLabels();
    }

    @Override
    public void onHandleMoved(ResizeHandle item) {
        super.onHandleMoved(item);
        updateLabels();
    }

    @Override
    public boolean containsPoint(Point2D pp) {
        // Besides the handles, a point on the full-width horizontal line or the full-height
        // vertical line through the center also counts as a hit.
        if (super.containsPoint(pp)) return true;
        Rectangle2D b = getGraph().getBounds();
        return GeometryUtil.isOnSegment(pp, toPoint(b.getX(), center.getCenterY()), toPoint(b.getMaxX(), center.getCenterY())) ||
            GeometryUtil.isOnSegment(pp, toPoint(center.getCenterX(), b.getY()), toPoint(center.getCenterX(), b.getMaxY()));
    }

    @Override
    public void draw(FXGraphics2D g) {
        ChartGraph p = getGraph();
        Defaults defaults = p.getChartWindow().getDefaults();
        Rectangle2D b = p.getBounds();
        Rectangle2D mainClip = p.getChartWindow().getCompositeGraph().getTimeAxis().getBounds();
        // Moves the vertical line left by half its width; with a center x of 100 and a width of 2,
        // it is drawn at x 99.
        double cx = center.getCenterX()-lineInfo.getWidth()/2f;
        applyLine(g, lineInfo);
        g.drawLine(toPoint(cx, 0), toPoint(cx, mainClip.getY()));
        // The state is pushed after the vertical line, so the horizontal line still uses the
        // applied line style, and whatever the label changes is undone by popState.
        g.pushState();

// Label
        try {
            g.drawLine(b.getX(), center.getCenterY(), b.getMaxX(), center.getCenterY());
            if (showLabel) {
                Color color = labelColor.isEnabled() ? labelColor.getValue() : lineInfo.getLineColor(defaults);
                // Label x is 4 px in from the left edge by default, centered for MIDDLE, or 8 px
                // plus the label width in from the right for RIGHT; with bounds 0..500 and a 60 px
                // label, these give 4, 220 and 432.
                double x = b.getX()+4;
                if (labelAlign==Enums.Align.MIDDLE) x = b.getCenterX()-labelText.getWidth()/2.0;
                else if (labelAlign==Enums.Align.RIGHT) x = b.getMaxX()-labelText.getWidth()-8;
                g.setColor(color);
                // The background pads the text by 4 px on each side horizontally and 3 px
                // vertically, and is centered on the horizontal line.
                g.fill(createRect(x-4, center.getCenterY()-labelText.getHeight()/2-3, labelText.getWidth()+8, labelText.getHeight()+6));
                // The text uses getTextColor(), not the background color set just above.
                labelText.draw(g, x, center.getCenterY()-labelText.getHeight()/2, getTextColor(), null);
            }
            drawHandles(g);
        }
        finally {
            // Runs even if drawing throws, so the graphics state pushed above is always restored.
            g.popState();
        }
    }
}
