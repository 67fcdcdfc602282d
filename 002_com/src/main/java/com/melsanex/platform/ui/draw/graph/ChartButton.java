/*
 * Renders and tracks a small chart button whose pressed, selected and hovered flags pick its
 * background color. Its mouse handlers change those flags and ask the owning chart to redraw
 * through repaint. The chart feeds mouse events in, and onMouseReleased hands the event to the
 * listener before clearing the pressed state. Colors left null fall back to theme-dependent
 * defaults worked out on each call, so a theme switch takes effect on the next paint.
 */
package com.melsanex.platform.ui.draw.graph;

import app.ui3.TextLabel;

import app.cloud.AppSettings;

import app.core.CoordinateMapper;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.AppFonts;
import static com.melsanex.platform.common.themes.Colors.btnFillDark;
import static com.melsanex.platform.common.themes.Colors.btnFillLight;
import static com.melsanex.platform.common.themes.Colors.btnOpenDark;
import static com.melsanex.platform.common.themes.Colors.btnOpenLight;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javafx.scene.input.MouseEvent;

/**
 * A clickable square drawn on the chart that paints an icon, a text label, a path or nothing, with its
 * background color chosen by state. Its bounds default to a 20 by 20 square at the origin.
 */
public class ChartButton implements CoordinateMapper {
  /**
   * Nominal side in pixels: the default bounds height and the size icons are painted at.
   */
  final int size = 20;
  double padding = 4;
  Color fillColor, pressedColor, hoverColor, selectedColor;
  FXIcon icon;
  TextLabel label;
  Path2D path;
  boolean pressed = false;
  boolean selected = false;
  boolean hovered = false;
  double offsetX = 0, offsetY = 0;
  Rectangle2D bounds = rectangle(0, 0, size, size);
  ButtonListener listener;
  /**
   * Scale applied to path buttons both when painting and when setPath sizes the bounds.
   */
  double scale = 1f;
  ChartModel owner;

  public ChartButton(ChartModel owner, FXIcon icon, ButtonListener listener) {
    this.owner = owner;
    this.icon = icon;
    this.listener = listener;
  }

  public ChartButton(ChartModel owner, Path2D path, ButtonListener listener) {
    this.owner = owner;
    this.path = path;
    this.listener = listener;
  }

  public ChartButton(ChartModel owner, String text, ButtonListener listener) {
    this.owner = owner;
    label = createLabel(text, AppFonts.getInterFont(12));
    // Text buttons are as wide as the label plus 6 pixels, so a 40 pixel label gives 46 by 20
    // bounds.
    bounds = rect(0, 0, label.getWidth()+6, size);
    this.listener = listener;
  }

  // content may be an icon, a text or a path
  public ChartButton(ChartModel owner, Object content, ButtonListener listener) {
    this.owner = owner;
    this.listener = listener;

    // Any other content type, including null, leaves icon, label and path all null, so the button
    // paints only its state background.
    if (content instanceof FXIcon) {
      this.icon = (FXIcon)content;
    }
    else if (content instanceof String) {
      label = createLabel(content.toString(), AppFonts.getInterFont(12));
      bounds = rect(0, 0, label.getWidth()+6, size);
    }
    else if (content instanceof Path2D) {
      this.path = (Path2D)content;
    }


  }

  /** The text laid out in the font, for a text button. */
  TextLabel createLabel(String text, java.awt.Font font) {
    return com.melsanex.platform.common.ChartUtil.createLabel(text, new com.melsanex.platform.sdk.common.TextStyle(font));
  }

  public boolean isDarkTheme() {
    return AppSettings.getWindowTheme().isDark();
  }

  public Color getFillColor() {
    return fillColor == null ? (isDarkTheme() ? btnFillDark : btnFillLight) : fillColor;
  }

  public void setFillColor(Color fillColor) {
    this.fillColor = fillColor;
  }

  public Color getPressedColor() {
    return pressedColor == null ? com.melsanex.common.ui.UIUtil.grayColor(isDarkTheme() ? 100 : 190) : pressedColor;
  }

  public void setPressedColor(Color pressedColor) {
    this.pressedColor = pressedColor;
  }

  public Color getHoverColor() {
    return hoverColor == null ? com.melsanex.common.ui.UIUtil.grayColor(isDarkTheme() ? 80 : 200) : hoverColor;
  }

  public void setHoverColor(Color hoverColor) {
    this.hoverColor = hoverColor;
  }

  public Color getSelectedColor() {
    return selectedColor == null ? (isDarkTheme() ? btnOpenDark : btnOpenLight) : selectedColor;
  }

  public void setSelectedColor(Color selectedColor) {
    this.selectedColor = selectedColor;
  }

  /**
   * Pressed wins over selected, and selected over hovered; a button that is both selected and
   * hovered shows the selected color.
   */
  protected Color getCurrentColor() {
    if (pressed) return getPressedColor();
    if (selected) return getSelectedColor();
    if (hovered) return getHoverColor();
    return getFillColor();
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public Point2D getLocation() {
    return point(bounds.getX(), bounds.getY());
  }

  public void setLocation(Point2D p) {
    bounds = rect(p.getX(), p.getY(), bounds.getWidth(), bounds.getHeight());
  }

  public void paint(FXGraphics2D g) {
    g.setColor(getCurrentColor());
    // At rest no background is filled, so only the content is drawn.
    if (selected || hovered || pressed) {
      g.fill(toShape(roundRect(bounds, 6, 6)));
    }
    // An icon takes precedence over a label, and a label over a path.
    if (icon != null) {
      double iconY = bounds.getY();
      g.translate(bounds.getX(), iconY);
      icon.paintScaled(g, 0, 0, size, new Color[]{});
      g.translate(-bounds.getX(), -iconY);
    }
    else if (label != null) {
      g.translate(bounds.getX(), bounds.getY());
      // Centers the label: with 46 by 20 bounds and a 40 by 14 label, it draws at 3,3 relative to
      // the button's corner.
      label.draw(g, bounds.getWidth()/2-label.getWidth()/2, bounds.getHeight()/2-label.getHeight()/2);
      g.translate(-bounds.getX(), -bounds.getY());
    }
    else if (path != null) {
      // The whole transform is saved because the scale must be undone too, unlike the
      // translate-only branches above.
      AffineTransform oldTransform = g.getTransform();
      g.translate(bounds.getX(), bounds.getY());
      g.scale(scale, scale);
      // Path buttons ignore the state color and fill white on dark themes and black on light ones.
      g.setColor(isDarkTheme() ? Color.WHITE : Color.BLACK);
      g.fill(path);
      g.setTransform(oldTransform);
    }

  }

  public void setPath(Path2D path) {
    this.path = path;
    Rectangle bnds = path.getBounds();
    // Keeps the current location but resizes to the path's integer bounds times scale, so scale
    // must already hold its final value before this call.
    bounds = rect(bounds.getX(), bounds.getY(), bnds.getWidth()*scale, bnds.getHeight()*scale);
  }

  public void onMousePressed(MouseEvent e) {
    pressed = true;
    repaint();
  }

  public void onMouseReleased(MouseEvent e) {
    if (listener != null) {
      // The listener runs before release, so it still sees pressed set to true.
      listener.onReleased(e, this);
    }
    release();
  }

  public void onMouseEntered(MouseEvent e) {
    // Repeated enter events cause no extra repaint.
    if (hovered) {
      return;
    }
    hovered = true;
    repaint();
  }

  public void onMouseExited(MouseEvent e) {
    if (!hovered) {
      return;
    }
    hovered = false;
    repaint();
  }

  public void release() {
    if (!pressed) {
      return;
    }
    pressed = false;
    repaint();
  }

  public void repaint() {
    // Redraws through the owner's chart, so owner must be non-null before any state change.
    owner.getChart().syncPosition();
  }
}
