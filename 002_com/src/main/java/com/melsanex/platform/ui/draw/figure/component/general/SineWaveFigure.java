/*
 * Renders a sine wave that passes through two handles and repeats across the whole visible chart.
 * onHandleMoved keeps the handles apart and snaps them to bar times. updateGeometry turns the
 * handle positions into one Path2D. draw fills and strokes that path with the styles that
 * refreshState read from the settings, and hit testing uses the same path.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import app.bars.Bar2;
import app.icons.ComponentModel;
import app.chart.bars.LabeledPoint;
import app.chart.bars.MultiPointDrawing;
import app.chart.bars.ResizeHandle;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Map;

import javafx.scene.control.ContextMenu;

public class SineWaveFigure extends MultiPointDrawing {
    LabeledPoint start = new LabeledPoint(this, false);
    LabeledPoint end = new LabeledPoint(this, false);
    LineInfo line;
    ColorInfo fill;
    Path2D path = new Path2D.Double();

    SineWaveFigure(ComponentModel figure, ChartGraph chartPanel) {
        super(figure, chartPanel);
        // The keys "left" and "right" are the coordinates that SineWaveHandler.onLineAdded sets.
        labels = Map.of("left", start, "right", end);
        addItems(start, end);
        refreshState();
    }

    @Override
    public void refreshState() {
        super.refreshState();
        SettingsBase settings = figure.getSettings();
        line = (LineInfo)settings.get("line");
        fill = (ColorInfo)settings.get("fill");
    }

    @Override
    public void populateContextMenu(ContextMenu menu, Point2D clickPt) {
        addAction(menu, Action.SHOW_FILL);
    }

    @Override
    public boolean containsPoint(Point2D pt) {
        if (super.containsPoint(pt)) return true;
        return GeometryUtil.contains(path, pt);
    }

    @Override
    public void onHandleMoved(ResizeHandle handle) {
        ChartGraph panel = getChartPanel();
        // The handles must stay at least one bar apart and never closer than 10 pixels, so the
        // wave's period cannot collapse.
        double minSpacing = panel.getChartWindow().getBarSpacing();
        if (minSpacing < 10) minSpacing = 10;
        // Only the dragged handle is pushed back, which keeps start left of end; for example, with
        // end at 200 and a spacing of 12, start is clamped to 188.
        if (handle == start && handle.getCenterX2() > end.getCenterX2() - minSpacing) {
            handle.setCenterX(end.getCenterX2() - minSpacing);
        }
        if (handle == end && handle.getCenterX2() < start.getCenterX2() + minSpacing) {
            handle.setCenterX(start.getCenterX2() + minSpacing);
        }

        // Each handle's time snaps to the start of the bar under it; a handle that is off the bars
        // keeps its old time.
        Bar2 startBar = panel.getBarAt(start.getCenterX2());
        if (startBar != null) {
            start.setTime(startBar.getStartTime());
            start.updateLocation();
        }
        Bar2 endBar = panel.getBarAt(end.getCenterX2());
        if (endBar != null) {
            end.setTime(endBar.getStartTime());
            end.updateLocation();
        }
        updateExtremes();
    }

    @Override
    public void updateGeometry() {
        super.updateGeometry();
        ChartGraph panel = getChartPanel();
        Rectangle2D screen = panel.getSizeRect();
        double x = start.getCenterX2();
        // The phase starts at whichever handle has the larger screen y.
        if (end.getCenterY2() > start.getCenterY2()) x = end.getCenterX2();

        double y1 = start.getCenterY2();
        double y2 = end.getCenterY2();
        double avgy = (y1+y2)/2;
        // The period is twice the handle gap, so the other handle lands half a period away.
        // Example: start (100,200) and end (150,100) give dx 100, avgy 150 and dy 50, so the curve
        // is at 200 at x=100 and at 100 at x=150.
        double dx = Math.abs(end.getCenterX2() - start.getCenterX2())*2;
        // The 5-pixel floor keeps both loops advancing when the handles share an x.
        if (dx < 5) dx = 5;
        double dy = Math.abs(y1 - y2)/2;

        // step back to the left edge, then trace one sine period per dx across the visible area
        while(x > screen.getX()) x -= dx;
        path = new Path2D.Double();
        boolean first = true;
        while(x < screen.getMaxX()) {
            double endx = x+dx;
            double y = -Math.PI/2;
            // Samples every 2 pixels; the -PI/2 phase puts the start of each period at avgy+dy.
            for(double xx = x; xx < endx; xx+=2) {
                double yy = avgy - Math.sin(y+(xx-x)/dx * Math.PI*2)*dy;
                if (first) {
                    first = false;
                    path.moveTo(xx, yy);
                }
                else path.lineTo(xx, yy);
            }
            x = endx;
        }
    }

    @Override
    public void draw(FXGraphics2D g) {
        if (fill.isEnabled()) {
            g.setColor(fill.getColor());
            g.fill(path);
        }
        applyLine(g, line);
        g.draw(path);
        restoreStyle(g);
    }
}
