package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.common.util.ArrayMap;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.MWJsonUtil;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.SymbolUtil;
import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This is the single instrument class used by the core functionality.
 */
public class MWInstrument extends ObservableBean implements MWJsonUtil, Comparable {
  private int id = -1;
  private int uniqueId;
  private String key;
  private String symbol;
  private String underlying;
  private String productCode;
  private String baseSymbol;
  private String commonSymbol;
  private String altCommonSymbol;
  private String exchange;
  private String symbolDisplay;
  private String symbolData;
  private InstrumentType type;
  private String sectorId;
  private String industryGroupId;
  private String serviceId;
  private String symbolDir;
  private Date expiryDate;
  private Boolean historicalBidAskSupported = null;
  private Boolean historicalPriceSupported = null;
  /**
   * Maps a resolved analysis base directory to the instrument directory chosen for it.
   */
  private ArrayMap analysisDirMap = new ArrayMap();
  private static Map idMap = new HashMap();
  /**
   * commonMap is written under the idMap lock.
   */
  private static Map commonMap = new HashMap();

  /** @return true if this is an index */
  public boolean isIndex() { return type == InstrumentType.INDEX; }
  /** @return true if this is a stock */
  public boolean isStock() { return type == InstrumentType.STOCK; }

  /** @return true if this is a crypto currency */
  public boolean isCrypto() { return type != null && type.isCrypto(); }
  /** @return true if this is a CFD */
  public boolean isCFD() { return type == InstrumentType.CFD; }
  /** @return true if this is cash */
  public boolean isCash() { return type == InstrumentType.CASH; }
  /** @return true if this is any kind of option */
  public boolean isOption() { return type != null && type.isOption(); }
  /** @return true if this is a stock option */
  public boolean isStockOption() { return type != null && type == InstrumentType.OPTION; }
  /** @return true if this is a futures option */
  public boolean isFutureOption() { return type != null && type == InstrumentType.FUTURE_OPTION; }
  /** @return true if this is a futures instrument */
  public boolean isFuture() { return type != null && type.isFuture(); }

  /** @return true if this appears to support historical bid-ask data */
  public boolean hasHistoricalBidAskData() {
    // The service answer is cached. Local-only and custom instruments return false without
    // caching.
    if (historicalBidAskSupported != null) {
      return historicalBidAskSupported;
    }
    if (isLocalDataOnly() || isCustom()) return false;
    historicalBidAskSupported = ServiceManager.hasBidAskHistory(this);
    return historicalBidAskSupported;
  }

  /** @return true if this appears to support historical price data */
  public boolean hasHistoricalPriceData() {
    if (historicalPriceSupported != null) {
      return historicalPriceSupported;
    }
    // Local-only and custom instruments are always treated as having price history, and that
    // result is not cached.
    if (isLocalDataOnly() || isCustom()) return true;
    historicalPriceSupported = ServiceManager.hasPriceHistory(this);
    return historicalPriceSupported;
  }

  /**
   * @return the id for this instrument if it's from a server.
   * This is primarily for server internal use
   */
  public int getId() { return id; }

  /**
   * Sets the id for this instrument if it's from a server. This is primarily for server internal use
   */
  public void setId(int id) { this.id = id; }

  // Server use only
  public int getUniqueId() { return uniqueId; }

  /**
   * Underlying normally is the common symbol without special characters. For example, the underlying symbol for the
   * future @ES would be ES.
   *
   * @return the underlying symbol for this instrument
   */
  public String getUnderlying() { return underlying; }

  /**
   * Normally do not need to use this. It is generally only necessary to set the base symbol or underlying if the
   * instrument symbol does not follow standard conventions.
   *
   * @param underlying the symbol to set the underlying
   */
  public void setUnderlying(String underlying) { this.underlying = Util.trim(underlying); }

  /**
   * Returns the underlying for the specified service. This may or may not be the same as the instruments current
   * underlying which is typically based on another service.
   * @param type The service type to get the underlying for
   * @return the underlying for the specified service or the current underlying if no other service is requested
   */
  public String getUnderlying(ServiceType type) {
    ServiceType sType = getSourceType();
    // A null type or the instrument's own source type returns the stored underlying without any
    // mapping lookup.
    if (type == null || type == sType) return getUnderlying();
    SymbolInfo info = findMapping(type);
    if (info != null && !Util.isEmpty(info.getUnderlying())) {
      return info.getUnderlying();
    }
    String symbol = info == null ? getSymbol() : info.getSymbol();
    if (isFuture()) { // strip off expiration info
      String tmp = Util.strip(symbol, "@#&!-_+=?><':;!~`%^&*()");
      // After the listed punctuation is removed, a 5-character result keeps its first 3 characters
      // (RTYM5 -> RTY), a result shorter than 3 is kept, and anything else keeps its first 2 (ESM5
      // -> ES).
      if (tmp.length() == 5) {
        tmp = tmp.substring(0, 3);
      }
      else if (tmp.length() < 3) { // SB -> SB , ES -> ES
        tmp = tmp;
      }
      else {
        tmp = tmp.substring(0, 2);
      }

      return tmp;
    }
    else {
      return symbol;
    }
  }

  /**
   * Some contracts have a common symbol prefix stored elsewhere. For options written on futures for example, we
   * store the underlying future root symbol here.
   *
   * @return the base symbol
   */
  public String getBaseSymbol() { return baseSymbol; }

  public void setBaseSymbol(String baseSymbol) { this.baseSymbol = Util.trim(baseSymbol); }

  /**
   * @return this symbol's based symbol or the underlying symbol if no base exists.
   */
  public String getCommonBase() {
    String base = getBaseSymbol();
    if (Util.isEmpty(base)) {
      base = getUnderlying();
    }
    // "+", "@" and "#" are removed after sanitizing, and CQG sources are then normalized to CQG
    // codes.
    base = Util.replace(SymbolUtil.sanitizeSymbol(base), "+", "");  // remove any special stuff
    base = Util.replace(base, "@", "");
    base = Util.replace(base, "#", "");

    ServiceType stype = getSourceType();
    if (stype != null && stype.isCQG()) {
      base = SymbolUtil.normalizeCqgCode(base);
    }
    return base;
  }

  /**
   * Returns the long-term common symbol. Shorter term symbols can include month and year such as RTYM25.
   * The common symbol would be @RTY.
   *
   * @return the long-term common symbol or null if there is none
   */
  public String getCommonSymbol() {
    // The market symbol is looked up once. An empty string marks "looked up, none found" so the
    // lookup is not repeated, and it is returned as null.
    if (commonSymbol == null) {
      commonSymbol = SymbolUtil.getMarketSymbol(this);
      if (commonSymbol == null) commonSymbol = "";
    }
    return (commonSymbol == "") ? null : commonSymbol;
  }

  /**
   * @param value the symbol to set as the alt common symbol. This is an alternate
   * common symbol to load analysis from. During the period the symbol changes, the
   * old symbol match may need to be set so that historical data can be accessed.
   * DO NOT use this unless you know what you are doing.
   */
  public void setAltCommonSymbol(String value) {
    if (Util.isEmpty(value)) value = null;
    // Empty values count as null. An unchanged value is a no-op. Otherwise the value is stored
    // upper-cased and the directory cache is cleared so the next lookup re-resolves.
    if (Util.compare(value, altCommonSymbol)) return;
    this.altCommonSymbol = (value == null) ? null : value.toUpperCase();
    this.analysisDirMap.clear();
  }

  /**
   * @return the symbol to set as the alt common symbol. This is an alternate
   * common symbol to load analysis from. During the period the symbol changes, the
   * old symbol match may need to be set so that historical data can be accessed.
   * DO NOT use this unless you know what you are doing.
   */
  public String getAltCommonSymbol() { return this.altCommonSymbol; }

  /** Support a single altCommonSymbol mapping that is a Futures symbol like ESM23 */
  private String getAltCommonDir() {
    // Appends ".CMN" unless the value already ends with ".CMN" or with "." plus a service type
    // name, so ESM23 becomes ESM23.CMN.
    if (Util.isEmpty(altCommonSymbol)) return null;
    if (altCommonSymbol.endsWith(".CMN")) return altCommonSymbol;
    for(ServiceType st : ServiceType.values()) {
      if (altCommonSymbol.endsWith("."+st.getName())) return altCommonSymbol;
    }
    return altCommonSymbol + ".CMN";
  }

  /**
   * Returns the underlying instrument for this instrument.
   * Looks for baseSymbol first, then underlying
   * @return the underlying instrument for this instrument, may be null
   */
  public MWInstrument getUnderlyingInstrument() {
    // Options prefer the base symbol's instrument and fall back to the underlying. Other types
    // only use the underlying.
    if (!isOption()) {
      return MWInstrument.bySymbol(getUnderlying());
    }
    else {
      MWInstrument ui = null;
      if (!Util.isEmpty(getBaseSymbol())) {
        ui = MWInstrument.bySymbol(getBaseSymbol());
      }
      if (ui != null) return ui;
      return MWInstrument.bySymbol(getUnderlying());
    }
  }

  /**
   * @return an optional product code, for example "HG" for copper futures. This is typically just the first 1-2 letters
   * of the symbol.
   */
  public String getProductCode() { return productCode; }

  /**
   * @param productCode an optional product code, for example "HG" for copper futures. This is typically just the
   * first 1-2 letters of the symbol.
   */
  public void setProductCode(String productCode) { this.productCode = Util.trim(productCode); }

  /** @return the instrument's symbol as read from the service. Do not use this to construct files, use getKey() instead */
  public String getSymbol() { return symbol; }

  public void setSymbol(String symbol) {
    if (Util.compare(symbol, this.symbol)) return;
    String old = this.symbol;
    // The symbol is assigned inside updateKey because the cached key is derived from it.
    updateKey(() -> this.symbol = symbol);
    this.notify("symbol", old, this.symbol);
  }

  /**
   * For another service, a mapped symbol is preferred. Otherwise the symbol is derived from this
   * instrument's source type.
   */
  public String getSymbol(ServiceType type) {
    ServiceType stype = getSourceType();
    if (type == null || type == stype) return getSymbol();
    SymbolInfo info = findMapping(type);
    if (info != null && !Util.isEmpty(info.getSymbol())) {
      return info.getSymbol();
    }
    else {
      return SymbolUtil.getServiceSymbol(this, stype, type);
    }
  }

  /**
   * Do not use for display - use getSymbol(). This value is used for internal maps, symbol files, and persistence.
   *
   * @return a key for this instrument, normally the symbol with any prefix/exchanges
   */
  @Override
  public String getKey() {
    // The key is cached after the first call and built from the instrument's own exchange.
    if (key != null) return key;
    key = getKey(getExchange());
    return key;
  }

  /**
   * This method is just for Chart Services that need to get symbol mappings based on the service exchange or symbol
   * @return the key based on the exchange and primary price exchange (IB)
   */
  public String getKey(String exchange) {
    // Symbol-unique instruments get the upper-cased symbol plus ".<service name>". Others keep the
    // symbol's case and add the exchange and, for IB, the primary exchange, each only when
    // non-empty.
    String key = SymbolUtil.sanitizeSymbol(getSymbol());
    if (!isSymbolUnique()) {
      String ex = exchange == null ? "" : SymbolUtil.sanitizeSymbol(exchange);
      if (!Util.isEmpty(ex)) key = key + "." + ex;
      if (isIB()) {  // disambiguate exchange with IB from primary exchange
        String pex = SymbolUtil.sanitizeSymbol(getPrimaryExchange());
        if (!Util.isEmpty(pex)) key = key + "." + pex;
      }
    } else {  // upper case only unique symbols
      key = key.toUpperCase();
    }

    ServiceType stype = getSourceType();
    if (stype != null) {
      key += "."+stype.getName();
    }

    return key;
  }

  /** @return the key in its older format. This is just for internal data migration. */
  private String getOldKey() {
    // Unlike getKey, this form also drops $ and _ from the symbol, matching names written in the
    // older format.
    String key = SymbolUtil.sanitizeSymbol(getSymbol());

    key = Util.replace(key, "$", "");
    key = Util.replace(key, "_", "");

    if (!isSymbolUnique()) {
      String ex = getExchange() == null ? "" : SymbolUtil.sanitizeSymbol(getExchange());
      if (!Util.isEmpty(ex)) key = key + "." + ex;
      if (isIB()) {  // disambiguate exchange with IB from primary exchange
        String pex = SymbolUtil.sanitizeSymbol(getPrimaryExchange());
        if (!Util.isEmpty(pex)) key = key + "." + pex;
      }
    } else {  // upper case only unique symbols
      key = key.toUpperCase();
    }

    ServiceType stype = getSourceType();
    if (stype != null) {
      key += "."+stype.getName();
    }

    return key;
  }

  /**
   * @return the key using the MWInstrument exchange
   */
  public String getKeyWithExchange() {
    // Unlike getKey, the exchange is always included, whether or not the symbol is unique, and the
    // symbol is never upper-cased.
    String key = SymbolUtil.sanitizeSymbol(getSymbol());
    String ex = exchange == null ? "" : SymbolUtil.sanitizeSymbol(exchange);
    if (!Util.isEmpty(ex)) key = key + "." + ex;
    if (isIB()) {  // disambiguate exchange with IB from primary exchange
      String pex = SymbolUtil.sanitizeSymbol(getPrimaryExchange());
      if (!Util.isEmpty(pex)) key = key + "." + pex;
    }

    ServiceType stype = getSourceType();
    if (stype != null) {
      key += "."+stype.getName();
    }
    return key;
  }

  /**
   * @param name the name of the chart whose file to retrieve
   * @return The file object for the specified analysis file. This file may not exist yet or may be null
   */
  public File getAnalysisFile(String name) {
    File dir = getAnalysisDirectory();
    if (dir == null) return null;
    return new java.io.File(dir, name + ".mwml");
  }

  /**
   * @param name the name of the chart whose file to retrieve
   * @return The file object for the specified analysis file in the specified source. This file may not exist yet.
   */
  public File getAnalysisFile(AnalysisSource source, String name) {
    File dir = getAnalysisDirectory(source);
    if (dir == null) return null;
    return new java.io.File(dir, name + ".mwml");
  }

  /**
   * @return the analysis directory for a particular source
   */
  public File getAnalysisDirectory(AnalysisSource source) {
    // Read-only sources, or local mode, only search existing directories. Writable sources may
    // create and migrate. The migration lookups are always enabled here.
    return getAnalysisDirectory(source.getDirectory(), source.isReadOnly() || AppConfig.isLocalMode(), !source.isReadOnly(), true);
  }

  /** Gets and initializes the default directory for this instruments analysis.
   * @return the analysis directory for this instrument or null if it could not be created
   */
  public File getAnalysisDirectory() { return getAnalysisDirectory(ServiceManager.getWorkspace().getAnalysisDir()); }

  /** Gets, but does not create the default directory for this instruments analysis. This could be called for example to read
   * affinity data and determine whether it can be moved. You almost certainly shouldn't use this unless you know what
   * you are doing.
   * @return the analysis directory for this instrument. Returns null if no analysis directory exists
   */
  public File getAnalysisDirectoryNoCreate() { return getAnalysisDirectory(ServiceManager.getWorkspace().getAnalysisDir(), AppConfig.isLocalMode(), false, false); }

  /**
   * This creates the directory if needed but skips the read-only search for older directory names.
   */
  public File getAnalysisDirectory(File baseDir) { return getAnalysisDirectory(baseDir, AppConfig.isLocalMode(), true, false); }

  /**
   * Resolves, caches and, if needed, migrates this instrument's analysis directory under
   * baseDir/analysis/<type>. With readOnly set, existing directories are searched in this order:
   * alt common, common (.CMN), older futures symbols, TDA variants, FENLABEX, then the key.
   * undeleteOnly lets a missing target be created and makes migrateFiles delete the source
   * directories afterwards. When it is false and the target is missing, null is returned and
   * nothing is created.
   */
  private File getAnalysisDirectory(File baseDir, boolean readOnly, boolean undeleteOnly, boolean handleMigration) {
    File dir = baseDir;
    // A base directory already named "analysis" (any case) is used as is; otherwise "analysis" is
    // appended. The resolved path is the cache key.
    if (!Util.compareIgnoreCase(baseDir.getName(), "analysis")) dir = new File(baseDir, "analysis");
    // A cache hit is returned without checking the disk. setAltCommonSymbol clears this cache so
    // that a new alt directory is picked up.
    File ci = (File)analysisDirMap.get(dir);
    if (ci != null) return ci;
    if (!dir.exists()) { // if analysis folder doesn't exist, create it
      dir.mkdirs();
      if (!dir.exists()) return null;  // error
    }

    // getType() falls back to STOCK when no type is set, so untyped instruments share the STOCK
    // folder.
    File typeDir = new File(dir, getType().name());
    // The misspelled folder is used only for crypto and only when the correctly named one is
    // missing.
    if (!typeDir.exists() && getType() == InstrumentType.CRYPTO_CURRENCY) {
      File typeDir2 = new File(dir, "CRYTO_CURRENCY");   // support old mis-named directories
      if (typeDir2.exists()) typeDir = typeDir2;
    }

    if (!typeDir.exists()) {
      typeDir.mkdirs();
      if (!typeDir.exists()) return null;
    }

    // check for symbolDir
    if (!Util.isEmpty(getSymbolDir()) && (new File(typeDir, getSymbolDir()).exists())) {
      File ssDir = new File(typeDir, getSymbolDir());
      analysisDirMap.put(dir, ssDir);
      return ssDir;
    }

    File targetDir = null;
    List oldDirs = new ArrayList();

    // Check for both the alt and the common directory
    if (readOnly) {
      if (!Util.isEmpty(altCommonSymbol)) { // if we have an alt common symbol, check to see if the directory exist
        File altDir = new File(typeDir, getAltCommonDir());
        if (altDir.exists()) {
          analysisDirMap.put(dir, altDir);
          return altDir;
        }
      }

      String commonSymbol = getCommonSymbol();
      if (!Util.isEmpty(commonSymbol)) {  // have a common symbol, check to see if the directory exist
        String cs = SymbolUtil.getMarketSymbol(this);  // get the latest market symbol
        // if they changed, check the old directory to see if we need to rename
        if (!Util.compare(cs, commonSymbol)) {
          Util.log.warning("MWInstrument::getAnalysisDirectory() common symbol changed: " + commonSymbol + " -> " + cs);
          File oldDir = new File(typeDir, commonSymbol.toUpperCase() + ".CMN");
          if (oldDir.exists()) {
            oldDirs.add(oldDir);
          }
          commonSymbol = cs;
          this.commonSymbol = commonSymbol;
          // commonMap is updated under the idMap lock.
          synchronized (idMap) {
            commonMap.put(commonSymbol, this);
          }
        }
        // targetDir is set only here. If it stays set, the key directory becomes a migration
        // source instead of the target.
        if (!Util.isEmpty(commonSymbol)) {
          targetDir = new File(typeDir, commonSymbol.toUpperCase() + ".CMN");
          if (targetDir.exists()) {
            analysisDirMap.put(dir, targetDir);
            return targetDir;
          }
        }
      }

      // Check for mappings for symbols used in older chart service versions
      if (handleMigration) {
        for (String sym : (List<String>)SymbolUtil.getFutureSymbols(this)) {
          File dir2 = new File(typeDir, sym.toUpperCase() + ".CMN");
          if (dir2.exists()) {
            analysisDirMap.put(dir, dir2);
            return dir2;
          }
        }

        // TDA/TR code
        String oldTDASym = SymbolUtil.getIndexVariantSymbol(this);
        if (!Util.isEmpty(oldTDASym)) {  // TDA index variant
          File tdaDir = new File(typeDir, oldTDASym.toUpperCase() + ".TDA");
          if (tdaDir.exists()) {
            analysisDirMap.put(dir, tdaDir);
            return tdaDir;
          }

          // also look for TDA index
          {
            String tmp = Util.replace(oldTDASym, ".", "_");
            tdaDir = new File(typeDir, tmp.toUpperCase() + ".TDA");
            if (tdaDir.exists()) {
              analysisDirMap.put(dir, tdaDir);
              return tdaDir;
            }

            // also look for TDA index again (without dollar sign)
            tmp = Util.replace(tmp, "$", "");
            tdaDir = new File(typeDir, tmp.toUpperCase() + ".TDA");
            if (tdaDir.exists()) {
              analysisDirMap.put(dir, tdaDir);
              return tdaDir;
            }
          }
        }

        // FENLABEX code
        String oldFENLABEX = SymbolUtil.getFenlabexSymbol(this);
        if (!Util.isEmpty(oldFENLABEX)) {
          File fenlaBexDir = new File(typeDir, oldFENLABEX.toUpperCase() + ".FENLABEX");
          if (fenlaBexDir.exists()) {
            analysisDirMap.put(dir, fenlaBexDir);
            return fenlaBexDir;
          }
        }

        File oldDir = new File(typeDir, getKey());
        if (oldDir.exists()) {
          analysisDirMap.put(dir, oldDir);
          return oldDir;
        }
      }
    }

    if (targetDir == null) {
      targetDir = new File(typeDir, getKey());
      if (targetDir.exists()) {   // if the new directory name exists, just use that
        analysisDirMap.put(dir, targetDir);
        return targetDir;
      }
    }
    else { // if we need to rename directory, make sure we don't have an existing directory that might overwrite it
      // A common-symbol target was chosen, so a directory under the current key is merged into it
      // rather than left beside it.
      File newDir = new File(typeDir, getKey());
      if (newDir.exists()) {
        oldDirs.add(newDir);
      }
    }

    // Here we need to migrate charts/directory in one of a couple steps
    // 1. nothing to do if the directory may not be created and does not exist
    if (!undeleteOnly && !targetDir.exists()) return null;

    // 2. if run in read/write mode then we need to migrate data, otherwise just use what exists
    if (!readOnly) {
      String commonSymbol = getCommonSymbol();
      if (!Util.isEmpty(commonSymbol)) {
        File dir2 = new File(typeDir, commonSymbol.toUpperCase() + ".CMN");
        if (dir2.exists()) {
          oldDirs.add(dir2);
        }
      }
    }

    // 3. Add chart directory and or file if it exists because it can migrate if it's based on the old symbol only
    File chartDir = new File(typeDir, ChartUtil.getChartFileName(this));  // can simply rename it
    if (chartDir.exists()) {
      oldDirs.add(chartDir);
    }

    // 4. If symbol unique, look for any old files, if non-symbol unique (equities), then assume it is all good
    if (getSourceType() != null && getSourceType().isSymbolUnique()) {
      String sym = SymbolUtil.sanitizeSymbol(getSymbol()).toUpperCase();
      String ksym = Util.replace(Util.replace(sym, "$", ""), "_", ""); // for old keys
      String oldAffix = "";

      ServiceType stype = getSourceType();
      if (stype != null) {
        oldAffix = ("."+stype.getName()).toUpperCase();
      }

      File[] files = typeDir.listFiles();
      for(File f : files) {
        String fName = f.getName().toUpperCase();
        // The key has the symbol with a '.' and the service type with a '.'
        if ((fName.startsWith(sym + ".") || fName.startsWith(ksym + ".")) &&
            (Util.isEmpty(oldAffix) || fName.endsWith(oldAffix))) {
          oldDirs.add(f);
        }
      }
    }

    // Make sure we have the latest versions of the files
    targetDir.mkdirs();
    migrateFiles(oldDirs, targetDir, undeleteOnly);

    analysisDirMap.put(dir, targetDir);
    return targetDir;
  }

  /**
   * Merges .mwml files (any case) from every directory in oldDirs into targetDir, keyed by file
   * name. If two copies were modified within 60000 ms of each other, the larger wins. Otherwise
   * the newer wins. For example, lastModified 1,000,000 and 1,030,000 differ by 30,000, so size
   * decides. When sizes are equal, the copy found first is kept, so the order of oldDirs matters.
   */
  private void migrateFiles(List oldDirs, File targetDir, boolean del) {
    if (Util.isEmpty(oldDirs)) return;
    Util.printStackTrace();
    Map tfMap = new HashMap();  // have to merge multiple directories and use the newest one
    for (Iterator i = oldDirs.iterator(); i.hasNext();) {
      File dir = (File)i.next();
      File[] files = dir.listFiles();
      for (File f : files) {
        String fName = f.getName();
        if (!fName.toUpperCase().endsWith(".MWML")) continue;
        File of = (File)tfMap.get(fName);
        if (of == null) {
          tfMap.put(fName, f);
          continue;
        }
        // Inside the one-minute window a smaller or equal file never replaces the kept one, even
        // if it is newer.
        if (Math.abs(f.lastModified()-of.lastModified()) < 60000) { // if within 1 minute, use largest file
          if (f.length() > of.length()) {
            tfMap.put(fName, f);
            continue;
          }
        }
        else if (f.lastModified() > of.lastModified()) {
          tfMap.put(fName, f);
        }
      }
    }

    Util.log.info("MWInstrument::migrateFiles() migrating analysis files: " + getKey() + " " + tfMap.size());
    for(Iterator i = tfMap.values().iterator();i.hasNext();) {
      File f = (File)i.next();
      try {
        Util.copyFile(f, new File(targetDir, f.getName()));
      }
      catch(Exception e) {
        Util.log.warning("MWInstrument::getAnalysisDirectory() error migrating analysis: " + f.getAbsolutePath() + " error: " + e.getMessage());
      }
    }

    // Source directories are removed after the copy loop, which logs a failed copy and moves on.
    if (del) {
      for (Iterator i = oldDirs.iterator(); i.hasNext();) {
        File dir = (File)i.next();
        Util.log.info("MWInstrument::migrateFiles() deleting old directory: " + dir.getPath());
        Util.deleteDirectory(dir);
      }
    }
  }

  /**
   * This is the "primary" serviceId for the service that is associated with a particular market symbol
   * @return the serviceId
   */
  public String getServiceId() { return serviceId; }

  /**
   * For another service the order is: the mapping's serviceId, then an instrument found by mapped
   * symbol and exchange, then by mapped symbol alone, then this instrument's own serviceId.
   */
  public String getServiceId(ServiceType type) {
    ServiceType stype = getSourceType();
    if (type != null && type != stype) {
      SymbolInfo info = findMapping(type);
      if (info == null) {
        // With no mapping, the symbol derived for that service is used to find an instrument.
        MWInstrument inst = MWInstrument.get(getSymbol(type), type);
        if (inst != null) return inst.getServiceId();
        return serviceId;
      }
      if (!Util.isEmpty(info.getServiceId())) return info.getServiceId();
      MWInstrument inst = MWInstrument.get(info.getSymbol(), info.getExchange(), type);
      if (inst != null) return inst.getServiceId();
      inst = MWInstrument.get(info.getSymbol(), type);
      if (inst != null) return inst.getServiceId();
      return serviceId;
    }
    return serviceId;
  }

  /**
   * @param serviceId the internal serviceId
   */
  public void setServiceId(String serviceId) { this.serviceId = Util.trim(serviceId); }

  public String getSymbolDir() { return symbolDir; }

  public void setSymbolDir(String symbolDir) { this.symbolDir = Util.trim(symbolDir); }

  /**
   * @return data specific for service assigned to symbol
   */
  public String getSymbolData() { return symbolData; }

  /**
   * @param symbolData extra data specific for service assigned to symbol
   */
  public void setSymbolData(String symbolData) { this.symbolData = symbolData; }

  /** @return An optional display string for this instrument, or the symbol if none is set */
  public String getSymbolDisplay() {
    if (!Util.isEmpty(symbolDisplay)) return symbolDisplay;
    return symbol;
  }

  public void setSymbolDisplay(String display) {
    // A display equal to the symbol is stored as null, so getSymbolDisplay falls back to the
    // symbol. Clearing the display fires no notification.
    if (Util.isEmpty(display) || Util.compare(display, getSymbol())) {
      this.symbolDisplay = null;
    }
    else {
      this.symbolDisplay = display;
      this.notify("symbolDisplay", null, this.symbolDisplay);
    }
  }

  public boolean isSymbolDisplayEmpty() {
    return Util.isEmpty(symbolDisplay);
  }

  /** @return an optional sector id assigned to this instrument. This is simply immmedate sector and NOT industryGroup.getSector() */
  public String getSectorId() { return sectorId; }

  public void setSectorId(String sectorId) {
    if (Util.compare(this.sectorId, sectorId)) return;
    this.sectorId = sectorId;
    this.notify("sectorId", null, this.sectorId);
    this.notify("sectorName", null, getSectorName());
  }

  /**
   * Only "sectorName" is notified here, not "sectorId".
   */
  public void setSector(Sector sector) {
    String old = getSectorName();
    this.sectorId = (sector == null) ? null : sector.getId();
    this.notify("sectorName", old, getSectorName());
  }

  public Sector getSector() {
    return Util.isEmpty(sectorId) ? null : Sector.get(sectorId);
  }

  public String getSectorName() {
    Sector sector = getSector();
    return (sector == null) ? "" : sector.getName();
  }

  public String getIndustryGroupId() { return industryGroupId; }

  public void setIndustryGroupId(String igId) {
    if (Util.compare(this.industryGroupId, igId)) return;
    this.industryGroupId = igId;
    this.notify("industryGroupId", null, this.industryGroupId);
    this.notify("industryGroupName", null, getIndustryGroupName());
  }

  public void setIndustryGroup(IndustryGroup ig) {
    String old = getIndustryGroupName();
    if (ig == null) {
      this.industryGroupId = null;
    }
    else {
      // The group's sector is applied first, and only when the group names one.
      if (!Util.isEmpty(ig.getSectorId())) this.setSector(ig.getSector());
      this.industryGroupId = ig.getId();
    }
    this.notify("industryGroupName", old, getIndustryGroupName());
  }

  public IndustryGroup getIndustryGroup() { return IndustryGroup.get(industryGroupId); }

  public String getIndustryGroupName() {
    IndustryGroup ig = getIndustryGroup();
    return (ig == null) ? "" : ig.getName();
  }

  /**
   * @return the type (market) for this instrument. This is one of stock, option, future, future_option, etc.
   */
  public InstrumentType getType() { return (type==null)? InstrumentType.STOCK : type; }

  public void setType(InstrumentType type) {
    InstrumentType old = this.type;
    this.type = type;
    this.notify("type", old, this.type);
  }

  public boolean supportsFractionalVolume() {
    return SymbolUtil.getTickSize(this) < 1.0f;
  }

  public boolean hasExpiryDate() { return expiryDate != null; }
  public Date getExpiryDate() { return expiryDate; }
  public LocalDate getExpiryLocalDate() { return Util.toLocalDate(expiryDate); }
  public void setExpiryDate(Date date) {
    Date old = this.expiryDate;
    this.expiryDate = date;
    this.notify("expiryDate", old, this.expiryDate);
  }

  /**
   * Returns 0 when there is no expiry date.
   */
  public long getExpiryTime() { return expiryDate == null ? 0L : expiryDate.getTime(); }

  public long getExpiryEOD() {
    // Returns 0 when there is no expiry date.
    if (expiryDate == null) return 0L;
    return getEndOfDay(expiryDate.getTime(), true);
  }

  /**
   * Never returns null, so getKey() passes an empty exchange rather than null.
   */
  public String getExchange() { return exchange == null ? "" : exchange; }

}
