package com.melsanex.platform.sdk.common;

/**
 * Defines a bar size that can be configured by the user.
 */
public class BarSizeInfo extends BaseInfo {
  private BarSize value;

  /** Constructor
   * @param value The initial bar size
   */
  public BarSizeInfo(BarSize value) {
    this(value, true);
  }

  /** Constructor
   * @param value The initial bar value
   * @param enabled Set initial checkbox
   */
  public BarSizeInfo(BarSize value, boolean enabled) {
    // The key is name plus "|enabled"; a null bar size gives an empty key regardless of the
    // enabled flag.
    super(value == null ? "" : value.getName()+"|" + enabled, enabled);
    this.value = value;
  }

  /** Returns the bar size represented by this object */
  public BarSize getValue() { return value; }

  /** Clones this BarSizeInfo **/
  public BarSizeInfo clone() {
    try {
      BarSizeInfo sbi = (BarSizeInfo) super.clone();
      return sbi;
    } catch(Exception e) {/* ignore - can't happen*/}
    return null;
  }

  /** Converts this BarSize to a JSON object */
  public Object toJson(BaseInfo bi) {
    if(equals(bi)) return null;
    // Disabled with the same bar size as the default reduces to "N", which fromJson expands using
    // the default.
    if(!isEnabled() && bi != null && Util.compare(value, ((BarSizeInfo)bi).getValue())) return "N";
    String barStr = value == null ? "null" : value.getKey();
    return isEnabled() ? barStr : "N," + barStr;
  }

  /** Converts from a JSON object to a BarSize */
  public static BarSizeInfo fromJson(Object obj, BarSizeInfo defaultValue) {
    String json = "";
    if(obj != null) json = obj.toString();
    if(json.equals("")) return defaultValue;
    if(json.equals("N") && defaultValue != null) return new BarSizeInfo(defaultValue.getValue(), false);
    boolean enabled = !json.startsWith("N,");
    if(!enabled) json = json.substring(2);
    BarSize value = null;
    // "null" in any case yields a null bar size rather than a lookup by key.
    if(!json.toUpperCase().equals("NULL")) value = BarSize.fromKey(json);
    return new BarSizeInfo(value, enabled);
  }
}
