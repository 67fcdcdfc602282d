/*
 * Pairs a queued item with its creation time, used to measure queue age.
 */
package com.melsanex.platform.service;

class QueuedItem
{
  Object item;
  QueuedItem(Object item) { this.item = item; }
  long timestamp = System.currentTimeMillis();
}
