/*
 * Ten signal constants with no fields or methods.
 */
package com.melsanex.platform.premium_study.ta;

enum WaveTrader$Signal {
  APEX, PSYCHO, EXPLOSION, OUTSIDE, SHY_GUY, SHADOW, SHADOW1, ICE_BREAKER, REVERSAL_STOP, CONTINUATION_STOP
}
