package settings;

import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;

import app.settings.ui.WidthSettingControl;

import javafx.scene.Node;

/**
 * Setting descriptor holding a double value. 
 */
public class ValueSetting extends SettingDescriptor {
	
	/**
	 * Constructs a value setting.
	 * @param id the id
	 * @param name the name
	 * @param defaultValue the default value
	 */
	public ValueSetting(String id, String name, DoubleValueInfo defaultValue) {
		// Without a flag the setting cannot be disabled.
		this(id, name, defaultValue, false);
	}
	
	/**
	 * Constructs a value setting that may support being disabled.
	 * 
	 * @param id the id
	 * @param name the name
	 * @param defaultValue the default value
	 * @param supportsDisable indicates if the setting supports being disabled
	 */
	public ValueSetting(String id, String name, DoubleValueInfo defaultValue, boolean supportsDisable) {
		super(id, name, defaultValue);
		this.setSupportsDisable(supportsDisable);
	}
	
	@Override
	public Node createControl(SettingsBase settings, boolean readOnly) {
		// The value is edited with the width control, bounded by whatever limits that control
		// applies.
		return new WidthSettingControl(this, settings, readOnly || isReadOnly());
	}

	@Override
	public Object fromJson(Object obj) {
		// Empty or missing input gives back the default value.
		return DoubleValueInfo.parse(obj, (DoubleValueInfo)getDefaultValue());
	}
}
