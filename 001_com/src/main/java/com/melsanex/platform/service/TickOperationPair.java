/*
 * Pairs an instrument series with the tick operation for it.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.sdk.common.TickOperation;

class TickOperationPair
{
  InstrumentSeries series;
  TickOperation operation;
}
