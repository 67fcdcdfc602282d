/*
 * Mutable bid, ask and timestamp, all starting at zero until set.
 */
package com.melsanex.platform.service.ig;

class QuoteSnapshot
{
  float bid = 0.0F;
  float ask = 0.0F;
  long timestamp = 0L;
}
