/*
 * Turns any object into display text via a single method.
 */
package com.melsanex.platform.ui.util;

public interface Formatter
{
  public String format(Object obj);
}
