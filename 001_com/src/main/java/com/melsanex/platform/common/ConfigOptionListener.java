/*
 * Callback interface whose updated method receives an Enums.ConfigOption.
 */
package com.melsanex.platform.common;

public interface ConfigOptionListener {
  void updated(Enums.ConfigOption option);
}
