/*
 * Creates speed lines from two clicks or one drag. The first point becomes the component's "start"
 * coordinate and opens a LineDrawing preview kept in pendingItems. Each later point moves the
 * preview's end and becomes "end", and commit2 finishes the figure.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.icons.ComponentTool;
import app.icons.ToolDescriptor;
import app.chart.tools.LineDrawing;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import java.awt.geom.Point2D;

import javafx.scene.input.MouseEvent;

class SpeedLinesHandler extends ComponentTool {
    SpeedLinesHandler(CompositeGraph panel, ToolDescriptor descriptor) {
        super(panel, descriptor);
    }

    @Override
    public boolean isReusable() { return true; }

    @Override
    public boolean handleClick(ChartGraph panel, Point2D pt, MouseEvent e) {
        if (clickCount == 0) {
            component.setCoordinate("start", panel.pointToSnappedCoordinate(pt));
            // The preview starts as a zero-length line at the click, styled by resolveLineInfo.
            pendingItems.add(endHandle = new LineDrawing(pt, pt, resolveLineInfo(), panel));
            panel.addFiguresAndNotify(endHandle);
            clickCount++;
            return true;
        }
        // On the second click there is no minimum size, unlike the 50-pixel check in
        // SineWaveHandler.
        endHandle.setEndPoint(pt);
        component.setCoordinate("end", panel.pointToSnappedCoordinate(pt));
        commit2(e);
        return true;
    }

    @Override
    public void onDragStart(ChartGraph panel, Point2D startPt, MouseEvent e) {
        component.setCoordinate("start", panel.pointToSnappedCoordinate(startPt));
        pendingItems.add(endHandle = new LineDrawing(startPt, startPt, resolveLineInfo(), panel));
        panel.addFiguresAndNotify(endHandle);
    }

    @Override
    public void onDrag(ChartGraph panel, Point2D pt, MouseEvent e, Point2D prevPt) {
        endHandle.setEndPoint(pt);
        component.setCoordinate("end", panel.pointToSnappedCoordinate(pt));
        panel.onSizeChanged();
    }

    @Override
    public void onDragEnd(ChartGraph panel, Point2D pt, MouseEvent prevPt) {
        // Commits when the mouse is released; the last onDrag has already set "end".
        commit2(prevPt);
    }
}
