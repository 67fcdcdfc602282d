package com.melsanex.platform.study.overlay;

/**
 * Keys for the exported boolean values and the declared BUY and SELL signals.
 */
public enum DEMA2Lines$Signals { BUY, SELL }
