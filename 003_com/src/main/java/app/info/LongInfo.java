/*
 * Holds a nullable `Long` with the enabled flag from `BaseInfo`. The value is written in front of
 * the base key, and JSON holds it as a base-36 string. `toJson` writes a value equal to the
 * reference info as null and a disabled value matching the reference as "N". Otherwise it writes
 * the number or "null", prefixed with "N," when disabled. `parseLongInfo` reads these strings
 * back, treating "null" case-insensitively.
 */
package app.info;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.sdk.common.BaseInfo;

/**
 * Contains a long parameter and an enable flag (to support on-off support for the parameter).
 */
public class LongInfo extends BaseInfo
{
  private Long longValue;
  
  public LongInfo(Long value)
  {
    this(value, true);
  }

  public LongInfo(Long value,boolean enabled)
  {
    super(enabled);
    longValue=value;
    appendKey();
  }

  private void appendKey()
  {
    // A null value adds an empty prefix, so the key is then just the base key.
    setKey(String.valueOf((longValue != null) ? longValue : "") + getKey());
  }

  protected void updateKey()
  {
    super.updateKey();
    appendKey();
  }

  public Long getLongValue()
  {
    return longValue;
  }

  public Long getValue()
  {
    return longValue;
  }

  public Object toJson(BaseInfo btype)
  {
    if (this.equals(btype)) return null;
    // Character.MAX_RADIX is 36, so 100 is written as "2s" (2×36+28, where 28 is the digit 's').
    if (isEnabled()) return(longValue==null?"null":Long.toString(longValue, Character.MAX_RADIX));
    if (btype != null && CommonUtil.isEqual((Object)longValue, (Object)((LongInfo)btype).getLongValue())) return("N");
    return longValue == null ? "N,null" : "N," + Long.toString(longValue, Character.MAX_RADIX);
  }

  public static LongInfo parseLongInfo(Object obj, LongInfo defValue)
  {
    String val = (obj != null) ? obj.toString() : "";
    if (val.equals("")) return defValue;
    // Gives a disabled info holding the default's value when a default exists.
    if (val.equals("N") && defValue != null) return new LongInfo(defValue.longValue, false);
    boolean enabled = true;
    if (val.startsWith("N,"))
    {
      enabled = false;
      val = val.substring(2);
    }
    // "null" in any letter case, with or without the "N," prefix, gives a null value.
    if (val.toUpperCase().equals("NULL")) return new LongInfo(null, enabled);
    // Text that is not valid base 36 throws `NumberFormatException` to the caller.
    Long longVal = Long.parseLong(val, Character.MAX_RADIX);
    return(new LongInfo(longVal,enabled));
  }
}
