package com.melsanex.platform.study.overlay;

/**
 * PRICE, EMA1 and EMA2 hold intermediate series. Only DEMA1 and DEMA2 are exported, plotted and
 * used as range keys.
 */
enum DEMA2Lines$Values { PRICE, EMA1, EMA2, DEMA1, DEMA2 }
