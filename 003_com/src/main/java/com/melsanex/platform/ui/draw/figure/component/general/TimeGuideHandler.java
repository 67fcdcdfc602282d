/*
 * Drag handler for time guides: the pointer's x becomes the new "time" setting and the change is
 * committed with the event.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums.Cursor;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.Graph;

import app.info.LongInfo;

import ratio.ActionDefinition;
import ratio.DrawTool;

import java.awt.geom.Point2D;

import javafx.scene.input.MouseEvent;

/**
 * Used for Time Guide drawings. These drawings are dragged in time only.
 */
class TimeGuideHandler extends DrawTool {

  TimeGuideHandler(CompositeGraph chart, ActionDefinition def) {
    super(chart, def);
  }

  @Override
  public Cursor getCursor(Graph graph, Point2D pt, MouseEvent e) { return Cursor.TIME_LABEL_CURSOR; }

  @Override
  public boolean dragTime(Graph graph, Point2D pt, MouseEvent e) {
    // Only the time is set from the pointer; its y has no effect.
    instance.getSettings().set("time", new LongInfo(graph.getTimeAt(pt.getX())));
    commitEvent(e);
    return true;
  }
}
