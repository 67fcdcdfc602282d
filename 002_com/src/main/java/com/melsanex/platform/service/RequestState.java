/*
 * Mutable holder for one request: bar request, start/end range, open/close and done flags, bar
 * data and tick operation.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.TickOperation;

class RequestState
{
  BarRequest ir;
  long start, end;
  boolean includeOpen = false;
  boolean includeClose = false;
  boolean done = false; 
  BarData barData;
  TickOperation op;
}
