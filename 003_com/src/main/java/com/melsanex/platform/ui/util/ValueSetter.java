/*
 * A single-method callback that receives one value of any type.
 */
package com.melsanex.platform.ui.util;

public interface ValueSetter
{
  void set(Object value);
}
