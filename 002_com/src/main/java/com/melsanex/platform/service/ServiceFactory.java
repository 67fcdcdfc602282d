package com.melsanex.platform.service;

import com.melsanex.platform.service.history.ServiceEvent;

/**
 * Makes a new service of one type each time a connection needs one; ServiceManager registers one
 * per service type.
 */
public interface ServiceFactory
{
  public ServiceEvent newService() throws Exception;
}
