/*
 * Holds a double value with the enabled flag from `BaseInfo` and writes the value in front of the
 * base key. JSON encoding depends on a reference info: if it is equal, the result is null; if this
 * info is disabled and the values match, the result is "N". Otherwise an enabled info gives the
 * number and a disabled info gives "N," followed by the number. `parseDoubleInfo` reads these
 * forms back.
 */
package app.info;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.sdk.common.BaseInfo;

/**
 * Contains a double parameter and an enable flag. Whole numbers are written
 * without a fractional part.
 */
public class DoubleInfo extends BaseInfo
{
  private double doubleValue;
  
  public DoubleInfo(double value)
  {
    this(value, true);
  }

  public DoubleInfo(double value, boolean enabled)
  {
    super(enabled);
    doubleValue=value;
    appendKey();
  }

  /**
   * Puts the value in front of whatever key the base class built; `updateKey` calls this again
   * after the base recomputes its key, so the prefix is not lost.
   */
  private void appendKey()
  {
    setKey(doubleValue + getKey());
  }

  protected void updateKey()
  {
    super.updateKey();
    appendKey();
  }

  public double getDoubleValue()
  {
    return doubleValue;
  }

  public double getValue()
  {
    return doubleValue;
  }

  public float getFloatValue()
  {
    return((float)doubleValue);
  }

  public int getIntValue()
  {
    // Rounds half up: 2.5 gives 3 and -2.5 gives -2.
    return((int)Math.round(doubleValue));
  }

  public long getLongValue()
  {
    return(Math.round(doubleValue));
  }

  public Object toJson(BaseInfo type)
  {
    // Returns null when this equals the reference info, so nothing needs to be written.
    if (this.equals(type)) return null;
    if (!isEnabled() && type != null && ((DoubleInfo)type).doubleValue == doubleValue) return("N");
    // Example: 3.0 becomes the long 3, while 3.25 stays a double.
    double val=(Math.round(doubleValue) == doubleValue ? (long)doubleValue : doubleValue);
    if (isEnabled()) return val;
    return("N," + CommonUtil.formatDouble(val, 10));
  }

  public static DoubleInfo parseDoubleInfo(Object obj, DoubleInfo defValue)
  {
    // Null and "" both return `defValue`, which may itself be null.
    if (obj==null) obj = "";
    if (CommonUtil.isEqual(obj, (Object)"")) return defValue;
    if (obj instanceof Number) return new DoubleInfo(((Number)obj).doubleValue(), true);
    else if (obj instanceof String)
    {
      String val = (String)obj;
      // A bare "N" gives a disabled info holding the default's value, or 0 when there is no
      // default.
      if (val.equals("N")) return new DoubleInfo(defValue==null?0:defValue.doubleValue, false);
      boolean enabled = true;
      if (val.startsWith("N,"))
      {
        enabled = false;
        val = val.substring(2);
      }
      Double dv = CommonUtil.parseDouble(val);
      return(new DoubleInfo(dv,enabled));
    }
    // Any type other than a number or a string falls back to `defValue`, or to an enabled zero
    // when it is null.
    return defValue == null ? new DoubleInfo(0,true) : defValue;
  }
}
