package com.melsanex.platform.ui.draw.settings;

import com.melsanex.platform.sdk.common.desc.SettingDescriptor;

import app.chart.bars.ChartLabelItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChartLabelListSetting extends SettingDescriptor {

	public ChartLabelListSetting(String id, String name, List list) {
		super(id, name, list);
	}

	// Each JSON entry is a map that is turned back into a chart label item
	@Override
	public Object fromJson(Object json) {
		List<ChartLabelItem> list = new ArrayList<>();
		// Every entry must be a Map; a non-list json or a non-map entry fails with a
		// ClassCastException. An empty list yields an empty result.
		for(Object obj : ((List) json)) {
			ChartLabelItem item = new ChartLabelItem();
			item.fromJson((Map) obj);
			list.add(item);
		}
		return list;
	}
}
