package com.melsanex.platform.ui.draw.graph;

import app.ui3.TextLabel;

import app.chart.bars.Drawable;

import app.cloud.AppSettings;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.ui.draw.settings.ChartTemplate;
import com.melsanex.platform.ui.draw.settings.ChartTemplateManager;

import java.awt.Color;
import java.awt.geom.Point2D;

import javafx.scene.control.ContextMenu;

/** Draws the marker for a set of settings. */
public class SettingsMarker extends Drawable {
  /**
   * A text marker on the chart that shows the name of a chart template looked up by its id.
   */
  TextLabel label;
  ChartTemplate settings;
  long settingsId;

  public SettingsMarker(ChartGraph area, long settingsId) {
    super(area);
    this.settingsId = settingsId;
    settings = ChartTemplateManager.findTemplateById(settingsId);
    // A template that cannot be found yet gets an empty label until refreshLabel finds it.
    label = new TextLabel(settings == null ? "" : settings.getName(), AppSettings.getLegendTextStyle());
    setSize(label.getWidth(), label.getHeight());
  }

  /**
   * Despite the name, this applies the template quietly to the area's chart controller; it does
   * nothing if the template still cannot be found.
   */
  public void deleteSettings() {
    if (settings == null) { // couldn't find the settings, try again
      settings = ChartTemplateManager.findTemplateById(settingsId);
    }
    if (settings == null) {
      return;
    }
    settings.apply2(((ChartGraph)getArea()).getChartController(), true, false);
  }

  /**
   * While labels are hidden the marker cannot be hit, so it also cannot be picked or deleted.
   */
  @Override
  public boolean hitTest(Point2D p) {
    if (!((ChartGraph)getArea()).isShowLabels()) {
      return false;
    }
    return super.hitTest(p);
  }

  public long getSettingsId() {
    return settingsId;
  }

  @Override
  public boolean isDeletable() {
    return true;
  }

  public boolean isEditable() {
    return true;
  }

  @Override
  public void populateContextMenu(ContextMenu popup, Point2D p) {
    popup.getItems().clear();
    popup.getItems().add(UIUtil.createMenuItem(getString("LBL_DELETE"), e -> deleteSettings()));
  }

  /**
   * The label and size are rebuilt only when the template name has changed.
   */
  public void refreshLabel() {
    if (settings == null) { // couldn't find the settings, try again
      settings = ChartTemplateManager.findTemplateById(settingsId);
    }
    if (settings == null) {
      return;
    }
    if (Util.compare(label.getText(), settings.getName())) {
      return;
    }
    label = new TextLabel(settings.getName(), AppSettings.getLegendTextStyle());
    setSize(label.getWidth(), label.getHeight());
  }

  @Override
  public void paint(FXGraphics2D g) {
    paintLabel(g);
  }

  public void paintLabel(FXGraphics2D g) {
    if (!((ChartGraph)getArea()).isShowLabels()) {
      return;
    }
    // draw a background
    Color bkgColor = null;
    // White and black chart backgrounds get fixed grays; any other background is lightened or
    // darkened by theme.
    if (isSelected()) {
      ChartTheme theme = ((ChartGraph)getArea()).getChartWindow().getChartTheme();
      Color c = theme.BACKGROUND;
      if (Util.compare(c, Colors.white)) {
        bkgColor = gray(230);
      }
      else if (Util.compare(c, Colors.black)) {
        bkgColor = gray(40);
      }
      else {
        bkgColor = gray(theme.isDark() ? 70 : 220);
      }
      g.setColor(bkgColor);
      g.fill(roundRect(getBounds(), 8, 4)); // background
    }
    Point2D p = getLabelPosition();
    label.drawWithColors(g, p.getX(), p.getY(), useLightText() ? Colors.white : Colors.black, null);
  }

  /** The label fills the marker, so its text starts at the top left of the bounds. */
  private Point2D getLabelPosition() {
    return UIUtil.createPoint(getBounds().getX(), getBounds().getY());
  }

  /**
   * Light text on a dark chart theme, dark text on a light one; the selection background follows
   * the theme the same way.
   */
  private boolean useLightText() {
    return ((ChartGraph)getArea()).getChartWindow().getChartTheme().isDark();
  }
}
