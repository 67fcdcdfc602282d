/*
 * Edits a ColorMap setting with a color-map picker and an enabled check box, and writes both back
 * to SettingsBase on save. The check box state is stored inside the map itself, and clearing the
 * box greys out the picker.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.platform.databean.ColorMap;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.util.ColorMapButton;

import app.ui.settings.ThemedBox;
import javafx.scene.control.CheckBox;

/**
 * Displays and handles user input for a color map setting.
 */
public class ColorMapSettingControl extends ThemedBox {
	private ColorMapButton colorPicker;
	private CheckBox enabledBox;
	private SettingsBase settings;
	private ColorMapSetting descriptor;

	public ColorMapSettingControl(ColorMapSetting descriptor, SettingsBase settings, boolean readOnly) {
		this.settings = settings;
		this.descriptor = descriptor;

		ColorMap color = (ColorMap)settings.get(descriptor.getId());
		if (color == null)
			color = (ColorMap)descriptor.getDefaultValue();

		colorPicker = new ColorMapButton(color);
		colorPicker.mapProperty().addListener((observable, oldValue, newValue) -> onValueChanged());
		// Starts checked when there is no map. The box is created even when the descriptor does
		// not support disabling, and its state is still saved.
		this.enabledBox = createCheckBox("LBL_ENABLED", color == null ? true : color.isEnabled());

		getChildren().add(colorPicker);
		if (descriptor.isSupportsDisable())
			getChildren().add(enabledBox);

		// Keeps both children in step when the control's disabled state changes later.
		disabledProperty().addListener(o -> refreshEnabled());
		if (readOnly) setDisable(true);
		refreshEnabled();
	}

	@Override
	public void saveValue() {
		ColorMap col = colorPicker.getMap();
		if (col == null)
			settings.setValue(descriptor.getId(), null);
		else {
			// Sets the flag on the picker's own map object before storing it.
			col.setEnabled(enabledBox.isSelected());
			settings.setValue(descriptor.getId(), col);
		}
	}

	@Override
	public void refreshEnabled() {
		enabledBox.setDisable(isDisable());
		colorPicker.setDisable(isDisable() || !enabledBox.isSelected());
	}
}
