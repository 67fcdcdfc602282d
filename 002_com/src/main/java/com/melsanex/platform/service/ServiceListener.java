/*
 * Callback for service events. The two-argument form does nothing by default, so implementors need
 * only the one-argument onChange.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.service.history.ServiceEvent;

public interface ServiceListener
{
  public void onChange(ServiceEvent evt);

  default void onChange(ServiceEvent evt , String statusMessage) {};
}
