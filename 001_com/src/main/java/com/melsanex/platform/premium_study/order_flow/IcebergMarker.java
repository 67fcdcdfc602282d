/*
 * Holds one iceberg's fill data together with the screen coordinates, label and hit box that
 * IcebergFigure computes in layout and reuses in drawing and hit tests.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.platform.databean.AggregatedFill;
import com.melsanex.platform.ui.util.LabelLayout;

import java.awt.geom.Rectangle2D;

class IcebergMarker
{
  AggregatedFill fill;
  double startX;
  double endX;
  double priceY;
  double bubbleY;
  Rectangle2D hitBox;
  LabelLayout label;
}
