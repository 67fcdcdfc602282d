package com.melsanex.platform.databean;
import app.google.GoogleUtil;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.common.util.WeakListenerHolder;
import com.melsanex.common.util.XmlUtil;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums$CustomInstrumentType;
import com.melsanex.platform.common.Enums$CustomOperation;
import com.melsanex.platform.common.Enums$InstrumentType;
import com.melsanex.platform.common.Enums$OptionType;
import com.melsanex.platform.common.Enums$ServiceType;
import com.melsanex.platform.common.MWJsonUtil;
import com.melsanex.platform.service.HistData;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.SymbolUtil;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MWInstrument extends ObservableBean implements MWJsonUtil, Comparable
{
  // -1000 indicates that the places have not yet been set
  private int places = -1000;
  private int places2 = -1000;
  private int pointPlaces = -1000;
  private String key;
  private String symbol;
  private String exchange;
  private String primaryExchange;
  private String title; // optional long description
  private String sourceDescription;
  private double minTick = .01;
  private double minTickTenth = .001;
  private float minTickFloat = .01f;
  private boolean tickOverride = false;
  private double pointSize = -1D;
  private double priceMagnifier = 1D;
  private double plDivisor = 1D;
  private double displayMultiplier = 0.0;
  private String displayMask;
  private DecimalFormat displayFormat;
  private String currency;
  private Double strikePrice;
  private Enums$OptionType optionType;

  // Custom instruments
  private String customDefinition;
  private List dependentInstruments = new ArrayList(1);

  private Enums$CustomInstrumentType customType = Enums$CustomInstrumentType.INDEX;
  private Enums$CustomOperation customOperation = Enums$CustomOperation.SUM;
  private boolean customInverted = false;
  private double customMultiplier = 1;

  private ConnectionID source;
  private int contractNumber = 0;

  private MWInstrument activeContract;
  private long activeExp = 0;
  /**
   * Each instance has its own lock object, so active contract resolution never blocks other
   * instruments.
   */
  private String AC_SYNC = Util.newGUID();

  private List minTickRules = new ArrayList();
  private WeakListenerHolder instrListeners = new WeakListenerHolder();

  public String getExchange(Enums$ServiceType service)
  {
    Enums$ServiceType active = getSourceType();
    if (service == null || service == active)
      return getExchange();
    // A mapping stored for the service takes precedence over any derived exchange.
    SymbolInfo s = findMapping(service);
    if (s != null)
      return s.getExchange();

    // Try to derive an exchange from the listed exchange.
    String ex = getExchange();

    if (service.isIB())
    {
      // For IB, cash instruments not listed on IDEAL or IDEALPRO are routed to IDEALPRO, and
      // stocks go to SMART. Other types keep the listed exchange.
      boolean routed = isCash() && !Util.in(ex, "IDEAL", "IDEALPRO");
      if (routed)
        ex = "IDEALPRO";
      else if (isStock())
        ex = "SMART";
    }
    else if (service == Enums$ServiceType.GOOGLE)
      return GoogleUtil.getGoogleExchange(this);
    return ex;
  }

  public void setExchange(String exch)
  {
    // Setting an equal value does nothing and sends no notification.
    if (Util.compare(exch, exchange))
      return;
    String old = exchange;
    // When the symbol is not unique, the change goes through updateKey, so registration, ticker
    // keys and analysis directories follow the new key.
    if (isSymbolUnique())
    {
      exchange = exch;
    }
    else // We need to update the key and all the other parts that rely on the key
    {
      updateKey(() -> exchange = exch);
    }
    notify("exchange", old, exchange);
  }

  public String getPrimaryExchange()
  {
    // Never returns null; an empty or missing value gives "".
    return Util.isEmpty(primaryExchange) ? "" : primaryExchange;
  }

  public String getPrimaryExchange(Enums$ServiceType service)
  {
    Enums$ServiceType active = getSourceType();
    if (service == null || service == active)
      return getPrimaryExchange();

    SymbolInfo s = findMapping(service);
    if (s != null)
      return s.getPrimaryExchange();
    return getPrimaryExchange();
  }

  public void setPrimaryExchange(String exch)
  {
    if (Util.compare(exch, primaryExchange))
      return;
    String old = primaryExchange;
    // Only IB instruments re-key on a primary exchange change.
    if (isIB())
      updateKey(() -> primaryExchange = exch);
    else
      primaryExchange = exch;
    notify("primaryExchange", old, primaryExchange);
  }

  /**
   * Re-keys the instrument: unregisters it, runs updateFX, clears the cached key, registers it
   * again, then renames its analysis directories to the new key. Directory lookups are done before
   * updateFX runs, while getKey() still returns the old key.
   */
  private synchronized void updateKey(Runnable updateFX)
  {
    boolean registered = exists(this);
    if (registered)
      unregister(this);

    // Find all of our analyis directories and store them
    Map dirs = new HashMap();
    Workspace ws = ServiceManager.getWorkspace();
    if (ws != null)
    {
      for (Iterator iter = ws.getAnalysisSources().iterator(); iter.hasNext();)
      {
        AnalysisSource as = (AnalysisSource)iter.next();
        if (as.isReadOnly())
          continue;
        File f = getAnalysisDirectory(as.getDirectory());
        if (f != null && f.exists())
          dirs.put(as, f);
      }
    }


    String dir = getSymbolDir();
    String oldDir = dir;

    // With no symbol directory, the directory name comes from ChartUtil and the old key stands in
    // as the previous name.
    if (Util.isEmpty(dir))
    {
      dir = ChartUtil.getSymbolDirectory(this);
      oldDir = getKey();
    }

    String oldT = getKey();
    updateFX.run();
    key = null; // clears out key
    // An unregistered instrument stops here, so no directory is renamed, and neither LiveTicker
    // nor the instrument listeners are told of the key change.
    if (!registered) // We weren't registered so we are done
    {
      return;
    }

    register(this);

    LiveTicker.keyUpdated(oldT, getKey());
    try
    {
      if (ws == null)
        return;

      // Now let's rename the corresponding analysis directories
      for (Iterator iter = ws.getAnalysisSources().iterator(); iter.hasNext();)
      {
        AnalysisSource as = (AnalysisSource)iter.next();
        if (as.isReadOnly())
          continue;
        File d = (File)dirs.get(as);
        if (d == null)
          continue;

        String nk = getKey();
        // A directory that already carries the new key is left alone.
        if (Util.compare(nk, d.getName()))
          continue;
        File nd = new File(d.getParent(), nk);
        d.renameTo(nd);
        // After a move, the directory's .sync file is deleted.
        File f = new File(nd, ".sync");
        if (f.exists())
          f.delete();
      }

      File workspaceDir = ws.isUseDatabase() ? Workspace.getWorkspaceDir() : ws.getRepoDir();
      File adir = new File(workspaceDir, "analysis");
      if (!adir.exists())
        return;
      File typeDir = new File(adir, getType().name());
      if (!typeDir.exists())
        return;

      // Tries the symbol directory name first, then the old name, then, when the symbol is unique,
      // the key with the exchange; if none exists, nothing is renamed.
      File symbolDir = new File(typeDir, dir);
      if (!symbolDir.exists())
      {
        symbolDir = new File(typeDir, oldDir);
      }
      if (!symbolDir.exists())
      {
        // Also check the directory named by the key with the exchange
        if (isSymbolUnique())
        {
          oldDir = getKeyWithExchange();
          symbolDir = new File(typeDir, oldDir);
        }
      }
      if (!symbolDir.exists())
        return;
      String nd = getSymbolDir();
      if (Util.isEmpty(nd))
        nd = getKey();
      if (Util.compare(oldDir, nd))
        return;
      File nsd = new File(typeDir, nd);
      symbolDir.renameTo(nsd);
      File f = new File(nsd, ".sync");
      if (f.exists())
        f.delete();
    }
    finally
    {
      // This runs in finally, so listeners get the old and new key even when there is no
      // workspace, no analysis folder or nothing to rename.
      for (InstrumentListener il : (List<InstrumentListener>)instrListeners.getListeners())
        il.keyUpdated(this, oldT, getKey());
    }
  }

  public double getPriceMagnifier()
  {
    return priceMagnifier;
  }

  public void setPriceMagnifier(double priceMagnifier)
  {
    double old = this.priceMagnifier;
    this.priceMagnifier = priceMagnifier;
    notify("priceMagnifier", old, this.priceMagnifier);
  }

  public double getPLDivisor()
  {
    return plDivisor;
  }

  public void setPLDivisor(double divisor)
  {
    double old = plDivisor;
    this.plDivisor = divisor;
    notify("pLDivisor", old, plDivisor);
  }

  public double getDisplayMultiplier()
  {
    return displayMultiplier;
  }

  public void setDisplayMultiplier(double displayMultiplier)
  {
    double old = this.displayMultiplier;
    this.displayMultiplier = displayMultiplier;
    notify("displayMultiplier", old, this.displayMultiplier);
  }

  public String getDisplayMask()
  {
    return displayMask;
  }

  public void setDisplayMask(String displayFormat)
  {
    String old = this.displayMask;
    // A blank mask clears both the mask and the formatter. A pattern DecimalFormat rejects is
    // still kept as the mask, but it leaves no formatter.
    if (Util.isEmpty(displayFormat))
    {
      this.displayFormat = null;
      this.displayMask = null;
    }
    else
    {
      this.displayMask = displayFormat;
      try{
        this.displayFormat = new DecimalFormat(displayFormat);
      }catch(Throwable t){ Util.log.warning("MWInstrument::setDisplayMask() invalid format: " + displayFormat); this.displayFormat = null; }
    }
    notify("displayMask", old, displayMask);
  }

  public String getCurrency()
  {
    return currency;
  }

  public void setCurrency(String currency)
  {
    this.currency = currency;
  }

  public boolean isCustomContinuous()
  {
    return getType() == Enums$InstrumentType.CUSTOM_CONTINUOUS;
  }

  public boolean isCustom()
  {
    // A CUSTOM type with an empty definition does not count as custom.
    return getType() == Enums$InstrumentType.CUSTOM && !Util.isEmpty(customDefinition);
  }

  public String getCustomDefinition()
  {
    return customDefinition;
  }

  public void setCustomDefinition(String s)
  {
    this.customDefinition = s;
  }

  public boolean isCustomInverted()
  {
    return customInverted;
  }

  public void setCustomInverted(boolean customInverted)
  {
    this.customInverted = customInverted;
  }

  public double getCustomMultiplier()
  {
    return customMultiplier;
  }

  public void setCustomMultiplier(double customMultiplier)
  {
    this.customMultiplier = customMultiplier;
  }

  /**
   * The cached contract is reused until activeExp passes, and the check is repeated inside the
   * lock so that only one thread resolves it. If resolution throws, the previous contract and
   * expiry are kept, so the next call tries again.
   */
  public MWInstrument getActiveContract()
  {
    if (activeContract == null || ServiceManager.getCurrentTime() > activeExp)
    {
      MWInstrument old = activeContract;
      synchronized (AC_SYNC)
      {
        if (ServiceManager.getCurrentTime() <= activeExp && activeContract != null)
          return activeContract;
        try
        {
          activeContract = HistData.resolveContract2(this);
          activeExp = getEndOfDay(ServiceManager.getCurrentTime(), false);
          // If the session's end is already behind the current time, the cache runs to the end of
          // the next session, so it cannot expire at once.
          if (activeExp < ServiceManager.getCurrentTime()) // Need to make sure time passed is in the next session
            activeExp = getEndOfNextDay(ServiceManager.getCurrentTime(), false);
        }
        catch (Exception e)
        {
          e.printStackTrace();
          if (e instanceof MWException)
            Util.log.warning("MWInstrument::getActiveContract() error getting active contract: " + getSymbol() + " error: " + e.getMessage());
        }
      }
      // Listeners are notified outside the lock, and only when the contract object changed.
      if (old != activeContract)
        notify("activeContract", old, activeContract);
    }
    return activeContract;
  }

  public void clearActiveContract()
  {
    MWInstrument old = activeContract;
    synchronized (AC_SYNC)
    {
      activeContract = null;
      activeExp = 0;
    }
    if (old != null)
      notify("activeContract", old, activeContract);
  }

  public List getDependencies()
  {
    return Collections.unmodifiableList(dependentInstruments);
  }

  public int getContractNumber()
  {
    return contractNumber;
  }

  public void setContractNumber(int contractNumber)
  {
    this.contractNumber = contractNumber;
  }

  // Rebuilds the definition string from the custom settings and dependencies
  public void updateDefinition()
  {
    // Only CUSTOM instruments are rebuilt; for any other type the definition is left untouched.
    if (getType() != Enums$InstrumentType.CUSTOM)
      return;

    List params = Util.list(nameValuePair("type", customType),
                            nameValuePair("operation", customOperation),
                            changedBooleanPair("inverted", customInverted, false),
                            doublePair("multiplier", customMultiplier));

    List contracts = Util.list(new String[0]);
    for (Iterator iter = dependentInstruments.iterator(); iter.hasNext();)
    {
      MWInstrument$Dependency dep = (MWInstrument$Dependency)iter.next();
      contracts.add(stringsToJsonObject(nameQuotedPair("symbol", dep.instr.getSymbol()),
                                        nameQuotedPair("exchange", dep.instr.getExchange()),
                                        doublePair("multiplier", dep.multiplier),
                                        doublePair("exp", dep.exponent),
                                        changedBooleanPair("inverted", dep.inverted, false)));
    }
    params.add(collectionPair("instruments", contracts));
    customDefinition = collectionToJsonString(params);
  }

  // Takes the current definition text and resolves to instruments
  public void loadDefinition()
  {
    if (Util.isEmpty(customDefinition))
      return;

    // A new list replaces the old one, so lists handed out earlier by getDependencies still show
    // the previous dependencies.
    dependentInstruments = new ArrayList();


    if (JSONSerializable.isJsonString(customDefinition))
    {
      try
      {
        JSONObject ob = new JSONObject(customDefinition);
        try
        {
          // JSON definitions default to INDEX when the type is invalid and to SUM when the
          // operation is missing or invalid.
          if (ob.has("type"))
            customType = Enums$CustomInstrumentType.valueOf(ob.str("type"));
        }
        catch (Exception e)
        {
          Util.log.severe("MWInstrument::loadDefinition() invalid custom type: " + ob.str("type"));
          Util.log.severe(customDefinition);
          customType = Enums$CustomInstrumentType.INDEX;
        }

        String s = Util.trim(ob.str("operation"));
        if (Util.isEmpty(s))
          s = Enums$CustomOperation.SUM.name();
        try
        {
          customOperation = Enums$CustomOperation.valueOf(s);
        }
        catch (Exception e)
        {
          Util.log.severe("MWInstrument::loadDefinition() invalid custom operation: " + s);
          Util.log.severe(customDefinition);
          customOperation = Enums$CustomOperation.SUM;
        }
        customInverted = ob.is("inverted", false);
        customMultiplier = ob.getDouble("multiplier");

        List contracts = ob.getObjList("instruments");
        for (Iterator iter = contracts.iterator(); iter.hasNext();)
        {
          JSONObject cf = (JSONObject)iter.next();
          MWInstrument i = MWInstrument.get(cf.str("symbol"), cf.str("exchange"));
          if (i == null)
          {
            i = MWInstrument.bySymbol(cf.str("symbol"));
            if (i == null)
            {
              Util.log.severe("MWInstrument:loadDefinition() " + getSymbol() + " Unable to resolve dependent instrument: " + cf.str("symbol") + " " + cf.str("exchange"));
              // An unresolved dependency stops loading. The dependencies read so far stay in the
              // list, and the type is not set to CUSTOM.
              return;
            }
          }
          double mult = cf.getDouble("multiplier", 1);
          boolean inv = cf.is("inverted", false);
          double exp = cf.getDouble("exp", 1);
          dependentInstruments.add(new MWInstrument$Dependency(i, mult, exp, inv));
        }
        setType(Enums$InstrumentType.CUSTOM);

      }
      catch (Exception e)
      {
        // JSON errors are logged and leave the fields in whatever state was reached.
        Util.log.warning("MWInstrument::loadCustomDefinition() error reading json: " + e.getMessage());
        Util.log.warning(customDefinition);
        Util.printStackTrace();
      }
    }
    else // old xml def
    {
      Document doc = XmlUtil.parseDocument(customDefinition);
      Element r = doc.getDocumentElement();

      String s = r.getAttribute("type");
      // XML definitions default to SPREAD, not INDEX, when the type is missing or invalid.
      if (Util.isEmpty(s))
        s = Enums$CustomInstrumentType.SPREAD.name();
      try
      {
        customType = Enums$CustomInstrumentType.valueOf(s);
      }
      catch (Exception e)
      {
        Util.log.severe("MWInstrument::loadDefinition() invalid custom type: " + s);
        Util.log.severe(customDefinition);
        customType = Enums$CustomInstrumentType.SPREAD;
      }
      s = Util.trim(r.getAttribute("operation"));
      if (Util.isEmpty(s))
        s = Enums$CustomOperation.SUM.name();
      try
      {
        customOperation = Enums$CustomOperation.valueOf(s);
      }
      catch (Exception e)
      {
        Util.log.severe("MWInstrument::loadDefinition() invalid custom operation: " + s);
        Util.log.severe(customDefinition);
        customOperation = Enums$CustomOperation.SUM;
      }
      customInverted = Util.toBoolean(r.getAttribute("inverted"));
      customMultiplier = Util.toDouble(r.getAttribute("multiplier"));

      Element dependencies = XmlUtil.getChildElement("instruments", r);
      List dependents = XmlUtil.getChildElementsByName("instrument", dependencies);
      for (Iterator iter = dependents.iterator(); iter.hasNext();)
      {
        Element dependent = (Element)iter.next();
        int instrID = Util.toInt(dependent.getAttribute("id"));
        String symbol = dependent.getAttribute("symbol");
        String ex = dependent.getAttribute("exchange");
        // The instrument found by id is only used if its symbol matches; otherwise it is looked up
        // by symbol and exchange, then by symbol alone.
        MWInstrument i = MWInstrument.get(instrID);
        if (i == null || !Util.compare(i.getSymbol(), symbol))
          i = MWInstrument.get(symbol, ex);
        if (i == null)
        {
          i = MWInstrument.bySymbol(symbol); // Fall back to a lookup by symbol
          if (i == null)
          {
            Util.log.severe("MWInstrument:loadDefinitionXML() " + getSymbol() + " Unable to resolve dependent instrument: " + symbol + " " + ex);
            return;
          }
        }
        double mult = 1.0;
        // An older "weight" attribute is read when "multiplier" is absent. Both the multiplier and
        // the exponent are rounded to 8 places and default to 1.
        String weight = dependent.getAttribute("multiplier");
        if (Util.isEmpty(weight))
          weight = dependent.getAttribute("weight");
        if (!Util.isEmpty(weight))
          mult = Util.roundDouble(Util.toDouble(weight), 8);
        boolean inv = false;
        if (!Util.isEmpty(dependent.getAttribute("inverted")))
          inv = Util.toBoolean(dependent.getAttribute("inverted"));
        double exp = 1.0;
        if (!Util.isEmpty(dependent.getAttribute("exp")))
          exp = Util.roundDouble(Util.toDouble(dependent.getAttribute("exp")), 8);
        dependentInstruments.add(new MWInstrument$Dependency(i, mult, exp, inv));
      }
      setType(Enums$InstrumentType.CUSTOM);
    }
  }

  public void setCustomType(Enums$CustomInstrumentType customType)
  {
    this.customType = customType;
  }

  public Enums$CustomInstrumentType getCustomType()
  {
    return customType;
  }

  public void setCustomOperation(Enums$CustomOperation customOperation)
  {
    this.customOperation = customOperation;
  }

  public Enums$CustomOperation getCustomOperation()
  {
    return customOperation;
  }

  public void addDependency(MWInstrument$Dependency dep)
  {
    dependentInstruments.add(dep);
  }

  public void clearDependentInstruments()
  {
    dependentInstruments.clear();
  }

  public String getSourceDescription()
  {
    return sourceDescription;
  }

  public void setSourceDescription(String sourceDescription)
  {
    this.sourceDescription = sourceDescription;
  }

  public double getMinTick()
  {
    return minTick;
  }

  public float getMinTickFloat()
  {
    return minTickFloat;
  }

  /**
   * Ticks of zero or below are ignored. Ticks above 1 are only accepted from the listed set; any
   * other, such as 3.0, is replaced by .01.
   */
  public void setMinTick(double tick)
  {
    if (tick <= 0)
      return;

    if (tick > 1 && !Util.in(tick, 2.0, 2.5, 5.0, 10.0, 20.0, 25.0, 50.0, 100.0)) // Sanity check, otherwise defaults to .01
    {
      Util.log.warning("MWInstrument::setMinTick() bad min tick: " + tick);
      tick = .01;
    }
    // An unchanged tick, including a rejected tick that falls back to an existing .01, sends no
    // notification.
    if (tick == minTick)
      return;
    double old = minTick;
    minTick = tick;
    places = Util.getPlaces(minTick);
    minTickFloat = round((float)tick);
    // minTickTenth is normally a tenth of the tick, so .01 gives .001 and places2 is 3. Binary
    // fractions such as 1/64 and .125 keep the tick itself.
    if (minTick == 0)
      minTickTenth = .01;
    else if (minTick == 5)
      minTickTenth = 1;
    else if (minTick == .25)
      minTickTenth = .01;
    else if (minTick == .5)
      minTickTenth = .1;
    else if (minTick == .025)
      minTickTenth = .001;
    else if (minTick == .05)
      minTickTenth = .01;
    else if (minTick == .0025)
      minTickTenth = .0001;
    else if (minTick == .005)
      minTickTenth = .001;
    else if (minTick == 1.0/(64))
      minTickTenth = minTick;
    else if (minTick == 1.0/(32))
      minTickTenth = minTick;
    else if (minTick == 1.0/(128))
      minTickTenth = minTick;
    else if (minTick == .125)
      minTickTenth = minTick;
    else if (minTick == 1.0/(128))
      minTickTenth = minTick;
    else if (minTick == 1.0/(256))
      minTickTenth = minTick;
    else
      minTickTenth = minTick / 10;
    places2 = Util.getPlaces(minTickTenth);
    notify("minTick", old, minTick);
    // pointSize starts at -1, so the first accepted tick always becomes the point size, and any
    // later tick larger than it raises it.
    if (tick > pointSize) // min tick bigger than point size
      setPointSize(tick); // update point size
  }

  public void setMinTickRules(List rules)
  {
    minTickRules = rules;
  }

  // Options can have variable min ticks.  Given a price, returns the min tick of the first matching rule
  // (otherwise the current min tick).
  public double getMinTick(float price)
  {
    if (!isOption() || minTickRules.isEmpty())
      return minTick;
    for (Iterator it = minTickRules.iterator(); it.hasNext();)
    {
      MWInstrument$MinTickRule rule = (MWInstrument$MinTickRule)it.next();
      if (rule.applies(price))
      {
        double t = rule.getMinTick();
        if (t != minTick)
        {
          setMinTick(t);
          MWInstrument.update(this);
        }
        return t;
      }
    }
    return minTick;
  }

  public float getMinStep()
  {
    return SymbolUtil.getTickSize(this);
  }

  public boolean isTickOverride()
  {
    return tickOverride;
  }

  public void setTickOverride(boolean tickOverride)
  {
    boolean old = this.tickOverride;
    this.tickOverride = tickOverride;
    notify("tickOverride", old, tickOverride);
  }

  public String getMinTickAsString()
  {
    return Util.formatDouble(minTick, Util.getPlaces(minTick));
  }

  /**
   * Futures and custom continuous instruments always report 1. Until a positive point size is set,
   * the min tick is used.
   */
  public double getPointSize()
  {
    if (isFuture() || isCustomContinuous())
    {
      return 1;
    }
    if (pointSize <= 0)
    {
      return minTick;
    }
    return pointSize;
  }

  /**
   * The value is raised to at least minTick, and values above 1 outside the listed set fall back
   * to minTick.
   */
  public void setPointSize(double pointSize)
  {
    if (pointSize < minTick)
      pointSize = minTick;
    if (pointSize > 1 && !Util.in(pointSize, 2.0, 2.5, 5.0, 10.0, 20.0, 25.0, 50.0, 100.0)) // Sanity check, otherwise defaults to minTick
    {
      Util.log.warning("MWInstrument::setPointSize() bad point size: " + pointSize + " " + getKey());
      pointSize = minTick;
    }
    double old = this.pointSize;
    this.pointSize = pointSize;
    // pointPlaces is only computed while it is still unset, so later point size changes leave it
    // as it is.
    if (pointPlaces == -1000)
      pointPlaces = Util.getPlaces(getPointSize());
    notify("pointSize", old, pointSize);
  }

  public String getPointSizeAsString()
  {
    return Util.formatDouble(getPointSize(), Util.getPlaces(minTick));
  }

  public Double getStrikePrice()
  {
    return strikePrice;
  }

  public void setStrikePrice(Double strikePrice)
  {
    this.strikePrice = strikePrice;
  }

  public Enums$OptionType getOptionType()
  {
    return optionType;
  }

  public void setOptionType(Enums$OptionType optionType)
  {
    this.optionType = optionType;
  }

  public String getTitle()
  {
    // Without a title, the symbol is returned.
    return Util.isEmpty(title) ? symbol : title;
  }
}
