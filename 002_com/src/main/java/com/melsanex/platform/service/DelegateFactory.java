package com.melsanex.platform.service;

import com.melsanex.platform.service.history.ServiceDelegate;

/**
 * Makes a new broker delegate each time a service is created; ServiceManager wraps it into a
 * ConnectedService and its ServiceAdapter.
 */
public interface DelegateFactory
{
  public ServiceDelegate newDelegate();
}
