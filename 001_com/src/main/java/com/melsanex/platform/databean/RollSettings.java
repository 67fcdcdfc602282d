/*
 * Stores the rule for rolling between contracts, namely the method, a day offset, the business-day
 * flag, day of month, week of month, weekday and back-adjust method, in a SettingsBase map
 * described by RollSettingsDescriptor. The constructors and of(...) factories fill the map through
 * setters that also update cached fields, and onUpdated reloads those fields from the map. getKey
 * turns the settings into a string that includes only the fields relevant to the chosen method, so
 * two rules that differ only in unused fields produce the same key.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Enums.DayOfWeek;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.SettingsBase;

import java.util.Map;

import org.json.JSONObject;

public class RollSettings extends SettingsBase implements JsonSerializable
{
  /**
   * These initial values are replaced whenever onUpdated runs and copies the map values into the
   * fields.
   */
  private Enums.RollMethod rollMethod=Enums.RollMethod.VOLUME;
  private int days = 0;
  private int dom = 0;
  private boolean businessDays = true;
  private Enums.RollWeekOfMonth wom = Enums.RollWeekOfMonth.THIRD;
  private DayOfWeek dow = DayOfWeek.FRI;
  private Enums.BackAdjustMethod adjustMethod = Enums.BackAdjustMethod.NONE;

  public RollSettings() {
    super(new RollSettingsDescriptor());
  }

  /**
   * A null JSON is passed on as a null map to fromJson.
   */
  public RollSettings(JSONObject json) {
    this();
    this.fromJson(json == null ? null : json.toMap());
  }

  public RollSettings(Map map) {
    this();
    this.fromJson(map);
  }

  @Override
  protected void onUpdated() {
    this.rollMethod = getEnum("rollMethod");
    this.days = getInteger("days");
    this.dom = getInteger("dom");
    this.businessDays = is("businessDays");
    this.wom = getEnum("wom");
    this.dow = getEnum("dow");
    this.adjustMethod = getEnum("adjustMethod");
  }

  public static RollSettings of(Enums.RollMethod rm) {
    RollSettings rs = new RollSettings();
    rs.setRollMethod(rm);
    return rs;
  }

  /**
   * Each factory sets only the fields its method uses. The others stay at the descriptor's
   * defaults.
   */
  public static RollSettings of(Enums.RollMethod rm, int days, boolean busdays) {
    RollSettings rs = new RollSettings();
    rs.setRollMethod(rm);
    rs.setDays(days);
    rs.setBusinessDays(busdays);
    return rs;
  }

  public static RollSettings of(Enums.RollMethod rm, int dom, int days, boolean busdays) {
    RollSettings rs = new RollSettings();
    rs.setRollMethod(rm);
    rs.setDOM(dom);
    rs.setDays(days);
    rs.setBusinessDays(busdays);
    return rs;
  }

  public static RollSettings of(Enums.RollMethod rm, Enums.RollWeekOfMonth wom, DayOfWeek dow, int days, boolean busdays) {
    RollSettings rs = new RollSettings();
    rs.setRollMethod(rm);
    rs.setWOM(wom);
    rs.setDOW(dow);
    rs.setDays(days);
    rs.setBusinessDays(busdays);
    return rs;
  }

  public Enums.RollMethod getRollMethod() {
    return rollMethod;
  }

  public void setRollMethod(Enums.RollMethod rm) {
    set("rollMethod", rm);
    this.rollMethod = rm;
  }

  public Enums.BackAdjustMethod getAdjustMethod() {
    return adjustMethod;
  }

  public void setAdjustMethod(Enums.BackAdjustMethod bam) {
    set("adjustMethod", bam);
    this.adjustMethod = bam;
  }

  public int getDays() {
    return days;
  }

  public void setDays(int days) {
    set("days", days);
    this.days = days;
  }

  public boolean isBusinessDays() {
    return businessDays;
  }

  public void setBusinessDays(boolean businessDays) {
    set("businessDays", businessDays);
    this.businessDays = businessDays;
  }

  public int getDOM() {
    return dom;
  }

  public void setDOM(int dom) {
    set("dom", dom);
    this.dom = dom;
  }

  public DayOfWeek getDOW() {
    return dow;
  }

  public void setDOW(DayOfWeek dow) {
    set("dow", dow);
    this.dow = dow;
  }

  public Enums.RollWeekOfMonth getWOM() {
    return wom;
  }

  public void setWOM(Enums.RollWeekOfMonth wom) {
    set("wom", wom);
    this.wom = wom;
  }


  /**
   * A null method is treated as NONE. For example, BEFORE_DOM with 2 business days and dom 15
   * gives "BEFORE_DOM:2:true:15", BEFORE_DOW adds the week-of-month and weekday names, VOLUME
   * gives just "VOLUME", and any method not listed gives "".
   */
  public String getKey() {
    Enums.RollMethod rm = getRollMethod();
    if(rm == null) rm = Enums.RollMethod.NONE;
    String key ="";
    switch(rm) {
      case EXP_DATE:
      case BEFORE_BD_SOM:
      case BEFORE_SOM:
      case BEFORE_EOM:
      case BEFORE_LAST_BD:
      case AFTER_SOM:
        key = rm.name()+":"+getDays()+":"+isBusinessDays();
        break;
      case BEFORE_DOM:
      case DOM_BEFORE_SOM:
        key = rm.name()+":"+getDays()+":"+isBusinessDays()+":"+getDOM();
        break;
      case BEFORE_DOW:
      case DOW_BEFORE_SOM:
        key = rm.name()+":"+getDays()+":"+isBusinessDays()+":"+getWOM().name()+":"+getDOW().name();
        break;
      case NONE:
      case VOLUME:
        key = rm.name();
        break;
      default:
        key = "";

    }
    return key;
  }
}
