/*
 * Holds a bid list and an ask list in final fields, substituting an empty list for null.
 */
package com.melsanex.platform.service;

import java.util.Collections;
import java.util.List;

public class BookLists {
  public final List bids;
  public final List asks;

  public BookLists(List bids, List asks) {
    this.bids = bids == null ? Collections.emptyList() : bids;
    this.asks = asks == null ? Collections.emptyList() : asks;
  }
}
