/*
 * Four value keys as plain constants, without fields or methods.
 */
package com.melsanex.platform.premium_study.ta;

enum WaveTrader$Values {
  CONTINUATION_MODE, SIGNAL, REVERSALS, CONTINUATIONS
}
