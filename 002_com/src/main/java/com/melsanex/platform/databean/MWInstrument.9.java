package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.common.util.WeakListenerHolder;
import com.melsanex.platform.common.MWJsonUtil;
import com.melsanex.platform.service.SymbolUtil;
import app.trade.DataSource;
import app.trade.InstrumentInfo;
import order.OrderPresetStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.InvalidationListener;

public class MWInstrument extends ObservableBean implements MWJsonUtil, Comparable
{
  private int id=-1;
  private String commonSymbol;
  private String primaryExchange;
  private String country, opol;
  private Boolean showExtendedData, backFillEnabled;
  private boolean minuteDailyBars=false;
  private String customDefinition;

  private Map serviceMap = new LinkedHashMap(1);
  private ConnectionID source, realTimeSource, historicalSource, newsSource;
  private RollSettings rollSettings=null;
  private BarBuildSettings barBuildSettings=null;
  private DataSource savedPreset;

  private WeakListenerHolder instrListeners = new WeakListenerHolder();

  private static Map idMap = new HashMap();
  private static Map keyMap = new HashMap();
  private static Map commonMap = new HashMap();
  private static Map oldKeyMap = new HashMap();
  private static Map symbolFXMap = new HashMap();
  private static Map symbolAlpha2Map = new HashMap();
  private static Map symbol2InstrumentMap = new HashMap();
  private static Map symbolDisplayMap = new HashMap();
  private static Map symbolExchangeMap = new HashMap();
  private static Map symbol2RelatedMap = new HashMap();
  private static FileCacheLock allInstruments = new FileCacheLock();
  private static Map serviceIdMap = new HashMap();
  private static boolean ignoreEvents=false;
  private static boolean unsavedChanges=false;
  private static int pendingUpdates=0;

  private static FileCacheLock listeners = new FileCacheLock();

  /** Finds the nearest contract (as of today) for the futures instrument based on the underlying or null if none exists. */
  public static MWInstrument findNearestContract(String underlying)
  {
    if (Util.isEmpty(underlying)) return null;
    // The input is normalized once here; matching against each instrument's underlying still
    // ignores case.
    underlying = underlying.trim().toUpperCase();
    MWInstrument ret=null;
    for (MWInstrument instr : (List<MWInstrument>) getAll())
    {
      if (!instr.isFuture() || !Util.compareIgnoreCase(underlying, instr.getUnderlying())) continue;
      // Contracts without an expiry, or whose expiry is already past, are never candidates.
      if (instr.getExpiryDate() == null || instr.getExpiryDate().getTime() < System.currentTimeMillis()) continue;
      if (ret == null)
        ret = instr;
      else if (instr.getExpiryDate().getTime() < ret.getExpiryDate().getTime())
        ret = instr;
    }
    return ret;
  }

  /**
   * Returns the instance already registered under the same key when there is one, so callers
   * should use the return value rather than their argument.
   */
  public static MWInstrument create(MWInstrument instr)
  {
    if (instr == null) return null;
    MWInstrument existInstr = _getByKey(instr.getKey());
    // The saved preset is cleared before registration so a temporary DataSource is never kept on a
    // registered instrument.
    DataSource preset = ((MWInstrument) instr).savedPreset;
    instr.savedPreset = null;
    if (preset != null)
    {
      // The preset is attached to the existing instance, because that instance is the one that
      // will be returned and looked up later.
      if (existInstr != null)
        instr = existInstr;
      OrderPreset prst = OrderPresetStore.findPreset(instr);
      // A preset is only created when none exists or it has no instrument, so an existing preset's
      // quantities are never overwritten.
      if (prst == null || prst.getInstrument() == null) // no preset, or the preset has no instrument
      {
        prst = new OrderPreset(instr);
        prst.setQuantity(preset.getQuantity());
        prst.setMinQuantity(preset.getMinQuantity());
        prst.setQuantityInc(preset.getQuantityInc());
        OrderPresetStore.savePreset(prst);
      }
    }

    // An existing instrument is returned without a created event.
    if (existInstr != null)
      return existInstr;

    register(instr);
    for (InstrumentListener l : (List<InstrumentListener>) instr.instrListeners.getListeners())
      l.created(instr);
    unsavedChanges = true;

    return instr;
  }

  /**
   * Copies fields onto instances already registered under the same key, so references held
   * elsewhere stay valid. Only new instances are registered and get created events.
   */
  public static List createOrReplace(List instructs)
  {
    List ret = new ArrayList();
    List<MWInstrument> newList = new ArrayList();
    for (MWInstrument instr : (List<MWInstrument>) instructs)
    {
      MWInstrument an = _getByKey(instr.getKey());
      if (an != null)
      {
        an.setBaseSymbol(instr.getBaseSymbol());
        an.setProductCode(instr.getProductCode());
        an.setType(instr.getType());
        an.setCurrency(instr.getCurrency());
        an.setSymbolDisplay(instr.getSymbolDisplay());
        an.setSymbolData(instr.getSymbolData());
        an.setSymbolDir(instr.getSymbolDir());
        an.setHistoricalSymbol(instr.getHistoricalSymbol());
        an.setHistoricalExchange(instr.getHistoricalExchange());
        an.setServiceId(instr.getServiceId());
        an.setExpiryDate(instr.getExpiryDate());
        an.setTitle(instr.getTitle());
        an.setDescription(instr.getDescription());
        an.setSourceDescription(instr.getSourceDescription());
        an.setSectorId(instr.getSectorId());
        an.setIndustryGroupId(instr.getIndustryGroupId());
        an.setTradingHoursID(instr.getTradingHoursID());
        an.setTimeZone(instr.getTimeZone());
        an.setMinTick(instr.getMinTick());
        an.setTickOverride(instr.isTickOverride());
        an.setPointSize(instr.getPointSize());
        an.setPriceMagnifier(instr.getPriceMagnifier());
        an.setPLDivisor(instr.getPLDivisor());
        an.setContractSize(instr.getContractSize());
        an.setContractValue(instr.getContractValue());
        an.setPointValue(instr.getPointValue());
        an.setDisplayMultiplier(instr.getDisplayMultiplier());
        an.setDisplayMask(instr.getDisplayMask());
        an.setStrikePrice(instr.getStrikePrice());
        an.setOptionType(instr.getOptionType());
        an.showExtendedData = instr.showExtendedData;
        an.backFillEnabled  = instr.backFillEnabled;
        an.setSupportsExtendedData(instr.supportsExtendedData());
        an.setLocalDataOnly(instr.isLocalDataOnly());
        an.setUseDefaultCommission(instr.isUseDefaultCommission());
        an.setBaseCost(instr.getBaseCost());
        an.setUnitCost(instr.getUnitCost());
        an.setUnitSize(instr.getUnitSize());
        an.minuteDailyBars = instr.minuteDailyBars;
        an.source = instr.source;
        an.realTimeSource = instr.realTimeSource;
        an.historicalSource = instr.historicalSource;
        an.newsSource = instr.newsSource;
        // These fields are assigned by reference, so the existing instance shares the map and
        // settings objects with the incoming one.
        an.serviceMap = instr.serviceMap;
        an.customDefinition  = instr.customDefinition;
        an.rollSettings = instr.rollSettings;
        an.barBuildSettings = instr.barBuildSettings;
        an.country = instr.country;
        an.opol = instr.opol;
        an.setFlagId(instr.getFlagId());
        an.setNotes(instr.getNotes());
        // The returned list holds the registered instance, not the incoming copy.
        instr = an;
      }
      else
        newList.add(instr);
      ret.add(instr);
    }
    // This call removes duplicate-key entries from newList in place, so the loop below fires
    // created only for instances that were registered.
    register(newList);

    for (MWInstrument instr : newList)
      for (InstrumentListener l : (List<InstrumentListener>) instr.instrListeners.getListeners())
        l.created(instr);
    unsavedChanges=true;
    return ret;
  }

  /**
   * Same as create() but fires no listener events and ignores any saved preset.
   */
  public static MWInstrument createAndRegister(MWInstrument instr)
  {
    if (instr == null) return null;
    MWInstrument anInstr = _getByKey(instr.getKey());
    if (anInstr != null) return anInstr;
    register(instr);
    unsavedChanges = true;
    return instr;
  }


  /**
   * Registers the instrument if its key is unknown, then always fires updated.
   */
  public static void update(MWInstrument instr)
  {
    if (instr == null) return;
    if (!exists(instr))
      register(instr);
    for (InstrumentListener l : (List<InstrumentListener>) instr.instrListeners.getListeners())
      l.updated(instr);
    unsavedChanges = true;
  }

  public static List getAll()
  {
    return allInstruments.getItems();
  }

  public static void remove(MWInstrument instr)
  {
    if (instr == null) return;
    String symbol = instr.getSymbol().trim().toUpperCase();
    String dispSymb = instr.getSymbolDisplay().trim().toUpperCase();
    String exchange = Util.toString(instr.getExchange()).trim().toUpperCase();
    // All static lookup maps are guarded by the idMap monitor.
    synchronized(idMap)
    {
      if (instr.id >= 0)
        idMap.remove(instr.id);
      keyMap.remove(instr.getKey());
      allInstruments.removeByIdentity(instr);
      symbol2InstrumentMap.remove(symbol);
      symbolDisplayMap.remove(instr.getSymbolDisplay().trim().toUpperCase());
      symbolExchangeMap.remove(symbol+":"+exchange);
      symbolExchangeMap.remove(dispSymb+":"+exchange);
      if (!Util.isEmpty(instr.getServiceId()))
        serviceIdMap.remove(instr.getSourceType()+":"+instr.getServiceId(), instr);
      List related = (List)symbol2RelatedMap.get(symbol);
      if (related != null) related.remove(instr);
    }
    for (InstrumentListener l : (List<InstrumentListener>) instr.instrListeners.getListeners())
      l.deleted(instr);
    unsavedChanges=true;
  }

  public static void populate(List instrs)
  {
    for (Object obj : instrs)
    {
      InstrumentInfo instr = (InstrumentInfo)obj;
      ConnectionID consvId = instr.getConnectionId();
      MWInstrument anInstr = new MWInstrument(instr.getSymbol(), instr.getType(), instr.getExchange(), instr.getCurrency(), consvId);
      anInstr.setUnderlying(instr.getUnderlying());
      anInstr.setDescription(instr.getTitle());
      anInstr.setMinTick(instr.getMinTick());
      anInstr.setPointSize(instr.getPointSize());
      anInstr.setPriceMagnifier(instr.getPriceMagnifier());
      anInstr.setPLDivisor(instr.getPLDivisor());
      anInstr.setDisplayMultiplier(instr.getDisplayMultiplier());
      anInstr.setPointValue(instr.getPointValue());
      anInstr.setExpiryDate(instr.getExpiryDate());
      if (anInstr.isFuture() && consvId != null)
        anInstr.setTradingHoursID(SymbolUtil.getTradingHoursName(instr.getUnderlying(), consvId.getService()));
      register(anInstr);
    }
  }

  /**
   * Existence is by key only; a different instance with the same key counts as existing.
   */
  private static boolean exists(MWInstrument instrument)
  {
    if (instrument == null) return false;
    synchronized(idMap)
    {
      return keyMap.containsKey(instrument.getKey());
    }
  }

  private static boolean register(MWInstrument instrument)
  {
    if (instrument == null) return false;
    if (exists(instrument))
    {
      Util.log.warning("MWInstrument::register() instrument already exists! "+instrument);

      // Map this instrument's id to the instrument already registered under its key
      if (instrument.getId() > 0)
      {
        MWInstrument instr = _getByKey(instrument.getKey());
        if (instr != null)
        {
          synchronized(idMap)
          {
            idMap.put(instrument.id, instr);
          }
        }
      }
      return false;
    }

    String symbol = instrument.getSymbol().trim().toUpperCase();
    String alphaSymb = Util.toAlphaNumeric(symbol);
    String dispSymb = instrument.getSymbolDisplay().trim().toUpperCase();
    String exchange = Util.toString(instrument.getExchange()).trim().toUpperCase();

    synchronized(idMap)
    {
      idMap.put(instrument.id, instrument);
      keyMap.put(instrument.getKey(), instrument);
      // Stored under the upper-cased key as well, so a lookup with an upper-cased key also finds
      // it.
      keyMap.put(instrument.getKey().toUpperCase(), instrument);
      oldKeyMap.put(instrument.getOldKey(), instrument);
      allInstruments.addUnique(instrument);
      String common = instrument.getCommonSymbol();
      if (!Util.isEmpty(common))
        commonMap.put(common, instrument);
        

      List newValues = (List)symbol2InstrumentMap.get(symbol);
      if (newValues == null) newValues = new ArrayList();
      // Per-symbol lists never hold the same instrument twice.
      if (!newValues.contains(instrument))
        newValues.add(instrument);
      symbol2InstrumentMap.put(symbol, newValues);

      newValues = (List)symbolAlpha2Map.get(alphaSymb);
      if (newValues == null) newValues = new ArrayList();
      if (!newValues.contains(instrument))
        newValues.add(instrument);
      symbolAlpha2Map.put(alphaSymb, newValues);

      if (instrument.isCash())
        symbolFXMap.put(SymbolUtil.normalizeFxSymbol(symbol), instrument);

      newValues = (List)symbolDisplayMap.get(dispSymb);
      if (newValues == null) newValues = new ArrayList();
      if (!newValues.contains(instrument))
        newValues.add(instrument);
      symbolDisplayMap.put(dispSymb, newValues);

      registerSymbol2Exchange(symbol+":"+exchange, instrument);
      registerSymbol2Exchange(dispSymb+":"+exchange, instrument);

      // The primary exchange is indexed too, so symbol lookups succeed with either exchange.
      if (!Util.isEmpty(instrument.primaryExchange)) 
      {
        String pExch = instrument.primaryExchange.toUpperCase();
        registerSymbol2Exchange(symbol+":"+pExch, instrument);
        registerSymbol2Exchange(dispSymb+":"+pExch, instrument);
      }

      if (!Util.isEmpty(instrument.getServiceId()))
        serviceIdMap.put(instrument.getSourceType()+":"+instrument.getServiceId(), instrument);
    }
    return true;
  }

  private static void unregister(MWInstrument instrument)
  {
    String symbol = instrument.getSymbol().trim().toUpperCase();
    String dispSymb = instrument.getSymbolDisplay().trim().toUpperCase();
    String exchange = Util.toString(instrument.getExchange()).trim().toUpperCase();

    synchronized(idMap)
    {
      idMap.remove(instrument.id);
      keyMap.remove(instrument.getKey());
      allInstruments.removeValue(instrument);

      List oldValues = (List)symbol2InstrumentMap.get(symbol);
      if (oldValues != null) oldValues.remove(instrument);

      oldValues = (List)symbolDisplayMap.get(dispSymb);
      if (oldValues != null) oldValues.remove(instrument);

      oldValues = (List)symbolExchangeMap.get(symbol+":"+exchange);
      if (oldValues != null) oldValues.remove(instrument);

      oldValues = (List)symbolExchangeMap.get(dispSymb+":"+exchange);
      if (oldValues != null) oldValues.remove(instrument);

      if (!Util.isEmpty(instrument.primaryExchange)) 
      {
        String pExch = instrument.primaryExchange.toUpperCase();
        oldValues = (List)symbolExchangeMap.get(symbol+":"+pExch);
        if (oldValues != null) oldValues.remove(instrument);
        oldValues = (List)symbolExchangeMap.get(dispSymb+":"+pExch);
        if (oldValues != null) oldValues.remove(instrument);
      }

      if (!Util.isEmpty(instrument.getServiceId()))
        serviceIdMap.remove(instrument.getSourceType()+":"+instrument.getServiceId(), instrument);
    }
  }

  public static void addListener(InvalidationListener l)
  {
    listeners.addUnique(l);
  }

  public static void removeListener(InvalidationListener l)
  {
    listeners.removeValue(l);
  }

  /*
   * Synchronized begin/endUpdate calls.
   * This will nest and the listeners will only be notified once at the end of the very last nested call.
   */
  public static synchronized void beginUpdate()
  {
    // The count is clamped to zero, so a stray endUpdate() cannot leave it negative and delay
    // later notifications.
    if (pendingUpdates < 0) pendingUpdates = 0;
    pendingUpdates++;
  }

  public static void endUpdate()
  {
    synchronized(MWInstrument.class)
    {
      pendingUpdates--;
      // Only the outermost endUpdate() notifies. Three nested begins need three ends before
      // listeners run.
      if (pendingUpdates > 0) return;
      pendingUpdates = 0;
      if (ignoreEvents) return;
    }
    // Listeners are called outside the class lock, so they can call back into this class without
    // holding it.
    for (InvalidationListener l : (List<InvalidationListener>) listeners.getItems())
      l.invalidated(null);
  }

  private static void registerSymbol2Exchange(String symbExch, MWInstrument instr)
  {
    synchronized(idMap)
    {
      List ids = (List)symbolExchangeMap.get(symbExch);
      if (ids == null) ids = new ArrayList();
      if (!ids.contains(instr))
        ids.add(instr);
      symbolExchangeMap.put(symbExch, ids);
    }
  }

  /**
   * Registers a batch under a single lock. Duplicates are removed from the caller's list, which is
   * then re-sorted in place.
   */
  private static void register(List list)
  {
    if (Util.isEmpty(list)) return;

    synchronized(idMap)
    {
      // Iterates over a copy because duplicates are removed from the list during the loop.
      for (MWInstrument instrument : new ArrayList<MWInstrument>(list))
      {
        if (keyMap.containsKey(instrument.getKey()))
        {
          list.remove(instrument);
          Util.log.warning("MWInstrument::register() instrument already exists! "+instrument);
          // Map this instrument's id to the instrument already registered under its key
          if (instrument.getId() > 0)
          {
            MWInstrument instr = _getByKey(instrument.getKey());
            if (instr != null)
            {
              // Java monitors are reentrant, so taking idMap again while already holding it does
              // not block.
              synchronized(idMap)
              {
                idMap.put(instrument.id, instr);
              }
            }
          }
          continue;
        }
        String symbol = instrument.getSymbol().trim().toUpperCase();
        String alphaSymb = Util.toAlphaNumeric(symbol);
        String dispSymb = instrument.getSymbolDisplay().trim().toUpperCase();
        String exchange = Util.toString(instrument.getExchange()).trim().toUpperCase();

        // Unlike the single-instance register(), ids of zero or below are not put into idMap here.
        if (instrument.id > 0)
          idMap.put(instrument.id, instrument);
        keyMap.put(instrument.getKey(), instrument);
        oldKeyMap.put(instrument.getOldKey(), instrument);
        String common = instrument.getCommonSymbol();
        if (!Util.isEmpty(common))
          commonMap.put(common, instrument);

        List newValues = (List)symbol2InstrumentMap.get(symbol);
        if (newValues == null) newValues = new ArrayList();
        if (!newValues.contains(instrument))
          newValues.add(instrument);
        symbol2InstrumentMap.put(symbol, newValues);

        newValues = (List)symbolAlpha2Map.get(alphaSymb);
        if (newValues == null) newValues = new ArrayList();
        if (!newValues.contains(instrument))
          newValues.add(instrument);
        symbolAlpha2Map.put(alphaSymb, newValues);

        if (instrument.isCash())
          symbolFXMap.put(SymbolUtil.normalizeFxSymbol(symbol), instrument);

        newValues = (List)symbolDisplayMap.get(dispSymb);
        if (newValues == null) newValues = new ArrayList();
        if (!newValues.contains(instrument))
          newValues.add(instrument);
        symbolDisplayMap.put(dispSymb, newValues);

        registerSymbol2Exchange(symbol+":"+exchange, instrument);
        registerSymbol2Exchange(dispSymb+":"+exchange, instrument);
        if (!Util.isEmpty(instrument.primaryExchange)) 
        {
          String pExch = instrument.primaryExchange.toUpperCase();
          registerSymbol2Exchange(symbol+":"+pExch, instrument);
          registerSymbol2Exchange(dispSymb+":"+pExch, instrument);
        }

        if (!Util.isEmpty(instrument.getServiceId()))
          serviceIdMap.put(instrument.getSourceType()+":"+instrument.getServiceId(), instrument);
      }

      // Appended once after the loop, so only the instruments left after duplicate removal are
      // added.
      allInstruments.appendAll(list);
    }
    // Sorting by symbol puts equal symbols next to each other, which the grouping below relies on.
    Collections.sort(list, (obj1,obj2)->((MWInstrument)obj1).getSymbol().compareToIgnoreCase((((MWInstrument)obj2).getSymbol())));

    synchronized(idMap)
    {
      String prevSymbol = null;
      List newValues = new ArrayList();
      // Builds one list per run of equal upper-cased symbols and stores it under both the symbol
      // and its alphanumeric form. For symbols A, A, B, the entries are A -> [A, A] and B -> [B].
      for (Object obj : list)
      {
        MWInstrument instr = (MWInstrument)obj;
        // Instruments with an empty symbol are left out of the grouped lists.
        if (Util.isEmpty(instr.getSymbol())) continue;

        if (instr.isCash())
          symbolFXMap.put(SymbolUtil.normalizeFxSymbol(instr.getSymbol()), instr);

        String symbol = instr.getSymbol().trim().toUpperCase();
        if (prevSymbol == null)
          prevSymbol = symbol;
        else if (!Util.compare(symbol, prevSymbol))
        {
          if (!Util.isEmpty(newValues))
          {
            symbol2InstrumentMap.put(prevSymbol, newValues);
            symbolAlpha2Map.put(Util.toAlphaNumeric(prevSymbol), newValues);
          }
          newValues = new ArrayList();
          prevSymbol = symbol;
        }
        newValues.add(instr);
      }

      // Stores the last run, which the loop never reaches a symbol change for.
      if (!Util.isEmpty(newValues) && prevSymbol != null)
      {
        symbol2InstrumentMap.put(prevSymbol, newValues);
        symbolAlpha2Map.put(Util.toAlphaNumeric(prevSymbol), newValues);
      }

      // Empty display symbols sort first so the grouping loop can skip them before the first real
      // run.
      Collections.sort(list, (obj1,obj2)->{
        if (Util.isEmpty(((MWInstrument)obj1).getSymbolDisplay())) return -1;
        if (Util.isEmpty(((MWInstrument)obj2).getSymbolDisplay())) return 1;
        return ((MWInstrument)obj1).getSymbolDisplay().compareToIgnoreCase((((MWInstrument)obj2).getSymbolDisplay()));
      });

      String prevSymbol2 = null;
      newValues = new ArrayList();
      for (Object obj : list)
      {
        MWInstrument instr = (MWInstrument)obj;
        if (Util.isEmpty(instr.getSymbolDisplay())) continue;
        String dispSymb = instr.getSymbolDisplay().trim().toUpperCase();
        if (prevSymbol2 == null)
          prevSymbol2 = dispSymb;
        else if (!Util.compare(dispSymb, prevSymbol2))
        {
          if (!Util.isEmpty(newValues))
            symbolDisplayMap.put(prevSymbol2, newValues);
          newValues = new ArrayList();
          prevSymbol2 = dispSymb;
        }
        newValues.add(instr);
      }

      // Stores the last run of display symbols.
      if (!Util.isEmpty(newValues) && prevSymbol2 != null) 
        symbolDisplayMap.put(prevSymbol2, newValues);
    }
  }

  /**
   * Throws ClassCastException for anything that is not an MWInstrument.
   */
  @Override
  public int compareTo(Object obj)
  {
    return compareTo((MWInstrument)obj);
  }

}
