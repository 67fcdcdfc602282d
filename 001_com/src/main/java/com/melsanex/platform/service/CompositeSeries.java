/*
 * A series over a list of child series that takes its properties and interval from the first child
 * and counts as historical only when every child is historical.
 */
package com.melsanex.platform.service;

import java.util.List;

class CompositeSeries extends InstrumentSeries
{
  List children;

  CompositeSeries(List children)
  {
    // An empty child list fails here, because getFirst throws.
    super((InstrumentSeries)children.getFirst(), ((InstrumentSeries)children.getFirst()).getInterval());
    this.children = children;
  }

  @Override
  public boolean isHistorical()
  {
    // An account limited to historical data overrides the children.
    if (AccountService.isHistoricalOnly())
      return true;

    for (InstrumentSeries series : (List<InstrumentSeries>)children)
    {
      if (!series.isHistorical())
        return false;
    }
    return true;
  }
}
