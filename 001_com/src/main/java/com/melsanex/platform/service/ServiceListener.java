/*
 * Receives DataService notifications. Implementers must handle onServiceUpdate, while the message
 * and error callbacks default to doing nothing.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.service.connection.DataService;

public interface ServiceListener {
  public void onServiceUpdate(DataService service);

  public default void onServiceMessage(DataService service, String msg) {}

  public default void onServiceError(DataService service, String msg) {}
}
