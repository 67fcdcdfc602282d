package com.melsanex.platform.sdk.common;

import java.util.List;

/**
 * The DOM represents the current depth of market.
 */
public interface DOM {
  /** The instrument of this DOM */
  public Instrument getInstrument();

  /** Get the rows on the ask side */
  public List<DOMRow> getAskRows();

  /** Get the rows on the bid side */
  public List<DOMRow> getBidRows();
}
