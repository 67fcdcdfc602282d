package settings;

import com.melsanex.platform.sdk.common.DateTimeInfo;

/**
 * An end time used in settings (milliseconds since the epoch), with an enabled flag. It is the
 * settings library's DateTimeInfo, so SettingsBase reads its time like any other.
 */
public class EndTimeSetting extends DateTimeInfo
{
	public EndTimeSetting(long time)
	{
		// A time built without a flag is enabled.
		this(time, true);
	}

	public EndTimeSetting(long time, boolean enabled)
	{
		super(time, enabled);
	}

	private EndTimeSetting(Long time, boolean enabled)
	{
		super(time, enabled);
	}

	public Long getTime()
	{
		return getValue();
	}

	/**
	 * Reads a setting written by toJson: the time in base 36 ("null" for none), with "N," in
	 * front when disabled, or a bare "N" for the default's time disabled. An empty value gives
	 * the default.
	 */
	public static EndTimeSetting parse(Object obj, EndTimeSetting def)
	{
		String str = obj == null ? "" : obj.toString();
		if (str.isEmpty()) return def;
		if (str.equals("N")) return new EndTimeSetting(def == null ? null : def.getValue(), false);
		boolean enabled = !str.startsWith("N,");
		if (!enabled) str = str.substring(2);
		if (str.equalsIgnoreCase("null")) return new EndTimeSetting((Long)null, enabled);
		return new EndTimeSetting(Long.parseLong(str, Character.MAX_RADIX), enabled);
	}
}
