/*
 * Callback for incoming messages by template id; only onData must be implemented, the other three
 * default to no-ops.
 */
package com.melsanex.platform.service.rithmic;

interface ResponseListener {
  void onData(int templateId, byte[] data);

  default void onText(int templateId, String message) {}

  default void onError(Throwable exception) {}

  default void onStatus(boolean success) {}
}
