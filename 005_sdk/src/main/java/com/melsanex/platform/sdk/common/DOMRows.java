package com.melsanex.platform.sdk.common;

import java.util.Collections;
import java.util.List;

/** 
 * An encapsulation object representing the rows of the DOM.
 */
public class DOMRows
{
  private final List<DOMRow> bidRows, askRows;

  /**
   * SDK constructor.
   */
  public DOMRows(List bidRows, List askRows)
  {
    // A null list becomes an immutable empty list, so neither getter ever returns null.
    this.bidRows = bidRows == null ? Collections.emptyList() : bidRows;
    this.askRows = askRows == null ? Collections.emptyList() : askRows;
  }

  /**
   * Return a bid rows.
   */
  public List<DOMRow> getBidRows() { return bidRows; }

  /**
   * Return a ask rows.
   */
  public List<DOMRow> getAskRows() { return askRows; }
}
