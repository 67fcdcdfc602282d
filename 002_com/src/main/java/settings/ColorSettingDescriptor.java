/*
 * Describes a color setting whose value is a ColorInfo, edited through DefaultableColorEditor. The
 * Color constructors wrap the color in a ColorInfo, turning supportsDisable into the info's flag,
 * and fromJson rebuilds the value through ColorInfo.fromJson against the default.
 */
package settings;

import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;

import app.settings.ui.DefaultableColorEditor;

import java.awt.Color;

import javafx.scene.Node;

public class ColorSettingDescriptor extends SettingDescriptor {

	public ColorSettingDescriptor(String key, String label, Color defaultValue) {
		// supportsDisable defaults to true for plain colors.
		this(key, label, defaultValue, true);
	}

	public ColorSettingDescriptor(String key, String label, Color defaultValue, boolean supportsDisable) {
		this(key, label, new ColorInfo(defaultValue, supportsDisable));
	}

	public ColorSettingDescriptor(String key, String label, ColorInfo defaultValue) {
		// defaultValue must be non-null, because isEnabled() is read from it before the super
		// constructor runs.
		super(key, label, defaultValue, true, defaultValue.isEnabled(), true);
	}

	public boolean isDisplaySetting() {
		return true;
	}

	@Override
	public Node createControl(SettingsBase settings, boolean readOnly) {
		return new DefaultableColorEditor(this, settings, readOnly || isReadOnly());
	}

	@Override
	public Object fromJson(Object json) {
		return ColorInfo.fromJson(json, (ColorInfo) getDefaultValue());
	}
}
