/*
 * Callback contract through which listeners receive a DepthBook via bookUpdate.
 */
package com.melsanex.platform.service;

public interface BookListener {
  public void bookUpdate(DepthBook book);
}
