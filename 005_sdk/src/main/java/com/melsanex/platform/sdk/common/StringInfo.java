/*
 * Holds an optional text with an enabled flag and encodes it as a compact JSON delta against a
 * previous value. toJson writes a bare string, a bare false, or a map, and fromJson turns each of
 * those shapes back into an instance, using lastValue to fill in whatever the delta left out.
 */
package com.melsanex.platform.sdk.common;

import com.melsanex.common.Util;

import java.util.Map;

public class StringInfo extends BaseInfo
{
  public StringInfo(String value)
  {
    this(value, true);
  }

  public StringInfo(String value, boolean enabled)
  {
    super(enabled);
    this.value = value;
    _updateKey();
  }

  private void _updateKey()
  {
    // Prefixes the text to the current key, so a null value contributes the literal "null".
    setKey(value + getKey());
  }

  @Override
  protected void updateKey()
  {
    super.updateKey();
    _updateKey();
  }

  public String getValue() { return value; }

  @Override
  public Object toJson(BaseInfo lastValue)
  {
    // When equals reports lastValue as the same, null signals that nothing changed.
    if (equals(lastValue)) return null;

    // Enabled: just the text. Disabled with unchanged text: just the flag. Otherwise a map of both.
    if(isEnabled())
      return value;
    if(lastValue != null && Util.equal(((StringInfo)lastValue).value, value))
      return false;

    return value == null ? Map.of("e", false) : Map.of("text", value, "e", false);
  }

  public static StringInfo fromJson(Object json, StringInfo lastValue)
  {
    if(json == null)
    {
      if(lastValue == null)
        return new StringInfo(null, false);
      return lastValue;
    }
    if(json instanceof String)
      return new StringInfo((String)json);
    if(json instanceof Boolean)
      return new StringInfo(lastValue == null ? null : lastValue.value, (Boolean)json);
    if(json instanceof Map)
    {
      Map map = (Map)json;
      Object v = map.get("text");
      Object e = map.get("e");
      // A missing "e" entry means enabled, and a missing "text" entry gives null text.
      return new StringInfo(v == null ? null : v.toString(), e == null ? true : Util.toBoolean(e));
    }
    // Unrecognised shapes are handled like null input.
    if(lastValue == null)
      return new StringInfo(null, false);
    return lastValue;
  }

  private String value;
}
