package com.melsanex.platform.databean;

import com.melsanex.common.Enums;

/**
 * Min tick that holds within a price range given by up to two comparisons.
 */
public class MWInstrument$MinTickRule {
  public MWInstrument$MinTickRule(double minTick, Enums.BooleanOperator op1, float price1, Enums.BooleanOperator op2, float price2) {
    this.minTick = minTick;
    this.price1 = price1;
    this.op1 = op1;
    this.price2 = price2;
    this.op2 = op2;
  }

  public double getMinTick() { return minTick; }

  /**
   * Both comparisons must hold. NONE on both means it always applies; NONE on only one skips that
   * side. Example: GTE 1, LT 10 matches prices 1 to just under 10.
   */
  public boolean applies(float price) {
    if (op1 == Enums.BooleanOperator.NONE && op2 == Enums.BooleanOperator.NONE) return true;
    var b = true;
    switch (op1) {
      case EQUALS:
        b = b && price == price1;
        break;
      case NOT_EQUALS:
        b = b && price != price1;
        break;
      case GT:
        b = b && price > price1;
        break;
      case LT:
        b = b && price < price1;
        break;
      case GTE:
        b = b && price >= price1;
        break;
      case LTE:
        b = b && price <= price1;
        break;
    }

    switch (op2) {
      case EQUALS:
        b = b && price == price2;
        break;
      case NOT_EQUALS:
        b = b && price != price2;
        break;
      case GT:
        b = b && price > price2;
        break;
      case LT:
        b = b && price < price2;
        break;
      case GTE:
        b = b && price >= price2;
        break;
      case LTE:
        b = b && price <= price2;
        break;
    }
    return b;
  }

  @Override
  public String toString() {
    var str = minTick+" ";
    if (op1 != null && op1 != Enums.BooleanOperator.NONE) str += op1.name()+" "+price1;
    if (op2 != null && op2 != Enums.BooleanOperator.NONE) {
      if (op1 != null && op1 != Enums.BooleanOperator.NONE) str += " AND ";
      str += op2.name()+" "+price2;
    }
    return str;
  }

  private float price1;
  private float price2;
  private double minTick;
  private Enums.BooleanOperator op1;
  private Enums.BooleanOperator op2;
}
