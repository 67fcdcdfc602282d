/*
 * Holds an immutable label style: a numeric value, an optional line, marker and outline, a compact
 * flag, and the enabled state from BaseInfo. Changes go through the with methods, which build new
 * instances, and each constructor rebuilds the key from all fields. toJson writes a short CSV form
 * relative to another style, and parse reads it back, taking omitted fields from a default. Styles
 * order by value alone.
 */
package settings;

import com.melsanex.common.Util;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.CsvUtil;
import com.melsanex.platform.sdk.common.BaseInfo;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.LineInfo;

import java.util.List;

public class LabelStyle  extends BaseInfo implements Comparable
{
	private double value;
	private LineInfo lineInfo;
	private FontSetting marker;
	private Enums.TextOutline outline;
	private boolean compact;
	
	public LabelStyle(double value)
	{
		// A bare value gives a compact, enabled style with no line, marker or outline.
		this(value, null, null, null, true, true);
	}
	
	public LabelStyle(double value, LineInfo li, Enums.TextOutline outline, FontSetting marker, boolean compact, boolean enabled)
	{
		super(enabled);
		this.value = value;
		this.lineInfo = li;
		this.outline = outline;
		this.marker = marker;
		this.compact = compact;
		updateKey();
	}
	
	private void buildKey()
	{
		// Joins value, line key, marker key, outline name and compact with colons, then appends
		// the key that super.updateKey() left.
		setKey(value + ":" + (lineInfo == null ? "" : lineInfo.getKey()) + ":" + (marker == null ? "" : marker.getKey()) + ":"
				+ (outline == null ? "" : outline.name()) + ":" + compact + getKey());
	}
	
	@Override
	protected void updateKey()
	{
		super.updateKey();
		buildKey();
	}
	
	public boolean isCompact()
	{
		return compact;
	}
	
	public double getValue()
	{
		return value;
	}
	
	public LineInfo getLineInfo()
	{
		return lineInfo;
	}
	
	public FontSetting getMarker()
	{
		return marker;
	}
	
	public Enums.TextOutline getOutline()
	{
		return this.outline;
	}
	
	// --- Copies with one field changed ---
	public LabelStyle withValue(double value)
	{
		return new LabelStyle(value, lineInfo, outline, marker, compact, isEnabled());
	}
	
	public LabelStyle withLineInfo(LineInfo li)
	{
		return new LabelStyle(this.value, li, outline, marker, compact, isEnabled());
	}
	
	public LabelStyle withOutline(Enums.TextOutline outline)
	{
		return new LabelStyle(this.value, lineInfo, outline, marker, compact, isEnabled());
	}
	
	public LabelStyle withMarker(FontSetting marker)
	{
		return new LabelStyle(this.value, lineInfo, outline, marker, compact, isEnabled());
	}
	
	public LabelStyle withCompact(boolean compact)
	{
		return new LabelStyle(this.value, lineInfo, outline, marker, compact, isEnabled());
	}
	
	public LabelStyle withEnabled(boolean enabled)
	{
		return new LabelStyle(this.value, lineInfo, outline, marker, compact, enabled);
	}
	
	// --- Value comparison ---
	public int compareValue(LabelStyle other)
	{
		// A null other makes this style sort first.
		if(other == null) return -1;
		return Double.compare(this.value, other.value);
	}
	
	@Override
	public Object toJson(BaseInfo other)
	{
		LabelStyle o = (LabelStyle)other;
		if(this == o) return null;
		// When every field matches the other style, only the enabled flag is written, as Y or N.
		if(o != null && 
				Util.compare(o.lineInfo, lineInfo) &&
				o.compact == compact &&
				Util.compare(o.marker, marker) &&
				(o.value == value) && 
				(o.outline == outline)) 
			return this.isEnabled() ? "Y" : "N";

		StringBuffer sb = new StringBuffer();

		if (!isEnabled()) sb.append("N,");
		sb.append(value);
		// A compact style writes just the value, so a disabled 2.5 gives N,2.5.
		if (compact)
			return sb.toString();

		// The second field is the compact flag, written as N. Each later field is left blank when
		// it equals the other's, so parse takes it from the default. A null field is written as
		// the text null.
		sb.append(",N,");
		if (o == null || !Util.compare(lineInfo, o.lineInfo))  sb.append(lineInfo == null ? "null" : CsvUtil.quote((String)lineInfo.toJson(o == null ? null : o.lineInfo)));
		sb.append(",");
		if (o == null || !Util.compare(marker, o.marker))  sb.append(marker == null ? "null" : CsvUtil.quote((String)marker.toJson(o == null ? null : o.marker)));
		sb.append(",");
		if (o == null || outline != o.outline) sb.append(outline == null ? "null" : outline.name());

		// With no other style and all fields null this gives 3.0,N,null,null,null. If only the
		// line differs, the trailing empty fields are dropped, leaving 3.0,N and the quoted line.
		Util.stripTrailing(sb, ',');
		return sb.toString();
	}

	/** Parses a label style from its CSV form; missing fields fall back to def. */
	public static LabelStyle parse(String str, LabelStyle def)
	{
		// A null string counts as empty. When there is a default, empty returns it, and a bare Y
		// or N returns it enabled or disabled.
		if (str == null) str = "";
		if (def != null && str.isEmpty())
			return def;
		else if ("N".equals(str) && def != null)
			return def.withEnabled(false);
		else if ("Y".equals(str) && def != null)
			return def.withEnabled(true);
		
		// A leading N, marks a disabled style and is removed before the fields are split.
		boolean enabled = !str.startsWith("N,");
		if (!enabled)
			str = str.substring(2);
		
		List list = CsvUtil.splitFields(str);
		
		int pos = 0;
		// Fields are read in the order value, compact, line, marker, outline. A missing or blank
		// field takes the default's value, or 0, compact and null when there is no default. The
		// text null forces null.
		double value = (list.size() > pos && !Util.isEmpty((String)list.get(pos)) ? Util.toDouble((String)list.get(pos)) : (def == null ? 0 : def.value));
		pos++;
		boolean compact = (list.size() > pos && !Util.isEmpty((String)list.get(pos)) ? Util.toBoolean(list.get(pos)) : true);
		pos++;
		LineInfo lineInfo = (list.size() > pos && !Util.isEmpty((String)list.get(pos)) ? (Util.compare(list.get(pos), "null") ? null : LineInfo.fromJson(list.get(pos), (def == null ? null : def.lineInfo))) : (def == null ? null : def.lineInfo));
		pos++;
		FontSetting marker = (list.size() > pos && !Util.isEmpty((String)list.get(pos)) ? (Util.compare(list.get(pos), "null") ? null : FontSetting.parse(list.get(pos), (def == null ? null : def.marker))) : (def == null ? null : def.marker));
		pos++;
		Enums.TextOutline outline = (list.size() > pos && !Util.isEmpty((String)list.get(pos)) ? (Util.compare(list.get(pos), "null") ? null : ChartUtil.parseEnum(Enums.TextOutline.class, list.get(pos))) : (def == null ? null : def.outline));
		pos++;
		return new LabelStyle(value, lineInfo, outline, marker, compact, enabled);
	}

	@Override
	public int compareTo(Object o)
	{
		return this.compareValue((LabelStyle)o);
	}
}
