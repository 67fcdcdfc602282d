/*
 * Base for chart buttons. It tracks pressed and hovered state from mouse events, runs a click
 * action on release, and paints either a scalable icon or a filled path in the colour for its
 * current state. Each state change asks the owner area to lay out again through onSizeChanged. On
 * release the action runs first and the press is cleared after it.
 */
package app.draw.button;

import app.chart.bars.Drawable;
import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.ui.draw.graph.DrawableArea;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import java.awt.Color;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

import javafx.scene.input.MouseEvent;

public class IconButton extends Drawable implements Refreshable {
  private Path2D iconPath;
  protected FXIcon icon;
  protected Color fillColor, pressedColor, hoverColor;
  protected boolean pressed=false, hovered=false;
  /** Whether the button may be dragged (off unless a subclass turns it on, see setDragging). */
  protected boolean dragging=false;
  protected double iconOffsetX=0, iconOffsetY=0, iconScale=1;
  protected ClickAction clickAction = p -> {};

  /** The area the button is drawn on, told to lay out again when the button's state changes. */
  protected final DrawableArea owner;

  public IconButton(DrawableArea owner) {
    super(owner);
    this.owner = owner;
  }

  public boolean isEnabled() { return true; }
  /**
   * Unset colours fall back to grey levels chosen by theme. For example, a dark theme gives grey
   * 200 as the fill, 245 when hovered and 255 when pressed.
   */
  public Color getFillColor() { return fillColor == null ? grayLevel(isDark() ? 200 : 100) : fillColor; }
  public void setFillColor(Color c) { fillColor = c; }
  public Color getPressedColor() { return pressedColor == null ? grayLevel(isDark() ? 255 : 60) : pressedColor; }
  public void setPressedColor(Color c) { pressedColor = c; }
  public Color getHoverColor() { return hoverColor == null ? grayLevel(isDark() ? 245 : 80) : hoverColor; }
  public void setHoverColor(Color c) { hoverColor = c; }
  /**
   * Pressed takes priority over hovered, and hovered takes priority over the normal fill.
   */
  protected Color getCurrentFill() { return pressed ? getPressedColor() : hovered ? getHoverColor() : getFillColor(); }

  @Override
  public void paint(FXGraphics2D g) {
    // Nothing is drawn while the chart window is busy
    if (getGraph() instanceof ChartGraph graph && graph.getChartWindow().isBusy()) return;
    // A set icon takes precedence and the path is then not drawn. The icon is painted square, with
    // the bounds' width as its size.
    if (icon != null) {
      icon.paintScaled(g, bounds.getX(), bounds.getY(), bounds.getWidth(), new Color[] { getCurrentFill() });
      return;
    }
    if (iconPath != null) {
      var p = getBounds();
      g.translate(p.getX(), p.getY());
      // Center the path in the panel, shifted by the icon offset
      double x = iconOffsetX + p.getWidth() / 2;
      double y = iconOffsetY + p.getHeight() / 2;
      g.translate(x, y);
      g.scale(iconScale, iconScale);
      g.setColor(getCurrentFill());
      g.fill(iconPath);
      // Transforms are undone in reverse order so the caller's graphics state is left as it was.
      g.scale(1/iconScale, 1/iconScale);
      g.translate(-x, -y);
      g.translate(-p.getX(), -p.getY());
    }
  }

  @Override public boolean isSelectable() { return false; }
  @Override public boolean isDraggable() { return dragging; }
  public void setDragging(boolean dragging) { this.dragging = dragging; }
  @Override public boolean isResizable() { return false; }

  /**
   * The path must not be null, since its bounds are read at once. The size uses iconScale as it is
   * now, so a later change of scale does not resize the button.
   */
  public void setIconPath(Path2D path) {
    iconPath = path;
    var b = iconPath.getBounds();
    bounds = createRect(bounds.getX(), bounds.getY(), b.getWidth() * iconScale, b.getHeight() * iconScale);
  }

  /** Moves the icon path by x, y within the button (see paint). */
  public void setOffset(double x, double y) {
    iconOffsetX = x;
    iconOffsetY = y;
  }

  protected void setIcon(FXIcon icon, double size) {
    this.icon = icon;
    bounds = createRect(bounds.getX(), bounds.getY(), size, size);
  }

  /**
   * Unlike enter and exit, a press always triggers a relayout, even when the button is already
   * pressed.
   */
  @Override
  public void onMousePress(MouseEvent e, Point2D p) {
    pressed = true;
    owner.onSizeChanged();
  }

  @Override
  public void onMouseRelease(MouseEvent e, Point2D p) {
    clickAction.exec(p);
    cancelPress();
  }

  @Override
  public void onMouseEnter(MouseEvent e, Point2D p) {
    // Repeated enter or exit events are ignored so that the owner is not laid out again
    // needlessly.
    if (hovered) return;
    hovered = true;
    owner.onSizeChanged();
  }

  @Override
  public void onMouseExit(MouseEvent e, Point2D p) {
    if (!hovered) return;
    hovered = false;
    owner.onSizeChanged();
  }

  public void cancelPress() {
    if (!pressed) return;
    pressed = false;
    owner.onSizeChanged();
  }
}
