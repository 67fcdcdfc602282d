/*
 * Base for tick operations that adjust a tick before forwarding it to next. getScale and getOffset
 * return 0 and the setters do nothing unless a subclass overrides them. As a result, callers can
 * set either value on any adjuster without checking its type.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TickOperation;

abstract class TickAdjuster implements TickOperation {
  TickOperation next;
  MWInstrument instrument;
  Tick lastTick = null;

  TickAdjuster(TickOperation next, MWInstrument instrument) {this.next = next; this.instrument = instrument; }
  float getScale() { return 0; }
  void setScale(float scale) {}
  float getOffset() { return 0; }
  void setOffset(float offset) {}
}
