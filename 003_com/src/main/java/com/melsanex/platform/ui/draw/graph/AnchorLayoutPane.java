package com.melsanex.platform.ui.draw.graph;

import java.util.Objects;

import javafx.geometry.Bounds;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;

import com.melsanex.common.CommonUtil;

/**
 * AnchorPane with a custom layout.  While the layout is valid, the managed children are
 * only repositioned according to their anchors instead of running the full anchor pane
 * layout.  A full layout is done whenever the layout has been marked invalid.
 */
class AnchorLayoutPane extends AnchorPane {
  final CompositeGraph chartView;

  AnchorLayoutPane(CompositeGraph chartView) {
    this.chartView = Objects.requireNonNull(chartView);
  }

  /**
   * Returning -1 lets the pane shrink to any size instead of growing to fit its children.
   */
  protected double computeMinWidth(double height) { return -1; }
  protected double computeMinHeight(double width) { return -1; }

  @Override
  protected void layoutChildren() {
    // If any of the panels is too small or needs layout, mark the layout invalid so a
    // full layout is done
    for (Node n : chartView.container.getChildren()) {
      if (n instanceof StrategyPanel) {
        StrategyPanel panel = (StrategyPanel)n;
        // A panel under 100 pixels high, or one still needing layout, forces a full layout pass.
        if (panel.getHeight() < 100 || panel.isNeedsLayout()) {
          chartView.layoutValid = false;
        }
      }
    }

    // Invalid layout: run the normal anchor pane layout.  The layout only becomes valid
    // again once there are children.
    if (!chartView.layoutValid) {
      super.layoutChildren();
      // With no children the layout stays invalid, so the full layout runs again once children
      // arrive.
      if (!CommonUtil.isEmpty(getChildren())) {
        chartView.layoutValid = true;
      }
      return;
    }

    final Insets insets = getInsets();
    for (final Node node: getManagedChildren()) {
      // Assumes every managed child is a Pane; any other node type throws ClassCastException here.
      final Pane region = (Pane)node;
      final Double top = getTopAnchor(node);
      final Double bottom = getBottomAnchor(node);
      final Double left = getLeftAnchor(node);
      final Double right = getRightAnchor(node);
      final Bounds bounds = node.getLayoutBounds();
      double x = node.getLayoutX() + bounds.getMinX();
      double y = node.getLayoutY() + bounds.getMinY();
      double width = region.getWidth();
      double height = region.getHeight();

      // Fall back to the normal layout while the children are not sized yet
      if (width <= 20 || height <= 20) {
        super.layoutChildren();
        return;
      }

      // A left anchor wins over a right anchor; with neither, the current x is kept.
      if (left != null) {
        x = insets.getLeft() + left;
      } else if (right != null) { // position children with a right-anchor
        x = getWidth() - insets.getRight() - right - width;
      }
      // A top anchor wins over a bottom anchor; with neither, the current y is kept.
      if (top != null) { // position children with a top-anchor
        y = insets.getTop() + top;
      } else if (bottom != null) { // position children with a bottom-anchor
        y = getHeight() - insets.getBottom() - bottom - height;
      }

      // Keep the child within the bounds of this pane
      if (x < 0) x = 0;
      if (y < 0) y = 0;
      // The upper clamp comes after the zero clamp, so a child wider than the pane ends with a
      // negative x, e.g. pane 300 and child 400 gives x = -100.
      if (x > getWidth() - width) x = getWidth() - width;
      if (y > getHeight() - height) y = getHeight() - height;
      node.relocate(x, y);
    }
  }
}
