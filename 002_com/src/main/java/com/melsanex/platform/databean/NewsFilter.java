/*
 * Holds the criteria that News.matches tests: a symbol string parsed into an upper-case symbol
 * set, case-insensitive headline text, and a minimum time. A filter with no symbol, no text and a
 * since of 0 counts as empty and matches every story.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;

import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

public class NewsFilter {
  public NewsFilter(String symbol, String searchText, long since) {
    setSymbol(symbol);
    this.searchText = searchText;
    this.since = since;
  }

  public NewsFilter() {
    this.searchText = null;
    this.symbol = null;
    this.since = 0;
  }

  /**
   * A filter with any one of the three criteria set is not empty.
   */
  public boolean isEmpty() {
    return Util.isEmpty(symbol) && Util.isEmpty(searchText) && since == 0;
  }
  
  public String getSearchText() { return searchText; }
  public void setSearchText(String searchText) { this.searchText = searchText; }
  public String getSymbol() { return symbol; }
  /**
   * Clears the previous set first, then splits on space, comma, semicolon and pipe. For example,
   * "ibm, msft" becomes {IBM, MSFT}.
   */
  public void setSymbol(String symbol) { 
    this.symbol = symbol; 
    symbols.clear();
    if (Util.isEmpty(symbol)) return;
    StringTokenizer st = new StringTokenizer(symbol, " ,;|");
    while (st.hasMoreTokens()) {
      String t = st.nextToken().toUpperCase();
      if (!Util.isEmpty(t)) symbols.add(t);
    }
  }
  public Set getSymbols() { return symbols; }
  public long getSince() { return since; }
  public void setSince(long since) { this.since = since; }

  private String searchText;
  private String symbol;
  private Set symbols = new HashSet();
  private long since;
}
