/*
 * Places the cross line with a single click. The click point is snapped to a chart coordinate and
 * stored under the "center" key that CrossLineComponent declares as a price setting, then commit2
 * runs with the event and true marks the click as handled.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import java.awt.geom.Point2D;

import javafx.scene.input.MouseEvent;

import app.icons.ComponentTool;
import app.icons.ToolDescriptor;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

/** Mouse handler for the cross line component */
class CrossLineMouseHandler extends ComponentTool
{
    CrossLineMouseHandler(CompositeGraph parent, ToolDescriptor descriptor)
    {
        super(parent, descriptor);
    }

    @Override
    public boolean handleClick(ChartGraph g, Point2D pt, MouseEvent e) {
        component.setCoordinate("center", g.pointToSnappedCoordinate(pt));
        commit2(e);
        return true;
    }
}
