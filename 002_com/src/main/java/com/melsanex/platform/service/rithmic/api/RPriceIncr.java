/*
 * Describes one tick-size band for a symbol: a price increment that applies between a first and a
 * last price bound. Each bound is qualified by a numeric comparison code. toRule converts the band
 * into the platform's MinTickRule, mapping both codes through toOperator.
 */
package com.melsanex.platform.service.rithmic.api;

import static com.melsanex.common.Enums.BooleanOperator.*;

import com.melsanex.common.Enums.BooleanOperator;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWInstrument.MinTickRule;

public class RPriceIncr {
  public String symbol;
  public String exchange;
  public double firstPrice;
  public double lastPrice;
  public double priceIncr;
  public int precision;
  public int firstOperator;
  public int lastOperator;

  public MWInstrument.MinTickRule toRule() {
    // Both bounds narrow from double to float here, so prices beyond float precision are rounded.
    return new MinTickRule(priceIncr, toOperator(firstOperator), (float)firstPrice,
        toOperator(lastOperator), (float) lastPrice);
  }

  /**
   * Codes 7 and 8 map to the same LTE and GTE as 4 and 5.
   */
  private BooleanOperator toOperator(int operator) {
    switch(operator) {
      case 0: return NONE;
      case 1: return EQUALS;
      case 2: return LT;
      case 3: return GT;
      case 4: return LTE;
      case 5: return GTE;
      case 6: return NOT_EQUALS;
      case 7: return LTE;
      case 8: return GTE;
    }
    // Any code outside 0 to 8, negative ones included, falls through to NONE; for example, 9 gives
    // NONE.
    return NONE;
  }

  @Override
  public String toString() {
    return symbol+"."+exchange+" first: "+firstPrice+" last: "+lastPrice+" incr: "+priceIncr+" firstOp:"+firstOperator+" lastOp: "+
        lastOperator+" precision: "+precision;
  }
}
