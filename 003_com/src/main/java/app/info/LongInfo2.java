package app.info;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.BaseInfo;

/**
 * This essentially a wrapper for a long value that can be easily dealt with in the UI.
 * The value is enabled / disabled using a different field. This makes it easier to deal with an optional long value.
 */
public class LongInfo2 extends BaseInfo
{
  private long value;

  public LongInfo2(long value)
  {
    this(value, true);
  }

  public LongInfo2(long value, boolean enabled)
  {
    super(enabled);
    this.value = value;
    buildKey();
  }

  private void buildKey()
  {
    StringBuilder sb = new StringBuilder();
    sb.append(value).append(getKey());
    setKey(sb.toString());
  }

  @Override
  protected void updateKey()
  {
    super.updateKey();
    buildKey();
  }

  public long getLongValue()
  {
    return value;
  }

  public float getFloatValue()
  {
    // Converting to float loses precision above 2^24, and getIntValue keeps only the low 32 bits.
    return value;
  }

  public int getIntValue()
  {
    return (int)value;
  }

  public double getDoubleValue()
  {
    return value;
  }

  @Override
  public Object toJson(BaseInfo defaultValue)
  {
    if (equals(defaultValue))
      return null;

    // we want the default value for this one
    if (!isEnabled() && defaultValue != null && ((LongInfo2)defaultValue).value == value)
      return "N";

    return (isEnabled() ? Long.toString(value) : "N," + Long.toString(value));
  }

  public static LongInfo2 parse(Object obj, LongInfo2 defaultValue)
  {
    if (obj == null)
      obj = "";

    if (Util.isEqual(obj, (Object)""))
      return defaultValue;

    if (obj instanceof Number)
    {
      // Numeric input always gives an enabled value.
      return new LongInfo2(((Number)obj).longValue());
    }
    else if (obj instanceof String)
    {
      String str = (String)obj;
      if (str.equals("N"))
        return new LongInfo2(defaultValue == null ? 0 : defaultValue.value, false);

      boolean enabled = !str.startsWith("N,");
      if (!enabled)
        str = str.substring(2);

      return new LongInfo2(Util.toLong(str), enabled);
    }
    else return (defaultValue == null ? new LongInfo2(0, true) : defaultValue);
  }
}
