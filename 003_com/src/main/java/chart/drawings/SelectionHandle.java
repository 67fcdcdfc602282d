/*
 * Draws a semi-transparent circle at a drawing's center while its parent annotation is selected,
 * in a theme-dependent yellow by default.
 */
package chart.drawings;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.BarFileInfo;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.themes.Colors;

import java.awt.Color;

public class SelectionHandle extends ChartDrawing
{
  public SelectionHandle(ChartAnnotation annotation, boolean movable)
  {
    this(annotation, annotation.isDarkTheme() ? Colors.yellow : Colors.dark_yellow, movable, Enums.RoundPolicy.NONE);
  }

  public SelectionHandle(ChartAnnotation annotation, Color color, boolean movable, Enums.RoundPolicy roundPolicy)
  {
    super(annotation);
    this.color = color;
    this.roundPolicy = roundPolicy;
    this.movable = movable;
  }

  @Override
  public void paint(FXGraphics2D g2d)
  {
    // Nothing is drawn when printing, when hidden, when the parent is not selected, or during a
    // drag.
    if ((getCanvas().isPrinting()) || (hidden)) return;
    if ((!parent.isSelected()) || (isDragging())) return;

    g2d.setColor(withAlpha(color, 160));
    g2d.setStroke(BarFileInfo.SOLID_LINE_2PT);
    // A 12-pixel circle whose top-left corner lies 6 pixels up and left of the center.
    double w = 12.0D; double h = 12.0D;
    g2d.drawOval(getCenterX() - w / 2, getCenterY() - h / 2, w, h);
  }
}
