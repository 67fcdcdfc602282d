package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.JsonSettingsCodec;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.SymbolUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/** The Instrument abstraction class - contains the contract data used for trading/data under any service */
public class MWInstrument extends ObservableBean implements JsonSettingsCodec, Comparable
{
  private String key;
  private InstrumentType type;

  /**
   * Every static lookup map below is read and written while holding the idMap monitor, so idMap
   * acts as the one lock for the whole registry.
   */
  private static Map idMap = new HashMap();           // LOCK: idMap
  private static Map keyMap = new HashMap();          // Note: Key -> MWInstrument directly (NOT a List)
  private static Map commonMap = new HashMap();       // Common symbol -> MWInstrument (NOT a List)
  private static Map oldKeyMap = new HashMap();       // Note: Old Key -> MWInstrument directly (NOT a List)
  private static Map symbolFXMap = new HashMap();     // Note: FX symbol -> MWInstrument directly (NOT a List)
  private static Map symbolAlpha2Map = new HashMap(); // Note: Normalized Symbol -> List<MWInstrument>
  private static Map symbol2InstrumentMap = new HashMap(); // Note: Symbol -> List<MWInstrument>
  private static Map symbolDisplayMap = new HashMap(); // Note: Display Symbol -> List<MWInstrument>
  private static Map symbolExchangeMap = new HashMap(); // Note: Symbol + Exchange -> List<MWInstrument>
  private static Map symbol2RelatedMap = new HashMap(); // Note: Symbol -> List<MWInstrument>
  private static Map serviceIdMap = new HashMap();  // Note: Service type + Service ID -> MWInstrument

  /**
   * Rewrites a key whose last dot segment is a symbol-unique ServiceType constant name to first
   * segment + "." + type.getName(), dropping any middle segments. Example: "ES.CME.T" becomes
   * "ES." + T.getName() when T is symbol-unique. Keys with no dot, an unknown last segment or a
   * non-unique type come back unchanged.
   */
  static public String convertKey(String key)
  {
    if (key.indexOf('.') < 0) return key;
    String last = key.substring(key.lastIndexOf('.')+1);
    ServiceType type = null;
    // valueOf throws for names that are not constants, which leaves type null so the key passes
    // through unchanged.
    try { type = ServiceType.valueOf(last); }catch(Exception ignore) {}
    if (type == null) return key;
    if (!type.isSymbolUnique()) return key;
    return key.substring(0, key.indexOf('.')) + "." + type.getName();
  }

  static public MWInstrument get(Instrument inst)
  {
    if (inst == null) return null;
    try { return ((LiveTicker)inst).getInstrument(); }
    catch(Exception ignore) {}
    return get(inst.getSymbol(), inst.getExchangeSymbol());
  }

  static public MWInstrument get(int id)
  {
    synchronized(idMap)
    {
      return (MWInstrument)idMap.get(id);
    }
  }

  static public void clearServiceMap()
  {
    synchronized(idMap)
    {
      symbol2RelatedMap.clear();
    }
  }

  /** Find instrument by Symbol and Type*/
  static public MWInstrument get(String symbol, ServiceType type)
  {
    if (type == null) return bySymbol(symbol);
    if (CommonUtil.isNullOrEmpty(symbol)) return null;
    // For the primary service, the plain symbol lookup wins, but only when its source type matches
    // exactly.
    if (type == AccountService.getPrimaryServiceType())
    {
      MWInstrument inst = bySymbol(symbol);
      if (inst != null && inst.getSourceType() == type) return inst;
    }

    symbol = symbol.trim().toUpperCase();

    List list = null;
    List dlist = null;
    synchronized(idMap)
    {
      list = (List)symbol2InstrumentMap.get(symbol);
      MWInstrument inst = findMatch(list, type);
      if (inst != null) return inst;
      dlist = (List)symbolDisplayMap.get(symbol);
      // The display list is copied inside the lock so that later matching can run outside it.
      if (dlist != null) dlist = new ArrayList(dlist);
    }

    MWInstrument inst = findMatch(dlist, type);
    if (inst != null) return inst;

    // Related instruments are tried only after the direct and display lists.
    List rlist = getRelated(symbol);
    inst = findMatch(rlist, type);
    if (inst != null) return inst;

    if (!CommonUtil.isEmpty(list))
      for(int i=0; i < list.size(); i++)
      {
        inst = (MWInstrument)list.get(i);
        if (inst == null) continue;
        if (inst.getSourceType() == type) return inst;
      }

    if (!CommonUtil.isEmpty(dlist))
      for(int i=0; i < dlist.size(); i++)
      {
        inst = (MWInstrument)dlist.get(i);
        if (inst == null) continue;
        if (inst.getSourceType() == type) return inst;
      }

    if (!CommonUtil.isEmpty(rlist))
      for(int i=0; i < rlist.size(); i++)
      {
        inst = (MWInstrument)rlist.get(i);
        if (inst == null) continue;
        if (inst.getSourceType() == type) return inst;
      }

    return null;
  }

  /** Find instrument by Symbol and strict Type*/
  static public MWInstrument getStrict(String symbol, ServiceType type)
  {
    if (type == null) return bySymbol(symbol);
    if (CommonUtil.isNullOrEmpty(symbol)) return null;
    symbol = symbol.trim().toUpperCase();
    synchronized(idMap)
    {
      List list = (List)symbol2InstrumentMap.get(symbol);
      MWInstrument inst = findMatch(list, type);
      if (inst != null) return inst;
      list = (List)symbolDisplayMap.get(symbol);
      inst = findMatch(list, type);
      if (inst != null) return inst;
    }

    return findMatch(getRelated(symbol), type);
  }

  /** Instruments related to the symbol through their service symbols (cached) */
  static public List getRelated(String symbol)
  {
    if (CommonUtil.isNullOrEmpty(symbol)) return new ArrayList();
    String key = symbol.trim().toUpperCase();
    List list = null;
    synchronized(idMap)
    {
      list = (List)symbol2RelatedMap.get(key);
      if (list != null) return list;
      list = new ArrayList();
      MWInstrument inst = bySymbol(symbol);
      if (inst != null)
      {
        list.add(inst);
        Collection col = inst.getServiceMap().values();
        for(Iterator itr = col.iterator(); itr.hasNext();)
        {
          SymbolInfo info = (SymbolInfo)itr.next();
          MWInstrument inst2 = bySymbol(info.getSymbol());
          if (inst2 != null && !list.contains(inst2)) list.add(inst2);
        }
      }

      // An uncached call scans every instrument while holding the lock, so its cost grows with the
      // size of the registry.
      List all = getAll();
      for(int i=0; i < all.size(); i++)
      {
        inst = (MWInstrument)all.get(i);
        if (list.contains(inst)) continue;
        Collection col = inst.getServiceMap().values();
        for(Iterator itr = col.iterator(); itr.hasNext();)
        {
          SymbolInfo info = (SymbolInfo)itr.next();
          if (CommonUtil.valuesMatch(info.getSymbol(), symbol))
          {
            list.add(inst);
          }
        }
      }
      symbol2RelatedMap.put(symbol, list);
    }
    return list;
  }

  /** Checks if the two MWInstruments are related contracts - does some smart checking for type and symbol */
  public static boolean isRelated(MWInstrument inst1, MWInstrument inst2)
  {
    if (inst1 == inst2) return true;
    if (inst2 == null || inst1 == null) return false;

    String k = inst2.getKey();
    if (CommonUtil.objectsEqual(k, inst1.getKey())) return true;

    List rel = MWInstrument.getRelated(inst1.getSymbol());
    for(MWInstrument temp : (List<MWInstrument>)rel)
    {
      if (CommonUtil.objectsEqual(temp.getKey(), k)) return true;
    }

    if (inst2.getSourceType() != inst1.getSourceType())
    {
      String s = SymbolUtil.resolveSymbol(inst2, inst2.getSourceType(), inst1.getSourceType());
      if (CommonUtil.objectsEqual(s, inst1.getSymbol())) return true;
      s = SymbolUtil.resolveSymbol(inst1, inst1.getSourceType(), inst2.getSourceType());
      if (CommonUtil.objectsEqual(s, inst2.getSymbol())) return true;
    }

    // Recursion happens only when at least one side is custom continuous.
    if (!inst1.isCustomContinuous() && !inst2.isCustomContinuous()) return false;

    inst1 = (inst1.isCustomContinuous() ? inst1.getActiveContract() : inst1);
    inst2 = (inst2.isCustomContinuous() ? inst2.getActiveContract() : inst2);
    return isRelated(inst1, inst2);
  }

  /** Find instrument by Symbol */
  static public MWInstrument bySymbol(String symbol)
  {
    if (CommonUtil.isNullOrEmpty(symbol)) return null;
    symbol = symbol.trim().toUpperCase();
    synchronized(idMap)
    {
      List list = (List)symbol2InstrumentMap.get(symbol);
      // The raw symbol list takes precedence over the display list, and the first entry wins.
      if (!CommonUtil.isEmpty(list)) return (MWInstrument)list.get(0);
      list = (List)symbolDisplayMap.get(symbol);
      if (CommonUtil.isEmpty(list)) return null;
      list = new ArrayList(list);
      return (MWInstrument)list.get(0);
    }
  }

  static public MWInstrument byKey(String key)
  {
    if (CommonUtil.isNullOrEmpty(key)) return null;
    synchronized(idMap)
    {
      MWInstrument inst = (MWInstrument)keyMap.get(key);
      if (inst != null) return inst;
      // The exact key is tried first, then its convertKey() form.
      key = convertKey(key);
      return (MWInstrument)keyMap.get(key);
    }
  }

  static public MWInstrument byCommonSymbol(String key)
  {
    if (CommonUtil.isNullOrEmpty(key)) return null;
    synchronized(idMap)
    {
      return (MWInstrument)commonMap.get(key);
    }
  }

  static private MWInstrument byOldKey(String key)
  {
    if (CommonUtil.isNullOrEmpty(key)) return null;
    synchronized(idMap)
    {
      MWInstrument inst = (MWInstrument)oldKeyMap.get(key);
      if (inst != null) return inst;
      key = convertKey(key);
      return (MWInstrument)oldKeyMap.get(key);
    }
  }

  /**
   * Resolution order: exact or converted key, RITHMIC_GATEWAY retried as RITHMIC, old key, a
   * ".CMN" suffix as a common symbol, then parsing of the key into tokens.
   */
  static public MWInstrument resolveFromKey(String key)
  {
    MWInstrument inst = byKey(key);
    if (inst == null && key.endsWith(".RITHMIC_GATEWAY"))
    {
      key = key.substring(0, key.lastIndexOf('.')) + ".RITHMIC";
      inst = byKey(key);
    }
    if (inst != null) return inst;
    inst = byOldKey(key);
    if (inst != null) return inst;
    if (key.endsWith(".CMN"))
      return byCommonSymbol(key.substring(0, key.lastIndexOf('.')));
    // Tokens are read as symbol[.exchange][.service]. Example: "BRK_B.NYSE.T" gives symbol "BRK.B"
    // and exchange "NYSE".
    List tokens = CommonUtil.splitOn(key, '.');
    if (CommonUtil.isEmpty(tokens)) return null;
    if (tokens.size() == 1) return bySymbol(fixSymbol((String)tokens.get(0)));
    ServiceType type = null;
    // An unrecognised last token leaves type null, which makes the lookups below match any
    // service.
    try { type = ServiceType.valueOf((String)tokens.get(tokens.size()-1)); }catch(Exception ignore){}
    if(tokens.size() >= 3) inst = get(fixSymbol((String)tokens.get(0)), (String)tokens.get(1), type);
    if (inst != null) return inst;
    inst = get(fixSymbol((String)tokens.get(0)), type);
    if (inst != null) return inst;
    return bySymbol(fixSymbol((String)tokens.get(0)));
  }

  /**
   * Underscores stand for dots here, because dots separate key segments. Example: "BRK_B" becomes
   * "BRK.B".
   */
  static private String fixSymbol(String symbol)
  {
    return CommonUtil.replaceString(symbol, "_", ".");
  }

  static private MWInstrument _getByKey(String key)
  {
    if (CommonUtil.isNullOrEmpty(key)) return null;
    synchronized(idMap)
    {
      return (MWInstrument)keyMap.get(key);
    }
  }

  /**
   * A symbol-list hit returns the registry's own list. Display hits are copied, and a miss returns
   * the immutable Collections.EMPTY_LIST.
   */
  public static List getAll(String symbol)
  {
    if (CommonUtil.isNullOrEmpty(symbol)) return Collections.EMPTY_LIST;
    symbol = symbol.trim().toUpperCase();
    synchronized(idMap)
    {
      List list = (List)symbol2InstrumentMap.get(symbol);
      if (!CommonUtil.isEmpty(list)) return list;
      list = (List)symbolDisplayMap.get(symbol);
      if (CommonUtil.isEmpty(list)) return Collections.EMPTY_LIST;
      return new ArrayList(list);
    }
  }

  static public MWInstrument get(JSONObject json)
  {
    if (json == null) return null;
    return MWInstrument.get(json.str("symbol"), json.str("exchange"));
  }

  /**
   * Lookup key is "SYMBOL:EXCHANGE" in upper case. Without an exact entry, this falls back to an
   * exchange match, then a primary-exchange match, then the first instrument for the symbol, so a
   * non-null result does not prove the exchange matched.
   */
  static public MWInstrument get(String symbol, String exchange)
  {
    if (CommonUtil.isNullOrEmpty(symbol)) return null;
    if (CommonUtil.isNullOrEmpty(exchange)) return bySymbol(symbol);
    symbol = symbol.trim().toUpperCase();
    exchange = exchange.trim().toUpperCase();
    String key = symbol + ":" + exchange;

    synchronized(idMap)
    {
      List list = (List)symbolExchangeMap.get(key);
      if (CommonUtil.isEmpty(list))
      {
        // getAll re-enters the idMap monitor, which Java allows because monitors are reentrant.
        List aList = getAll(symbol);
        if (CommonUtil.isEmpty(aList)) return null;
        for(int i=0; i < aList.size(); i++)
        {
          MWInstrument inst = (MWInstrument)aList.get(i);
          if (CommonUtil.valuesMatch(inst.getExchange(), exchange)) return inst;
        }
        for(int i=0; i < aList.size(); i++)
        {
          MWInstrument inst = (MWInstrument)aList.get(i);
          if (CommonUtil.valuesMatch(inst.getPrimaryExchange(), exchange)) return inst;
        }
        return (MWInstrument)aList.get(0);
      }
      return (MWInstrument)list.get(0);
    }
  }

  /**
   * Unlike get(symbol, exchange), there is no fallback: a missing symbol:exchange entry or no
   * currency match gives null.
   */
  static public MWInstrument get(String symbol, String exchange, String currency)
  {
    if (CommonUtil.isNullOrEmpty(symbol)) return null;
    if (CommonUtil.isNullOrEmpty(exchange)) return bySymbol(symbol);
    if (CommonUtil.isNullOrEmpty(currency)) return get(symbol, exchange);
    symbol = symbol.trim().toUpperCase();
    exchange = exchange.trim().toUpperCase();
    currency = currency.trim().toUpperCase();
    String key = symbol + ":" + exchange;
    synchronized(idMap)
    {
      List list = (List)symbolExchangeMap.get(key);
      if (list == null) return null;
      for(int i=0; i < list.size(); i++)
      {
        MWInstrument inst = (MWInstrument)list.get(i);
        if (CommonUtil.valuesMatch(inst.getCurrency(), currency)) return inst;
      }
      return null;
    }
  }

  static public MWInstrument get(ServiceType type, String serviceID)
  {
    synchronized(idMap)
    {
      // The key is type + ":" + serviceID. A null type concatenates as "null".
      return (MWInstrument)serviceIdMap.get(type + ":" + serviceID);
    }
  }

  /** Find instrument by Symbol, Service Type and strict Exchange*/
  static public MWInstrument get(String symbol, String exchange, ServiceType type)
  {
    if (CommonUtil.isNullOrEmpty(symbol)) return null;
    // Symbol-unique service types ignore the exchange entirely.
    if (CommonUtil.isNullOrEmpty(exchange) || (type != null && type.isSymbolUnique())) return get(symbol, type);
    symbol = symbol.trim().toUpperCase();
    exchange = exchange.trim().toUpperCase();
    String key = symbol + ":" + exchange;
    synchronized(idMap)
    {
      List list = (List)symbolExchangeMap.get(key);
      return findMatch(list, type);
    }
  }

  /**
   * Preference order: first entry when type is null, then exact source type, then a compatible
   * type, then an instrument with no source type. Otherwise null.
   */
  static private MWInstrument findMatch(List list, ServiceType type)
  {
    if (CommonUtil.isEmpty(list)) return null;

    if (type == null) return (MWInstrument)list.get(0);

    for(int i=0; i < list.size(); i++)
    {
      MWInstrument inst = (MWInstrument)list.get(i);
      if (type == inst.getSourceType()) return inst;
    }

    for(int i=0; i < list.size(); i++)
    {
      MWInstrument inst = (MWInstrument)list.get(i);
      if (type.isCompatible(inst.getSourceType())) return inst;
    }

    for(int i=0; i < list.size(); i++)
    {
      MWInstrument inst = (MWInstrument)list.get(i);
      if (inst.getSourceType() == null) return inst;
    }
    return null;
  }

  static public boolean hasMultiple(String symbol)
  {
    if (CommonUtil.isNullOrEmpty(symbol)) return false;
    symbol = symbol.trim().toUpperCase();
    synchronized(idMap)
    {
      List list = (List)symbol2InstrumentMap.get(symbol);
      if (CommonUtil.isEmpty(list)) list = (List)symbolDisplayMap.get(symbol);
      if (list == null) return false;
      if (list.size() == 1) return false;
      return true;
    }
  }

  /**
   * Directory names follow symbol[.exchange][.service]. Example: "BRK_B.NYSE" gives "BRK.B".
   */
  static public String getSymbolFromDir(String dir)
  {
    if(CommonUtil.isNullOrEmpty(dir)) return null;
    if (dir.indexOf('.') < 0) return fixSymbol(dir);
    return fixSymbol(dir.substring(0, dir.indexOf('.')));
  }

  /**
   * Returns the second segment, or null when that segment is a service name. Example: "ES.CME.T"
   * gives "CME".
   */
  static public String getExchangeFromDir(String dir)
  {
    if (CommonUtil.isNullOrEmpty(dir) || dir.indexOf('.') < 0) return null;
    String tmp = dir.substring(dir.indexOf('.')+1);
    if (tmp.indexOf('.') >= 0) tmp = tmp.substring(0, tmp.indexOf('.'));
    ServiceType[] types = ServiceType.values();
    for(int i = 0, len = types.length; i < len; i++)
    {
      ServiceType type = types[i];
      if (CommonUtil.valuesMatch(type.getName(), tmp)) return null;
    }
    return tmp;
  }

  /**
   * Matches on getName(), not on the constant name that convertKey() uses.
   */
  static public ServiceType getServiceFromDir(String dir)
  {
    if (CommonUtil.isNullOrEmpty(dir) || dir.indexOf('.') < 0) return null;
    String name = dir.substring(dir.lastIndexOf('.')+1);
    ServiceType[] types = ServiceType.values();
    for(int i = 0, len = types.length; i < len; i++)
    {
      ServiceType type = types[i];
      if (CommonUtil.valuesMatch(type.getName(), name)) return type;
    }
    return null;
  }

  /**
   * Order: key, symbol, old key, then parsing of the name, then normalized-name and FX-symbol
   * fallbacks.
   */
  static public MWInstrument resolveFromDirName(String name)
  {
    MWInstrument inst = byKey(name);
    if (inst != null) return inst;
    inst = bySymbol(name);
    if (inst != null) return inst;
    inst = byOldKey(name);
    if (inst != null) return inst;

    ServiceType type = null;
    if (name.indexOf('.') > 0)
    {
      String base = name;
      String tmp = base.substring(base.lastIndexOf('.')+1);
      ServiceType[] types = ServiceType.values();
      for(int i = 0, len = types.length; i < len; i++)
      {
        ServiceType sType = types[i];
        if (CommonUtil.valuesMatch(sType.getName(), tmp))
        {
          type = sType;
          break;
        }
      }

      // A recognised service suffix is stripped before the exchange is parsed.
      if (type != null) base = base.substring(0, base.lastIndexOf('.'));
      if (base.indexOf('.') > 0)
      {
        // The last remaining segment is tried as the exchange first, then everything after the
        // first dot, for exchanges that contain dots.
        String exch = base.substring(base.lastIndexOf('.')+1);
        String sym = fixSymbol(base.substring(0, base.indexOf('.')));
        inst = MWInstrument.get(sym, exch, type);
        if (inst != null) return inst;
        exch = base.substring(base.indexOf('.')+1);
        inst = MWInstrument.get(sym, exch, type);
        if (inst != null && inst.getSourceType() == type) return inst;
        // Normalized symbol entries are compared against the exchange after normalizing the
        // instrument's exchange.
        List list = (List)symbolAlpha2Map.get(CommonUtil.normalizeKey(sym));
        if (list != null)
        {
          for(int i=0; i < list.size(); i++)
          {
            inst = (MWInstrument)list.get(i);
            if (CommonUtil.valuesMatch(CommonUtil.normalizeKey(inst.getExchange()), exch))
            {
              return inst;
            }
          }
        }
        if (type != null)
        {
          inst = byOldKey(sym + "." + exch + "." + type.getName());
          if (inst == null) inst = byOldKey(sym + "." + type.getName());
          if (inst != null) return inst;
        }
      }
      else
      {
        String sym = fixSymbol(base);
        inst = get(sym, type);
        if (inst != null) return inst;
        if (type != null)
        {
          inst = byOldKey(sym + "." + type.getName());
          if (inst != null) return inst;
        }
      }
    }
    // Final fallbacks: the first instrument for the normalized whole name, then the FX form of the
    // name.
    List list = (List)symbolAlpha2Map.get(CommonUtil.normalizeKey(name));
    if (list != null)
    {
      return (MWInstrument)list.get(0);
    }
    inst = (MWInstrument)symbolFXMap.get(SymbolUtil.toFxSymbol(name));
    return inst;
  }

  /** Returns the nearest active contract if the given future has expired */
  static public MWInstrument resolveExpiredContract(MWInstrument inst)
  {
    long start = System.currentTimeMillis();
    try
    {
      if (inst == null || !inst.isFuture() || !inst.isExpiredStrict()) return inst;

      MWInstrument near = findNearestContract(inst.getUnderlying());
      if (near == null) return inst;
      return near;
    }
    finally
    {
      long elapsed = System.currentTimeMillis() - start;
      // Slow lookups over 1000 ms are reported on stderr.
      if (elapsed > 1000) System.err.println("MWInstrument::resolveExpiredContract() " + inst + " elapsed: " + elapsed);
    }
  }

  /**
   * Picks the unexpired future with the earliest expiry. Futures without an expiry are skipped,
   * and on a tie the first one found is kept.
   */
  static public MWInstrument findNearestContract(String underlying)
  {
    if (CommonUtil.isNullOrEmpty(underlying)) return null;
    underlying = underlying.trim().toUpperCase();
    MWInstrument near = null;
    List all = MWInstrument.getAll();
    for(int i=0; i < all.size(); i++)
    {
      MWInstrument temp = (MWInstrument)all.get(i);
      if (!temp.isFuture() || !CommonUtil.valuesMatch(underlying, temp.getUnderlying()) || temp.getExpiryDate() == null) continue;
      if (temp.getExpiryDate().getTime() < System.currentTimeMillis()) continue;

      if (near == null) near = temp;
      else if (temp.getExpiryDate().getTime() < near.getExpiryDate().getTime()) near = temp;
    }
    return near;
  }

}
