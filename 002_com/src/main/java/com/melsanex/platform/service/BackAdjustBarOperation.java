/*
 * Passes each bar down a chain to next, first shifting or scaling its four prices according to
 * method. DIFFERENCE and CUM_DIFF add offset, RATIO multiplies by factor, and a null or NONE
 * method forwards the bar unchanged.
 */
package com.melsanex.platform.service;

import app.bars.Bar2;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.Bar;
import com.melsanex.platform.sdk.common.BarOperation;

class BackAdjustBarOperation implements BarOperation {
  BarOperation next;
  float offset, factor;
  Bar2 lastBar;
  Enums.BackAdjustMethod method;

  @Override
  public void onBar(Bar bar) {
      // Recorded before any adjustment, so lastBar always holds the incoming prices.
      lastBar = (Bar2)bar;
      if ( method == null || method == Enums.BackAdjustMethod.NONE) next.onBar(bar);
      else {
        Bar2 tBar;
        switch(method) {
          case DIFFERENCE:
          case CUM_DIFF:
            // Zero means no shift; otherwise offset 2.5 turns a close of 100 into 102.5.
            tBar = (Bar2)bar;if (offset != 0) tBar = tBar.withPrices(tBar.getOpen()+offset, tBar.getHigh()+offset, tBar.getLow()+offset, tBar.getClose()+offset);
            break;
          case RATIO:
            // A zero factor is skipped rather than zeroing every price.
            tBar = (Bar2)bar;if ( factor != 0) tBar = ((Bar2)bar).withPrices(tBar.getOpen()*factor, tBar.getHigh()*factor, tBar.getLow()*factor, tBar.getClose()*factor);
            break;
          default:
            tBar = (Bar2)bar;
        }
        next.onBar(tBar);
      }
  }
}
