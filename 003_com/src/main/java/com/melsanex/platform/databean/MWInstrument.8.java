package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.DayOfWeek;
import com.melsanex.platform.common.CsvUtils;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OptionType;
import com.melsanex.platform.common.JsonSettingsCodec;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.service.SymbolUtil;
import app.license.AppSettings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Data bean object that stores information about an instrument.
 */
public class MWInstrument extends ObservableBean implements JsonSettingsCodec, Comparable {

  /**
   * -1 marks an instrument with no id yet. toCSV writes it as an empty field.
   */
  private int id = -1;

  private String symbol;
  private String underlying;
  private String productCode;
  private String baseSymbol;
  private String commonSymbol;
  private String altCommonSymbol;
  private String exchange;
  private String primaryExchange;
  private String symbolDisplay;
  private String symbolData;
  private String historicalSymbol;
  private String historicalExchange;
  private String country;
  private String opol;
  private InstrumentType type;
  private String title;
  private String sourceDescription;
  private String description;
  private double minTick = .01;
  private boolean tickOverride=false;
  private double pointSize = -1;
  private String sectorId;
  private String industryGroupId;
  private String serviceId;
  private String symbolDir;
  private Date expiryDate;
  private double priceMagnifier = 1;
  private double plDivisor = 1;
  private double displayMultiplier=0;
  private String displayMask;
  private String currency;
  private Double strikePrice;
  private OptionType optionType;
  private String tradingHoursID;
  private TimeZone timeZone;
  private double contractValue;
  private int contractSize;
  private double pointValue;
  private boolean useDefaultCommission=true;
  private double baseCost = 0;
  private double unitCost = 0;
  private int unitSize = 1;  // number of units
  private Boolean showExtendedData;
  private Boolean backFillEnabled;
  private boolean localDataOnly = false;
  private boolean intradayData = true;
  private boolean useContinuousData = true;
  private boolean useContinuousIntraday = true;
  private Boolean minuteDailyBars;
  private String customDefinition;
  private ConnectionID source;
  private ConnectionID realTimeSource;
  private ConnectionID historicalSource;
  private ConnectionID newsSource;

  private RollSettings rollSettings = null;
  private BarBuildSettings barBuildSettings = null;  // null means to use the global settings
  private int contractNumber = 0;
  private Boolean extendedData;
  private boolean resolved = false;
  private String flagId;
  private String notes;

  /**
   * This is shared by all instances. It is set when load(Workspace) drops an instrument.
   */
  private static boolean unsavedChanges=false;

  static public List load(File file) {
    long ts = System.currentTimeMillis();
    List result = new ArrayList();
    // A missing file gives an empty list, not null.
    if(!file.exists()) return result;
    try {
      BufferedReader br = new BufferedReader(new FileReader(file));
      String line = br.readLine();
      Map map = null;
      if(line != null) map = CsvUtils.parseHeader(line);
      // The first line is skipped only when parseHeader returns a map. Otherwise it is parsed as a
      // data row.
      if(map != null) line = br.readLine(); // skip header
      while(line != null) {
        MWInstrument mw = fromCSV(line, map);
        if(mw != null) result.add(mw);
        line = br.readLine();
      }
      br.close();
    }catch(Exception e) { e.printStackTrace(); }
    CommonUtil.logger.info("MWInstrument::load() load instruments: " + result.size() + " elapsed: " + (System.currentTimeMillis()-ts));
    return result;
  }

  @SuppressWarnings("unchecked")
  static public List load(Workspace ws) {
    File file = new File(ws.getConfigDir(), "instruments.csv");
    List dbFeeds = new ArrayList();
    List result = load(file);
    List serviceTypes = ws.getServiceTypes();

    if(!CommonUtil.isEmpty(serviceTypes)) {
      // The loop walks a copy because instruments are removed from result while iterating.
      List<MWInstrument> list = new ArrayList<>(result);
      for(MWInstrument instrument : list) {
        Enums.ServiceType service = instrument.getSourceType();
        // Instruments marked local-data-only, and those with no source type, are always kept.
        // Everything is kept when the workspace lists no service types.
        if(!instrument.isLocalDataOnly() && service != null && !serviceTypes.contains(service)) {
          CommonUtil.logger.warning("MWInstrument::load() removing instrument: "+instrument.getKey());
          result.remove(instrument);
          // The flag is static, so one removal marks the instrument list of every workspace as
          // changed.
          unsavedChanges = true;
        }
      }
    }
    return result;
  }

  public static MWInstrument fromCSV(String line, Map map) {
    // Columns 0 to 48 are read with no size check, so each row must hold at least 49 fields. A
    // shorter row throws, and the catch in load(File) then ends reading the file. Columns 49 and
    // up are each guarded by a size check, so rows that end early still load with defaults.
    List<String> list = CsvUtils.splitLine(line);
    if(CommonUtil.isEmpty(list)) return null;
    MWInstrument mw = new MWInstrument();
    // Column 43 is read ahead of the others. The rest follow in column order, except 21 and 22.
    mw.source = ConnectionID.get(CsvUtils.resolveValue(list.get(43), map));

    boolean isWindows7 = false;
    mw.id = CsvUtils.parseInt(list.get(0));
    mw.underlying = clean(list.get(1), isWindows7);
    mw.baseSymbol = clean(list.get(2), isWindows7);
    mw.productCode = list.get(3);
    mw.type = Enums.InstrumentType.fromShortCode(list.get(4));
    mw.symbol = clean(list.get(5), isWindows7);
    mw.exchange = clean(CsvUtils.resolveValue(list.get(6), map), isWindows7);
    mw.primaryExchange = CsvUtils.resolveValue(list.get(7), map);
    mw.currency = CsvUtils.resolveValue(list.get(8), map);
    mw.symbolDisplay = clean(list.get(9), isWindows7);
    mw.symbolData = clean(list.get(10), isWindows7);
    mw.symbolDir = clean(list.get(11), isWindows7);
    mw.historicalSymbol = clean(list.get(12), isWindows7);
    mw.historicalExchange = list.get(13);
    mw.serviceId = list.get(14);
    mw.expiryDate = CsvUtils.parseDate(list.get(15));
    mw.title = clean(list.get(16), isWindows7);
    mw.description = clean(list.get(17), isWindows7);
    mw.sourceDescription = list.get(18);
    mw.sectorId = list.get(19);
    mw.industryGroupId = list.get(20);
    mw.setTimeZone(CsvUtils.parseTimeZone(list.get(22)));
    mw.setTradingHoursID(list.get(21));
    mw.setMinTick(CsvUtils.parseDouble(CsvUtils.resolveValue(list.get(23), map)));
    mw.tickOverride = CsvUtils.parseBoolean(list.get(24));
    mw.setPointSize(CsvUtils.parseDouble(CsvUtils.resolveValue(list.get(25), map)));
    mw.priceMagnifier = CsvUtils.parseDouble(list.get(26));
    mw.plDivisor = CsvUtils.parseDouble(list.get(27));
    mw.contractSize = CsvUtils.parseInt(list.get(28));
    mw.contractValue = CsvUtils.parseDouble(list.get(29));
    mw.pointValue = CsvUtils.parseDouble(list.get(30));
    mw.displayMultiplier=CsvUtils.parseDouble(list.get(31));
    mw.setDisplayMask(list.get(32));
    mw.strikePrice = CsvUtils.parseDoubleObject(list.get(33));
    String str = list.get(34);
    // Anything other than "C" or "P" leaves optionType null.
    if(CommonUtil.equal(str,"C")) mw.optionType = OptionType.CALL;
    else if(CommonUtil.equal(str,"P")) mw.optionType = OptionType.PUT;
    mw.extendedData = CsvUtils.parseBooleanObject(list.get(35));
    mw.showExtendedData = CsvUtils.parseBooleanObject(list.get(36));
    mw.localDataOnly = CsvUtils.parseBoolean(list.get(37));
    mw.intradayData = CsvUtils.parseBoolean(list.get(38));
    mw.useDefaultCommission = CsvUtils.parseBoolean(list.get(39));
    mw.baseCost = CsvUtils.parseDouble(list.get(40));
    mw.unitCost = CsvUtils.parseDouble(list.get(41));
    mw.unitSize = CsvUtils.parseInt(list.get(42));
    mw.realTimeSource = ConnectionID.get(CsvUtils.resolveValue(list.get(44), map));
    mw.historicalSource = ConnectionID.get(CsvUtils.resolveValue(list.get(45), map));
    mw.newsSource = ConnectionID.get(CsvUtils.resolveValue(list.get(46), map));
    if(!CommonUtil.isBlank(list.get(47))) mw.setServiceMapConfig(list.get(47));
    if(!CommonUtil.isBlank(list.get(48))) mw.customDefinition = list.get(48);
    if(list.size() > 49) mw.useContinuousData = CsvUtils.parseBoolean(list.get(49));
    if(list.size() > 50) mw.flagId = CsvUtils.resolveValue(list.get(50), map);
    // RollSettings exist only when column 51 holds a roll method. Otherwise columns 52, 58 and 60
    // to 63 are ignored. Enum names that don't parse are dropped silently, and the default stays
    // in place.
    if(list.size() > 51) {
      str = CsvUtils.resolveValue(list.get(51), map);
      if(!CommonUtil.isBlank(str)) {
        RollSettings ro = new RollSettings();
        mw.rollSettings = ro;
        try { ro.setRollMethod(Enums.RollMethod.valueOf(str)); } catch(Exception ex) {}
        if(list.size() > 52) {
          str = CsvUtils.resolveValue(list.get(52), map);
          if(!CommonUtil.isBlank(str)) {
            try { ro.setAdjustMethod(Enums.BackAdjustMethod.valueOf(str)); } catch(Exception ex) {}
          }
        }
        if(list.size() > 58) ro.setDays(CsvUtils.parseInt(list.get(58)));
        if(list.size() > 60) ro.setBusinessDays(CsvUtils.parseBoolean(list.get(60)));
        if(list.size() > 61) ro.setDOM(CsvUtils.parseInt(list.get(61)));
        if(list.size() > 62) {
          str = CsvUtils.resolveValue(list.get(62), map);
          if(!CommonUtil.isBlank(str)) {
            try { ro.setDOW(DayOfWeek.valueOf(str)); } catch(Exception ex) {}
          }
        }
        if(list.size() > 63) {
          str = CsvUtils.resolveValue(list.get(63), map);
          if(!CommonUtil.isBlank(str)) {
            try { ro.setWOM(Enums.RollWeekOfMonth.valueOf(str)); } catch(Exception ex) {}
          }
        }
      }
    }
    if(list.size() > 53) mw.backFillEnabled = CsvUtils.parseBooleanObject(list.get(53));
    if(list.size() > 54) mw.resolved = CsvUtils.parseBoolean(list.get(54));
    if(list.size() > 55) {
      mw.commonSymbol = list.get(55);
      // Blank common symbols are stored as null, not "".
      if(CommonUtil.isBlank(mw.commonSymbol)) mw.commonSymbol = null;
    }
    if(list.size() > 56) {
      mw.altCommonSymbol = list.get(56);
      if(CommonUtil.isBlank(mw.altCommonSymbol)) mw.altCommonSymbol = null;
    }
    if(list.size() > 57) mw.useContinuousIntraday = CsvUtils.parseBoolean(list.get(57));

    if(list.size() > 59) mw.contractNumber = CsvUtils.parseInt(list.get(59));
    // Column 66 is applied once tz or method is set, even when blank. Settings equal to the global
    // bar build settings are dropped to null, so the instrument follows the global settings.
    // onUpdated runs only on settings that are kept.
    if(list.size() > 64) {
      boolean modified = false;
      BarBuildSettings bs = new BarBuildSettings();
      str = list.get(64);
      if(!CommonUtil.isBlank(str)) { modified = true; bs.set("tz", TimeZone.getTimeZone(str)); }
      if(list.size() > 65) { str = list.get(65); if(!CommonUtil.isBlank(str)) { modified = true; bs.set("method", Enums.BarSizeMethod.valueOf(str));}}
      if(list.size() > 66) {
        str = list.get(66);
        if(!CommonUtil.isBlank(str) || modified) { modified = true; bs.set("startTime", CsvUtils.parseInt(str)); }
      }
      BarBuildSettings g = PlatformSettings.getHistDataSettings().getBarBuildSettings();
      if(CommonUtil.equal(bs, g)) bs = null;
      mw.barBuildSettings = modified ? bs: null;
      if(bs != null) bs.onUpdated();
    }
    if(list.size() > 67) mw.notes = list.get(67);
    if(list.size() > 68) {
      // A blank value, or one containing "N", leaves minuteDailyBars null.
      if(!CommonUtil.isBlank(list.get(68)) && !CommonUtil.contains(list.get(68), "N"))
        mw.minuteDailyBars = CsvUtils.parseBooleanObject(list.get(68));
    }
    if(list.size() > 69) mw.country = list.get(69);
    if(list.size() > 70) mw.opol = list.get(70);

    // Legacy futures symbols whose expiry lies more than 2922 days back get a freshly looked-up expiry date
    if(mw.isFuture() && mw.expiryDate != null && (System.currentTimeMillis() - mw.expiryDate.getTime()) > 252460800000L && SymbolUtil.isLegacySymbol(mw.symbol)) {
      Date newExpiryDate = SymbolUtil.findExpiryDate(mw.underlying, mw.symbol, mw.getSourceType());
      // A failed lookup keeps the stored expiry, so the row still loads.
      if(newExpiryDate != null) {
        CommonUtil.logger.warning("MWInstrument::fromCSV() migrating expired symbol: " + mw.symbol + " " + CommonUtil.formatDate(mw.expiryDate) + " -> " + CommonUtil.formatDate(newExpiryDate));
        mw.expiryDate = newExpiryDate;
      }
    }

    return mw;
  }

  public static void toCSV(MWInstrument mw, Map map, PrintWriter pw) {
    String oLetter=null;
    if(mw.optionType==OptionType.CALL) oLetter="C";
    else if(mw.optionType==OptionType.PUT) oLetter="P";

    // We don't want to replicate the same thing 3 times
    String title = mw.title;
    String description = mw.description;
    String sourceDescription = mw.sourceDescription;
    // Repeated text is written once. Example: title "Gold", sourceDescription "Gold" and
    // description "Gold futures" store sourceDescription as empty and keep description. fromCSV
    // gives back null for every dropped field.
    if(CommonUtil.equal(sourceDescription, title) || !CommonUtil.isBlank(description)) sourceDescription = null;
    if(CommonUtil.equal(description, mw.title)) description = null;
    else if(CommonUtil.equal(description, sourceDescription)) description = null;

    String underlying = mw.underlying;
    // Stocks and cash never store an underlying, whatever the field holds.
    if(mw.isStock() || mw.isCash()) underlying = null;  // not stored for stocks and cash
    
    RollSettings rollSettings = mw.rollSettings;
    BarBuildSettings barBuildSettings = mw.barBuildSettings;

    // Column positions must match the indexes in fromCSV. New fields go at the end, because
    // fromCSV reads columns past 48 only when the row is long enough.
    CsvUtils.writeRow(pw, new Object[] {
      mw.id>0?mw.id:null,    // 0
      underlying,            // 1
      mw.baseSymbol,         // 2
      mw.productCode,        // 3
      (mw.type==null) ? "" : mw.type.getShortCode(),    // 4
      mw.symbol,             // 5
      CsvUtils.resolveValue(mw.exchange, map),    // 6
      CsvUtils.resolveValue(mw.primaryExchange, map),    // 7
      CsvUtils.resolveValue(mw.currency, map),    // 8
      mw.symbolDisplay,      // 9
      mw.symbolData,         // 10
      mw.symbolDir,          // 11
      mw.historicalSymbol,   // 12
      mw.historicalExchange, // 13
      mw.serviceId,          // 14
      mw.expiryDate,         // 15
      title,                 // 16
      description,           // 17
      sourceDescription,     // 18
      mw.sectorId,           // 19
      mw.industryGroupId,    // 20
      mw.tradingHoursID,     // 21 
      mw.timeZone,           // 22
      CsvUtils.resolveValue(CsvUtils.formatDouble(mw.minTick), map),    // 23
      mw.tickOverride,       // 24
      CsvUtils.resolveValue(CsvUtils.formatDouble(mw.pointSize), map),  // 25
      mw.priceMagnifier,     // 26
      mw.plDivisor,          // 27
      mw.contractSize,       // 28
      mw.contractValue,      // 29
      mw.pointValue,         // 30
      mw.displayMultiplier,  // 31
      mw.displayMask,        // 32
      mw.strikePrice,        // 33
      oLetter,               // 34
      mw.extendedData,       // 35
      mw.showExtendedData,   // 36
      mw.localDataOnly,      // 37
      mw.intradayData,       // 38
      mw.useDefaultCommission, // 39
      mw.baseCost,           // 40
      mw.unitCost,           // 41
      mw.unitSize,           // 42
      CsvUtils.resolveValue(mw.source==null?"":mw.source.getPersistString(), map),   // 43
      CsvUtils.resolveValue(mw.realTimeSource==null?"":mw.realTimeSource.getPersistString(), map), // 44
      CsvUtils.resolveValue(mw.historicalSource==null?"":mw.historicalSource.getPersistString(), map), // 45
      CsvUtils.resolveValue(mw.newsSource==null?"":mw.newsSource.getPersistString(), map), // 46
      (mw.getServiceMap() == null) ? "" : mw.getServiceMapConfig(),    // 47
      (mw.isCustom() ? mw.getCustomDefinition() : ""),    // 48
      mw.useContinuousData, //49
      mw.flagId, //50
      (rollSettings == null) ? null : rollSettings.getRollMethod(), //51
      (rollSettings == null) ? null : rollSettings.getAdjustMethod(), //52
      mw.backFillEnabled, //53
      mw.resolved, //54
      AppSettings.isDebugMode() ? mw.commonSymbol : "", //55
      AppSettings.isDebugMode() ? mw.altCommonSymbol : "", //56
      mw.useContinuousIntraday, //57
      (rollSettings == null) ? null : rollSettings.getDays(), //58
      (mw.contractNumber), //59
      (rollSettings == null) ? null : rollSettings.isBusinessDays(), //60
      (rollSettings == null) ? null : rollSettings.getDOM(), //61
      (rollSettings == null) ? null : rollSettings.getDOW(), //62
      (rollSettings == null) ? null : rollSettings.getWOM(), //63
      (barBuildSettings == null) ? null : barBuildSettings.getTz(), // 64
      (barBuildSettings == null) ? null : barBuildSettings.getMethod(), // 65
      (barBuildSettings == null) ? null : barBuildSettings.getStartTime(), // 66
      mw.notes, // 67
      mw.minuteDailyBars, // 68
      mw.country, // 69
      mw.opol // 70
    });
  }

  /**
   * The map is built from the values that go in the shared-value columns: exchange, primary
   * exchange, currency, the four connection sources, min tick, point size and flag. The counter
   * starts at 1 and carries across all instruments.
   */
  private static Map createMap(List values) {
    Map map = new HashMap();
    int idx = 1;
    for(MWInstrument i : (List<MWInstrument>)values) {
      idx = CsvUtils.registerValue(i.exchange, map, idx);
      idx = CsvUtils.registerValue(i.primaryExchange, map, idx);
      idx = CsvUtils.registerValue(i.currency, map, idx);
      idx = CsvUtils.registerValue(i.source==null?"":i.source.getPersistString(), map, idx);
      idx = CsvUtils.registerValue(i.realTimeSource==null?"":i.realTimeSource.getPersistString(), map, idx);
      idx = CsvUtils.registerValue(i.historicalSource==null?"":i.historicalSource.getPersistString(), map, idx);
      idx = CsvUtils.registerValue(i.newsSource==null?"":i.newsSource.getPersistString(), map, idx);
      idx = CsvUtils.registerValue(CsvUtils.formatDouble(i.minTick), map, idx);
      idx = CsvUtils.registerValue(CsvUtils.formatDouble(i.pointSize), map, idx);
      idx = CsvUtils.registerValue(i.flagId, map, idx);
    }
    return map;
  }

  // Drops characters above code point 256 when enabled
  private static String clean(String str, boolean isWindows7) {
    if(isWindows7 && !CommonUtil.isBlank(str)) {
      StringBuffer sb = new StringBuffer();
      for(int i=0; i<str.length(); i++) {
        char c = str.charAt(i);
        if(c > 256) continue;
        sb.append(c);
      }
      return sb.toString();
    }
    return str;
  }

}
