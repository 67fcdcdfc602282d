package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.ListenerList;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.common.JsonSettingsCodec;
import com.melsanex.platform.service.SymbolUtil;
import app.data.Exchange2;
import app.data.Instrument2;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javafx.beans.InvalidationListener;
import registry.ComponentRegistry;

public class MWInstrument extends ObservableBean implements JsonSettingsCodec, Comparable {
  private int id = -1;
  private String commonSymbol;
  private String primaryExchange;
  private String country;
  private String opol;
  private Boolean showExtendedData;
  private Boolean backFillEnabled;
  private Boolean minuteDailyBars;
  private String customDefinition;
  private Map serviceMap = new LinkedHashMap<>(1);
  private ConnectionID source;
  private ConnectionID realTimeSource;
  private ConnectionID historicalSource;
  private ConnectionID newsSource;
  private RollSettings rollSettings = null;
  private BarBuildSettings barBuildSettings = null;
  private Exchange2 savedPreset;
  private ListenerList instrListeners = new ListenerList();
  private static Map idMap = new HashMap<>();
  private static Map keyMap = new HashMap<>();
  private static Map commonMap = new HashMap<>();
  private static Map oldKeyMap = new HashMap<>();
  private static Map symbolFXMap = new HashMap<>();
  private static Map symbolAlpha2Map = new HashMap<>();
  private static Map symbol2InstrumentMap = new HashMap<>();
  private static Map symbolDisplayMap = new HashMap<>();
  private static Map symbolExchangeMap = new HashMap<>();
  private static Map symbol2RelatedMap = new HashMap<>();
  private static SafeList allInstruments = new SafeList();
  private static Map serviceIdMap = new HashMap<>();

  /**
   * Returns the instrument already registered under the same key if there is one; listeners and
   * the unsaved flag are touched only when a new instrument is registered.
   */
  public static MWInstrument create(MWInstrument instrument) {
    if (instrument == null) return null;
    MWInstrument mwi = _getByKey(instrument.getKey());
    // The saved preset is taken off the incoming object before anything else, so it is consumed
    // once whichever instance is returned.
    Exchange2 xi = instrument.savedPreset;
    instrument.savedPreset = null;
    if (xi != null) {
      // The order preset is bound to the registered instance when one exists, so the preset and
      // the returned instrument are the same object.
      if (mwi != null) instrument = mwi;
      OrderPreset preset = ComponentRegistry.getOrderPreset(instrument);
      // A preset is seeded from the saved quantities only when none exists or the stored one has
      // no instrument; an existing preset is left as it is.
      if (preset == null || preset.getInstrument() == null) {
        preset = new OrderPreset(instrument);
        preset.setQuantity(xi.getQuantity());
        preset.setMinQuantity(xi.getMinQuantity());
        preset.setQuantityInc(xi.getQuantityInc());
        ComponentRegistry.putOrderPreset(preset);
      }
    }
    if (mwi != null) return mwi;
    register(instrument);
    for (InstrumentListener pl : (List<InstrumentListener>) instrument.instrListeners.toList()) {
      pl.created(instrument);
    }
    unsavedChanges = true;
    return instrument;
  }

  /**
   * The returned list matches the input in order and length; each entry is either the updated
   * registered instance or the newly registered one.
   */
  public static List createOrReplace(List instruments) {
    List rv = new ArrayList();
    List newList = new ArrayList();
    for (Object o2 : instruments) {
      MWInstrument mwi = (MWInstrument)o2;
      MWInstrument mwi2 = _getByKey(mwi.getKey());
      if (mwi2 != null) {
        // The existing instrument is kept and its fields are updated
        mwi2.setBaseSymbol(mwi.getBaseSymbol());
        mwi2.setProductCode(mwi.getProductCode());
        mwi2.setType(mwi.getType());
        mwi2.setCurrency(mwi.getCurrency());
        mwi2.setSymbolDisplay(mwi.getSymbolDisplay());
        mwi2.setSymbolData(mwi.getSymbolData());
        mwi2.setSymbolDir(mwi.getSymbolDir());
        mwi2.setHistoricalSymbol(mwi.getHistoricalSymbol());
        mwi2.setHistoricalExchange(mwi.getHistoricalExchange());
        mwi2.setServiceId(mwi.getServiceId());
        mwi2.setExpiryDate(mwi.getExpiryDate());
        mwi2.setTitle(mwi.getTitle());
        mwi2.setDescription(mwi.getDescription());
        mwi2.setSourceDescription(mwi.getSourceDescription());
        mwi2.setSectorId(mwi.getSectorId());
        mwi2.setIndustryGroupId(mwi.getIndustryGroupId());
        mwi2.setTradingHoursID(mwi.getTradingHoursID());
        mwi2.setTimeZone(mwi.getTimeZone());
        mwi2.setMinTick(mwi.getMinTick());
        mwi2.setTickOverride(mwi.isTickOverride());
        mwi2.setPointSize(mwi.getPointSize());
        mwi2.setPriceMagnifier(mwi.getPriceMagnifier());
        mwi2.setPLDivisor(mwi.getPLDivisor());
        mwi2.setContractSize(mwi.getContractSize());
        mwi2.setContractValue(mwi.getContractValue());
        mwi2.setPointValue(mwi.getPointValue());
        mwi2.setDisplayMultiplier(mwi.getDisplayMultiplier());
        mwi2.setDisplayMask(mwi.getDisplayMask());
        mwi2.setStrikePrice(mwi.getStrikePrice());
        mwi2.setOptionType(mwi.getOptionType());
        mwi2.showExtendedData=mwi.showExtendedData;
        mwi2.backFillEnabled =mwi.backFillEnabled;
        mwi2.setSupportsExtendedData(mwi.supportsExtendedData());
        mwi2.setLocalDataOnly(mwi.isLocalDataOnly());
        mwi2.setUseDefaultCommission(mwi.isUseDefaultCommission());
        mwi2.setBaseCost(mwi.getBaseCost());
        mwi2.setUnitCost(mwi.getUnitCost());
        mwi2.setUnitSize(mwi.getUnitSize());
        mwi2.minuteDailyBars = mwi.minuteDailyBars;
        mwi2.source = mwi.source;
        mwi2.realTimeSource = mwi.realTimeSource;
        mwi2.historicalSource = mwi.historicalSource;
        mwi2.newsSource = mwi.newsSource;
        // These settings objects are shared by reference with the incoming instrument, not copied.
        mwi2.serviceMap = mwi.serviceMap;
        mwi2.customDefinition = mwi.customDefinition;
        mwi2.rollSettings = mwi.rollSettings;
        mwi2.barBuildSettings = mwi.barBuildSettings;
        mwi2.country = mwi.country;
        mwi2.opol = mwi.opol;
        mwi2.setFlagId(mwi.getFlagId());
        mwi2.setNotes(mwi.getNotes());
        mwi = mwi2;
      }
      else newList.add(mwi);
      rv.add(mwi);
    }

    // The batch register drops any entry whose key is already in keyMap, including a second entry
    // with the same key earlier in this batch. newList is therefore shortened and re-sorted in
    // place, and the created events below fire only for instruments actually added.
    register(newList);
    for (Object inst : newList) {
      MWInstrument instrument = (MWInstrument)inst;
      for (InstrumentListener pl : (List<InstrumentListener>) instrument.instrListeners.toList()) {
        pl.created(instrument);
      }
    }
    unsavedChanges = true;
    return rv;
  }

  /** Creates the instrument or returns the existing one */
  public static MWInstrument createAndRegister(MWInstrument instrument) {
    if (instrument == null) return null;
    MWInstrument mwi = _getByKey(instrument.getKey());
    if (mwi != null) return mwi;
    register(instrument);
    unsavedChanges = true;
    return instrument;
  }

  /**
   * Updated listeners fire even when the instrument is registered here for the first time; no
   * created event is sent.
   */
  public static void update(MWInstrument instrument) {
    if (instrument == null) return;
    if (!exists(instrument)) register(instrument);
    for (InstrumentListener pl : (List<InstrumentListener>) instrument.instrListeners.toList()) {
      pl.updated(instrument);
    }
    unsavedChanges = true;
  }

  public static List getAll() {
    return allInstruments.toList();
  }

  /**
   * The id is removed only when it is non-negative; -1 is the default for an unsaved id.
   */
  public static void remove(MWInstrument instrument) {
    if (instrument == null) return;
    String sym = instrument.getSymbol().trim().toUpperCase();
    String displaySym = instrument.getSymbolDisplay().trim().toUpperCase();
    String exch = CommonUtil.emptyIfNull(instrument.getExchange()).trim().toUpperCase();

    // idMap is the lock for every static lookup map and allInstruments.
    synchronized (idMap) {
      if (instrument.id >= 0) idMap.remove(instrument.id);
      keyMap.remove(instrument.getKey());
      allInstruments.delete(instrument);

      symbol2InstrumentMap.remove(sym);
      symbolDisplayMap.remove(instrument.getSymbolDisplay().trim().toUpperCase());
      symbolExchangeMap.remove(sym+":"+exch);
      symbolExchangeMap.remove(displaySym+":"+exch);
      // The two-argument remove clears the entry only while it still maps to this instance, so a
      // newer instrument with the same source and service id stays.
      if (!CommonUtil.isBlank(instrument.getServiceId())) serviceIdMap.remove(instrument.getSourceType()+":"+instrument.getServiceId(), instrument);
      List l = (List)symbol2RelatedMap.get(sym);
      if (l != null) l.remove(instrument);
    }

    for (InstrumentListener pl : (List<InstrumentListener>) instrument.instrListeners.toList()) {
      pl.deleted(instrument);
    }
    unsavedChanges = true;
  }

  /**
   * Builds instruments from connection records without firing listeners or setting the unsaved
   * flag; duplicate keys are logged and skipped by register.
   */
  public static void populate(List instruments) {
    for (Object o : instruments) {
      Instrument2 ii = (Instrument2)o;
      ConnectionID id = ii.getConnectionId();
      MWInstrument mwi = new MWInstrument(ii.getSymbol(), ii.getType(), ii.getExchange(), ii.getCurrency(), id);
      mwi.setUnderlying(ii.getUnderlying());
      mwi.setDescription(ii.getDescription());
      mwi.setMinTick(ii.getMinTick());
      mwi.setPointSize(ii.getPointSize());
      mwi.setPriceMagnifier(ii.getPriceMagnifier());
      mwi.setPLDivisor(ii.getPlDivisor());
      mwi.setDisplayMultiplier(ii.getDisplayMultiplier());
      mwi.setPointValue(ii.getPointValue());
      mwi.setExpiryDate(ii.getExpiryDate());
      // Trading hours are looked up only for futures that carry a connection.
      if (mwi.isFuture() && id != null) {
        mwi.setTradingHoursID(SymbolUtil.getTradingHoursId(ii.getUnderlying(), id.getService()));
      }
      register(mwi);
    }
  }

  /**
   * Only the exact key is checked, not the upper-case copy that register also stores.
   */
  private static boolean exists(MWInstrument instrument) {
    if (instrument == null) return false;
    synchronized (idMap) {
      return keyMap.containsKey(instrument.getKey());
    }
  }

  /** Adds the instrument to the internal lookup maps */
  private static boolean register(MWInstrument instrument) {
    // Returns false for null or for a key already present; the existing registration is kept.
    if (instrument == null) return false;
    if (exists(instrument)) {
      CommonUtil.log.warning("MWInstrument::register() instrument already exists! "+instrument);
      // A duplicate with a positive id makes that id resolve to the instance already registered.
      if (instrument.getId() > 0) {
        MWInstrument mwi = _getByKey(instrument.getKey());
        if (mwi != null) synchronized (idMap) {idMap.put(instrument.id, mwi);}
      }
      return false;
    }
    String sym = instrument.getSymbol().trim().toUpperCase();
    String alphaSym = CommonUtil.alphaOnly(sym);
    String displaySym = instrument.getSymbolDisplay().trim().toUpperCase();
    String exch = CommonUtil.emptyIfNull(instrument.getExchange()).trim().toUpperCase();

    synchronized (idMap) {
      idMap.put(instrument.id, instrument);
      keyMap.put(instrument.getKey(), instrument);
      // The key is stored twice so a lookup by the upper-cased key also finds the instrument.
      keyMap.put(instrument.getKey().toUpperCase(), instrument);
      oldKeyMap.put(instrument.getOldKey(), instrument);
      allInstruments.add(instrument);
      String commonSymbol = instrument.getCommonSymbol();
      if (!CommonUtil.isBlank(commonSymbol)) commonMap.put(commonSymbol, instrument);


      List l = (List)symbol2InstrumentMap.get(sym);
      if (l == null) l = new ArrayList();
      if (!l.contains(instrument)) l.add(instrument);
      symbol2InstrumentMap.put(sym, l);

      l = (List)symbolAlpha2Map.get(alphaSym);
      if (l == null) l = new ArrayList();
      if (!l.contains(instrument)) l.add(instrument);
      symbolAlpha2Map.put(alphaSym, l);

      if (instrument.isCash()) symbolFXMap.put(SymbolUtil.toFXSymbol(sym), instrument);
      l = (List)symbolDisplayMap.get(displaySym);
      if (l == null) l = new ArrayList();
      if (!l.contains(instrument)) l.add(instrument);
      symbolDisplayMap.put(displaySym, l);

      // Exchange keys join the trimmed, upper-cased symbol and exchange, e.g. symbol " es " on
      // "cme" gives "ES:CME"; a null exchange gives "ES:".
      registerSymbol2Exchange(sym + ":" + exch, instrument);
      registerSymbol2Exchange(displaySym + ":" + exch, instrument);
      // The primary exchange adds a second pair of keys, so the instrument is found under either
      // exchange.
      if (!CommonUtil.isBlank(instrument.primaryExchange)) {
        String primExch = instrument.primaryExchange.toUpperCase();
        registerSymbol2Exchange(sym + ":" + primExch, instrument);
        registerSymbol2Exchange(displaySym + ":" + primExch, instrument);
      }
      // Service ids are keyed by source type and id, so equal ids from different sources do not
      // collide.
      if (!CommonUtil.isBlank(instrument.getServiceId())) serviceIdMap.put(instrument.getSourceType()+":"+instrument.getServiceId(), instrument);
    }

    return true;
  }

  private static void unregister(MWInstrument instrument) {
    String sym = instrument.getSymbol().trim().toUpperCase();
    String displaySym = instrument.getSymbolDisplay().trim().toUpperCase();
    String exch = CommonUtil.emptyIfNull(instrument.getExchange()).trim().toUpperCase();
    synchronized (idMap) {
      idMap.remove(instrument.id);
      keyMap.remove(instrument.getKey());
      allInstruments.remove(instrument);

      List l = (List)symbol2InstrumentMap.get(sym);
      if (l != null) l.remove(instrument);

      l = (List)symbolDisplayMap.get(displaySym);
      if (l != null) l.remove(instrument);

      l = (List)symbolExchangeMap.get(sym+":"+exch);
      if (l != null) l.remove(instrument);
      l = (List)symbolExchangeMap.get(displaySym+":"+exch);
      if (l != null) l.remove(instrument);

      if (!CommonUtil.isBlank(instrument.primaryExchange)) {
        String primExch = instrument.primaryExchange.toUpperCase();
        l = (List)symbolExchangeMap.get(sym+":"+primExch);
        if (l != null) l.remove(instrument);
        l = (List)symbolExchangeMap.get(displaySym+":"+primExch);
        if (l != null) l.remove(instrument);
      }
      if (!CommonUtil.isBlank(instrument.getServiceId())) serviceIdMap.remove(instrument.getSourceType()+":"+instrument.getServiceId(), instrument);
    }
  }

  public static void addListener(InvalidationListener l) {
    listeners.add(l);
  }

  public static void removeListener(InvalidationListener l) {
    listeners.remove(l);
  }

  private static boolean unsavedChanges=false;
  private static SafeList listeners = new SafeList();
  private static int pendingUpdates=0;
  private static boolean ignoreEvents = false;
  /**
   * A negative count left by unmatched endUpdate calls is reset before nesting starts again.
   */
  public static synchronized void beginUpdate() {
    if (pendingUpdates < 0) pendingUpdates=0;
    ++pendingUpdates;
  }

  /** Notifies the listeners once the outermost update has ended */
  public static void endUpdate() {
    // Nested calls notify once: begin, begin, end leaves 1 and returns; the final end reaches 0
    // and notifies. An unmatched end also notifies after clamping to 0.
    synchronized (MWInstrument.class) {
      --pendingUpdates;
      if (pendingUpdates > 0) return;
      pendingUpdates = 0;
      if (ignoreEvents) return;
    }
    // Listeners are called outside the class lock, so a listener may call beginUpdate or endUpdate
    // without blocking.
    for (InvalidationListener le : (List<InvalidationListener>) listeners.toList()) {
      le.invalidated(null);
    }
  }

  /**
   * Callers may already hold idMap; the lock is re-entrant.
   */
  private static void registerSymbol2Exchange(String fullSym, MWInstrument instrument) {
    synchronized (idMap) {
      List l = (List)symbolExchangeMap.get(fullSym);
      if (l == null) l = new ArrayList();
      if (!l.contains(instrument)) l.add(instrument);
      symbolExchangeMap.put(fullSym, l);
    }
  }

  /** Registers a batch of instruments, then rebuilds the symbol lookup lists in sorted order */
  private static void register(List instruments) {
    if (CommonUtil.isEmpty((Collection) instruments)) return;

    synchronized (idMap) {
      // Iterate over a copy since existing instruments are removed from the list
      for (Object o : new ArrayList(instruments)) {
        MWInstrument instrument = (MWInstrument)o;
        // Because keyMap is filled as the loop runs, a repeated key later in the same batch is
        // treated as existing.
        if (keyMap.containsKey(instrument.getKey())) {
          instruments.remove(o);
          CommonUtil.log.warning("MWInstrument::register() instrument already exists! " + instrument);
          if (instrument.getId() > 0) {
            MWInstrument mwi = _getByKey(instrument.getKey());
            if (mwi != null) synchronized (idMap) {idMap.put(instrument.id, mwi);}
          }
          continue;
        }
        String sym = instrument.getSymbol().trim().toUpperCase();
        String alphaSym = CommonUtil.alphaOnly(sym);
        String displaySym = instrument.getSymbolDisplay().trim().toUpperCase();
        String exch = CommonUtil.emptyIfNull(instrument.getExchange()).trim().toUpperCase();

        // Unlike the id check in the duplicate branch, ids of 0 or below are not put in idMap
        // here.
        if (instrument.id > 0) idMap.put(instrument.id, instrument);
        keyMap.put(instrument.getKey(), instrument);
        oldKeyMap.put(instrument.getOldKey(), instrument);
        String commonSymbol = instrument.getCommonSymbol();
        if (!CommonUtil.isBlank(commonSymbol)) commonMap.put(commonSymbol, instrument);

        List l = (List)symbol2InstrumentMap.get(sym);
        if (l == null) l = new ArrayList();
        if (!l.contains(instrument)) l.add(instrument);
        symbol2InstrumentMap.put(sym, l);

        l = (List)symbolAlpha2Map.get(alphaSym);
        if (l == null) l = new ArrayList();
        if (!l.contains(instrument)) l.add(instrument);
        symbolAlpha2Map.put(alphaSym, l);

        if (instrument.isCash()) symbolFXMap.put(SymbolUtil.toFXSymbol(sym), instrument);
        l = (List)symbolDisplayMap.get(displaySym);
        if (l == null) l = new ArrayList();
        if (!l.contains(instrument)) l.add(instrument);
        symbolDisplayMap.put(displaySym, l);

        registerSymbol2Exchange(sym + ":" + exch, instrument);
        registerSymbol2Exchange(displaySym + ":" + exch, instrument);
        if (!CommonUtil.isBlank(instrument.primaryExchange)) {
          String primExch = instrument.primaryExchange.toUpperCase();
          registerSymbol2Exchange(sym + ":" + primExch, instrument);
          registerSymbol2Exchange(displaySym + ":" + primExch, instrument);
        }
        if (!CommonUtil.isBlank(instrument.getServiceId())) serviceIdMap.put(instrument.getSourceType()+":"+instrument.getServiceId(), instrument);
      }

      // Only the instruments that survived the duplicate check are added.
      allInstruments.addAll(instruments);
    }
    // This sorts the caller's list in place, outside the lock, so equal symbols sit next to each
    // other for the grouping below.
    Collections.sort(instruments, (o1, o2) -> {
      MWInstrument i1=(MWInstrument)o1;
      MWInstrument i2=(MWInstrument)o2;
      return i1.getSymbol().compareToIgnoreCase(i2.getSymbol());
    });

    // Each run of equal symbols becomes one list that replaces whatever list the maps held under
    // that key.
    synchronized (idMap) {
      String lastSym = null;
      List l = new ArrayList();
      for (Object o : instruments) {
        MWInstrument instrument = (MWInstrument)o;
        if (CommonUtil.isBlank(instrument.getSymbol())) continue;
        if (instrument.isCash()) symbolFXMap.put(SymbolUtil.toFXSymbol(instrument.getSymbol()), instrument);
        String sym = instrument.getSymbol().trim().toUpperCase();
        if (lastSym == null) lastSym = sym;
        else if (!CommonUtil.isEqual(sym, lastSym)) {
          if (!CommonUtil.isEmpty(l)) {
            symbol2InstrumentMap.put(lastSym, l);
            // The same list instance is stored under the symbol and its letters-only form, so a
            // change through one map shows in the other.
            symbolAlpha2Map.put(CommonUtil.alphaOnly(lastSym), l);
          }
          l = new ArrayList();
          lastSym = sym;
        }
        l.add(instrument);
      }
      if (!CommonUtil.isEmpty(l) && lastSym != null) {
        symbol2InstrumentMap.put(lastSym, l);
        symbolAlpha2Map.put(CommonUtil.alphaOnly(lastSym), l);
      }
      Collections.sort(instruments, (o1, o2) -> {
        MWInstrument i1=(MWInstrument)o1;
        MWInstrument i2=(MWInstrument)o2;
        // Blank display symbols sort first and are then skipped by the loop below.
        if (CommonUtil.isBlank(i1.getSymbolDisplay())) return -1;
        else if (CommonUtil.isBlank(i2.getSymbolDisplay())) return 1;
        return i1.getSymbolDisplay().compareToIgnoreCase(i2.getSymbolDisplay());
      });
      lastSym = null;
      l = new ArrayList();
      for (Object o : instruments) {
        MWInstrument instrument = (MWInstrument)o;
        if (CommonUtil.isBlank(instrument.getSymbolDisplay())) continue;
        String displaySym = instrument.getSymbolDisplay().trim().toUpperCase();
        if (lastSym == null) lastSym = displaySym;
        else if (!CommonUtil.isEqual(displaySym, lastSym)) {
          if (!CommonUtil.isEmpty(l)) {
            symbolDisplayMap.put(lastSym, l);
          }
          l = new ArrayList();
          lastSym = displaySym;
        }
        l.add(instrument);
      }
      if (!CommonUtil.isEmpty(l) && lastSym != null) {
        symbolDisplayMap.put(lastSym, l);
      }
    }
  }

  @Override
  public int compareTo(Object obj) {
    return compareTo((MWInstrument)obj);
  }
}
