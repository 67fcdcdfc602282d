/*
 * Computes the highlight rectangle for a drop target, given a region and the side where a dragged
 * item would be inserted. layoutIn converts the region's inner corner into the dock area's
 * coordinates. When side is null the rectangle covers the whole region less a 2-pixel inset;
 * otherwise it becomes a strip along that side.
 */
package com.melsanex.common.ui.dock;

import com.melsanex.common.ui.UIUtil;

import javafx.geometry.Point2D;
import javafx.geometry.Side;
import javafx.scene.layout.Region;
import javafx.scene.shape.Rectangle;

class InsertLocation {
  Region region;
  Side side;

  InsertLocation(Region region, Side side) {
    this.region = region;
    this.side = side;
  }

  void layoutIn(Rectangle region_rect) {
    if (region == null) return;
    double startX = 2;
    double startY = 2;

    // Precondition: the region must have a DockHome ancestor, since home is used without a null
    // check.
    DockHome home = UIUtil.findParent(region, DockHome.class);
    Point2D startPt = UIUtil.convertPoint(startX, startY, region, home.getDockArea());
    startX = startPt.getX();
    startY = startPt.getY();

    if (side == null) {
      region_rect.setX(startX);
      region_rect.setY(startY);
      region_rect.setWidth(region.getWidth() - 4);
      region_rect.setHeight(region.getHeight() - 4);
      return;
    }

    double div = 2.0;
    // The active page gets a quarter strip instead of a half. Example: a 400-wide region gives a
    // LEFT rectangle 196 wide normally, 96 on the active page.
    if (region == home.getActivePage()) div = 4.0;
    switch (side) {
    case LEFT: {
      region_rect.setX(startX);
      region_rect.setY(startY);
      region_rect.setWidth((region.getWidth() / div) - 4);
      region_rect.setHeight(region.getHeight() - 4);
      break;
    }

    case RIGHT: {
      // The strip starts its width back from the far edge: for a 400-wide region with div 2, X is
      // startX plus 200.
      region_rect.setX(startX + region.getWidth() - region.getWidth() / div);
      region_rect.setY(startY);
      region_rect.setWidth((region.getWidth() / div) - 4);
      region_rect.setHeight(region.getHeight() - 4);
      break;
    }

    case TOP: {
      region_rect.setX(startX);
      region_rect.setY(startY);
      region_rect.setWidth(region.getWidth() - 4);
      region_rect.setHeight((region.getHeight() / div) - 2);
      break;
    }

    case BOTTOM: {
      region_rect.setX(startX);
      region_rect.setY(startY + region.getHeight() - region.getHeight() / div);
      region_rect.setWidth(region.getWidth() - 4);
      region_rect.setHeight((region.getHeight() / div) - 4);
      break;
    }
    }
  }
}
