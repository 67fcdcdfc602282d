/*
 * Creates a sine wave from either two clicks or one drag. Both paths size the box held in
 * startHandle. onLineAdded then writes that box's left-middle and right-middle points, snapped, as
 * the component's "left" and "right" coordinates.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.icons.ComponentTool;
import app.icons.ToolDescriptor;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import java.awt.geom.Point2D;

import javafx.scene.input.MouseEvent;

class SineWaveHandler extends ComponentTool {
    SineWaveHandler(CompositeGraph panel, ToolDescriptor descriptor) {
        super(panel, descriptor);
    }

    @Override
    public boolean handleClick(ChartGraph panel, Point2D pt, MouseEvent e) {
        if (clickCount == 0) {
            addLineExtended(panel, pt, false, false);
            clickCount++;
            return true;
        }
        else {
            startHandle.setEndPoint(pt);
            onLineAdded(panel);
            // A click pair that spans less than 50 pixels in both directions is dropped through
            // reset instead of being committed.
            if (startHandle.getWidth() < 50 && startHandle.getHeight() < 50) reset();
            else commit2(e);
            return true;
        }
    }

    @Override
    public void onLineAdded(ChartGraph panel) {
        component.setCoordinate("left", panel.pointToSnappedCoordinate(startHandle.getLeftMid()));
        component.setCoordinate("right", panel.pointToSnappedCoordinate(startHandle.getRightMid()));
    }

    @Override
    public void onDragStart(ChartGraph panel, Point2D startPt, MouseEvent e) {
        // A drag start opens the same box as the first click, but does not count a click.
        addLineExtended(panel, startPt, false, false);
    }

    @Override
    public void onDrag(ChartGraph panel, Point2D pt, MouseEvent e, Point2D prevPt) {
        startHandle.setEndPoint(pt);
        onLineAdded(panel);
        panel.onSizeChanged();
    }

    @Override
    public void onDragEnd(ChartGraph panel, Point2D e, MouseEvent prevPt) {
        // The drag path commits without the 50-pixel size check.
        commit2(prevPt);
    }
}
