/*
 * Wraps a bar input or data feed with an enabled flag, builds its key from the value, and writes
 * it as a short string compared with a reference InputInfo. toJson gives "N" when only the flag
 * differs and adds an "N," prefix for a disabled value; fromJson undoes this.
 */
package com.melsanex.platform.sdk.common;

import com.melsanex.common.Util;
import com.melsanex.common.util.MCloneable;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.ui.draw.graph.DataInput;

/**
 * Indicates an input for a specific bar input or a data input (feed).
 */
public class InputInfo extends BaseInfo {
  private Object value;

  public InputInfo(Object val) {
    this(val, true);
  }

  public InputInfo(Object val, boolean enabled) {
    super(enabled);
    value = val;
    _updateKey();
  }

  private void _updateKey() {
    // Puts the value's text, or a DataInput's own key, in front of the current key; a null value
    // gives "null".
    setKey(String.valueOf(value instanceof DataInput ? ((DataInput) value).getKey() : value) + getKey());
  }

  @Override
  protected void updateKey() {
    super.updateKey();
    _updateKey();
  }

  public Object getValue() {
    return value;
  }

  @Override
  public InputInfo clone() {
    InputInfo info = (InputInfo)super.clone();
    // Only MCloneable values are copied; any other value is shared with the clone.
    if (value != null && value instanceof MCloneable)
      info.value = ((MCloneable) value).clone();
    return info;
  }

  @Override
  public Object toJson(BaseInfo si) {
    // Matching the reference yields null, so nothing is written.
    if (equals(si)) return null;
    if (si != null) {
      InputInfo mi = (InputInfo)si;
      if (!isEnabled() && Util.compare(mi.getValue(), value)) return "N";
    }
    // Values that are neither ItemMeta nor DataInput write as an empty code.
    String str = "";
    if (value instanceof ItemMeta) str = ((ItemMeta)value).getShortCode();
    else if (value instanceof DataInput) str = ((DataInput)value).getKey();
    return isEnabled() ? str : "N," + str;
  }

  public static InputInfo fromJson(Object src, InputInfo js) {
    String json = "";
    if (src != null) json = src.toString();
    // A null or empty source returns the reference unchanged, which may be null.
    if (json.equals("")) return js;
    if (json.equals("N") && js != null) return new InputInfo(js.getValue(), false);
    boolean enabled = !json.startsWith("N,");
    // Strips the prefix, so "N,abc" becomes "abc" with enabled false.
    if (!enabled) json = json.substring(2);
    // A bar input short label is tried first; any other text becomes a DataInput key.
    Object val = BarInput.fromShortLabel(json);
    if (val != null) return new InputInfo(val, enabled);
    return new InputInfo(new DataInput(json), enabled);
  }
}
