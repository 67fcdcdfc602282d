package com.melsanex.platform.sdk.common;

import java.util.List;

/**
 * Represents a Depth of Market (DOM) snapshot.
 *
 * @see Stream#updateDOM
 * @see MarketState#getDOM
 */
public interface DOM {
  /**
   * Returns the Instrument that this DOM represents
   */
  Instrument getInstrument();

  /**
   * An indexed List of DOMRow objects representing the ask side of the DOM; index 0 represents the top of the book (lowest ask price).
   */
  List<DOMRow> getAskRows();

  /**
   * An indexed List of DOMRow objects representing the bid side of the DOM; index 0 represents the bottom of the book (highest bid price).
   */
  List<DOMRow> getBidRows();

  /**
   * Returns a DOMRows object containing the ask and bid rows.
   */
  default DOMRows getRows() { return new DOMRows(getBidRows(), getAskRows()); }
}
