/*
 * Describes a settings entry whose value is a ColorMap. Unless told otherwise, it defaults to the
 * picker's default map, supports disabling and is not locked. It builds a ColorMapSettingControl
 * for editing and reads stored JSON through ColorMap.fromJson, passing the default value along.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.platform.databean.ColorMap;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.ui.util.ColorMapButton;

import javafx.scene.Node;

public class ColorMapSetting extends SettingDescriptor {

	public ColorMapSetting(String id, String name) {
		this(id, name, ColorMapButton.getDefaultMap());
	}

	public ColorMapSetting(String id, String name, ColorMap def) {
		this(id, name, def, true, false);
	}

	public ColorMapSetting(String id, String name, ColorMap def, boolean supportsDisable, boolean locked) {
		super(id, name, def, true, supportsDisable, locked);
	}

	@Override
	public Node createControl(SettingsBase owner, boolean previewMode) {
		// The control is read-only in preview mode or when the descriptor itself is read-only.
		return new ColorMapSettingControl(this, owner, previewMode || isReadOnly());
	}

	@Override
	public Object fromJson(Object val) {
		return ColorMap.fromJson(val, (ColorMap)getDefaultValue());
	}
}
