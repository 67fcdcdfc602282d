/*
 * Edits a timestamp setting stored in SettingsBase as epoch milliseconds. It uses a plain
 * DatePicker for date-only descriptors and a DateTimeModel otherwise. Each change of the picker
 * calls apply(), which stores the millis while the check box is ticked and null when it is not.
 * refresh() follows the control's disabled state and the check box.
 */
package app.settings.ui;

import com.melsanex.common.ui.fx.DateTimeModel;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.DateTimeDescriptor;
import com.melsanex.platform.service.ServiceManager;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import javafx.scene.control.CheckBox;
import javafx.scene.control.DatePicker;

public class DateTimeSettingEditor extends SettingControl {
	private DatePicker datePicker;
	private CheckBox enabledCheckBox;
	private SettingsBase settings;
	private DateTimeDescriptor descriptor;

	public DateTimeSettingEditor(DateTimeDescriptor desc, SettingsBase settings, boolean global) {
		this.settings = settings;
		this.descriptor = desc;
		Long inputValue = settings.getLong(desc.getId());
		if (inputValue == null) inputValue = desc.getDefaultValue();
		// With no stored or default value, the picker starts at the current time.
		if (inputValue == null) inputValue = ServiceManager.currentTime();
		if (desc.isDateOnly()) {
			LocalDate ld = new Date(inputValue).toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
			datePicker = createDatePicker(ld);
			datePicker.valueProperty().addListener(o -> apply());
		}
		else {
			datePicker = new DateTimeModel(inputValue);
			((DateTimeModel)datePicker).timeProperty().addListener(o -> apply());
		}
		enabledCheckBox = createCheckBox("LBL_ENABLED", true);
		if (desc.isSupportsDisable()) {
			Long value = settings.getLong(desc.getId());
			// A stored null or -1 counts as switched off, so the box starts unticked.
			if (value == null || value.longValue() == -1) enabledCheckBox.setSelected(false);
		}
		getChildren().add(datePicker);
		if (desc.isSupportsDisable()) getChildren().add(enabledCheckBox);
		disabledProperty().addListener(o -> {
			refresh();
		});
		if (global) setDisable(true);
	}

	@Override
	public void apply() {
		// The unticked state is saved as null, which the constructor reads back as switched off.
		settings.setValue(descriptor.getId(), enabledCheckBox.isSelected() ? getEpochMillis() : null);
	}

	@Override
	public void refresh() {
		boolean disabled = isDisable();
		enabledCheckBox.setDisable(disabled);
		datePicker.setDisable(disabled || !enabledCheckBox.isSelected());
	}
	
	private long getEpochMillis() {
	  if(datePicker instanceof DateTimeModel) {
	    return ((DateTimeModel)datePicker).getMillis();
	  }
	  LocalDate ld = datePicker.getValue();
	  // A date-only value is saved as midnight at the start of that day in the system time zone.
	  return ld.atStartOfDay().atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}
}
