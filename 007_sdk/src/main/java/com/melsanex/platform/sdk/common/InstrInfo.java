package com.melsanex.platform.sdk.common;

import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;

/**
 * Provides access to instrument-specific properties
 *
 */
public class InstrInfo extends BaseInfo {

  private Instrument value;

  public InstrInfo(Instrument val) { this(val, true); }
  public InstrInfo(Instrument val, boolean enabled) {
    // The instrument is cast to Ticker to build the key, so an Instrument that is not a Ticker
    // throws here. A null instrument puts "null" in place of the ticker key.
    super(enabled);
    value = val;
    updateKey();
  }

  @Override
  protected void updateKey() {
    super.updateKey();
    setKey((value == null ? "null" : ((Ticker) value).getKey()) + getKey());
  }

  public Instrument getValue() { return value; }

  @Override
  public Object toJson(BaseInfo def) {
    if (equals(def)) return null;
    // This compares by identity, so a disabled instrument shortens to "N" only when it is the same
    // object as the default's.
    if (!isEnabled() && def != null && ((InstrInfo)def).getValue() == value) return "N";
    String val = (value == null ? "null" : ((Ticker) value).getKey());
    return isEnabled() ? val : "N," + val;
  }

  public static InstrInfo fromJson(Object value, InstrInfo def) {
    String v = "";
    if (value != null) v = value.toString();
    if (v.equals("")) return def;
    if (v.equals("N") && def != null) return new InstrInfo(def.value, false);

    boolean enabled = !v.startsWith("N,");
    if (!enabled) v = v.substring(2);

    // A "null" key yields an info without an instrument
    if (v.toUpperCase().equals("NULL")) return new InstrInfo(null, enabled);
    // If the key resolves to no ticker, the default's instrument is used, while the enabled flag
    // from the string still applies.
    Object ticker = LiveTicker.get(MWInstrument.byKey(v));
    if (ticker == null && def != null) ticker = def.getValue();
    return new InstrInfo((Instrument) ticker, enabled);
  }
}
