package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.common.util.XmlUtils;
import com.melsanex.platform.common.Enums$CustomInstrumentType;
import com.melsanex.platform.common.Enums$CustomOperation;
import com.melsanex.platform.common.Enums$InstrumentType;
import com.melsanex.platform.common.Enums$OptionType;
import com.melsanex.platform.common.Enums$RollMethod;
import com.melsanex.platform.common.JsonSettingsCodec;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.service.SymbolUtil;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MWInstrument extends ObservableBean implements JsonSettingsCodec, Comparable {
  /**
   * -1000 marks decimal places not yet computed. They are filled in lazily by the format methods
   * or by setMinTick.
   */
  private int places = -1000;
  private int places2 = -1000;
  private int pointPlaces = -1000;

  private String symbol;
  private String title;
  private String sourceDescription;
  private double minTick = 0.01;
  private double minTickTenth = 0.001;
  private float minTickFloat = 0.01f;
  private boolean tickOverride = false;
  /**
   * A non-positive point size means unset.
   */
  private double pointSize = -1.0f;
  private double displayMultiplier = 0;
  private DecimalFormat displayFormat;
  private Double strikePrice;
  private Enums$OptionType optionType;
  private String customDefinition;
  private List dependentInstruments = new ArrayList(1);
  private Enums$CustomInstrumentType customType = Enums$CustomInstrumentType.INDEX;
  private Enums$CustomOperation customOperation = Enums$CustomOperation.SUM;
  private boolean customInverted = false;
  private double customMultiplier = 1.0f;
  private RollSettings rollSettings = null;
  private BarBuildSettings barBuildSettings = null;

  private List minTickRules = new ArrayList();

  /**
   * Rebuilds the dependency list from the custom definition. JSON text is read as JSON and
   * anything else as XML. If a dependency cannot be resolved, the method returns with only the
   * dependencies read so far and without setting the type to CUSTOM.
   */
  public void loadDefinition() {
    if (CommonUtil.isEmpty(customDefinition)) return;
    dependentInstruments = new ArrayList();
    if (JsonSerializable.isJsonText(customDefinition)) {
      try {
        JSONObject json = new JSONObject(customDefinition);
        // A missing JSON type keeps the current type, and an invalid one becomes INDEX. In the XML
        // form, a missing or invalid type becomes SPREAD.
        try { if (json.has("type")) customType = Enums$CustomInstrumentType.valueOf(json.str("type")); }
        catch (Exception e) {
          CommonUtil.log.severe("MWInstrument::loadDefinition() invalid custom type: " + json.str("type"));
          CommonUtil.log.severe(customDefinition);
          customType = Enums$CustomInstrumentType.INDEX;
        }
        String op = CommonUtil.clean(json.str("operation"));
        if (CommonUtil.isEmpty(op)) op = "SUM";
        try { customOperation = Enums$CustomOperation.valueOf(op); }
        catch (Exception e) {
          CommonUtil.log.severe("MWInstrument::loadDefinition() invalid custom operation: " + op);
          CommonUtil.log.severe(customDefinition);
          customOperation = Enums$CustomOperation.SUM;
        }
        customInverted = json.is("inverted", false);
        customMultiplier = json.getDouble("multiplier");
        List<JSONObject> list = json.getObjList("instruments");
        for (JSONObject obj : list) {
          // A dependency is matched by symbol and exchange first, then by symbol alone.
          MWInstrument instr = get(obj.str("symbol"), obj.str("exchange"));
          if (instr == null) {
            instr = bySymbol(obj.str("symbol"));
            if (instr == null) {
              CommonUtil.log.severe("MWInstrument:loadDefinition() " + getSymbol() + " Unable to resolve dependent instrument: " + obj.str("symbol") + " " + obj.str("exchange"));
              return;
            }
          }
          double mult = obj.getDouble("multiplier", 1);
          boolean inv = obj.is("inverted", false);
          double exp = obj.getDouble("exp", 1);
          dependentInstruments.add(new Dependency(instr, mult, exp, inv));
        }
        setType(Enums$InstrumentType.CUSTOM);
      }
      catch (Exception e) {
        CommonUtil.log.warning("MWInstrument::loadCustomDefinition() error reading json: " + e.getMessage());
        CommonUtil.log.warning(customDefinition);
        CommonUtil.logStackTrace();
      }
    }
    else {
      Document doc = XmlUtils.parseXml(customDefinition);
      Element root = doc.getDocumentElement();
      String type = root.getAttribute("type");
      if (CommonUtil.isEmpty(type)) type = "SPREAD";
      try { customType = Enums$CustomInstrumentType.valueOf(type); }
      catch (Exception e) {
        CommonUtil.log.severe("MWInstrument::loadDefinition() invalid custom type: " + type);
        CommonUtil.log.severe(customDefinition);
        customType = Enums$CustomInstrumentType.SPREAD;
      }
      String op = CommonUtil.clean(root.getAttribute("operation"));
      if (CommonUtil.isEmpty(op)) op = "SUM";
      try { customOperation = Enums$CustomOperation.valueOf(op); }
      catch (Exception e) {
        CommonUtil.log.severe("MWInstrument::loadDefinition() invalid custom operation: " + op);
        CommonUtil.log.severe(customDefinition);
        customOperation = Enums$CustomOperation.SUM;
      }
      customInverted = CommonUtil.toBoolean(root.getAttribute("inverted"));
      customMultiplier = CommonUtil.parseDouble(root.getAttribute("multiplier"));
      List<Element> list = XmlUtils.getElementsByTag("instrument", XmlUtils.getChildElement("instruments", root));
      for (Element ele : list) {
        int id = CommonUtil.parseInt(ele.getAttribute("id"));
        String symbol = ele.getAttribute("symbol");
        String exchange = ele.getAttribute("exchange");
        MWInstrument instr = get(id);
        // The stored id is trusted only if the instrument it finds has the same symbol. Otherwise
        // the lookup falls back to symbol and exchange, then symbol alone.
        if (instr == null || !CommonUtil.isEqual(instr.getSymbol(), symbol)) instr = get(symbol, exchange);
        if (instr == null) {
          instr = bySymbol(symbol);
          if (instr == null) {
            CommonUtil.log.severe("MWInstrument:loadDefinitionXML() " + getSymbol() + " Unable to resolve dependent instrument: " + symbol + " " + exchange);
            return;
          }
        }
        String mult = ele.getAttribute("multiplier");
        // "weight" is accepted when "multiplier" is absent. Multiplier and exp are rounded to 8
        // decimals and default to 1.
        if (CommonUtil.isEmpty(mult)) mult = ele.getAttribute("weight");
        double multiplier = 1;
        if (!CommonUtil.isEmpty(mult)) multiplier = CommonUtil.roundTo(CommonUtil.parseDouble(mult), 8);
        boolean inverted = false;
        if (!CommonUtil.isEmpty(ele.getAttribute("inverted"))) inverted = CommonUtil.toBoolean(ele.getAttribute("inverted"));
        double exp = 1;
        if (!CommonUtil.isEmpty(ele.getAttribute("exp"))) exp = CommonUtil.roundTo(CommonUtil.parseDouble(ele.getAttribute("exp")), 8);
        dependentInstruments.add(new Dependency(instr, multiplier, exp, inverted));
      }
      setType(Enums$InstrumentType.CUSTOM);
    }
  }

  /** Sets the custom instrument type. */
  public void setCustomType(Enums$CustomInstrumentType customType) { this.customType = customType; }

  /** Returns the custom instrument type */
  public Enums$CustomInstrumentType getCustomType() { return customType; }

  /** Sets the custom operation. */
  public void setCustomOperation(Enums$CustomOperation operation) { customOperation = operation; }

  /** Returns the custom operation. */
  public Enums$CustomOperation getCustomOperation() { return customOperation; }

  /** Adds a dependent instrument. */
  public void addDependency(Dependency dep) { dependentInstruments.add(dep); }

  /** Clears all dependencies. */
  public void clearDependentInstruments() { dependentInstruments.clear(); }

  public String getSourceDescription() { return sourceDescription; }

  public void setSourceDescription(String desc) { sourceDescription = desc; }

  /** Returns the minimum tick size. */
  public double getMinTick() { return minTick; }

  /** Returns the min tick as a float */
  public float getMinTickFloat() { return minTickFloat; }

  /** Sets the minimum tick size. Values above 1 that are not in the allowed list fall back to 0.01. */
  public void setMinTick(double tick) {
   if (tick <= 0) return;
   // Ticks above 1 must be one of these values, otherwise the tick becomes 0.01. Ticks at or below
   // 0 are ignored.
   if (tick > 1 && !CommonUtil.contains(tick, new Object[] {2.0, 2.5, 5.0, 10.0, 20.0, 25.0, 50.0, 100.0})) {
     CommonUtil.log.warning("MWInstrument::setMinTick() bad min tick: " + tick);
     tick = 0.01;
   }
   // An unchanged tick returns before any recalculation or notification. This includes a rejected
   // tick that falls back to 0.01 when the tick is already 0.01.
   if (tick == minTick) return;
   double oldVal = minTick;
   minTick = tick;
   places = CommonUtil.decimalPlaces(minTick);
   minTickFloat = round((float) tick);
   // Fractional ticks (1/8 through 1/256) keep the tick itself, because the fractional formats
   // have no tenth digit. Some ticks use a coarser step than tick / 10. For example, 0.25 uses
   // 0.01 rather than 0.025, and 5 uses 1. All other ticks divide by 10, so 0.01 gives 0.001.
   if (minTick == 0) minTickTenth = 0.01;
   else if (minTick == 5) minTickTenth = 1;
   else if (minTick == 0.25) minTickTenth = 0.01;
   else if (minTick == 0.5) minTickTenth = 0.1;
   else if (minTick == 0.025) minTickTenth = 0.001;
   else if (minTick == 0.05) minTickTenth = 0.01;
   else if (minTick == 0.0025) minTickTenth = 0.0001;
   else if (minTick == 0.005) minTickTenth = 0.001;
   else if (minTick == 0.015625) minTickTenth = minTick;  // 1/64
   else if (minTick == 0.03125) minTickTenth = minTick;   // 1/32
   else if (minTick == 0.0078125) minTickTenth = minTick; // 1/128
   else if (minTick == 0.125) minTickTenth = minTick;     // 1/8
   else if (minTick == 0.0078125) minTickTenth = minTick; // 1/128
   else if (minTick == 0.00390625) minTickTenth = minTick;// 1/256
   else minTickTenth = minTick / 10;
   places2 = CommonUtil.decimalPlaces(minTickTenth);
   notify("minTick", oldVal, minTick);
   // Keeps the point size at least the min tick. Because pointSize starts negative, the first
   // accepted tick also sets the point size.
   if (tick > pointSize) setPointSize(tick); // Ensure the point size >= the min tick
  }

  /** Sets the minimum tick rules. */
  public void setMinTickRules(List rules) { minTickRules = rules; }

  /**
   * Returns the minimum tick size for the given price.
   * For options with min tick rules, the tick of the first matching rule is applied to this instrument and returned.
   */
  public double getMinTick(float price) {
    // Rules only apply to options. The first rule matching the price wins. Its tick is written
    // into this instrument, which notifies observers and calls update, so reading a tick can
    // change the instrument's state. If no rule matches, the current min tick is returned.
    if (isOption() && !minTickRules.isEmpty() ) {
      for (MinTickRule rule : (List<MinTickRule>) minTickRules) {
        if (rule.applies(price)) {
          double tic = rule.getMinTick();
          if (tic != minTick) {
            setMinTick(tic);
            update(this);
          }
          return tic;
        }
      }
      return minTick;
    }
    return minTick;
  }

  /** Returns the minimum price step for this instrument. */
  public float getMinStep() { return SymbolUtil.minStep(this); }

  /** Returns true if the min tick was set manually. */
  public boolean isTickOverride() { return tickOverride; }

  /** Sets whether or not this instrument has a manually set tick size. */
  public void setTickOverride(boolean tickOverride) {
   boolean oldVal = this.tickOverride;
   this.tickOverride = tickOverride;
   notify("tickOverride", oldVal, this.tickOverride);
  }

  /** Returns the minimum tick as a string with the minimum number of decimals required */
  public String getMinTickAsString() { return CommonUtil.formatDouble(minTick, CommonUtil.decimalPlaces(minTick)); }

  /** Returns the 'point' size of this instrument (1 for futures and custom continuous instruments). If not set, the min tick is returned */
  public double getPointSize() {
   // Futures and custom continuous instruments always report 1, whatever is stored. Otherwise a
   // point size that is unset (zero or negative) reads as the min tick.
   if (isFuture() || isCustomContinuous()) return 1;
   if (pointSize <= 0) return minTick;
   return pointSize;
  }

  /** Sets the 'point' size of this instrument. */
  public void setPointSize(double pointSize) {
   // The point size is clamped up to the min tick. Values above 1 outside the allowed list fall
   // back to the min tick.
   if (pointSize < minTick) pointSize = minTick;
   if (pointSize > 1 && !CommonUtil.contains(pointSize, new Object[] {2.0, 2.5, 5.0, 10.0, 20.0, 25.0, 50.0, 100.0})) {
     CommonUtil.log.warning("MWInstrument::setPointSize() bad point size: " + pointSize + " " + getKey());
     pointSize = minTick;
   }
   double old = this.pointSize;
   this.pointSize = pointSize;
   // pointPlaces is computed only on the first call and is not refreshed by later changes.
   if (pointPlaces == -1000) pointPlaces = CommonUtil.decimalPlaces(getPointSize());
   notify("pointSize", old, this.pointSize);
  }

  /** Returns the point size as a string with the decimals of the min tick */
  public String getPointSizeAsString() { return CommonUtil.formatDouble(getPointSize(), CommonUtil.decimalPlaces(minTick)); }

  /** Returns the strike price for options */
  public Double getStrikePrice() { return strikePrice; }

  /** Sets the strike price for options */
  public void setStrikePrice(Double strikePrice) { this.strikePrice = strikePrice; }

  /** Returns the option type */
  public Enums$OptionType getOptionType() { return optionType; }

  /** Sets the option type */
  public void setOptionType(Enums$OptionType optionType) { this.optionType = optionType; }

  /** Returns the title, or the symbol if no title is set */
  public String getTitle() { return CommonUtil.isEmpty(title) ? symbol : title; }

  /** Sets the title */
  public void setTitle(String value) {
   // Compares against the displayed title, which falls back to the symbol. Setting the title to
   // the symbol while no title is stored therefore does nothing. Listeners receive the raw value,
   // while the stored title is the cleaned value.
   if (CommonUtil.isEqual(value, getTitle())) return;
   String oldVal = getTitle();
   title = CommonUtil.clean(value);
   notify("title", oldVal, value);
  }

  /** Convenience method to return the roll method */
  public Enums$RollMethod getRollMethod() { return getRollMethod(null); }

  /** Convenience method to return the roll method */
  public Enums$RollMethod getRollMethod(RollSettings overrideSettings) {
   RollSettings settings = getRollSettings(overrideSettings);
   return settings == null ? Enums$RollMethod.NONE : settings.getRollMethod();
  }

  /** Returns the roll settings for this contract. */
  public RollSettings getRollSettings() { return rollSettings; }

  /** Sets the roll settings for this contract. */
  public void setRollSettings(RollSettings rollSettings) {
   RollSettings tmp = this.rollSettings;
   this.rollSettings = rollSettings;
   notify("rollSettings", tmp, this.rollSettings);
  }

  /** Returns the given override, else the explicit roll settings for this instrument, else the default roll settings. */
  public RollSettings getRollSettings(RollSettings edittingOverride) {
   // Non-futures never have roll settings, even when an override is given. For the others, the
   // order is the override, then this instrument's settings, then the platform default.
   if (!isFuture() && !isCustomContinuous()) return null; // No roll settings for non-futures
   if (edittingOverride != null) return edittingOverride;
   if (rollSettings != null) return rollSettings;
   return PlatformSettings.getRollSettings(this);
  }

  /** Returns the resolved bar build settings for this instrument. */
  public BarBuildSettings resolveBarBuildSettings() {
   // The order is this instrument's settings, then those of its trading hours, then the platform's
   // historical data settings.
   if (barBuildSettings != null) return barBuildSettings;
   TradingHours tf = resolveTradingHours();
   if (tf != null && tf.getBarBuildSettings() != null) return tf.getBarBuildSettings();
   return PlatformSettings.getHistDataSettings().getBarBuildSettings();
  }

  /** Returns the bar build settings for this instrument. */
  public BarBuildSettings getBarBuildSettings() { return barBuildSettings; }

  /** Sets the bar build settings for this instrument. */
  public void setBarBuildSettings(BarBuildSettings barBuildSettings) {
   BarBuildSettings tmp = this.barBuildSettings;
   this.barBuildSettings = barBuildSettings;
   notify("barBuild", tmp, barBuildSettings);
  }

  /** Formats a price for display. */
  @Override
  public String formatPrice(float price) { return formatValue(price); }

  /** Formats a price for display in short form */
  public String formatShort(float value) { return CommonUtil.compact(formatPrice(value)); }

  /** Formats a value for display in short form */
  public String formatShort(double value) { return CommonUtil.compact(formatValue(value)); }

  /**
   * Formats a value for display. The value is rounded to tick size.
   * If the value is NaN or +/- Infinity then an empty string is returned
   */
  public String formatValue(double value) {
   double inc = getMinTick();
   if (places == -1000) places = CommonUtil.decimalPlaces(inc);
   return formatPriceWith(value, inc, places);
  }

  public String formatTenth(double value) {
   double inc = getMinTick();
   if (places == -1000) places = CommonUtil.decimalPlaces(inc);
   if (places2 == -1000) places2 = CommonUtil.decimalPlaces(minTickTenth);
   String result = formatPriceWith(value, minTickTenth, places2);
   // Removes at most one trailing zero, then a bare '.'. This happens only when the tenth step has
   // more decimals than the tick. For example, tick 0.01 and tenth 0.001 turn "1.230" into "1.23".
   if (places2 > places) {
     // Strip trailing 0's and/or hanging '.'
     if (result.endsWith("0")) result = result.substring(0, result.length()-1);
     if (result.endsWith(".")) result = result.substring(0, result.length()-1);
   }
   return result;
  }

  public String formatPriceWith(double value, double inc, int places) {
   if (Double.isNaN(value) || Double.isInfinite(value)) return "";
   // The multiplier is applied before displayFormat and before rounding. A multiplier at or below
   // about 1e-7 is ignored.
   if (displayMultiplier > 0.0000001) value *= displayMultiplier;
   // A display format takes over completely and skips tick rounding and fractional notation.
   if (displayFormat != null) return displayFormat.format(value);
   if (displayMultiplier > 0.000001) {
     // Drops one decimal for each power of ten in the multiplier. For example, places 4 with a
     // multiplier of 100 formats with 2 decimals.
     if (displayMultiplier >= 10000) places -= 4;
     else if (displayMultiplier >= 1000) places -= 3;
     else if (displayMultiplier >= 100) places -= 2;
     else if (displayMultiplier >= 10) places -= 1;
   }

   // The value is snapped to the nearest multiple of inc after the display multiplier is applied.
   // For example, 1.2345 with inc 0.01 gives round(123.45) = 123, which is 1.23.
   double m = Math.round(value / inc);
   value = m * inc;
   // 1/64, 1/32 and 1/128 ticks are shown as whole'ddd (tenths of 32nds)
   if (inc == 1.0/64 || inc == 1.0/32 || inc == 1.0/128) {
     double fraction, whole;
     fraction = Math.floor(value);
     // This branch also catches 1/128, so the later 1/128 branch is never reached. The digits
     // after the apostrophe are tenths of 32nds, truncated by the int cast. For example, 101.5
     // gives 0.5 * 320 = 160, so "101'160". With a 1/128 tick, 0.0078125 gives 2.5, which is shown
     // as 2.
     int dec = (int) (320.0 * (value-fraction));
     whole = fraction;
     // For negatives the whole part rounds toward zero and the fraction is measured downward. For
     // example, -0.5 gives whole 0 and dec 160, so "-0'160", because the whole part alone cannot
     // carry the sign.
     if (value < 0.0 ) {
       fraction = Math.ceil(value);
       whole=fraction;
       dec = (int) (320.0 * (fraction-value));
     }
     String neg2 = "";
     // Pads the tenths of 32nds to three digits, so 5 becomes "005".
     if (dec < 10) neg2 = "00";
     else if (dec < 100) neg2 = "0";
     if (value < 0.0 && whole == 0.0) return "-0'" + neg2 + dec;
     return ((int) whole) + "'" + neg2 + dec;
   }
   else if (inc == 1.0/128) {
     double whole;
     whole = Math.floor(value);
     double dec = value - whole;
     if (value < 0.0) {
       whole = Math.ceil(value);
       dec = whole - value;
     }
     if (value < 0.0 && whole == 0.0) return "-0 " + (int) (dec * 128) + "/128";
     return ((int) whole) + " " + (int) (dec * 128) + "/128";
   }
   else if (inc == 1.0/8) {
     double whole;
     // Produces "whole n/8". For example, 2.375 gives "2 3/8" and -0.25 gives "-0 2/8".
     whole = Math.floor(value);
     double dec = value - whole;
     if (value < 0.0) {
       whole = Math.ceil(value);
       dec = whole - value;
     }
     if (value < 0.0 && whole == 0.0) return "-0 "+(int) (dec * 8) + "/8";
     else return ((int) whole) + " " + (int) (dec * 8) + "/8";
   }
   else if (inc == 1.0/256) {
     double whole;
     whole = Math.floor(value);
     double dec = value - whole;
     if (value < 0.0) {
       whole = Math.ceil(value);
       dec = whole - value;
     }
     if (value < 0.0 && whole == 0.0) return "-0 " + (int) (dec * 256) + "/256";
     return ((int) whole) + " " + (int) (dec * 256) + "/256";
   }
   return CommonUtil.formatDouble(value, places);
  }

  /** Formats a float for display using the min tick. */
  public String formatValue(float value) {
    double inc = getMinTick();
    if (places == -1000) places = CommonUtil.decimalPlaces(inc);
    // Uses the float form of the tick for float values.
    return formatValue(value, getMinTickFloat(), places);
  }

  public String formatValueNormalized(float value) {
    double inc = getMinTick();
    if (places == -1000) places = CommonUtil.decimalPlaces(inc);
    return formatValueNormalized(value, getMinTickFloat(), places);
  }

  public String formatValue(float value, float inc) { return formatValue(value, inc, 0); }
}
