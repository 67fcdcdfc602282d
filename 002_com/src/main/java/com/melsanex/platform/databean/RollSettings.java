/*
 * Describes how a contract instrument is rolled: the roll method, a day offset counted in business
 * or calendar days, a day of month, a week of month with a day of week, and a back-adjust method.
 * Each value lives both in the SettingsBase store and in a mirrored field. Setters write both, and
 * onUpdated copies the store back into the fields after an update. The static of factories build
 * common combinations, and getKey renders only the values the chosen method uses.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Enums.DayOfWeek;
import com.melsanex.common.util.JsonConvertible;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.SettingsBase;

import java.util.Map;

import org.json.JSONObject;

/**
 * Settings for specifying how the system will roll a contract instrument
 */
public class RollSettings extends SettingsBase implements JsonConvertible {
  private Enums.RollMethod rollMethod = Enums.RollMethod.VOLUME;
  private int days=0;
  private int dom = 0;
  private boolean businessDays=true;
  private Enums.RollWeekOfMonth wom = Enums.RollWeekOfMonth.THIRD;
  private DayOfWeek dow = DayOfWeek.FRI;
  private Enums.BackAdjustMethod adjustMethod = Enums.BackAdjustMethod.NONE;

  public RollSettings() {
    super(new RollSettingsDescriptor());
  }

  /**
   * A null JSONObject is passed on as a null map rather than dereferenced.
   */
  public RollSettings(JSONObject json) {
    this();
    fromJson(json == null ? null : json.toMap());
  }

  public RollSettings(Map map) {
    this();
    fromJson(map);
  }

  /**
   * Refreshes the mirrored fields from the store, so the getters reflect data loaded through
   * fromJson. The keys must match those used by the setters, and the casts assume the store holds
   * these enum types.
   */
  @Override
  protected void onUpdated() {
    rollMethod = (Enums.RollMethod) getEnum("rollMethod");
    days = getInteger("days");
    dom = getInteger("dom");
    businessDays = is("businessDays");
    wom = (Enums.RollWeekOfMonth) getEnum("wom");
    dow = (DayOfWeek)getEnum("dow");
    adjustMethod = (Enums.BackAdjustMethod) getEnum("adjustMethod");
  }

  public static RollSettings of(Enums.RollMethod rollMethod) {
    RollSettings rs = new RollSettings();
    rs.setRollMethod(rollMethod);
    return rs;
  }

  public static RollSettings of(Enums.RollMethod rollMethod, int days, boolean bdays) {
    RollSettings rs = new RollSettings();
    rs.setRollMethod(rollMethod);
    rs.setDays(days);
    rs.setBusinessDays(bdays);
    return rs;
  }

  public static RollSettings of(Enums.RollMethod rollMethod, int dom, int days, boolean bdays) {
    RollSettings rs = new RollSettings();
    rs.setRollMethod(rollMethod);
    rs.setDOM(dom);
    rs.setDays(days);
    rs.setBusinessDays(bdays);
    return rs;
  }

  public static RollSettings of(Enums.RollMethod rollMethod, Enums.RollWeekOfMonth wom, DayOfWeek dow, int days, boolean bdays) {
    RollSettings rs = new RollSettings();
    rs.setRollMethod(rollMethod);
    rs.setWOM(wom);
    rs.setDOW(dow);
    rs.setDays(days);
    rs.setBusinessDays(bdays);
    return rs;
  }

  public Enums.RollMethod getRollMethod() {
    return rollMethod;
  }

  /**
   * Writing the store first and then the field keeps both copies in step; the other setters follow
   * the same pattern.
   */
  public void setRollMethod(Enums.RollMethod rollMethod) {
    set("rollMethod", rollMethod);
    this.rollMethod = rollMethod;
  }

  public Enums.BackAdjustMethod getAdjustMethod() {
    return adjustMethod;
  }

  public void setAdjustMethod(Enums.BackAdjustMethod adjustMethod) {
    set("adjustMethod", adjustMethod);
    this.adjustMethod = adjustMethod;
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
   * Builds a colon-separated key from the values relevant to the method, and a null method is
   * treated as NONE. For example, BEFORE_DOM with 2 days, business days on and dom 15 gives
   * "BEFORE_DOM:2:true:15". BEFORE_DOW and DOW_BEFORE_SOM need non-null wom and dow. Methods not
   * listed in the switch yield an empty string.
   */
  public String getKey() {
    Enums.RollMethod rm = getRollMethod();
    if (rm == null) rm = Enums.RollMethod.NONE;
    switch(rm) {
      case NONE:
      case VOLUME:
        return rm.name();
      case EXP_DATE:
      case BEFORE_BD_SOM:
      case BEFORE_SOM:
      case BEFORE_EOM:
      case BEFORE_LAST_BD:
      case AFTER_SOM:
        return rm.name()+":"+ getDays() +":"+ isBusinessDays();
      case BEFORE_DOM:
      case DOM_BEFORE_SOM:
        return rm.name()+":"+ getDays() +":"+ isBusinessDays() +":"+getDOM();
      case BEFORE_DOW:
      case DOW_BEFORE_SOM:
        return rm.name()+":"+getDays()+":"+isBusinessDays()+":"+getWOM().name()+":"+getDOW().name();
    }
    return "";
  }
}
