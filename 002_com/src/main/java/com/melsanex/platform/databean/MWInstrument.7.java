package com.melsanex.platform.databean;

import app.cloud.AppSettings;
import app.ib.IBUtil;
import com.melsanex.common.Enums$DayOfWeek;
import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.CsvUtil;
import com.melsanex.platform.common.Enums$BackAdjustMethod;
import com.melsanex.platform.common.Enums$BarSizeMethod;
import com.melsanex.platform.common.Enums$InstrumentType;
import com.melsanex.platform.common.Enums$OptionType;
import com.melsanex.platform.common.Enums$RollMethod;
import com.melsanex.platform.common.Enums$RollWeekOfMonth;
import com.melsanex.platform.common.Enums$ServiceType;
import com.melsanex.platform.common.MWJsonUtil;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.SymbolUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * An instrument (symbol) represents a traded asset (stock, future, etc...)
 */
public class MWInstrument extends ObservableBean
  implements MWJsonUtil, Comparable
{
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
  private Enums$InstrumentType type;
  private String title;
  private String sourceDescription;
  private String description;
  private double minTick = 0.01;
  private boolean tickOverride = false;
  private double pointSize = -1;
  private String sectorId;
  private String industryGroupId;
  private String serviceId;
  private String symbolDir;
  private Date expiryDate;
  private double priceMagnifier = 1;
  private double plDivisor = 1;
  private double displayMultiplier = 0;
  private String displayMask;
  private String currency;
  private Double strikePrice;
  private Enums$OptionType optionType;
  private String tradingHoursID;
  private TimeZone timeZone;
  private double contractValue;
  private int contractSize;
  private double pointValue;
  private boolean useDefaultCommission = true;
  private double baseCost = 0;
  private double unitCost = 0;
  private int unitSize = 1;
  private Boolean showExtendedData;
  private Boolean backFillEnabled;
  private boolean localDataOnly = false;
  private boolean intradayData = true;
  private boolean useContinuousData = true;
  private boolean useContinuousIntraday = true;
  private boolean minuteDailyBars = false;
  private String customDefinition;
  private ConnectionID source;
  private ConnectionID realTimeSource;
  private ConnectionID historicalSource;
  private ConnectionID newsSource;
  private RollSettings rollSettings = null;
  private BarBuildSettings barBuildSettings = null;
  private int contractNumber = 0;
  private Boolean extendedData;
  private boolean resolved = false;
  private String flagId;
  private String notes;

  private int id = -1;

  /**
   * Shared by all instruments. Load and migration set it to true when they remove or change data.
   */
  private static boolean unsavedChanges = false;

  /**
   * Only applies to futures that have a source type. The base symbol falls back to the underlying.
   * Every change sets the shared unsavedChanges flag so the list gets written back.
   */
  public static void migrateExchange(MWInstrument instrument) {
    Enums$ServiceType type = instrument.getSourceType();
    if(type==null || !instrument.isFuture()) return;
    String exchange = Util.toString(instrument.getExchange()).toUpperCase();
    String symbol = Util.toString(instrument.getBaseSymbol()).toUpperCase();
    if(Util.isEmpty(symbol)) symbol = Util.toString(instrument.getUnderlying()).toUpperCase();

    if(type.isRithmic()) {
      // Under Rithmic, MYM listed on CME is moved to CBOT.
      if(Util.compare(symbol, "MYM") && Util.compare(exchange, "CME")) {
        Util.log.info("MWInstrument::load() updating exchange for: " + instrument.getSymbol() + " " + instrument.getExchange() + " -> CBOT");
        instrument.setExchange("CBOT");
        unsavedChanges = true;
      }
    }
    else if(type.isIB()) {
      // Under IB the exchange is mapped. Values are upper-cased first, so a change in case alone
      // also counts as a change and gets saved.
      String ex = IBUtil.mapExchange(symbol, exchange);
      if(!Util.compare(ex, exchange)) {
        Util.log.info("MWInstrument::load() updating exchange for: " + instrument.getSymbol() + " " + instrument.getExchange() + " -> " + ex);
        instrument.setExchange(ex);
        unsavedChanges = true;
      }

      String currency = instrument.getCurrency();
      // The currency is mapped only when one is set.
      if(!Util.isEmpty(currency)) {
        currency = currency.toUpperCase();
        String c = IBUtil.mapCurrency(symbol, currency);
        if(!Util.compare(c, currency)) {
          Util.log.info("MWInstrument::load() updating currency for: " + instrument.getSymbol() + " " + currency + " -> " + c);
          instrument.setCurrency(c);
          unsavedChanges = true;
        }
      }
    }
  }

  /**
   * Does nothing unless there are active orders or a service is connecting.
   */
  public static void migrateExchanges(List listInstruments) {
    if(!ServiceManager.hasActiveOrders() && !ServiceManager.isAnyServiceConnecting())
      return;
    for(Iterator itr=listInstruments.iterator(); itr.hasNext(); ) {
      MWInstrument instr = (MWInstrument) itr.next();
      MWInstrument.migrateExchange(instr);
    }
  }

  public static List load(File file) {
    long start = System.currentTimeMillis();
    List listInstruments = new ArrayList();
    if(!file.exists()) return listInstruments;
    // Any exception, such as a row with fewer than 49 fields, ends reading at that row; the
    // instruments parsed before it are still returned.
    try {
      BufferedReader reader = new BufferedReader(new FileReader(file));
      String line = reader.readLine();
      if(line!=null) {
        Map mapStrings = CsvUtil.parseMap(line);
        // A null map means the first line is not a string table, so it is not skipped and is
        // parsed as an instrument row.
        if(mapStrings!=null) line = reader.readLine();
        while(line!=null) {
          MWInstrument inst = MWInstrument.fromCSV(line, mapStrings);
          if(inst!=null)
            listInstruments.add(inst);
          line = reader.readLine();
        }
      }
      reader.close();
    }
    catch(Exception exc) {
      exc.printStackTrace();
    }
    
    Util.log.info("MWInstrument::load() load instruments: " + listInstruments.size() + " elapsed: " + (System.currentTimeMillis()-start));
    return listInstruments;
  }
  
  public static List load(Workspace ws) {
    File instrument_csv = new File(ws.getConfigDir(), "instruments.csv");
    List instruments = new ArrayList();
    instruments = load(instrument_csv);
    List types = ws.getServiceTypes();
    if(!Util.isEmpty(types)) {
      // Iterate over a copy so that instruments can be removed from the list
      for (Iterator itr = new ArrayList(instruments).iterator(); itr.hasNext(); ) {
        MWInstrument inst = (MWInstrument) itr.next();
        Enums$ServiceType st = inst.getSourceType();        
        // Local-data-only instruments and those with no source type are always kept. An empty
        // service type list keeps everything.
        if(inst.isLocalDataOnly()) continue;
        if(st!=null && !types.contains(st)) {
          Util.log.warning("MWInstrument::load() removing instrument: " + inst.getKey());
          instruments.remove(inst);
          MWInstrument.unsavedChanges = true;
        }
      }
    }
    return instruments;
  }
  
  /**
   * When the flag is set, characters with a code above 256 are dropped. Null or empty input is
   * returned unchanged.
   */
  private static String clean(String s, boolean removeNonStandardChars) {
    if(!removeNonStandardChars || Util.isEmpty(s)) return s;
    StringBuffer sbuff = new StringBuffer();
    for(int i=0; i < s.length(); i++) {
      char c = s.charAt(i);
      if((int) c <= 256) sbuff.append(c);
    }
    return sbuff.toString();
  }
  
  public static MWInstrument fromCSV(String line, Map mapStrings) {
    List fields = CsvUtil.splitFields(line);
    if(Util.isEmpty(fields)) return null;
    MWInstrument inst = new MWInstrument();
    // The source is read from column 43 before the other fields.
    inst.source = ConnectionID.get(CsvUtil.decodeString((String) fields.get(43), mapStrings));
    boolean removeNonStandardCharacters = false;
    inst.id = CsvUtil.decodeInt((String) fields.get(0));
    inst.underlying = clean((String) fields.get(1), removeNonStandardCharacters);
    inst.baseSymbol = clean((String) fields.get(2), removeNonStandardCharacters);
    inst.productCode = (String) fields.get(3);
    inst.type = Enums$InstrumentType.fromShortCode((String) fields.get(4));
    inst.symbol = clean((String) fields.get(5), removeNonStandardCharacters);
    inst.exchange = clean(CsvUtil.decodeString((String) fields.get(6), mapStrings), removeNonStandardCharacters);
    inst.primaryExchange = CsvUtil.decodeString((String) fields.get(7), mapStrings);
    inst.currency = CsvUtil.decodeString((String) fields.get(8), mapStrings);
    inst.symbolDisplay = clean((String) fields.get(9), removeNonStandardCharacters);
    inst.symbolData = clean((String) fields.get(10), removeNonStandardCharacters);
    inst.symbolDir = clean((String) fields.get(11), removeNonStandardCharacters);
    inst.historicalSymbol = clean((String) fields.get(12), removeNonStandardCharacters);
    inst.historicalExchange = (String) fields.get(13);
    inst.serviceId = (String) fields.get(14);
    inst.expiryDate = CsvUtil.decodeDate((String) fields.get(15));
    inst.title = clean((String) fields.get(16), removeNonStandardCharacters);
    inst.description = clean((String) fields.get(17), removeNonStandardCharacters);
    inst.sourceDescription = (String) fields.get(18);
    inst.sectorId = (String) fields.get(19);
    inst.industryGroupId = (String) fields.get(20);
    // Column 22 (time zone) is applied before column 21 (trading hours).
    inst.setTimeZone(CsvUtil.decodeTimeZone((String) fields.get(22)));
    inst.setTradingHoursID((String) fields.get(21));
    inst.setMinTick(CsvUtil.decodeDouble(CsvUtil.decodeString((String) fields.get(23), mapStrings)));
    inst.tickOverride = CsvUtil.decodeYesNo((String) fields.get(24));
    inst.setPointSize(CsvUtil.decodeDouble(CsvUtil.decodeString((String) fields.get(25), mapStrings)));
    inst.priceMagnifier = CsvUtil.decodeDouble((String) fields.get(26));
    inst.plDivisor = CsvUtil.decodeDouble((String) fields.get(27));
    inst.contractSize = CsvUtil.decodeInt((String) fields.get(28));
    inst.contractValue = CsvUtil.decodeDouble((String) fields.get(29));
    inst.pointValue = CsvUtil.decodeDouble((String) fields.get(30));
    inst.displayMultiplier = CsvUtil.decodeDouble((String) fields.get(31));
    inst.setDisplayMask((String) fields.get(32));
    inst.strikePrice = CsvUtil.decodeBoxedDouble((String) fields.get(33));
    String type = (String) fields.get(34);
    // Any value other than C or P leaves optionType null.
    if(Util.compare(type, "C")) inst.optionType = Enums$OptionType.CALL;
    else if(Util.compare(type, "P")) inst.optionType = Enums$OptionType.PUT;
    inst.extendedData = CsvUtil.decodeBoolean((String) fields.get(35));
    inst.showExtendedData = CsvUtil.decodeBoolean((String) fields.get(36));
    inst.localDataOnly = CsvUtil.decodeYesNo((String) fields.get(37));
    inst.intradayData = CsvUtil.decodeYesNo((String) fields.get(38));
    inst.useDefaultCommission = CsvUtil.decodeYesNo((String) fields.get(39));
    inst.baseCost = CsvUtil.decodeDouble((String) fields.get(40));
    inst.unitCost = CsvUtil.decodeDouble((String) fields.get(41));
    inst.unitSize = CsvUtil.decodeInt((String) fields.get(42));
    inst.realTimeSource = ConnectionID.get(CsvUtil.decodeString((String) fields.get(44), mapStrings));
    inst.historicalSource = ConnectionID.get(CsvUtil.decodeString((String) fields.get(45), mapStrings));
    inst.newsSource = ConnectionID.get(CsvUtil.decodeString((String) fields.get(46), mapStrings));
    if(!Util.isEmpty((String) fields.get(47)))
      inst.setServiceMapConfig((String) fields.get(47));
    if(!Util.isEmpty((String) fields.get(48)))
      inst.customDefinition = (String) fields.get(48);
    // Columns from 49 on are read only when present, so rows with fewer columns keep the field
    // defaults.
    if(fields.size()>49) inst.useContinuousData = CsvUtil.decodeYesNo((String) fields.get(49));
    if(fields.size()>50) inst.flagId = CsvUtil.decodeString((String) fields.get(50), mapStrings);

    if(fields.size()>51) {
      String rm = CsvUtil.decodeString((String) fields.get(51), mapStrings);
      if(!Util.isEmpty(rm)) {
        RollSettings rs = new RollSettings();
        inst.rollSettings = rs;
        try {
          // An unrecognised enum name is ignored, and the setting keeps the RollSettings default.
          // The same holds for the adjust method, DOW and WOM below.
          rs.setRollMethod(Enum.valueOf(Enums$RollMethod.class, rm));
        }
        catch(Exception exc) {
        }
        if(fields.size()>52) {
          String m = CsvUtil.decodeString((String) fields.get(52), mapStrings);
          if(!Util.isEmpty(m)) {
            try {
              rs.setAdjustMethod(Enum.valueOf(Enums$BackAdjustMethod.class, m));
            }
            catch(Exception exc) {
            }
          }
        }
        
        // Columns 58 and 60 to 63 belong to the roll settings and are applied only when column 51
        // names a roll method. Columns 53 to 57 and 59 are read separately below.
        if(fields.size()>58) {
         rs.setDays(CsvUtil.decodeInt((String) fields.get(58)));
        }
        
        if(fields.size()>60) {
          rs.setBusinessDays(CsvUtil.decodeYesNo((String) fields.get(60)));
        }
        
        if(fields.size()>61) {
          //set: DOM
          rs.setDOM(CsvUtil.decodeInt((String) fields.get(61)));
        }
        
        if(fields.size()>62) {
          //set: DOW
          String dow = CsvUtil.decodeString((String) fields.get(62), mapStrings);
          if(!Util.isEmpty(dow)) {
            try {
              rs.setDOW(Enum.valueOf(Enums$DayOfWeek.class, dow));
            }
            catch(Exception exc) {
            }
          }
        }  
        
        if(fields.size()>63) {
          //set: WOM        
          String wom = CsvUtil.decodeString((String) fields.get(63), mapStrings);
          if(!Util.isEmpty(wom)) {
            try {
              rs.setWOM(Enum.valueOf(Enums$RollWeekOfMonth.class, wom));
            }
            catch(Exception exc) {
            }
          }
        }
      
      }
    }
    if(fields.size()>53) inst.backFillEnabled = CsvUtil.decodeBoolean((String) fields.get(53));
    if(fields.size()>54) inst.resolved = CsvUtil.decodeYesNo((String) fields.get(54));
    
    if(fields.size()>55) {
      //set: common symbol
      inst.commonSymbol = (String) fields.get(55);
      // An empty common symbol is stored as null, not as an empty string.
      if(Util.isEmpty(inst.commonSymbol)) inst.commonSymbol = null;
    }
    
    if(fields.size()>56) {
      //set: alt common symbol
      inst.altCommonSymbol = (String) fields.get(56);
      if(Util.isEmpty(inst.altCommonSymbol)) inst.altCommonSymbol = null;
    }
    
    if(fields.size()>57) inst.useContinuousIntraday = CsvUtil.decodeYesNo((String) fields.get(57));
    if(fields.size()>59) inst.contractNumber = CsvUtil.decodeInt((String) fields.get(59));
    
    if(fields.size()>64) {
      BarBuildSettings settings = new BarBuildSettings();
      boolean modified = false;
      String tz = (String) fields.get(64);
      if(!Util.isEmpty(tz)) {
        modified = true;
        settings.set("tz", TimeZone.getTimeZone(tz));
      }
      
      if(fields.size()>65) {
        String m = (String) fields.get(65);
        if(!Util.isEmpty(m)) {
          modified = true;
          // Unlike the roll fields, this Enum.valueOf call is not caught, so an unknown method
          // name throws out of fromCSV.
          settings.set("method", Enum.valueOf(Enums$BarSizeMethod.class, m));
        }
      }
      
      if(fields.size()>66) {
        String st = (String) fields.get(66);
        // Once a time zone or method was set, the start time is stored even when its column is
        // empty.
        if(!Util.isEmpty(st) || modified) {
          modified = true;
          settings.set("startTime", CsvUtil.decodeInt(st));
        }
      }
      // Settings equal to the application-wide bar build settings are dropped, so the instrument
      // follows the global default. Settings are stored only if some column set a value.
      if(Util.compare(settings, AppConfig.getHistDataSettings().getBarBuildSettings())) settings = null;
      inst.barBuildSettings = modified ? settings : null;
      if(settings!=null) settings.onUpdated();      
    }
    
    if(fields.size()>67) {
      //set notes
      inst.notes = (String) fields.get(67);
    }
    
    if(fields.size()>68) inst.minuteDailyBars = CsvUtil.decodeYesNo((String) fields.get(68));

	if(fields.size()>69) inst.country = (String) fields.get(69);
	if(fields.size()>70) inst.opol = (String) fields.get(70);
   
    // Migrate expired futures (expired more than 8 years ago)
    if(inst.isFuture() && inst.expiryDate!=null && System.currentTimeMillis() - inst.expiryDate.getTime() > 252460800000L && SymbolUtil.isContractSymbol(inst.symbol)) {
      Date migratedExpDate = SymbolUtil.getExpiryDate(inst.underlying, inst.symbol, inst.getSourceType());
      if(migratedExpDate!=null) {
        Util.log.warning("MWInstrument::fromCSV() migrating expired symbol: " + inst.symbol + " " + Util.formatMMDDYYYY(inst.expiryDate) + " -> " + Util.formatMMDDYYYY(migratedExpDate));
        inst.expiryDate = migratedExpDate;
      }
    }

    return inst;

  }
  
  public static void toCSV(MWInstrument inst, Map mapStrings, PrintWriter writer) {
    String type = null;
    if(inst.optionType==Enums$OptionType.CALL) type = "C";
    else if(inst.optionType==Enums$OptionType.PUT) type = "P";
    String title = inst.title;
    String desc = inst.description;
    String sourceDesc = inst.sourceDescription;
    // This test uses the original description, so any custom description suppresses the source
    // description.
    if(Util.compare(sourceDesc, title) || !Util.isEmpty(desc)) sourceDesc = null; // Don't write source description if it matches the title or a custom description is set
    if(Util.compare(desc, inst.title)) desc = null; // Don't write description if it matches the title
    else if(Util.compare(desc, sourceDesc)) desc = null; // Don't write description if it matches the source description

    String underlying = inst.underlying;

    // Stocks and cash instruments don't write the underlying
    if(inst.isStock() || inst.isCash())
    		underlying = null;

     RollSettings rs = inst.rollSettings;
     BarBuildSettings bbSettings = inst.barBuildSettings;

    // The position of each value in this array is the column index fromCSV reads, so both methods
    // must change together. For example, trading hours is column 21 and time zone is column 22.
    CsvUtil.writeRow(writer, new Object[] {inst.id>0 ? inst.id : null, underlying,
        inst.baseSymbol, inst.productCode, inst.type==null ? "" : inst.type.getShortCode(),
        inst.symbol, CsvUtil.decodeString(inst.exchange, mapStrings), CsvUtil.decodeString(inst.primaryExchange, mapStrings),
        CsvUtil.decodeString(inst.currency, mapStrings),
        inst.symbolDisplay, inst.symbolData, inst.symbolDir, inst.historicalSymbol, inst.historicalExchange, inst.serviceId,
        inst.expiryDate, title, desc, sourceDesc, inst.sectorId, inst.industryGroupId, inst.tradingHoursID, inst.timeZone,
        CsvUtil.decodeString(CsvUtil.encodeDouble(inst.minTick), mapStrings), inst.tickOverride,
        CsvUtil.decodeString(CsvUtil.encodeDouble(inst.pointSize), mapStrings),
        inst.priceMagnifier, inst.plDivisor, inst.contractSize, inst.contractValue, inst.pointValue, inst.displayMultiplier, inst.displayMask,
        inst.strikePrice, type, inst.extendedData, inst.showExtendedData, inst.localDataOnly, inst.intradayData,
        inst.useDefaultCommission, inst.baseCost, inst.unitCost, inst.unitSize,
        CsvUtil.decodeString(inst.source==null ? "" : inst.source.getPersistString(), mapStrings),
        CsvUtil.decodeString(inst.realTimeSource==null ? "" : inst.realTimeSource.getPersistString(), mapStrings),
        CsvUtil.decodeString(inst.historicalSource==null ? "" : inst.historicalSource.getPersistString(), mapStrings),
        CsvUtil.decodeString(inst.newsSource==null ? "" : inst.newsSource.getPersistString(), mapStrings),
        inst.getServiceMap()==null ? "" : inst.getServiceMapConfig(), inst.isCustom() ? inst.getCustomDefinition() : "",
        inst.useContinuousData, inst.flagId, rs==null ? null : rs.getRollMethod(), rs==null ? null : rs.getAdjustMethod(),
        inst.backFillEnabled, inst.resolved, AppSettings.isDemoMode() ? inst.commonSymbol : "", AppSettings.isDemoMode() ? inst.altCommonSymbol : "",
        inst.useContinuousIntraday, rs==null ? null : rs.getDays(), inst.contractNumber, rs==null ? null : rs.isBusinessDays(),
        rs==null ? null : rs.getDOM(), rs==null ? null : rs.getDOW(), rs==null ? null : rs.getWOM(),
        bbSettings==null ? null : bbSettings.getTz(), bbSettings==null ? null : bbSettings.getMethod(),
        bbSettings==null ? null : bbSettings.getStartTime(), inst.notes, inst.minuteDailyBars, inst.country, inst.opol});
  }

}
