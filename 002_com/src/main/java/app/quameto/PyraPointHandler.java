/*
 * Places a Pyrapoint with one click. It stores the snapped click as the origin and seeds the
 * degrees setting from the on-screen distance between the clicked price and its next level, then
 * commits the component.
 */
package app.quameto;

import app.icons.ComponentTool;
import app.icons.ToolDescriptor;
import settings.DoubleValueInfo;

import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import java.awt.geom.Point2D;

import javafx.scene.input.MouseEvent;

/**
 * Tool that places the origin of a Pyrapoint drawing.
 */
class PyraPointHandler extends ComponentTool
{
  PyraPointHandler(CompositeGraph composite, ToolDescriptor desc)
  {
    super(composite, desc);
  }

  @Override
  public boolean handleClick(ChartGraph panel, Point2D point, MouseEvent e)
  {
    double pt = panel.pixelToValue(point.getY());
    double priceMultiplier = PyraPointDrawing.getPriceMultiplier(pt);
    double upperLevel = PyraPointDrawing.getUpperLevel(pt, priceMultiplier, 1);
    // Pick the initial degrees from the pixel distance to the next level
    double diff = Math.abs(panel.valueToPixel(pt)-panel.valueToPixel(upperLevel));
    // Wider gaps choose smaller angles, halving at each threshold: a 300-pixel gap gives 11.25,
    // and a gap of 20 pixels or less keeps 90.
    double degrees=90;
    if (diff > 1400)
      degrees = 1.40625;
    else if (diff > 900)
      degrees = 2.8125;
    else if (diff > 500)
      degrees = 5.625;
    else if (diff > 250)
      degrees = 11.25;
    else if (diff > 150)
      degrees = 22.5;
    else if (diff > 20)
      degrees = 45;

    component.setCoordinate("origin", panel.pointToSnappedCoordinate(point));
    component.getSettings().set("degrees", new DoubleValueInfo(degrees));

    commit2(e);
    return true;
  }
}
