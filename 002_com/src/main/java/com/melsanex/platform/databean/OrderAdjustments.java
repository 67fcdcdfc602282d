/*
 * Holds proposed changes for one order, where zero or null means "no change". hasAdjustments tests
 * whether any field is set. applyAdjustments copies only the set fields onto the order through its
 * setAdjusted methods.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.common.Enums;

import java.util.Date;

/**
 * Information about proposed adjustments to an order
 */
class OrderAdjustments
{
  MWOrder order;
  float adjustedQuantity;
  float adjustedAuxPrice;
  float adjustedLimitPrice;
  Enums.TIF adjustedTif;
  Date adjustedGTD;

  OrderAdjustments(MWOrder order)
  {
    this.order = order;
  }

  boolean hasAdjustments() {
    return adjustedQuantity != 0 ||
           adjustedAuxPrice != 0 ||
           adjustedLimitPrice != 0 ||
           adjustedTif != null ||
           adjustedGTD != null;
  }

  void applyAdjustments() {
    // A change to zero quantity or price can't be applied, since zero marks the field as unset.
    if (adjustedQuantity != 0) order.setAdjustedQuantity(adjustedQuantity);
    if (adjustedAuxPrice != 0) order.setAdjustedAuxPrice(adjustedAuxPrice);
    if (adjustedLimitPrice != 0) order.setAdjustedLimitPrice(adjustedLimitPrice);
    if (adjustedTif != null) order.setAdjustedTif(adjustedTif);
    if (adjustedGTD != null) order.setAdjustedGTD(adjustedGTD);
  }
}
