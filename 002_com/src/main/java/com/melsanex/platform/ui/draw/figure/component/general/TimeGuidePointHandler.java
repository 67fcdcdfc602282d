/*
 * Creation tool for the time guide: it shows the time-label cursor, and on a click it sets the
 * component's time from the click's x and commits, so a single click places the guide.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.icons.ComponentTool;
import app.icons.ToolDescriptor;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import settings.EndTimeSetting;

import java.awt.geom.Point2D;

import javafx.scene.input.MouseEvent;

class TimeGuidePointHandler extends ComponentTool {
  
  TimeGuidePointHandler(CompositeGraph canvas, ToolDescriptor descriptor) {
    super(canvas, descriptor);
  }
  
  @Override
  public Enums.Cursor getCursor(ChartGraph cv, Point2D cp, MouseEvent e) {
    return Enums.Cursor.TIME_LABEL_CURSOR;
  }
  
  @Override
  public boolean handleClick(ChartGraph cv, Point2D cp, MouseEvent e) {
    double x= cp.getX();
    component.getSettings().set("time", new EndTimeSetting(cv.xToTime(x)));
    // The time is written before commit2 so the committed component carries it; the method then
    // returns true.
    commit2(e);
    return true;
  }
}
