package com.melsanex.platform.service.binance;

/**
 * The exchange's lot size filter of a symbol (LOT_SIZE): the largest and smallest quantity of an
 * order and the step its quantity moves in.
 */
class ContractSettings
{
  float maxQty;
  float minQty;
  float stepSize;

  ContractSettings(float maxQty, float minQty, float stepSize)
  {
    this.maxQty = maxQty;
    this.minQty = minQty;
    this.stepSize = stepSize;
  }
}
