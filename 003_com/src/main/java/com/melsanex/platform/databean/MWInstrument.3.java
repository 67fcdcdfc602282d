package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.CacheMap;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.JsonSettingsCodec;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.SymbolUtil;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import registry.ComponentRegistry;

public class MWInstrument extends ObservableBean implements JsonSettingsCodec, Comparable
{
  private String key;

  private int id = -1, uniqueId;
  private String symbol, underlying, productCode,
      baseSymbol, commonSymbol, altCommonSymbol, exchange;
  private InstrumentType type;
  private Date expiryDate;
  private Boolean level1PriceSupported = null, bidAskPriceSupported = null, historicalBidAskSupported = null, historicalPriceSupported = null;
  private CacheMap analysisDirMap = new CacheMap();

  private static Map idMap = new HashMap();
  private static Map commonMap = new HashMap();

  /**
   * Looks up an instrument preset, then a type/source preset. Failing both, it creates, registers
   * and saves a default. Every offset getter below goes through here, so a first call may persist
   * a new preset.
   */
  public OrderPreset getOrderPreset()
  {
    OrderPreset preset = ComponentRegistry.findPreset(this);
    if (preset != null) return preset;
    preset = ComponentRegistry.findPresetByType(getType(), getSourceType());
    if (preset != null) return preset;
    // A null type is only logged; a default preset is still built with a null type.
    if (type == null)
      CommonUtil.logger.severe("MWInstrument::getOrderPreset() type is null! "+toString());
    // No preset found: build a default one, register and save it
    preset = new OrderPreset(null, type);
    // Fractional-volume instruments default to 0.0001 units stepping by 0.00000001; others use
    // whole units.
    preset.setQuantity(supportsFractionalVolume() ? .0001f : 1f);
    preset.setQuantityInc(supportsFractionalVolume() ? .00000001f : 1f);
    preset.setLimitOffset(50);
    preset.setStopOffset(10);
    preset.setTrailOffset(10);
    preset.setTif(TIF.DAY);
    preset.setOrderType(OrderType.LMT);
    ComponentRegistry.addPreset(preset);
    ComponentRegistry.savePreset(preset);
    return preset;
  }

  public int getLimitOffset() { return getOrderPreset().getLimitOffset(); }
  /** Returns the limit offset amount i.e. TickSize * LimitOffset */
  public float getLimitOffsetAmount() { return round((float)(getLimitOffset() * getMinTick())); }
  /** Returns the limit offset in Pips. */
  public int getLimitOffsetPips() { return (int)(getLimitOffset() / (getPointSize()/getMinTick())); }

  public int getStopOffset() { return getOrderPreset().getStopOffset(); }
  public float getStopOffsetAmount() { return round((float)(getStopOffset() * getMinTick())); }
  /** Returns the stop offset in Pips. */
  public int getStopOffsetPips() { return (int)(getStopOffset() / (getPointSize()/getMinTick())); }

  public int getTrailOffset() { return getOrderPreset().getTrailOffset(); }
  public float getTrailOffsetAmount() { return round((float)(getTrailOffset() * getMinTick())); }
  /** Returns the trail offset in Pips. */
  public int getTrailOffsetPips() { return (int)(getTrailOffset() / (getPointSize()/getMinTick())); }

  public boolean isIB()
  {
    ServiceType st = getSourceType();
    return st != null && st.isIB();
  }

  public boolean isCQG()
  {
    ServiceType st = getSourceType();
    return st != null && st.isCQG();
  }

  public boolean isRithmic()
  {
    ServiceType st = getSourceType();
    return st != null && st.isRithmic();
  }

  /** Returns true if this instrument supports settlement */
  public boolean supportsSettlement() { return isFuture() && (isCQG() || isRithmic()); }

  public boolean isBarChart() { return getSourceType() == ServiceType.BARCHART; }
  public boolean isBrivaTo() { return getSourceType() == ServiceType.BRIVATO; }

  /**
   * Only futures and options with an expiry date can expire; rolling symbols never do.
   */
  public boolean isExpired()
  {
    if (expiryDate == null) return false;
    if (!isFuture() && !isOption()) return false;
    if (SymbolUtil.isRolling(this)) return false;
    // Allow one day past the expiry date before treating the instrument as expired
    return (AccountService.getServerTime() > (expiryDate.getTime()+86400000L));
  }

  public boolean isExpiredStrict()
  {
    if (expiryDate == null) return false;
    if (!isFuture() && !isOption()) return false;
    if (SymbolUtil.isRolling(this)) return false;
    // Expired once server time passes the end of the expiry day.
    return AccountService.getServerTime() > getEndOfDay(expiryDate.getTime(), true);
  }

  public boolean isExpiredWeek()
  {
    if (expiryDate == null) return false;
    if (!isFuture() && !isOption()) return false;
    if (SymbolUtil.isRolling(this)) return false;
    // Allow one week past the expiry date before treating the instrument as expired
    return (AccountService.getServerTime() > (expiryDate.getTime()+604800000L));
  }

  /** Indicates if this Instrument supports Level 1 (Last) price */
  public boolean isLevel1PriceSupported()
  {
    if (level1PriceSupported != null) return level1PriceSupported;
    // Without a connection this assumes support and does not cache, so the answer is asked again
    // once connected.
    if (AccountService.getConnectionFor(this) == null) return true;
    level1PriceSupported = AccountService.hasHistoricalData(this);
    return level1PriceSupported;
  }

  /** Indicates if this Instrument supports Bid & Ask price */
  public boolean isBidAskPriceSupported()
  {
    if (bidAskPriceSupported != null) return bidAskPriceSupported;
    // Not cached while disconnected, like level 1 support.
    if (AccountService.getConnectionFor(this) == null) return true;
    bidAskPriceSupported = AccountService.hasRealTimeData(this);
    return bidAskPriceSupported;
  }

  public boolean isIndex() { return type == InstrumentType.INDEX; }
  public boolean isStock() { return type == InstrumentType.STOCK; }
  public boolean isCrypto() { return type != null && type.isCrypto(); }
  public boolean isCFD() { return type == InstrumentType.CFD; }
  public boolean isCash() { return type == InstrumentType.CASH; }
  public boolean isOption() { return type != null && type.isOption(); }
  public boolean isStockOption() { return type != null && type == InstrumentType.OPTION; }
  public boolean isFutureOption() { return type != null && type == InstrumentType.FUTURE_OPTION; }

  public boolean isFuture() { return type != null && type.isFuture(); }

  public boolean hasHistoricalBidAskData()
  {
    if (historicalBidAskSupported != null) return historicalBidAskSupported;
    // Local or custom data never has bid/ask history; this result is not cached.
    if (isLocalDataOnly() || isCustom()) return false;
    historicalBidAskSupported = AccountService.hasBidAskData(this);
    return historicalBidAskSupported;
  }

  public boolean hasHistoricalPriceData()
  {
    if (historicalPriceSupported != null) return historicalPriceSupported;
    // Local or custom data always counts as having price history; not cached.
    if (isLocalDataOnly() || isCustom()) return true;
    historicalPriceSupported = AccountService.hasIntradayData(this);
    return historicalPriceSupported;
  }

  public int getId() { return id; }
  public void setId(int id) { this.id = id; }

  public int getUniqueId() { return uniqueId; }

  public String getUnderlying()
  {
    return underlying;
  }

  public void setUnderlying(String underlying)
  {
    this.underlying = CommonUtil.normalize(underlying);
  }

  public String getUnderlying(ServiceType sourceType)
  {
    ServiceType st = getSourceType();
    if (sourceType == null || sourceType==st)
      return getUnderlying();

    SymbolInfo si = findMapping(sourceType);
    if (si != null && !CommonUtil.isEmpty(si.getUnderlying()))
      return si.getUnderlying();

    String selSym = si == null ? getSymbol() : si.getSymbol();
    // Derives a futures root from the symbol after stripping punctuation. 5 chars keeps 3 ("ABCDE"
    // gives "ABC"), fewer than 3 keeps all, any other length keeps 2.
    if (isFuture())
    {
      String sym = CommonUtil.removeChars(selSym, "@#&!-_+=?><':;!~`%^&*()");
      if (sym.length() == 5)
        selSym = sym.substring(0, 3);
      else if (sym.length() < 3)
        selSym = sym;
      else
        selSym = sym.substring(0, 2);
    }
    return selSym;
  }

  public String getBaseSymbol()
  {
      return baseSymbol;
  }

  public void setBaseSymbol(String baseSymbol)
  {
      this.baseSymbol = CommonUtil.normalize(baseSymbol);
  }

  public String getCommonBase()
  {
    String base = getBaseSymbol();
    if (CommonUtil.isEmpty(base))
      base = getUnderlying();
    base = SymbolUtil.normalizeSymbol(base);
    base = CommonUtil.replace(base, "+", "");
    base = CommonUtil.replace(base, "@", "");
    base = CommonUtil.replace(base, "#", "");
    ServiceType st = getSourceType();
    if (st != null && st.isCQG())
      base = SymbolUtil.normalizeCqgCode(base);
    return base;
  }

  public String getCommonSymbol()
  {
    // "" marks a lookup that found nothing, so getDataSymbol runs once. The identity check matches
    // the literal stored above and maps it back to null.
    if (commonSymbol == null)
    {
      commonSymbol = SymbolUtil.getDataSymbol(this);
      if (commonSymbol == null) commonSymbol = "";
    }
    return commonSymbol == "" ? null : commonSymbol;
  }

  public String getAltCommonSymbol() { return this.altCommonSymbol; }

  public void setAltCommonSymbol(String alt)
  {
    // Blank is treated as null. Values are stored upper-case, and any change clears the cached
    // analysis folders so they are resolved again.
    if (CommonUtil.isEmpty(alt)) alt = null;
    if (CommonUtil.equal(alt, this.altCommonSymbol)) return;
    boolean changed = alt != null;
    if (alt == null)
    {
      changed = altCommonSymbol != null;
      this.altCommonSymbol = null;
    }
    else
    {
      this.altCommonSymbol = alt.toUpperCase();
    }
    if (changed) analysisDirMap.clear();
  }

  private String getAltCommonDir()
  {
    // Values already ending in .CMN or .<service name> are used as-is; otherwise ".CMN" is
    // appended, e.g. "XYZ" gives "XYZ.CMN".
    if (CommonUtil.isEmpty(this.altCommonSymbol)) return null;
    if (altCommonSymbol.endsWith(".CMN")) return altCommonSymbol;
    for(ServiceType st : ServiceType.values())
    {
      if (altCommonSymbol.endsWith("."+st.getName()))
        return altCommonSymbol;
    }
    return altCommonSymbol+".CMN";
  }

  public MWInstrument getUnderlyingInstrument()
  {
    if (!isOption())
    {
      MWInstrument inst = MWInstrument.bySymbol(getUnderlying());
      return inst;
    }
    else
    {
      // Options prefer the base symbol and fall back to the underlying.
      MWInstrument inst = null;
      if (!CommonUtil.isEmpty(getBaseSymbol()))
        inst = MWInstrument.bySymbol(getBaseSymbol());
      if (inst != null) return inst;
      return MWInstrument.bySymbol(getUnderlying());
    }
  }

  public String getProductCode()
  {
    return productCode;
  }

  public void setProductCode(String productCode)
  {
    this.productCode = CommonUtil.normalize(productCode);
  }

  public String getSymbol()
  {
    return symbol;
  }

  public void setSymbol(String symbol)
  {
    // No-op when unchanged. Listeners get the old and new symbol after the key update.
    if (CommonUtil.equal(symbol, this.symbol)) return;
    String oldSymbol = this.symbol;
    updateKey(() -> this.symbol = symbol);
    notify("symbol", oldSymbol, this.symbol);
  }

  public String getSymbol(ServiceType origService)
  {
    ServiceType st = getSourceType();
    if (origService == null || origService==st)
      return getSymbol();

    SymbolInfo si = findMapping(origService);
    if (si != null && !CommonUtil.isEmpty(si.getSymbol()))
      return si.getSymbol();

    return SymbolUtil.resolveSymbol(this, st, origService);
  }

  @Override public String getKey()
  {
    // Cached on first use with the exchange current at that time.
    if (key != null) return key;

    this.key = getKey(getExchange());
    return key;
  }

  /**
   * Use the supplied exchange for the key.
   */
  public String getKey(String exchange)
  {
    String key = SymbolUtil.normalizeSymbol(getSymbol());
    // Non-unique symbols take the shape SYMBOL.EXCH[.PRIMARY for IB].SOURCE. Unique ones take
    // SYMBOL.SOURCE with the symbol upper-cased.
    if (!isSymbolUnique())
    {
      String exch = exchange == null ? "" : SymbolUtil.normalizeSymbol(exchange);
      if (!CommonUtil.isEmpty(exch))
        key += ("."+exch);
      if (isIB())
      {
        String prim = SymbolUtil.normalizeSymbol(getPrimaryExchange());
        if (!CommonUtil.isEmpty(prim))
          key += ("."+prim);
      }
    }
    else
    {
      key = key.toUpperCase();
    }

    ServiceType st = getSourceType();
    if (st != null)
    {
      key += ("."+st.getName());
    }
    return key;
  }

  private String getOldKey(){
    // Differs from getKey only in dropping $ and _ from the symbol.
    String keyCode = SymbolUtil.normalizeSymbol(getSymbol());
    keyCode = CommonUtil.replace(keyCode, "$", "");
    keyCode = CommonUtil.replace(keyCode, "_", "");
    if (!isSymbolUnique())
    {
      String exch = getExchange();
      exch = exch == null ? "" : SymbolUtil.normalizeSymbol(exch);
      if (!CommonUtil.isEmpty(exch))
        keyCode += ("."+exch);
      if (isIB())
      {
        String prim = SymbolUtil.normalizeSymbol(getPrimaryExchange());
        if (!CommonUtil.isEmpty(prim))
          keyCode += ("."+prim);
      }
    }
    else
      keyCode = keyCode.toUpperCase();
    ServiceType st = getSourceType();
    if (st != null)
      keyCode += ("."+st.getName());
    return keyCode;
  }

  public String getKeyWithExchange()
  {
    // Unlike getKey, the exchange is added even for symbol-unique sources.
    String key = SymbolUtil.normalizeSymbol(getSymbol());
    String exch = exchange == null ? "" : SymbolUtil.normalizeSymbol(exchange);
    if (!CommonUtil.isEmpty(exch))
      key += ("."+exch);
    if (isIB())
    {
      String prim = SymbolUtil.normalizeSymbol(getPrimaryExchange());
      if (!CommonUtil.isEmpty(prim))
        key += ("."+prim);
    }

    ServiceType st = getSourceType();
    if (st != null)
    {
      key += ("."+st.getName());
    }
    return key;
  }

  public File getAnalysisFile(String name)
  {
    // Returns null when the analysis folder is unavailable; files use the .mwml extension.
    File dir = getAnalysisDirectory();
    if (dir == null) return null;
    return new File(dir, name+".mwml");
  }

  public File getAnalysisFile(AnalysisSource source, String name)
  {
    File dir = getAnalysisDirectory(source);
    if (dir == null) return null;
    return new File(dir, name+".mwml");
  }

  public File getAnalysisDirectory(AnalysisSource source)
  {
    // Read-only sources always search common folders but never create a target. Only this path
    // enables the legacy .TDA/.FENLABEX/contract lookups.
    return getAnalysisDirectory(source.getDirectory(), source.isReadOnly() || PlatformSettings.isUseCommonMapping(),
        !source.isReadOnly(), true);
  }

  public File getAnalysisDirectory()
  {
    return getAnalysisDirectory(AccountService.getWorkspace().getAnalysisDir());
  }

  public File getAnalysisDirectoryNoCreate()
  {
    // Same lookup, but returns null rather than creating or migrating a folder.
    return getAnalysisDirectory(AccountService.getWorkspace().getAnalysisDir(), PlatformSettings.isUseCommonMapping(), false, false);
  }

  public File getAnalysisDirectory(File dir)
  {
    return getAnalysisDirectory(dir, PlatformSettings.isUseCommonMapping(), true, false);
  }

  /**
   * Resolves the per-instrument analysis folder under dir/analysis/<type>. The order is: the
   * symbol dir, the alternate common dir, the .CMN dir, then (only when loadData) contract .CMN,
   * .TDA, .FENLABEX and key dirs, and finally the key dir. Any match is cached per base dir. Returns
   * null when a folder cannot be created, or when createTarget is false and the target is missing.
   */
  private File getAnalysisDirectory(File dir, boolean useCommon, boolean createTarget, boolean loadData)
  {
    if (!CommonUtil.equalsIgnoreCase(dir.getName(), "analysis"))
      dir = new File(dir, "analysis");
    // A cache hit is returned without checking that the folder still exists on disk.
    File d = (File)analysisDirMap.get(dir);
    if (d != null) return d;

    if (!dir.exists())
    {
      dir.mkdirs();
      if (!dir.exists()) return null;
    }
    d = new File(dir, getType().name());
    if (!d.exists() && getType() == InstrumentType.CRYPTO_CURRENCY)
    {
      // Fall back to the directory with the misspelled type name
      File old = new File(dir, "CRYTO_CURRENCY");
      if (old.exists()) d = old;
    }
    if (!d.exists())
    {
      d.mkdirs();
      if (!d.exists()) return null;
    }

    // An existing symbol-specific folder wins over every common or key lookup.
    if (!CommonUtil.isEmpty(getSymbolDir()) && new File(d, getSymbolDir()).exists())
    {
      File sdir = new File(d, getSymbolDir());
      analysisDirMap.put(dir, sdir);
      return sdir;
    }

    File targetDir = null;
    List<File> migrate = new ArrayList<File>();
    if (useCommon)
    {
      if (!CommonUtil.isEmpty(this.altCommonSymbol))
      {
        File f = new File(d, getAltCommonDir());
        if (f.exists())
        {
          analysisDirMap.put(dir, f);
          return f;
        }
      }

      String cmn = getCommonSymbol();
      if (!CommonUtil.isEmpty(cmn))
      {
        // The cached common symbol can go stale. When the data symbol changes, the old .CMN folder
        // is queued for migration and the new symbol replaces the cached one in the field and in
        // commonMap.
        String newCmn = SymbolUtil.getDataSymbol(this);
        if (!CommonUtil.equal(newCmn, cmn))
        {
          CommonUtil.logger.warning("MWInstrument::getAnalysisDirectory() common symbol changed: "+cmn+" -> "+newCmn);
          File f = new File(d, cmn.toUpperCase()+".CMN");
          if (f.exists())
            migrate.add(f);
          cmn = newCmn;
          this.commonSymbol = cmn;
          // commonMap is written under the idMap lock.
          synchronized(idMap){commonMap.put(cmn, this);}
        }
        if (!CommonUtil.isEmpty(cmn))
        {
          targetDir = new File(d, cmn.toUpperCase()+".CMN");
          if (targetDir.exists())
          {
            analysisDirMap.put(dir, targetDir);
            return targetDir;
          }
        }
      }
      if (loadData)
      {
        // Check the contract's common symbols
        List<String> contractSymbols = SymbolUtil.getContractSymbols(this);
        for(String sym : contractSymbols)
        {
          File f = new File(d, sym.toUpperCase()+".CMN");
          if (f.exists())
          {
            analysisDirMap.put(dir, f);
            return f;
          }
        }
        String ts = SymbolUtil.getAlternateSymbol(this);
        if (!CommonUtil.isEmpty(ts))
        {
          File f = new File(d, ts.toUpperCase()+".TDA");
          if (f.exists())
          {
            analysisDirMap.put(dir, f);
            return f;
          }
          // Tries the alternate symbol three ways. For example "$AB.C" is tried as-is, then as
          // "$AB_C", then as "AB_C".
          ts = CommonUtil.replace(ts, ".", "_");
          f = new File(d, ts.toUpperCase()+".TDA");
          if (f.exists())
          {
            analysisDirMap.put(dir, f);
            return f;
          }
          ts = CommonUtil.replace(ts, "$", "");
          f = new File(d, ts.toUpperCase()+".TDA");
          if (f.exists())
          {
            analysisDirMap.put(dir, f);
            return f;
          }
        }
        ts = SymbolUtil.getFenlabexSymbol(this);
        if (!CommonUtil.isEmpty(ts))
        {
          File f = new File(d, ts.toUpperCase()+".FENLABEX");
          if (f.exists())
          {
            analysisDirMap.put(dir, f);
            return f;
          }
        }
        File f = new File(d, getKey());
        if (f.exists())
        {
          analysisDirMap.put(dir, f);
          return f;
        }
      }
    }
    // Without a common target the key folder becomes the target. With one, an existing key folder
    // is moved into the common target instead.
    if (targetDir == null)
    {
      targetDir = new File(d, getKey());
      if (targetDir.exists())
      {
        analysisDirMap.put(dir, targetDir);
        return targetDir;
      }
    }
    else
    {
      File oldDir = new File(d, getKey());
      if (oldDir.exists())
      {
        migrate.add(oldDir);
      }
    }
    // targetDir is never null here. When creation is not allowed, nothing is migrated and null is
    // returned.
    if (!createTarget && !targetDir.exists()) return null;
    // With common mapping off, an existing .CMN folder is merged back into the key folder.
    if (!useCommon)
    {
      String cmn = getCommonSymbol();
      if (!CommonUtil.isEmpty(cmn))
      {
        File f = new File(d, cmn.toUpperCase()+".CMN");
        if (f.exists())
          migrate.add(f);
      }
    }
    File tmf = new File(d, TimeFormat.format(this));
    if (tmf.exists())
      migrate.add(tmf);
    // For symbol-unique sources, every entry named <symbol>.… that ends with .<source> is
    // migrated. Both the plain symbol and a form with $ and _ stripped are matched.
    if (getSourceType() != null && getSourceType().isSymbolUnique())
    {
      String s1 = SymbolUtil.normalizeSymbol(getSymbol()).toUpperCase();
      String s2 = CommonUtil.replace(s1, "$", "");
      s2 = CommonUtil.replace(s2, "_", "");
      String st = "";
      // Collect entries in the type directory named after this symbol and source
      ServiceType sType = getSourceType();
      if (sType != null)
        st = ("."+sType.getName()).toUpperCase();
      for(File f : d.listFiles())
      {
        String n = f.getName().toUpperCase();
        if ((n.startsWith(s1+".") || n.startsWith(s2+"."))
            && (CommonUtil.isEmpty(st) || n.endsWith(st)))
          migrate.add(f);
      }
    }
    // The target is created before migrating so the moved files have a destination. It is cached
    // only after the move.
    targetDir.mkdirs();
    migrateFiles(migrate, targetDir, createTarget);
    analysisDirMap.put(dir, targetDir);
    return targetDir;
  }


}
