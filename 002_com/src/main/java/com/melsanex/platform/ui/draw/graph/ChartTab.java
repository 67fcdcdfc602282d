package com.melsanex.platform.ui.draw.graph;

import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.sdk.common.ItemMeta;

import settings.EnumStringConverter;

/**
 * One constant of an enum setting as a menu entry of the quick settings toolbar: named through the
 * setting's converter (the constant's own text when there is none), with the constant's icon when
 * it has one.
 */
class ChartTab implements ItemMeta {
	private final Enum value;
	private final EnumStringConverter converter;

	ChartTab(Enum value, EnumStringConverter converter) {
		this.value = value;
		this.converter = converter;
	}

	@Override
	public String getShortCode() {
		return value == null ? "" : value.name();
	}

	@Override
	public FXIcon getIcon() {
		return value instanceof ItemMeta ? ((ItemMeta)value).getIcon() : null;
	}

	@Override
	public String getName() {
		if (converter != null) return converter.format(value);
		return value == null ? "" : value.toString();
	}

	@Override
	public String getDesc() {
		return converter == null ? "" : converter.getTooltip(value);
	}

	@Override
	public Object getValue() {
		return value;
	}
}
