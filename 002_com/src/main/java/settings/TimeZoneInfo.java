package settings;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.BaseInfo;

import java.util.TimeZone;

/**
 * A time zone used in settings, with an enabled flag: a disabled one (or one without a zone)
 * leaves the user's default time zone in force.
 */
public class TimeZoneInfo extends BaseInfo
{
	private TimeZone zone;

	public TimeZoneInfo(TimeZone zone)
	{
		// A zone built without a flag is enabled.
		this(zone, true);
	}

	public TimeZoneInfo(TimeZone zone, boolean enabled)
	{
		super(enabled);
		this.zone = zone;
		addZoneToKey();
	}

	private void addZoneToKey()
	{
		// The zone id goes in front of the base key, so two settings differ in key when their
		// zones differ even if their enabled state matches.
		setKey((zone == null ? "" : zone.getID()) + getKey());
	}

	@Override
	protected void updateKey()
	{
		super.updateKey();
		addZoneToKey();
	}

	public TimeZone getTimeZone()
	{
		return zone;
	}

	public TimeZone getZone()
	{
		return zone;
	}

	/**
	 * Reads the form that toJson writes: "N" is the default turned off, "N,id" a disabled zone and
	 * a bare id an enabled one; an empty id keeps the zone of the default.
	 */
	public static TimeZoneInfo parse(Object json, TimeZoneInfo def)
	{
		String str = Util.toString(json);
		// Zone ids such as "NZ" start with N too, so only "N" and "N," mark a disabled zone.
		boolean enabled = !str.equals("N") && !str.startsWith("N,");
		if (!enabled) str = str.equals("N") ? "" : str.substring(2);
		TimeZone zone = Util.isEmpty(str) ? (def == null ? null : def.zone) : TimeZone.getTimeZone(str);
		return new TimeZoneInfo(zone, enabled);
	}

	@Override
	public Object toJson(BaseInfo other)
	{
		if (this.equals(other)) return null;
		// Only the enabled flag differs from the other setting, so "N" alone is enough.
		if (!isEnabled() && other instanceof TimeZoneInfo o && Util.compare(o.zone, zone)) return "N";
		// The zone is written as its id; a disabled one gets the "N," prefix.
		String str = zone == null ? "" : zone.getID();
		return isEnabled() ? str : "N," + str;
	}
}
