/*
 * Collects pending changes to an order, where 0 or null means no change. applyChanges passes only
 * the fields that are set to the order's setAdjusted methods.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.common.Enums.TIF;

import java.util.Date;

class OrderAdjustments
{
  MWOrder order;
  float quantity;
  float auxPrice;
  float limitPrice;
  TIF tif;
  Date gtd;

  OrderAdjustments(MWOrder order)
  {
    this.order = order;
  }

  boolean hasChanges()
  {
    // Because 0 stands for unset, an adjustment to exactly 0 is neither counted nor applied.
    return quantity != 0f || auxPrice != 0f || limitPrice != 0f || tif != null || gtd != null;
  }

  void applyChanges()
  {
    if (quantity != 0f) order.setAdjustedQuantity(quantity);
    if (auxPrice != 0f) order.setAdjustedAuxPrice(auxPrice);
    if (limitPrice != 0f) order.setAdjustedLimitPrice(limitPrice);
    if (tif != null) order.setAdjustedTif(tif);
    if (gtd != null) order.setAdjustedGTD(gtd);
  }
}
