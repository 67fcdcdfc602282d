package com.melsanex.platform.premium_study.hurst;

import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.draw.ResizePoint;

import java.awt.geom.Point2D;

/**
 * Lets the user drag a marker of the top cycle sideways to pin it at another bar. While it is being
 * dragged the mouse handler moves it, otherwise it sits on the marker.
 */
class MarkerResizePoint extends ResizePoint {
  final HurstCycles study;
  private final Pivot pivot;
  boolean resizing = false;

  MarkerResizePoint(HurstCycles study, Pivot pivot) {
    super(Enums.ResizeType.HORIZONTAL);
    this.study = study;
    this.pivot = pivot;
  }

  Pivot getPivot() {
    return pivot;
  }

  @Override
  public void layout(DrawContext ctx) {
    if (!resizing) setGraphLocation(new Point2D.Double(ctx.translateTimeD(pivot.getTime()), study.computeRowY(pivot.getCycle(), ctx)));
    super.layout(ctx);
  }
}
