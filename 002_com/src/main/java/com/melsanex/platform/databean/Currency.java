/*
 * Keeps a process-wide registry of currencies, each a symbol and a description, and persists it as
 * currencies.csv in the workspace config directory. load clears the registry, registers the rows
 * read from the file, and falls back to the built-in defaults when nothing was registered. save
 * writes the sorted list back only when something was registered since the last load, or when the
 * file is missing. Reads and writes of the registry synchronize on allCurrencies, and register
 * marks it as changed. Instances order by symbol, which keeps allCurrencies sorted.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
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

/** A class for currency information */
public class Currency implements Comparable {
  /**
   * Maps symbol to Currency; a later registration with the same symbol replaces the earlier one.
   */
  private static Map symbolMap = new HashMap();
  /**
   * Sorted by symbol through compareTo; it is also the lock object guarding all three collections.
   */
  private static SortedSet allCurrencies = new TreeSet();
  private static SortedSet allSymbols = new TreeSet();
  /**
   * Set by register and cleared by load and save; decides whether save must rewrite the file.
   */
  private static boolean unsavedChanges = false;

  public Currency(String symbol, String description) {
    this.symbol = symbol;
    this.description = description;
  }

  public String getSymbol() { return symbol; }
  public String getDescription() { return description; }

  /**
   * Orders by symbol only, so two currencies with the same symbol but different descriptions
   * compare as equal; this instance sorts before a null argument.
   */
  public int compareTo(Currency other) {
    if (other == null) return -1;
    return symbol.compareTo(other.symbol);
  }

  public String toString() {
    return symbol;
  }


  public static void save() {
    Workspace wks = ServiceManager.getWorkspace();
    File file = new File(wks.getConfigDir(), "currencies.csv");

    // If no unsaved changes and currencies file exists, then no need to write.
    if(!unsavedChanges && file.exists()) return;
    // Cleared before writing; save(wks, list) reports errors only by printing them.
    unsavedChanges = false;

    save(wks, getAll());
  }

  /**
   * Overwrites currencies.csv with one row per currency, symbol then description, in list order;
   * any exception is printed and not rethrown.
   */
  public static void save(Workspace wks, List currencies) {
    try {
      PrintWriter pw = new PrintWriter(new File(wks.getConfigDir(),"currencies.csv"));
      for(Iterator it=currencies.iterator(); it.hasNext();) {
        Currency currency = (Currency)it.next();
        toCSV(currency, pw);
      }
      pw.flush();
      pw.close();
    }catch(Exception e) {
      e.printStackTrace();
    }
  }

  public static void load() {
    // Only the clearing happens under the lock; each register call below takes the lock itself.
    synchronized(allCurrencies) {
      symbolMap.clear();
      allCurrencies.clear();
      allSymbols.clear();
    }
    List userCurrencies = load(ServiceManager.getWorkspace());
    for(Iterator it=userCurrencies.iterator(); it.hasNext();) {
      register((Currency)it.next());
    }

    // If there were no user currencies, register all default currencies.
    if(allCurrencies.isEmpty()) {
      for(Iterator it=getDefaults().iterator(); it.hasNext();) {
        register((Currency)it.next());
      }
    }

    // Reset last because each register call above sets the flag, so a freshly loaded registry,
    // defaults included, counts as saved; save still writes when the file does not exist.
    unsavedChanges = false;
  }

  /** Load the currency list from the given file */
  public static List<Currency> load(File file) {
    List currencies = new ArrayList();
    // A missing file yields an empty list, not an error.
    if(!file.exists()) {
      return currencies;
    }
    try {
      BufferedReader reader = new BufferedReader(new FileReader(file));
      String line = reader.readLine();
      while(line != null) {
        Currency cur = fromCSV(line);
        if(cur != null) currencies.add(cur);
        line = reader.readLine();
      }
      reader.close();
    }catch(Exception e) {
      e.printStackTrace();
    }
    return currencies;
  }

  /** Load the currency list from the file in the given workspace */
  public static List load(Workspace wks) {
    return load(new File(wks.getConfigDir(), "currencies.csv"));
  }

  /**
   * Lines without a comma are skipped. Two fields are read as symbol and description; with three,
   * the first field is ignored and the next two are used. Any other count gives null, which load
   * drops.
   */
  private static Currency fromCSV(String data) {
    if(Util.isEmpty(data) || data.indexOf(',') < 0) return null;
    List fields = CsvUtil.splitFields(data);
    if(Util.isEmpty(fields)) return null;
    if(fields.size()==2)
      return new Currency((String)fields.get(0), (String)fields.get(1));
    else if(fields.size() == 3)
      return new Currency((String)fields.get(1), (String)fields.get(2));
    else return null;
  }

  private static void toCSV(Currency cur, PrintWriter pw) {
    CsvUtil.writeRow(pw, new Object[] {cur.symbol, cur.description });
  }

  public static void register(Currency cur) {
    if(cur == null || cur.getSymbol()==null) return;
    synchronized(allCurrencies) {
      // Registering the very same instance again changes nothing and does not mark the registry
      // changed.
      if(symbolMap.get(cur.getSymbol()) == cur) return;
      symbolMap.put(cur.getSymbol(), cur);
      // TreeSet removal matches by compareTo, so this drops any currency with the same symbol.
      // Without it, the old entry would stay and add would ignore the new instance.
      allCurrencies.remove(cur);
      allCurrencies.add(cur);
      allSymbols.add(cur.getSymbol());
      unsavedChanges = true;
    }
  }

  public static Currency get(String symbol) {
    if(Util.isEmpty(symbol)) return null;
    synchronized(allCurrencies) {
      return (Currency)symbolMap.get(symbol);
    }
  }

  public static List getAll() {
    synchronized(allCurrencies) {
      // Returns a copy sorted by symbol, so callers can iterate or modify it without holding the
      // lock.
      return new ArrayList(allCurrencies);
    }
  }

  public static List getAllSymbols() {
    synchronized(allCurrencies) {
      return new ArrayList(allSymbols);
    }
  }

  /**
   * Builds a new list of fresh instances on each call; load uses it only when the file registered
   * no currencies.
   */
  public static List getDefaults() {
    return Util.list(new Currency[] {
      new Currency("USD", "US Dollar"),
      new Currency("CAD", "Canadian Dollar"),
      new Currency("AUD", "Australian Dollar"),
      new Currency("EUR", "European Union Euro"),
      new Currency("GBP", "Great Britain (UK) Pound"),
      new Currency("HKD", "Hong Kong Dollar"),
      new Currency("NZD", "New Zealand Dollar"),
      new Currency("KRW", "Korean Won"),
      new Currency("NOK", "Norwegian Krone"),
      new Currency("SEK", "Sweden Kronor"),
      new Currency("CHF", "Switzerland Franc"),
      new Currency("JPY", "Japanese Yen"),
      new Currency("CNY", "Chinese Yuan"),
      new Currency("BSD", "Bahamas Dollar"),
      new Currency("BBD", "Barbados Dollar"),
      new Currency("ARS", "Argentina Pesos"),
      new Currency("AWG", "Aruba Dollar"),
      new Currency("BMD", "Bermuda Dollar"),
      new Currency("BRL", "Brazil Reais"),
      new Currency("KYD", "Cayman Islands Dollar"),
      new Currency("CLP", "Chile Pesos"),
      new Currency("CRC", "Costa Rica Colon"),
      new Currency("COP", "Columbia Pesos"),
      new Currency("HRK", "Croatia Kruna"),
      new Currency("CZK", "Czech Republic, Koruny"),
      new Currency("DKK", "Denmark Kroner"),
      new Currency("DOP", "Dominican Republic, Pesos"),
      new Currency("EGP", "Egypt Pounds"),
      new Currency("HUF", "Hungary Forint"),
      new Currency("ISK", "Iceland Kronur"),
      new Currency("INR", "India Rupees"),
      new Currency("ILS", "Israel New Shekels"),
      new Currency("JMD", "Jamaica Dollars"),
      new Currency("MXN", "Mexico Pesos"),
      new Currency("RUB", "Russia Rubles"),
      new Currency("SGD", "Singapore Dollars"),
      new Currency("TWD", "Taiwan New Dollars"),
      new Currency("TRY", "Turkish Liras"),
      new Currency("XAG", "Silver Ounce"),
      new Currency("XAU", "Gold Ounce"),
      new Currency("ZAR", "South African Rand")
    });
  }

  private String symbol;
  private String description;

  /**
   * Raw Comparable bridge used by the TreeSet; a non-Currency argument throws ClassCastException.
   */
  @Override
  public int compareTo(Object o) {
    return compareTo((Currency)o);
  }
}
