package com.melsanex.platform.study.overlay;

/**
 * Keys for the exported boolean values and the declared signals.
 */
enum DarvasBox$Signals { SELL, BUY }
