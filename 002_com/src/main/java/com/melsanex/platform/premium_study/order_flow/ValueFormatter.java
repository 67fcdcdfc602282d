/*
 * Turns a number into display text; each implementation chooses the format.
 */
package com.melsanex.platform.premium_study.order_flow;

interface ValueFormatter {
  String format(double value);
}
