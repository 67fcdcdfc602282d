/*
 * Package-private enum of twelve constants: UP, DOWN, RSI, MA and B keys.
 */
package com.melsanex.platform.study.strategies;

// values
enum RsiWithRsiStrategy$Values {
    UP, DOWN, 
    RSI_SLOW, RSI_QUICK, 
    MA_SLOW, MA_QUICK,
    B01, B02, B03, B04, B05, B06;
  }
