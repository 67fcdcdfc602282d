/*
 * Wraps a moving-average method choice with an enabled flag and converts it to and from text. An
 * enabled method is written as its name, and a disabled one as "N,NAME". A disabled method that
 * matches the base is written as just "N". fromJson reverses this and falls back to SMA.
 */
package com.melsanex.platform.sdk.common;

public class MAMethodInfo extends BaseInfo
{
	private Enums.MAMethod value;

	public MAMethodInfo(Enums.MAMethod value)
  {
    this(value, true);
  }
	
  public MAMethodInfo(Enums.MAMethod value, boolean enabled)
  {
    // The key is NAME|enabled, or empty when no method is set.
    super(value == null ? "" : value.name() + "|" + enabled, enabled);
    this.value = value;
  }

  /** @return the value of this MAMethod */
  public Enums.MAMethod getValue() { return value; }

  @Override
  public Object toJson(BaseInfo base)
  {
    if (equals(base)) return null;
    if (isEnabled()) return value.name();
    if (base != null)
    {
      MAMethodInfo mi = (MAMethodInfo)base;
      if (!isEnabled() && mi.value == value) return "N";
    }
    return "N," + (value == null ? "" : value.name());
  }
  
  public static MAMethodInfo fromJson(Object obj, MAMethodInfo def)
  {
    String num = "";
    if (obj != null) num = obj.toString();
    if (num.equals("")) return def;
    if (num.equals("N")) return new MAMethodInfo((def == null ? Enums.MAMethod.SMA : def.getValue()), false);

    boolean enabled = !num.startsWith("N,");
    if (!enabled) num = num.substring(2);
    Enums.MAMethod daysType = null;
		try {
      // An unrecognised name throws here, is ignored, and becomes SMA below.
      daysType = Enums.MAMethod.valueOf(num);
    }
    catch (Exception exc) { ; }
    return new MAMethodInfo(daysType == null ? Enums.MAMethod.SMA : daysType, enabled);
	}
	
}
