package com.melsanex.platform.databean;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.MWException;
import com.melsanex.common.util.ListenerList;
import com.melsanex.platform.common.Enums.CustomInstrumentType;
import com.melsanex.platform.common.Enums.CustomOperation;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.JsonSettingsCodec;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.HistData;
import com.melsanex.platform.service.SymbolUtil;
import app.google.quotes.GoogleUtil;
import presets.ComponentRegistry;
import java.io.File;
import java.text.DecimalFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MWInstrument extends ObservableBean
implements JsonSettingsCodec, Comparable
{
  private String key;
  private String symbol;
  private String exchange;
  private String primaryExchange;
  private String symbolDisplay;
  private String symbolData;
  private InstrumentType type;
  private String sectorId;
  private String industryGroupId;
  private String serviceId;
  private String symbolDir;
  private Date expiryDate;
  private double priceMagnifier = 1;
  private double plDivisor = 1;
  private double displayMultiplier = 0;
  private String displayMask;
  private DecimalFormat displayFormat;
  private String currency;
  // Custom fields
  private String customDefinition;
  private List dependentInstruments = new ArrayList(1);
  private CustomInstrumentType customType = CustomInstrumentType.INDEX;
  private CustomOperation customOperation = CustomOperation.SUM;
  private boolean customInverted = false;
  private double customMultiplier = 1;
  private ConnectionID source;
  private int contractNumber = 0;

  private MWInstrument activeContract;
  private long activeExp = 0L; // EOD
  private String AC_SYNC = CommonUtil.newLockKey();
  private ListenerList instrListeners = new ListenerList();

  /**
   * Copies .mwml files, matched in any case, from all source dirs into destDir. When a name occurs
   * in several dirs, files modified within 60 s of each other keep the larger one. Otherwise the
   * newer one wins. For example, 10 KB and 12 KB copies 30 s apart keep the 12 KB file. On a size
   * tie within 60 s, the first dir seen wins.
   */
  private void migrateFiles(List srcDirs, File destDir, boolean deleteOld)
  {
    if (CommonUtil.isEmpty(srcDirs)) return; // no migration
    CommonUtil.prepareFileOperations();
    Map files = new HashMap();
    for (Iterator it = srcDirs.iterator(); it.hasNext();)
    {
      File srcDir = (File)it.next();
      File[] fs = srcDir.listFiles();
      for (int i = 0; i < fs.length; i++)
      {
        String name = fs[i].getName();
        if (!name.toUpperCase().endsWith(".MWML")) continue;
        File file = (File)files.get(name);
        if (file == null)
          files.put(name, fs[i]);
        else
        {
          if (Math.abs(fs[i].lastModified() - file.lastModified()) < 60000)
          { // if close then use larger file
            if (fs[i].length() > file.length())
              files.put(name, fs[i]);
          }
          else // use newer file
          {
            if (fs[i].lastModified() > file.lastModified())
              files.put(name, fs[i]);
          }
        }
      }
    }

    CommonUtil.logger.info("MWInstrument::migrateFiles() migrating analysis files: " + getKey() + " " + files.size());
    for (Iterator it = files.values().iterator(); it.hasNext();)
    {
      File file = (File)it.next();
      try
      {
        CommonUtil.copyFile(file, new File(destDir, file.getName()));
      }
      catch (Exception exc)
      {
        CommonUtil.logger.warning("MWInstrument::getAnalysisDirectory() error migrating analysis: " + file.getAbsolutePath() + " error: " + exc.getMessage());
      }
    }

    // Delete the old directories once all files have been copied
    if (deleteOld)
    {
      for (Iterator it = srcDirs.iterator(); it.hasNext();)
      {
        File file = (File)it.next();
        CommonUtil.logger.info("MWInstrument::migrateFiles() deleting old directory: " + file.getPath());
        CommonUtil.deleteDirectory(file);
      }
    }
  }

  /** Returns the id for the data feed */
  public String getServiceId() { return serviceId; }

  /**
   * Returns the id for the specified feed, resolved through the symbol mapping
   * or another registered instrument where possible.
   * @param type the service type
   * @return the service id
   */
  public String getServiceId(ServiceType type)
  {
    ServiceType myType = getSourceType();
    if (type == null || type == myType)
      return serviceId;

    SymbolInfo mapping = findMapping(type);
    if (mapping == null)
    {
      MWInstrument instr = MWInstrument.get(getSymbol(type), type);
      if (instr != null)
        return instr.getServiceId();
    }
    else if (!CommonUtil.isEmpty(mapping.getServiceId()))
      return mapping.getServiceId();
    else
    {
      MWInstrument instr = MWInstrument.get(mapping.getSymbol(), mapping.getExchange(), type);
      if (instr != null)
        return instr.getServiceId();
      else
      {
        instr = MWInstrument.get(mapping.getSymbol(), type);
        if (instr != null)
          return instr.getServiceId();
      }
    }
    return serviceId;
  }
  /** Sets the id for the data feed */
  public void setServiceId(String sid)
  {
    serviceId = CommonUtil.cleanString(sid);
  }
  /** Returns the base directory for the symbol */
  public String getSymbolDir(){ return symbolDir; }
  /** Set the base directory for the symbol */
  public void setSymbolDir(String dir)
  {
    symbolDir = CommonUtil.cleanString(dir);
  }

  public String getSymbolData()
  {
    return symbolData;
  }

  public void setSymbolData(String data)
  {
    symbolData = data;
  }

  /** Returns the display symbol */
  public String getSymbolDisplay()
  {
    if (!CommonUtil.isEmpty(symbolDisplay))
      return symbolDisplay;
    return symbol;
  }
  /** Sets the display symbol */
  public void setSymbolDisplay(String symbol)
  {
    // An empty value, or one equal to the symbol, clears the override without notifying.
    // getSymbolDisplay() then falls back to the symbol.
    if ((CommonUtil.isEmpty(symbol)) || CommonUtil.equal(symbol, getSymbol()))
      this.symbolDisplay = null;
    else
    {
      this.symbolDisplay = symbol;
      notify("symbolDisplay", null, this.symbolDisplay);
    }
  }

  public boolean isSymbolDisplayEmpty() { return CommonUtil.isEmpty(symbolDisplay); }

  /** Returns the sector id */
  public String getSectorId(){ return sectorId; }
  /** Set the sector id */
  public void setSectorId(String sectorId)
  {
    // No change means no notifications. Otherwise both the id and the derived name are announced.
    if (CommonUtil.equal(this.sectorId, sectorId)) return;
    this.sectorId = sectorId;
    notify("sectorId", null, sectorId);
    notify("sectorName", null, getSectorName());
  }

  /**
   * Only sectorName is announced, with its old and new values. No sectorId event is fired.
   */
  public void setSector(Sector sector)
  {
    String oldName = getSectorName();
    this.sectorId = sector == null ? null : sector.getId();
    notify("sectorName", oldName, getSectorName());
  }

  public Sector getSector()
  {
    return CommonUtil.isEmpty(sectorId) ? null : Sector.get(sectorId);
  }

  public String getSectorName()
  {
    Sector t = getSector();
    return t == null ? "" : t.getName();
  }

  /** Returns the industry group id */
  public String getIndustryGroupId() { return industryGroupId; }
  /** Set the group id */
  public void setIndustryGroupId(String groupId)
  {
    if (CommonUtil.equal(this.industryGroupId, groupId)) return;
    this.industryGroupId = groupId;
    notify("industryGroupId", null, this.industryGroupId);
    notify("industryGroupName", null, getIndustryGroupName());
  }

  public void setIndustryGroup(IndustryGroup group)
  {
    String oldName = getIndustryGroupName();
    if (group == null)
      industryGroupId = null;
    else
    {
      // A group that names a sector also sets the instrument's sector.
      if (!CommonUtil.isEmpty(group.getSectorId()))
        setSector(group.getSector());
      industryGroupId = group.getId();
    }
    notify("industryGroupName", oldName, getIndustryGroupName());
  }

  public IndustryGroup getIndustryGroup()
  {
    return IndustryGroup.get(industryGroupId);
  }

  public String getIndustryGroupName()
  {
    IndustryGroup t = getIndustryGroup();
    return t == null ? "" : t.getName();
  }

  /** Returns the type */
  public InstrumentType getType()
  {
    // A null type is reported as STOCK.
    return (type == null ? InstrumentType.STOCK : type);
  }
  /** Set the type */
  public void setType(InstrumentType type)
  {
    InstrumentType oldType = this.type;
    this.type = type;
    notify("type", oldType, this.type);
  }

  /**
   * Uses the preset for this instrument, then the preset for its type and source. Otherwise it
   * uses the minimum quantity increment. An increment below 1, such as 0.01, means fractional
   * volume.
   */
  public boolean supportsFractionalVolume()
  {
    OrderPreset preset = ComponentRegistry.getPresetFor(this);
    if (preset == null)
      preset = ComponentRegistry.getPresetFor(getType(), getSourceType());
    return preset == null ? (SymbolUtil.getMinQuantityIncrement(this) < 1) : preset.getQuantityInc() < 1;
  }

  public boolean hasExpiryDate() { return expiryDate != null; }

  /** Returns the expiry date */
  public Date getExpiryDate(){ return expiryDate; }

  public LocalDate getExpiryLocalDate() { return CommonUtil.toLocalDate(expiryDate); }

  /** Set the expiry date */
  public void setExpiryDate(Date date)
  {
    Date oldExp = this.expiryDate;
    this.expiryDate = date;
    notify("expiryDate", oldExp, this.expiryDate);
  }

  /** Returns the contract expiry time */
  public long getExpiryTime()
  {
    return expiryDate == null ? 0 : expiryDate.getTime();
  }

  /** Returns the expiry End Of Day */
  public long getExpiryEOD()
  {
    return (expiryDate == null ? 0 : getEndOfDay(expiryDate.getTime(), true));
  }

  /** Returns the exchange id */
  public String getExchange()
  {
    return exchange == null ? "" : exchange;
  }

  public String getExchange(ServiceType type)
  {
    ServiceType myType = getSourceType();
    if (type == null || type == myType)
      return getExchange();

    // A mapping for the feed overrides all the feed-specific rules below.
    SymbolInfo mapping = findMapping(type);
    if (mapping != null)
      return mapping.getExchange();
    String exchange = getExchange();
    if (type.isIB())
    {
      // IB routes cash through IDEALPRO and stocks through SMART
      if (isCash() && !CommonUtil.contains(exchange, "IDEAL", "IDEALPRO"))
        exchange = "IDEALPRO";
      else if (isStock())
        exchange = "SMART";
    }
    else if (type == ServiceType.GOOGLE)
      return GoogleUtil.getYahooExchange(this);
    return exchange;
  }

  public void setExchange(final String exch)
  {
    if (CommonUtil.equal(exch, exchange)) return;
    String oldExch = exchange;
    // The key is rebuilt only when the symbol is not unique, since only then does the exchange
    // appear to be part of it.
    if (isSymbolUnique()) // no key update needed
      exchange = exch;
    else
    {
      updateKey(new Runnable() {
        @Override public void run() {
          exchange = exch;
        }
      });
    }
    notify("exchange", oldExch, exchange);
  }

  /** Returns the primary exchange id */
  public String getPrimaryExchange()
  {
    return (CommonUtil.isEmpty(primaryExchange) ? "" : primaryExchange);
  }

  public String getPrimaryExchange(ServiceType type)
  {
    ServiceType myType = getSourceType();
    if (type == null || type == myType)
      return getPrimaryExchange();

    SymbolInfo mapping = findMapping(type);
    if (mapping != null)
      return mapping.getPrimaryExchange();
    return getPrimaryExchange();
  }

  /** Sets the primary exchange id */
  public void setPrimaryExchange(final String exch)
  {
    if (CommonUtil.equal(exch, primaryExchange)) return;
    String oldPrimaryExch = primaryExchange;
    // Only IB instruments rebuild the key when the primary exchange changes.
    if (isIB())
    {
      updateKey(new Runnable() {
        @Override public void run() {
          primaryExchange = exch;
        }
      });
    }
    else
      primaryExchange = exch;
    notify("primaryExchange", oldPrimaryExch, primaryExchange);
  }

  /**
   * Changes a field that feeds the key. It unregisters the instrument first, records the analysis
   * directories found under the old key, runs the change, then re-registers and renames those
   * directories to the new key. When the instrument was not registered, only the field change and
   * the key reset happen.
   */
  private synchronized void updateKey(Runnable r)
  {
    boolean wasRegistered = exists(this);
    if (wasRegistered)
      unregister(this);
    // Collect the existing analysis directories before the key changes
    Map dirs = new HashMap();
    Workspace ws = AccountService.getWorkspace();
    if (ws != null)
    {
      for (Iterator it = ws.getAnalysisSources().iterator(); it.hasNext();)
      {
        AnalysisSource src = (AnalysisSource)it.next();
        if (src.isReadOnly()) continue;
        File dir = getAnalysisDirectory(src.getDirectory());
        if (dir != null && dir.exists())
          dirs.put(src, dir);
      }
    }
    String oldSymDir = getSymbolDir();
    String symbolDir = oldSymDir;
    // With no symbol dir set, the default name is the target, and the old key is the first
    // fallback name on disk.
    if (CommonUtil.isEmpty(symbolDir))
    {
      symbolDir = TimeFormat.defaultSymbolDir(this);
      oldSymDir = getKey();
    }
    String oldKey = getKey();

    r.run();
    // The key field is cleared after the change so the old key is not reused.
    key = null;
    if (!wasRegistered) return;
    register(this);
    LiveTicker.keyUpdated(oldKey, getKey());

    // The finally block tells listeners of the key change on every path after re-registration,
    // including the early returns when there is no workspace or no old directory.
    try
    {
      if (ws == null) return;
      // Rename the old analysis directories to the new key
      for (Iterator it = ws.getAnalysisSources().iterator(); it.hasNext();)
      {
        AnalysisSource src = (AnalysisSource)it.next();
        if (src.isReadOnly()) continue;
        File oldDir = (File)dirs.get(src);
        if (oldDir == null) continue;
        String newKey = getKey();
        // Skipped when the directory already has the new key's name.
        if (CommonUtil.equal(newKey, oldDir.getName())) continue;
        File newDir = new File(oldDir.getParent(), newKey);
        // Just rename from the old symbol dir to the new symbol dir
        oldDir.renameTo(newDir);
        File syncF = new File(newDir, ".sync");
        if (syncF.exists())
          syncF.delete();
      }
      // And any database analysis files
      File wsRoot = ws.isUseDatabase() ? Workspace.getWorkspaceDir() : ws.getRepoDir();
      File dir = new File(wsRoot, "analysis");
      if (!dir.exists()) return;
      dir = new File(dir, getType().name());
      if (!dir.exists()) return;
      // Old directory is looked for in order: symbol dir, old key, then key with exchange when the
      // symbol is unique.
      File oldDir = new File(dir, symbolDir);
      if (!oldDir.exists())
        oldDir = new File(dir, oldSymDir);
      if (!oldDir.exists() && isSymbolUnique())
      {
        oldSymDir = getKeyWithExchange();
        oldDir = new File(dir, oldSymDir);
      }

      if (!oldDir.exists()) return;
      String newSymDir = getSymbolDir();
      if (CommonUtil.isEmpty(newSymDir)) newSymDir = getKey();
      if (CommonUtil.equal(oldSymDir, newSymDir)) return;
      File newDir = new File(dir, newSymDir);
      // Just rename from the old symbol dir to the new symbol dir
      oldDir.renameTo(newDir);
      File syncF = new File(newDir, ".sync");
      if (syncF.exists())
        syncF.delete();
    }
    finally
    {
      for (Iterator it = instrListeners.getListeners().iterator(); it.hasNext();)
        ((InstrumentListener)it.next()).keyUpdated(this, oldKey, getKey());
    }
  }

  /** Returns the price magnifier */
  public double getPriceMagnifier()
  {
    return priceMagnifier;
  }

  /** Sets the price magnifier */
  public void setPriceMagnifier(double mag)
  {
    double oldMag = priceMagnifier;
    priceMagnifier = mag;
    notify("priceMagnifier", oldMag, priceMagnifier);
  }

  /** Returns the P&L divisor */
  public double getPLDivisor()
  {
    return plDivisor;
  }

  /** Set the P&L divisor */
  public void setPLDivisor(double divisor)
  {
    double oldDiv = plDivisor;
    plDivisor = divisor;
    notify("pLDivisor", oldDiv, plDivisor);
  }

  public double getDisplayMultiplier()
  {
    return displayMultiplier;
  }

  public void setDisplayMultiplier(double multiplier)
  {
    double old = displayMultiplier;
    this.displayMultiplier = multiplier;
    notify("displayMultiplier", old, displayMultiplier);
  }

  public String getDisplayMask()
  {
    return this.displayMask;
  }

  public void setDisplayMask(String mask)
  {
    String old = displayMask;
    // An empty mask clears both the mask and the format. An invalid mask is still stored, but no
    // format is kept. The change is announced in either case.
    if (CommonUtil.isEmpty(mask))
    {
      this.displayFormat = null;
      this.displayMask = null;
    }
    else
    {
      this.displayMask = mask;
      try
      {
        this.displayFormat = new DecimalFormat(mask);
      }
      catch(Throwable t)
      {
        CommonUtil.logger.warning("MWInstrument::setDisplayMask() invalid format: " + mask);
        this.displayFormat = null;
      }
    }

    notify("displayMask", old, displayMask);
  }

  public String getCurrency() { return currency; }

  public void setCurrency(String currency)
  {
    this.currency = currency;
  }

  public boolean isCustomContinuous() { return getType() == InstrumentType.CUSTOM_CONTINUOUS; }

  /**
   * CUSTOM type alone is not enough; a definition must be present.
   */
  public boolean isCustom() { return getType() == InstrumentType.CUSTOM && !CommonUtil.isEmpty(customDefinition); }

  public String getCustomDefinition() { return customDefinition; }

  public void setCustomDefinition(String customDefinition) { this.customDefinition = customDefinition; }

  public boolean isCustomInverted() { return customInverted; }

  public void setCustomInverted(boolean customInverted) { this.customInverted = customInverted; }

  public double getCustomMultiplier() { return customMultiplier; }

  public void setCustomMultiplier(double customMultiplier) { this.customMultiplier = customMultiplier; }

  public MWInstrument getActiveContract()
  {
    // The resolved contract is cached until activeExp. The check is repeated under the lock so
    // concurrent callers resolve it only once.
    if (this.activeContract == null || AccountService.getServerTime() > activeExp)
    {
      MWInstrument oldAC = activeContract;
      synchronized (AC_SYNC)
      {
        if (AccountService.getServerTime() <= activeExp && this.activeContract != null)
          return this.activeContract;
        try
        {
          this.activeContract = HistData.resolveContract2(this);
          // Valid until the end of the current day. If the server time is already past that point,
          // it stays valid until the end of the next day.
          activeExp = getEndOfDay(AccountService.getServerTime(), false);
          if (activeExp < AccountService.getServerTime()) // already past today's end of day, so use the next day's
            activeExp = getEndOfNextDay(AccountService.getServerTime(), false);
        }
        catch(Exception exc)
        {
          exc.printStackTrace();
          if (exc instanceof MWException)
            CommonUtil.logger.warning("MWInstrument::getActiveContract() error getting active contract: " + getSymbol() + " error: " + exc.getMessage());
        }
      }
      // The listener notice happens outside the lock and only when the contract object changed.
      if (oldAC != this.activeContract)
        notify("activeContract", oldAC, activeContract);
    }
    return this.activeContract;
  }

  public void clearActiveContract()
  {
    MWInstrument oldAC = activeContract;
    synchronized (AC_SYNC)
    {
      activeContract = null;
      // A zero expiry forces the next getActiveContract() to resolve again.
      activeExp = 0;
    }
    if (oldAC != null)
      notify("activeContract", oldAC, activeContract);
  }

  /**
   * Read-only view of the dependency list.
   */
  public List getDependencies() { return Collections.unmodifiableList(dependentInstruments); }

  public int getContractNumber() { return contractNumber; }

  public void setContractNumber(int cn) { this.contractNumber = cn; }

  /**
   * Called internally to update the json definition for a custom instrument
   */
  public void updateDefinition()
  {
    // Only CUSTOM instruments are encoded. The definition is rebuilt from scratch from the custom
    // settings and each dependency's symbol, exchange, multiplier, exponent and inverted flag.
    if (getType() != InstrumentType.CUSTOM) return;
    List fields = CommonUtil.toMutableList(field("type", customType), field("operation", customOperation), field("inverted", customInverted, false), field("multiplier", customMultiplier));
    List instrs = CommonUtil.toMutableList();
    Iterator it = dependentInstruments.iterator();
    while(it.hasNext())
    {
      Dependency d = (Dependency)it.next();
      instrs.add(field(stringField("symbol", d.instr.getSymbol()), stringField("exchange", d.instr.getExchange()), field("multiplier", d.multiplier), field("exp", d.exponent), field("inverted", d.inverted, false)));
    }
    fields.add(field("instruments", instrs));
    this.customDefinition = toJson(fields);
  }
}
