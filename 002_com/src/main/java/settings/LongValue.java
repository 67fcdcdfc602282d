/*
 * Wraps a long with an enabled flag and writes it compactly against another value; parse reads
 * that form back, using a default for empty or bare N input.
 */
package settings;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.BaseInfo;

/**
 * A wrapper for a long value used in settings. 
 */
public class LongValue extends BaseInfo
{
	private long value;
	
	public LongValue(long value)
	{
		this(value, true);
	}
	
	public LongValue(long value, boolean enabled)
	{
		super(enabled);
		this.value = value;
		// The value goes in front of the base key here, and again whenever updateKey rebuilds it.
		addValueToKey();
	}
	
	private void addValueToKey()
	{
		setKey(value + getKey());
	}
	
	@Override
	protected void updateKey()
	{
		super.updateKey();
		addValueToKey();
	}
	
	public long getValue()
	{
		return value;
	}

	public float getFloatValue()
	{
		return value;
	}

	public int getIntValue()
	{
		// The narrowing cast keeps the low 32 bits, so 2147483648 returns -2147483648.
		return (int)value;
	}

	public double getDoubleValue()
	{
		return value;
	}

	@Override
	public Object toJson(BaseInfo other)
	{
		if (this.equals(other)) return null;
		// The result is null when this equals other, N when only the enabled state is off and the
		// value matches, the Util.radix36 text when enabled, and otherwise N, followed by that
		// text.
		if (!this.isEnabled() && other != null && ((LongValue)other).value == value) return "N";
		if (isEnabled()) return Util.radix36(value);
		return "N," + Util.radix36(value);
	}

	public static LongValue parse(Object obj, LongValue def)
	{
		if (obj == null) obj = "";
		if (Util.compare(obj, "")) return def;
		if (obj instanceof Number)
		{
			return new LongValue(((Number)obj).longValue());
		}
		else if (obj instanceof String)
		{
			String str = (String)obj;
			// A bare N keeps the default's value, or 0, but disables it. A Number input is always
			// enabled.
			if (str.equals("N")) return new LongValue(def == null ? 0 : def.value, false);
			boolean enabled = !str.startsWith("N,");
			if (!enabled) str = str.substring(2);
			return new LongValue(Util.fromRadix36(str), enabled);
		}
		return def == null ? new LongValue(0, true) : def;
	}
}
