package com.melsanex.platform.sdk.common;

public enum Enums$Position
{
	LEFT("LBL_LEFT", "L"),
	RIGHT("LBL_RIGHT", "R"),
	TOP("LBL_TOP", "T"),
	TOP_LEFT("LBL_TOP_LEFT", "TL"),
	TOP_RIGHT("LBL_TOP_RIGHT", "TR"),
	BOTTOM("LBL_BOTTOM", "B"),
	BOTTOM_LEFT("LBL_BOTTOM_LEFT", "BL"),
	BOTTOM_RIGHT("LBL_BOTTOM_RIGHT", "BR"),
	CENTER("LBL_CENTER", "C");
	private String label;
	private String shortCode;
	Enums$Position(String labelKey, String cmd)
	{
		label=Util.strings.get(labelKey);
		shortCode=cmd;
	}
	public String getShortCode() { return shortCode; }
	@Override
	public String toString() { return label; }

	public static Enums$Position fromCode(String code)
	{
		for(Enums$Position p : values())
			if (Util.compare(p.getShortCode(), code) || Util.compare(p.name(), code)) return p;
		// An unknown or null code yields CENTER rather than null.
		return CENTER;
	}
}
