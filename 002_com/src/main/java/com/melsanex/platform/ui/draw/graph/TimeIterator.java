/*
 * Given an instant, returns the next instant as a long.
 */
package com.melsanex.platform.ui.draw.graph;

interface TimeIterator {
  long next(long instant);
}
