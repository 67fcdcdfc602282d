/*
 * Hands out instruments and watch lists in round-robin order from fixed lists, keeping one cursor
 * for each. Symbols are stored as strings and resolved through MWInstrument.bySymbol on every
 * call, so symbols that no longer resolve are skipped at that point. newSymbolStack2 builds a
 * stack from the service's supported symbols and all watch lists. sharedNextInstrument creates one
 * shared stack from it on first use and draws from that stack.
 */
package com.melsanex.platform.ui.console;

import app.cloud.AppSettings;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchLists;
import com.melsanex.platform.service.ServiceManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SymbolStack {
    /**
     * Created lazily by sharedNextInstrument and not reassigned after that.
     */
    private static SymbolStack instance;
    private int symbolIndex = 0;
    private int watchListIndex = 0;
    private List symbols;
    private List watchLists;
    
    private SymbolStack(List symbols, List watchLists) {
        this.symbols = symbols;
        this.watchLists = watchLists;
        AppSettings.getCypher();
        AppSettings.getCypherVariant1();
    }
    
    /**
     * The new stack starts both cursors at zero and shares this stack's watch-list list by
     * reference instead of copying it.
     */
    public SymbolStack withSymbols(List items) {
        return new SymbolStack(items, watchLists);
    }
    
    public int watchListCount() {
        return watchLists.size();
    }
    
    public WatchList nextWatchList() {
        if (Util.isEmpty(watchLists)) {
            Util.log.warning("SymbolStack::getNextWatchList() no watch lists available");
            return null;
        }
        // Wraps to the front once the cursor passes the end; with 3 lists, calls return indices 0,
        // 1, 2, 0 and so on.
        if (watchListIndex >= watchLists.size()) watchListIndex = 0;
        return (WatchList) watchLists.get(watchListIndex++);
    }    
    
    
    public MWInstrument nextInstrument() {
        if (Util.isEmpty(symbols)) {
            Util.log.warning("SymbolStack::getNextInstrument() no symbols available");
            return null;
        }
        if (symbolIndex >= symbols.size()) symbolIndex = 0;
        MWInstrument ins = MWInstrument.bySymbol((String) symbols.get(symbolIndex++));
        // Skips forward over symbols that do not resolve but stops at the end of the list without
        // wrapping, so unknown symbols running through the last entry yield null.
        while(ins == null && symbolIndex < symbols.size()) {
            String sym = (String) symbols.get(symbolIndex++);
            ins = MWInstrument.bySymbol(sym);
            if (ins == null) Util.log.severe("DockableChartFactory::getNextInstrument() instrument not found: " + sym);
        }
        return ins;
    }

    public List getSymbols() { return symbols; }

    public static SymbolStack newSymbolStack2() {
        List ltsym = new ArrayList();
        List sym = ServiceManager.getSupportedSymbols();
        // Keeps the first occurrence of each symbol in order; the next pass iterates a copy so
        // removals from ltsym do not disturb the loop.
        for(Object o : sym) { if (!ltsym.contains(o)) ltsym.add(o); }
        sym = new ArrayList(ltsym);
        for(Object o : sym) {
            if (MWInstrument.bySymbol((String)o) == null) ltsym.remove(o);
        }
        // Example: with 3 resolvable symbols, count starts at 3 and up to 7 symbols from
        // MWInstrument.getAll are appended.
        if (Util.isEmpty(ltsym) || ltsym.size() < 5) {
            Util.log.warning("SymbolStack::newSymbolStack() less than 5 symbols! " + ltsym.size());
            // Top up from all known instruments until there are 10 symbols
            int count = ltsym.size();
            Iterator it = MWInstrument.getAll().iterator();
            while (count < 10 && it.hasNext()) {
                ltsym.add(((MWInstrument) it.next()).getSymbol());
                count++;
            }
        }
        return new SymbolStack(ltsym, WatchLists.getAll());
    }

    public static MWInstrument sharedNextInstrument() {
        if(instance == null) instance = newSymbolStack2();
        return instance.nextInstrument();
    }
    
}
