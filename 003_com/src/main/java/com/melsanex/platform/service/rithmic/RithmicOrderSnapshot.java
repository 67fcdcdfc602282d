/*
 * Copies an order's quantity and prices and takes its action, time in force, type, instrument,
 * account and id into package-visible fields at construction; this class never updates them
 * afterwards.
 */
package com.melsanex.platform.service.rithmic;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;

class RithmicOrderSnapshot
{
  RithmicOrderSnapshot(MWOrder o)
  {
    quantity = o.getQuantity();
    auxPrice = o.getAuxPrice();
    limitPrice = o.getLimitPrice();
    stopTrailPrice = o.getStopTrailOrderPrice();
    action = o.getAction();
    timeInForce = o.getTif();
    orderType = o.getType();
    instrument = o.getInstrument();
    accountId = o.getAccountId();
    orderId = o.getOrderId();
  }

  float quantity, auxPrice, limitPrice, stopTrailPrice;
  Enums.OrderAction action;
  Enums.TIF timeInForce;
  Enums.OrderType orderType;
  MWInstrument instrument;
  String accountId;
  String orderId;
}
