package com.melsanex.common.util;

/**
 * Gives the display text of a number.
 */
public interface ValueFormatter {
  String format(float value);
  String format(double value);
}
