/*
 * Draws speed lines, which are three rays that start at the left handle and reach the right edge.
 * One ray passes through the other handle. The other two pass through points at that handle's x,
 * set one third and two thirds of the vertical gap back toward the first handle. updateGeometry
 * builds the rays, a filled triangle and a label, and draw, containsPoint and the value lookups
 * read those results. getValue and getPoint report where each ray, keyed by LINE, LINE1 or LINE2,
 * meets the chart's start x.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.sdk.common.SettingsBase;
import app.icons.ComponentModel;
import app.icons.TextAnnotation;
import app.chart.bars.LabeledPoint;
import app.chart.bars.MultiPointDrawing;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Map;

public class SpeedLinesFigure extends MultiPointDrawing {
    /**
     * Holds the names and keys of the three rays; getExtraItems exposes them, and these keys are
     * the ones lineEndFor accepts.
     */
    List speedLineLabels = Util.list(new NVP(localize("LBL_LINE"), "LINE"), new NVP(localize("LBL_LINE1"), "LINE1"), new NVP(localize("LBL_LINE2"), "LINE2"));
    LabeledPoint first = new LabeledPoint(this);
    LabeledPoint second = new LabeledPoint(this);
    LineInfo srcLine, linfo;
    ColorInfo fill;
    Line2D line1, line2, line3;
    Path2D path;
    TextAnnotation label = new TextAnnotation(this);

    SpeedLinesFigure(ComponentModel figure, ChartGraph chartPanel) {
        super(figure, chartPanel);
        // The keys "start" and "end" match the coordinates that SpeedLinesHandler sets.
        labels = Map.of("start", first, "end", second);
        addItems(first, second);
        refreshState();
    }

    @Override
    public String getTooltip(Point2D pt) {
        ChartGraph panel = getChartPanel();
        // Shows no tooltip until the figure is attached to a panel that has a chart window.
        if (panel == null) return "";
        if (panel.getChartWindow() == null) return "";
        StringBuilder sb = new StringBuilder();
        sb.append(translate("CMP_SPEED_LINES"));
        sb.append("\n");
        sb.append(translate("START_VALUE", formatPrice(first.getRoundedCenterY())));
        sb.append("\n");
        sb.append(translate("END_VALUE", formatPrice(second.getRoundedCenterY())));
        sb.append("\n");
        // The time span lists both handles' bar indices in handle order, not left-to-right order.
        sb.append(formatTime(first.getBarIndex()));
        sb.append(" - ");
        sb.append(formatTime(second.getBarIndex()));
        return sb.toString();
    }

    @Override
    public void refreshState() {
        super.refreshState();
        SettingsBase settings = figure.getSettings();
        srcLine = (LineInfo) settings.get("srcLine");
        linfo = (LineInfo) settings.get("line");
        fill = (ColorInfo) settings.get("fill");
    }

    @Override
    public boolean containsPoint(Point2D pt) {
        if (isNearLine(pt, line1)) return true;
        if (isNearLine(pt, line2)) return true;
        if (isNearLine(pt, line3)) return true;
        return super.containsPoint(pt);
    }

    @Override
    public void updateGeometry() {
        super.updateGeometry();
        ChartGraph panel = getChartPanel();
        Rectangle2D bounds = panel.getSizeRect();
        // The handles are ordered by x, so every ray starts at the left one, whichever handle was
        // placed first.
        LabeledPoint firstPt = first.getCenterX2() <= second.getCenterX2() ? first : second;
        LabeledPoint secondPt = first.getCenterX2() <= second.getCenterX2() ? second : first;
        line1 = createLine(firstPt.getPoint(), GeometryUtil.projectToX(firstPt.getPoint(), secondPt.getPoint(), bounds.getMaxX()));
        double y1 = firstPt.getCenterY2();
        double y2 = secondPt.getCenterY2();
        double dy = Math.abs(firstPt.getCenterY2() - secondPt.getCenterY2());
        // the other two lines pass through one third and two thirds of the vertical distance
        double y = y1 < y2 ? y2 - dy/3 : y2 + dy/3;
        // Example: with y1 300 and y2 120, dy is 180, so line2 aims at (x2, 180) and line3 at (x2,
        // 240), while line1 goes through (x2, 120).
        Point2D end = toCoordinate(secondPt.getCenterX2(), y);
        line2 = createLine(firstPt.getPoint(), GeometryUtil.projectToX(firstPt.getPoint(), end, bounds.getMaxX()));
        y = y1 < y2 ? y2 - dy*2/3 : y2 + dy*2/3;
        end = toCoordinate(secondPt.getCenterX2(), y);
        line3 = createLine(firstPt.getPoint(), GeometryUtil.projectToX(firstPt.getPoint(), end, bounds.getMaxX()));

        // The triangle joins the shared start to the right-edge ends of line1 and line3, which
        // bound line2 between them.
        path = new Path2D.Double();
        path.moveTo(firstPt.getCenterX2(), firstPt.getCenterY2());
        path.lineTo(line1.getP2().getX(), line1.getP2().getY());
        path.lineTo(line3.getP2().getX(), line3.getP2().getY());
        path.closePath();

        // The label uses the rounded handle values rather than the pixel distance, plus the time
        // span between the handles' bar indices.
        dy = Math.abs(firstPt.getRoundedCenterY() - secondPt.getRoundedCenterY());
        label.setText(panel.getPriceScale().formatValue(dy) + "\n" + "(" + formatTimeSpan(toTimeSpan(secondPt.getBarIndex() - firstPt.getBarIndex())) + ")");
        label.setCenter(GeometryUtil.midpoint(firstPt.getPoint(), secondPt.getPoint()));
    }

    @Override
    public void draw(FXGraphics2D g) {
        if (fill.isEnabled()) {
            g.setColor(fill.getColor());
            g.fill(path);
        }
        // line1 is stroked with the source-line style, and the other two rays with the line style.
        applyLine(g, srcLine, false);
        g.draw(line1);
        applyLine(g, linfo, false);
        g.draw(line2);
        g.draw(line3);
        // The label is drawn only while the figure is highlighted or needsRedraw returns true.
        if (isHighlighted() || needsRedraw()) label.draw(g);
        restoreStyle(g);
    }

    @Override
    public boolean isCustomFigure() { return second.getCenterX2() > first.getCenterX2(); }

    @Override
    public boolean hasExtendedRange(String key) {
        return second.getCenterX2() > first.getCenterX2();
    }

    @Override
    public List getExtraItems() {
        return speedLineLabels;
    }

    @Override
    public long getMaxTime() {
        // When second lies right of first, the rays run on with no end time; otherwise first's bar
        // index is returned.
        if (second.getCenterX2() > first.getCenterX2()) return Long.MAX_VALUE;
        return first.getBarIndex();
    }

    @Override
    public Double getValue(String key) {
        ChartGraph chartPanel = getChartPanel();
        if (chartPanel == null) return null;
        long maxTime = getMaxTime();
        // A maxTime below the last bar's end time yields no value.
        if (maxTime < chartPanel.getLastBarEndTime()) return null;

        Point2D start = pointFor(key);
        Point2D end = lineEndFor(key);
        if (start == null || end == null) return null;

        double slope = GeometryUtil.slope(start, end);
        // Puts the line through start and end in y = slope*x + b form and evaluates it at the
        // chart's start x. For example, start (100,300) and end (200,200) give slope -1 and b 400,
        // so x 250 gives a y of 150.
        double b = start.getY() - (slope*start.getX());

        double y = slope*chartPanel.getStartX() + b;
        // A y that Util.isValidNumber rejects gives null instead of a value.
        if (!Util.isValidNumber(y)) return null;
        return chartPanel.roundPixelToValue(y);
    }

    @Override
    public Point2D getPoint(String key) {
        ChartGraph chartPanel = getChartPanel();
        if (chartPanel == null) return null;
        long maxTime = getMaxTime();
        if (maxTime < chartPanel.getLastBarEndTime()) return null;

        Point2D start = pointFor(key);
        Point2D end = lineEndFor(key);
        if (start == null || end == null) return null;

        double chartStartX = chartPanel.getStartX();
        // Uses the same intercept form as getValue, but with slopeOf, and returns a chart
        // coordinate instead of a rounded value.
        double slope = slopeOf(start, end);
        double b = start.getY() - slope*start.getX();
        return toCoordinate(chartStartX, slope*chartStartX + b);
    }

    private Point2D pointFor(String key) {
        // The key is ignored, so every key starts from the first handle.
        return first.getPoint();
    }

    private Point2D lineEndFor(String key) {
        // LINE ends at the second handle. LINE1 and LINE2 use the far ends of line2 and line3,
        // which stay null until updateGeometry has built them, and unknown keys give null.
        if (Util.compare(key, "LINE")) return second.getPoint();
        if (Util.compare(key, "LINE1")) {
            if (line2 == null) return null;
            return line2.getP2();
        }
        if (Util.compare(key, "LINE2")) {
            if (line3 == null) return null;
            return line3.getP2();
        }
        return null;
    }
}
