/*
 * Base for tick pipeline stages: keeps the downstream stage, the instrument and the last tick
 * seen. Scale and offset default to 0 with no-op setters, so only subclasses that override them
 * store a value.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TickOperation;

abstract class TickOperationBase implements TickOperation
{
  Tick lastTick = null;
  TickOperation downstream;
  MWInstrument instrument;

  TickOperationBase(TickOperation downstream, MWInstrument instrument)
  {
    this.downstream = downstream;
    this.instrument = instrument;
  }

  /**
   * A stage that does not scale reports 0 here, not 1.
   */
  float getScale()
  {
    return 0;
  }

  void setScale(float scale)
  {

  }

  float getOffset()
  {
    return 0;
  }

  void setOffset(float offset)
  {

  }
}
