/*
 * Keys for the buy and sell flags that the support and resistance study writes and signals.
 */
package com.melsanex.platform.study.overlay;

enum MovAvgSuppResSignals
{
  BUY, SELL
}
