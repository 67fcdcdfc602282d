/*
 * Draws an analysis model's name as a text label placed at anchor. Its context menu has a Remove
 * entry that asks the chart controller to drop the model as a secondary model. updateGeometry()
 * builds both the label and the bounds from anchor. So anchor must be set before updateGeometry()
 * runs, and updateGeometry() must run before paint().
 */
package com.melsanex.platform.ui.draw.graph;

import app.analysis.AnalysisModel;
import app.chart.bars.Drawable;
import app.cloud.AppSettings;
import app.ui3.TextLabel;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;

import java.awt.geom.Point2D;
import java.util.Objects;

import javafx.scene.control.ContextMenu;

/**
 * Graph item that renders the name of an analysis model as a label and can be removed from its context menu.
 */
class RemovableMarker extends Drawable {
  AnalysisModel drawing;
  TextLabel renderer;
  /**
   * Not assigned here. It must be set before updateGeometry(), which reads its coordinates.
   */
  Point2D anchor;
  final PriceGraph host;

  public RemovableMarker(PriceGraph graph, AnalysisModel item, DrawableArea area) {
    super(area);
    this.host = Objects.requireNonNull(graph);
    this.drawing = item;
  }

  public void remove() {
    host.getChartController().removeSecondaryModel(this.drawing);
  }

  @Override
  public boolean isDeletable() { return true; }

  @Override
  public boolean isMovable() { return true; }

  @Override
  public void populateContextMenu(ContextMenu menu, Point2D at) {
    menu.getItems().add(UIUtil.createMenuItem(getString("LBL_REMOVE"), e -> remove()));
  }

  @Override
  public void updateGeometry() {
    super.updateGeometry();
    renderer = createLabel(drawing.getName(), AppSettings.getLegendTextStyle());
    // The bounds match the label's size, with their origin at anchor.
    bounds = createRect(anchor.getX(), anchor.getY(), renderer.getWidth(), renderer.getHeight());
  }

  @Override
  public void paint(FXGraphics2D g) {
    if (isSelected()) {
      g.setColor(colorWithAlpha(60));
      // When selected, a translucent highlight with alpha 60 fills the bounds, enlarged by 6 and
      // 4.
      g.fill(inflate(bounds, 6, 4));
    }
    renderer.draw(g, anchor);
  }
}
