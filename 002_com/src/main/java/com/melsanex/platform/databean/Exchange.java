/*
 * Keeps a process-wide registry of exchanges keyed by symbol, holding a hash map for lookup and a
 * sorted set for ordered listing, both guarded by the class lock. load clears the registry and
 * refills it from exchanges.csv in the workspace config directory, while save writes it back in
 * symbol order unless nothing changed and the file exists. get creates and registers unknown
 * symbols on demand. get, remove and removeUnused fire invalidation listeners, and removeUnused
 * drops exchanges that no instrument refers to.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.platform.common.CsvUtil;
import com.melsanex.platform.service.ServiceManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import javafx.beans.InvalidationListener;

public class Exchange implements Comparable<Exchange>
{
  private String symbol;
  private String description;
  
  /**
   * Lookup by symbol; allExchanges holds the same objects in compareTo order, and register and
   * both remove paths update the two together so they stay in step.
   */
  private static Map symbolMap = new HashMap();
  private static SortedSet allExchanges = new TreeSet();

  /**
   * Holds the InvalidationListeners that notifyUpdated calls after the registry changes.
   */
  private static FileCacheLock listeners = new FileCacheLock();

  /**
   * Set by register, remove and removeUnused, and checked by save so that an unchanged registry is
   * not rewritten.
   */
  private static boolean unsavedChanges = false;
  
  public Exchange(String symbol, String description)
  {
    this.symbol = symbol;
    this.description = description;
  }

  public String getSymbol()
  {
    return symbol;
  }
  
  public String getDescription()
  {
    return description;
  }

  /**
   * Orders only by symbol, so a TreeSet treats two exchanges with the same symbol as one whatever
   * their descriptions; a null argument returns -1, placing this before null.
   */
  @Override
  public int compareTo(Exchange exch)
  {
    if (exch == null)
      return -1;
    return symbol.compareTo(exch.symbol);
  }

  @Override
  public String toString()
  {
    return symbol;
  }

  public static void save()
  {
    Workspace ws = ServiceManager.getWorkspace();
    // Without a workspace there is no config directory to write to, so nothing is saved and the
    // flag stays set.
    if (ws == null) return;
    // Skip saving when nothing changed and the file is already there
    File f = new File(ws.getConfigDir(), "exchanges.csv");
    if(!unsavedChanges && f.exists()) return;
    unsavedChanges = false;
    save(ws, getAll());
  }
  
  /**
   * Overwrites the file with one two-field row per exchange in the list's order; any exception is
   * printed and swallowed.
   */
  public static void save(Workspace  ws, List all)
  {
    try
    {
      PrintWriter out = new PrintWriter(new File(ws.getConfigDir(), "exchanges.csv"));
      for(Iterator iter = all.iterator(); iter.hasNext(); )
        toCSV((Exchange)iter.next(), out);
      out.flush(); 
      out.close();
    }
    catch(Exception e) { e.printStackTrace(); }
  }

  /**
   * Clearing and refilling are separate locked steps, so a concurrent reader can briefly see an
   * empty registry.
   */
  public static void load()
  {
    synchronized(Exchange.class)
    {
      symbolMap.clear();
      allExchanges.clear();
    }
    List all = load(ServiceManager.getWorkspace());
    for(Iterator iter = all.iterator(); iter.hasNext(); )
      register((Exchange)iter.next());
    // register marked every loaded entry as a change, but the registry now matches the file.
    unsavedChanges = false;
  }

  /**
   * A missing file gives an empty list, and rows that do not parse are skipped rather than failing
   * the load.
   */
  public static List<Exchange> load(File f)
  {
    List all = new ArrayList();
    if (!f.exists()) return all;
    try
    {
      BufferedReader br = new BufferedReader(new FileReader(f));
      String line = br.readLine();
      while(line != null)
      {
        Exchange exch = fromCSV(line);
        if (exch != null) all.add(exch);
        line = br.readLine();
      }
      br.close();
    }
    catch(Exception e) { e.printStackTrace(); }
    return all;
  }

  public static List load(Workspace  ws)
  {
    return load(new File(ws.getConfigDir(), "exchanges.csv"));
  }

  private static Exchange fromCSV(String csv)
  {
    List fields = CsvUtil.splitFields(csv);
    if (Util.isEmpty(fields)) return null;
    // Exactly two fields are accepted, for example symbol and description; a row of one or three
    // fields yields null.
    if (fields.size() == 2)
      return new Exchange((String)fields.get(0), (String)fields.get(1));
    return null;
  }
  
  private static void toCSV(Exchange exch, PrintWriter out)
  {
    CsvUtil.writeRow(out, new Object[] { exch.symbol, exch.description });
  }

  /**
   * A symbol already present is ignored, so the first registration wins; listeners are not
   * notified here.
   */
  public static void register(Exchange exch)
  {
    if (exch != null && !exists(exch.getSymbol()))
    {
      synchronized(Exchange.class)
      {
        symbolMap.put(exch.getSymbol(), exch);
        allExchanges.add(exch);
        unsavedChanges = true;
      }
    }
  }

  public static boolean exists(String symbol)
  {
    synchronized(Exchange.class)
    {
      return symbolMap.get(symbol) != null;
    }
  }

  /**
   * An unknown symbol is created with an empty description, registered and announced; an empty
   * symbol returns null.
   */
  public static Exchange get(String symbol)
  {
    if (Util.isEmpty(symbol)) return null;
    Exchange o = null;
    synchronized(Exchange.class)
    {
      o = (Exchange)symbolMap.get(symbol);
    }
    if (o != null) return o;
    o = new Exchange(symbol, "");
    register(o);
    notifyUpdated();
    return o;
  }

  /**
   * The description is used only when the symbol is new; an existing exchange is returned
   * unchanged.
   */
  public static Exchange get(String symbol, String description)
  {
    if (Util.isEmpty(symbol)) return null;
    Exchange e = null;
    synchronized(Exchange.class)
    {
      e = (Exchange)symbolMap.get(symbol);
    }
    if (e != null) return e;
    e = new Exchange(symbol, description);
    register(e);
    notifyUpdated();
    return e;
  }
  
  /**
   * Returns a copy in symbol order, so callers may iterate or modify it without holding the lock.
   */
  public static List getAll()
  {
    synchronized(Exchange.class)
    {
      return new ArrayList(allExchanges);
    }
  }

  public static List listByName()
  {
    List list = new ArrayList();
    synchronized(Exchange.class)
    {
      for(Iterator iter = allExchanges.iterator(); iter.hasNext(); )
        list.add(((Exchange)iter.next()).getSymbol());
    }
    return list;
  }

  /**
   * Listeners are notified after the lock is released.
   */
  public static void remove(Exchange exch)
  {
    synchronized(Exchange.class)
    {
      allExchanges.remove(exch);
      symbolMap.remove(exch.getSymbol());
      unsavedChanges = true;
    }
    notifyUpdated();
  }

  /**
   * Matching ignores case, so an instrument on "nyse" keeps the exchange "NYSE". Each exchange
   * rescans the whole instrument list.
   */
  public static void removeUnused()
  {
    synchronized(Exchange.class)
    {
      List remove = new ArrayList();
      List exchanges = getAll();
      for(int i = 0, n = exchanges.size(); i < n; i++)
      {
        boolean found = false;
        Exchange exch = (Exchange)exchanges.get(i);
        List instruments = MWInstrument.getAll();
        for(int j = 0, k = instruments.size(); j < k; j++)
        {
          MWInstrument inst = (MWInstrument)instruments.get(j);
          if (Util.compareIgnoreCase(inst.getExchange(), exch.getSymbol()))
          {
            found = true;
            break;
          }
        }
        if (!found) remove.add(exch);
      }
      // Removal happens after the scan, so the list being scanned is never changed while in use.
      for (Iterator iter = remove.iterator(); iter.hasNext(); )
      {
        Exchange exch = (Exchange)iter.next();
        allExchanges.remove(exch);
        symbolMap.remove(exch.getSymbol());
      }
    }
    notifyUpdated();
    unsavedChanges = true;
  }

  public static void addListener(InvalidationListener listener)
  {
    listeners.add(listener);
  }

  public static void removeListener(InvalidationListener listener)
  {
    listeners.remove(listener);
  }

  /**
   * Each listener receives null instead of an observable, so it cannot tell which change happened.
   */
  private static void notifyUpdated()
  {
    for (InvalidationListener listener : (List<InvalidationListener>)listeners.getListeners())
    {
      listener.invalidated(null);
    }
  }
}
