package app.gauge;

import com.melsanex.platform.databean.cell.UIUpdater;

import java.util.Objects;

import javafx.scene.canvas.Canvas;
import javafx.scene.layout.Region;

/**
 * Canvas that follows the size of its parent region and schedules a redraw
 * of the gauge once it is larger than 10 pixels in both directions.
 */
class GaugeResizeCanvas extends Canvas
{
  final GaugePane host;

  GaugeResizeCanvas(GaugePane host)
  {
    this.host = Objects.requireNonNull(host);
  }

  @Override
  public boolean isResizable()
  {
    return true;
  }

  @Override
  public void resize(double width, double height)
  {
    super.resize(width, height);
    // The canvas takes the parent region's size, not the width and height passed in, so it always
    // fills the region it sits in.
    setWidth(((Region)getParent()).getWidth());
    setHeight(((Region)getParent()).getHeight());
    // Sizes of 10 pixels or less are skipped so no redraw is queued for a collapsed or hidden
    // gauge.
    if (getWidth() <= 10 || getHeight() <= 10) return;
    UIUpdater.postAndReplace(host.redrawTask);
  }
}
