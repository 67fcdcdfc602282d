/*
 * Shared parent for tick operations that fan ticks out over a SeriesEntry list stored in entries.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.TickOperation;

import java.util.List;

abstract class SeriesTickOperationBase implements TickOperation
{
  protected List entries;

  SeriesTickOperationBase(MWInstrument inst, long start, long end)
  {
  }
}
