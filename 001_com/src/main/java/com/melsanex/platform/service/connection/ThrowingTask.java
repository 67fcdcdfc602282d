/*
 * Like Runnable, except that run may throw the checked MWException, so a lambda can hold work that
 * throws it.
 */
package com.melsanex.platform.service.connection;

import com.melsanex.common.MWException;

public interface ThrowingTask
{
  public void run() throws MWException;
}
