/*
 * Hands out symbols and watch lists in turn, each from its own index that wraps to the start. A
 * shared instance, built lazily by nextSharedInstrument through newSymbolStack2, serves callers
 * who want a common rotation. newSymbolStack2 collects the account's symbol names without
 * duplicates and drops those with no instrument. If fewer than five remain, it tops the list up
 * from all instruments. Every construction also reloads symbols and watch lists in AppConfig.
 */
package com.melsanex.platform.ui.console;

import app.font.AppConfig;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchLists;
import com.melsanex.platform.service.AccountService;

import java.util.ArrayList;
import java.util.List;

/** A rotating stack of symbols and watch lists. */
public class SymbolStack {
  private static SymbolStack instance;

  private List symbols;
  private List watchLists;

  private int symbolIndex = 0;
  private int watchListIndex = 0;

  private SymbolStack(List symbols, List watchLists) {
    this.symbols = symbols;
    this.watchLists = watchLists;
    AppConfig.loadSymbols();
    AppConfig.loadWatchLists();
  }

  public SymbolStack withSymbols(List symbols) {
    // The new stack keeps the watch lists but starts both indexes at zero and reloads AppConfig
    // again.
    return new SymbolStack(symbols, watchLists);
  }

  public int watchListCount() {
    return watchLists.size();
  }

  public WatchList nextWatchList() {
    if(CommonUtils.isEmpty(watchLists)) {
      CommonUtils.log.warning("SymbolStack::getNextWatchList() no watch lists available");
      return null;
    }
    // The index wraps before reading, so three lists are returned as 0, 1, 2, 0, and so on.
    if(watchListIndex >= watchLists.size()) watchListIndex = 0;
    return (WatchList)watchLists.get(watchListIndex++);
  }

  public MWInstrument nextInstrument() {
    if(CommonUtils.isEmpty(symbols)) {
      CommonUtils.log.warning("SymbolStack::getNextInstrument() no symbols available");
      return null;
    }
    // Wrapping happens only here; symbols without an instrument are skipped forward, and each skip
    // is logged. If the scan reaches the end of the list without a match, null is returned and the
    // next call starts again at zero.
    if(symbolIndex >= symbols.size()) symbolIndex = 0;
    MWInstrument mwi = MWInstrument.bySymbol((String)symbols.get(symbolIndex++));
    while(mwi == null && symbolIndex < symbols.size()) {
      String symbol = (String)symbols.get(symbolIndex++);
      mwi = MWInstrument.bySymbol(symbol);
      if(mwi == null) CommonUtils.log.severe("DockableChartFactory::getNextInstrument() instrument not found: " + symbol);
    }
    return mwi;
  }

  public List getSymbols() {
    return symbols;
  }

  public static SymbolStack newSymbolStack2() {
    List<String> symbols = new ArrayList<>();
    // Duplicates are removed while keeping the first-seen order.
    for(String s : (List<String>)AccountService.getSymbolNames()) {
      if(!symbols.contains(s)) symbols.add(s);
    }

    // remove symbols that have no matching instrument
    for(String s : new ArrayList<>(symbols)) {
      MWInstrument mwi = MWInstrument.bySymbol(s);
      if(mwi == null) symbols.remove(s);
    }

    // with fewer than 5 symbols, fill up with any available instruments
    if(CommonUtils.isEmpty(symbols) || symbols.size() < 5) {
      CommonUtils.log.warning("SymbolStack::newSymbolStack() less than 5 symbols! " + symbols.size());
      int count = symbols.size();
      // Instruments are added until the count reaches 10; for example, 3 valid symbols get 7 more
      // and an empty list gets 10, or fewer if there are not enough instruments.
      for(MWInstrument i : MWInstrument.getAll()) {
        symbols.add(i.getSymbol());
        if(++count >= 10) break;
      }
    }

    return new SymbolStack(symbols, WatchLists.getAll());
  }

  public static MWInstrument nextSharedInstrument() {
    // The shared stack is built on first use and then reused for every later call.
    if(instance == null) instance = newSymbolStack2();
    return instance.nextInstrument();
  }
}
