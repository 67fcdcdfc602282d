/*
 * Callback given to REngine.createInstance that receives administrative alerts as RAlertInfo
 * objects.
 */
package com.melsanex.platform.service.rithmic.api;

public interface AdmCallbacks {
  void onAlert(RAlertInfo info);
}
