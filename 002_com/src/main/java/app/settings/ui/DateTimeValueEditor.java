/*
 * Edits an EndTimeSetting, a time plus an enabled flag, kept in SettingsBase under the
 * descriptor's id. The constructor falls back from the stored value to the descriptor default, and
 * then to a new enabled setting at the current time. It picks a date-only DatePicker when
 * desc.isEnabled() is true and a DateTimeModel otherwise, and wires both the picker and the check
 * box to apply(). apply() always stores the current time, even when the box is unticked, so the
 * flag and time are saved together.
 */
package app.settings.ui;

import com.melsanex.common.ui.fx.DateTimeModel;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.service.ServiceManager;

import settings.EndTimeSetting;
import settings.GridToggleDescriptor;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import javafx.scene.control.CheckBox;
import javafx.scene.control.DatePicker;

public class DateTimeValueEditor extends SettingControl
{
	private DatePicker datePicker;
	private CheckBox enabledCheckBox;
	private SettingsBase settings;
	private GridToggleDescriptor descriptor;

	public DateTimeValueEditor(GridToggleDescriptor desc, SettingsBase settings, boolean global)
	{
		this.settings = settings;
		this.descriptor = desc;
		EndTimeSetting inputValue = (EndTimeSetting)settings.get(desc.getId());
		if(inputValue == null)
		{
			inputValue = (EndTimeSetting)desc.getDefaultValue();
		}
		if(inputValue == null)
		{
			inputValue = new EndTimeSetting(ServiceManager.currentTime(), true);
		}
		Long time = inputValue.getTime();
		// The setting can carry a null time; the picker then starts at now.
		if(time == null) time = ServiceManager.currentTime();
		if(desc.isEnabled())
		{
			LocalDate ld = new Date(time).toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
			datePicker = createDatePicker(ld);
			datePicker.valueProperty().addListener(o -> apply());
		}
		else
		{
			datePicker = new DateTimeModel(time);
			((DateTimeModel)datePicker).timeProperty().addListener(o -> apply());
		}
		enabledCheckBox = createCheckBox("LBL_ENABLED", inputValue.isEnabled());
		enabledCheckBox.selectedProperty().addListener((observable, oldValue, newValue) -> apply());
		getChildren().add(datePicker);
		if(desc.isSupportsDisable()) getChildren().add(enabledCheckBox);

		disabledProperty().addListener(o -> {
			refresh();
		});
		refresh();
		// refresh() has already run here, and the disabled listener reruns it when global disables
		// the control.
		if(global) setDisable(true);
	}

	@Override
	public void apply()
	{
		EndTimeSetting endTime = new EndTimeSetting(getEpochMillis(), enabledCheckBox.isSelected());
		settings.setValue(descriptor.getId(), endTime);
	}

	@Override
	public void refresh()
	{
		boolean dis = isDisable();
		enabledCheckBox.setDisable(dis);
		datePicker.setDisable(dis || !enabledCheckBox.isSelected());
	}
  
  private long getEpochMillis() {
    if(datePicker instanceof DateTimeModel) {
      return ((DateTimeModel)datePicker).getMillis();
    }
    LocalDate ld = datePicker.getValue();
    return ld.atStartOfDay().atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
  }
}
