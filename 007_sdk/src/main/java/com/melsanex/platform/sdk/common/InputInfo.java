/*
 * Wraps one input value together with the enabled flag kept by BaseInfo, and converts it to and
 * from a short string. The key puts the value's string form in front of the base key. toJson
 * writes a BarInput by name, a ValueSource by its built key and any other value as an empty
 * string; fromJson reads these forms back.
 */
package com.melsanex.platform.sdk.common;

import com.melsanex.common.Util;
import com.melsanex.platform.ui.draw.graph.ValueSource;

/**
 * Provides access to input-specific properties that can be shown on a plot (subchart or overlay).
 *
 */
public class InputInfo extends BaseInfo {

  private Object value;

  public InputInfo(Object val) { this(val, true); }
  public InputInfo(Object val, boolean enabled) {
    super(enabled);
    value = val;
    _updateKey();
  }

  /**
   * Runs only after the base key exists, so the value's text is prefixed to it; value 5 with base
   * key "K" gives "5K".
   */
  private void _updateKey() {
    setKey(value + getKey());
  }

  @Override
  protected void updateKey() {
    super.updateKey();
    _updateKey();
  }

  public Object getValue() { return value; }

  @Override
  public Object toJson(BaseInfo def) {
    if (equals(def)) return null;
    if (def != null) {
      InputInfo di = (InputInfo)def;
      if (!isEnabled() && Util.compare(di.getValue(), value)) return "N";
    }
    String v = "";
    if (value instanceof Enums.BarInput)
      v = ((Enums.BarInput)value).name();
    else if (value instanceof ValueSource)
      v = ((ValueSource)value).buildKey();
    return isEnabled() ? v : "N," + v;
  }

  public static InputInfo fromJson(Object value, InputInfo def) {
    String v = "";
    if (value != null) v = value.toString();
    if (v.equals("")) return def;
    // A bare "N" means disabled with the default's value, as toJson writes it; an "N," prefix is
    // stripped before the value is parsed.
    if (v.equals("N") && def != null) return new InputInfo(def.getValue(), false);

    boolean enabled = !v.startsWith("N,");
    if (!enabled) v = v.substring(2);

    Enums.BarInput inp = Enums.BarInput.fromShortLabel(v);
    if (inp != null) return new InputInfo(inp, enabled);
    return new InputInfo(new ValueSource(v), enabled);
  }
}
