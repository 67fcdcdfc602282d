package settings;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.BaseInfo;

/**
 * A setting that holds a whole number, such as a time of day in milliseconds after midnight
 * (the session times of a TPO profile), and whether it is enabled.
 */
public class IntSetting extends BaseInfo
{
	private int value;

	public IntSetting(int value)
	{
		// A value built without a flag is enabled.
		this(value, true);
	}

	/** The time of day at the hour and minute, in milliseconds after midnight. */
	public IntSetting(int hour, int minute)
	{
		this(hour * 3600000 + minute * 60000, true);
	}

	public IntSetting(int value, boolean enabled)
	{
		super(enabled);
		this.value = value;
		addValueToKey();
	}

	private void addValueToKey()
	{
		// The value is prefixed to the base key, so two settings differ in key even when their
		// enabled state matches.
		setKey(value + getKey());
	}

	@Override
	protected void updateKey()
	{
		super.updateKey();
		addValueToKey();
	}

	public int getValue()
	{
		return value;
	}

	@Override
	public Object toJson(BaseInfo other)
	{
		if (this.equals(other)) return null;
		// Only the enabled flag differs from the other value, so "N" alone is enough.
		if (!this.isEnabled() && other != null && ((IntSetting)other).value == value) return "N";
		// Values are written in base 36; a disabled one gets the "N," prefix.
		if (isEnabled()) return Util.radix36(value);
		return "N," + Util.radix36(value);
	}

	public static IntSetting parse(Object obj, IntSetting def)
	{
		if (obj == null) obj = "";
		if (Util.compare(obj, "")) return def;
		if (obj instanceof Number)
		{
			return new IntSetting(((Number)obj).intValue());
		}
		else if (obj instanceof String)
		{
			String str = (String)obj;
			// A bare "N" keeps the default's number and only marks it disabled.
			if (str.equals("N")) return new IntSetting(def == null ? 0 : def.value, false);
			boolean enabled = !str.startsWith("N,");
			if (!enabled) str = str.substring(2);
			return new IntSetting((int)Util.fromRadix36(str), enabled);
		}
		return def == null ? new IntSetting(0, true) : def;
	}
}
