/*
 * A single check that reports whether a condition currently holds.
 */
package com.melsanex.platform.ui.draw.graph;

interface Condition {
  boolean check();
}
