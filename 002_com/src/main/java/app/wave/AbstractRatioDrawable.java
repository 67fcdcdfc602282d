/*
 * Base class for chart drawables that own a list of ratio level shapes and two resize handles. It
 * holds the shared hit testing, selection, disposal and line color logic. Subclasses supply draw,
 * init, getConfig and accepts, and they fill levels and the handles. The lookups scan levels in
 * list order, so where shapes overlap the first matching level wins.
 */
package app.wave;

import app.chart.bars.ResizeHandle;
import app.core.CoordinateMapper;

import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.AppConfig;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.List;

@SuppressWarnings({"unchecked"})
public abstract class AbstractRatioDrawable implements CoordinateMapper
{
  public RatioShape getLevelAt(Point2D loc)
  {
    // Returns null when Util.isEmpty reports no levels or when no level's shape contains loc.
    if (Util.isEmpty(levels)) return null;
    for(var level : levels)
    {
      if (level.containsPoint(loc))
        return level;
    }
    return null;
  }

  public boolean hasLevelAt(Point2D loc)
  {
    if (Util.isEmpty(levels)) return false;
    for(var level : levels)
      if (level.containsPoint(loc))
        return true;
    return false;
  }

  public boolean selectLevelAt(Point2D loc)
  {
    // The base containsPoint answers false, so nothing is selected here unless a subclass
    // overrides it. Only the first matching level is marked.
    if (!containsPoint(loc.getX(), loc.getY())) return false;
    for(var level : levels)
      if (level.containsPoint(loc))
      {
        level.setSelected(true);
        return true;
      }
    return false;
  }

  // Deselects every level and returns true if any level was selected before. It also returns true
  // whenever keepSelected is set.
  public boolean clearSelection(Point2D loc)
  {
    var selected = false;
    if (!Util.isEmpty(levels))
      for(var level : levels)
      {
        if (level.isSelected()) selected = true;
        level.setSelected(false);
      }

    if (keepSelected || selected) return true;
    return false;
  }

  public abstract boolean accepts(ResizeHandle handle);

  public void dispose()
  {
    // The handles are removed from the context while their fields still hold them; the fields are
    // nulled afterwards.
    context.removeItems(ratioLine, secondRatioLine);

    if (!Util.isEmpty(levels))
      for(var level : levels)
        level.destroy();
    levels = null;
    levelValues = null;

    secondRatioLine = null;
    ratioLine = null;
    levelValues = null;
  }

  public abstract Ratio getConfig();

  public boolean isLocked() { return false; }

  public boolean containsPoint(double x, double y) { return false; }

  public abstract void draw(FXGraphics2D g);

  public abstract void init();

  protected String formatRatio(double ratio)
  {
    return Util.formatPercent(ratio, 1);
  }

  protected Color getRatioColor()
  {
    // With alternate colors off, this uses the configured ratio line color, or the chart's default
    // line color if none is set. With them on, each call takes the next theme color and wraps
    // colorIndex to 0, so three colors give indexes 0, 1, 2, 0.
    if (!AppConfig.getElliottWaveSettings().isAltColors())
    {
      var c = AppConfig.getElliottWaveSettings().getRatioLine().getColor();
      if (c == null) c = context.getDefaults().getLineColor();
      return c;
    }
    else
    {
      var colors = context.getChartTheme().RATIO_COLORS;
      if (colorIndex >= colors.size()) colorIndex = 0;
      var c = (Color)colors.get(colorIndex);
      colorIndex++;
      return c;
    }
  }

  protected WaveModel getWaveModel()
  {
    return context.getWaveModel();
  }

  protected WaveDrawing context;
  protected ResizeHandle ratioLine;
  protected ResizeHandle secondRatioLine;
  protected int colorIndex = 0;
  protected List<RatioShape> levels;
  protected double[] levelValues;
  protected boolean keepSelected = false;
}
