/*
 * Lets one setting either pick an instrument or, where the descriptor allows, follow the chart's
 * instrument instead. A null stored instrument means the chart instrument, so the checkbox starts
 * checked when nothing is stored. saveInstrument writes null while that box is checked. Changes to
 * the chooser or the checkbox write straight into the SettingsBase, with no separate apply step.
 */
package app.settings.ui;

import app.ui3.InstrumentChooser;

import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.InstrumentDescriptor;

import javafx.beans.Observable;
import javafx.scene.control.CheckBox;

public class InstrumentSettingsBox extends SettingControl {

	public InstrumentSettingsBox(InstrumentDescriptor desc, SettingsBase settings, boolean disabled) {
		this.settings = settings;
		this.descriptor = desc;
		Instrument instrument = settings.getInstrument(desc.getId());
		instrumentSelector = new InstrumentChooser(toMWInstrument(instrument));
		chartInstrumentBox = createCheckBox("LBL_CHART_INSTRUMENT", instrument == null);

		instrumentSelector.instrumentProperty().addListener((Observable o) -> saveInstrument());
		chartInstrumentBox.selectedProperty().addListener((Observable o) -> { refreshEnabledState(); saveInstrument(); });
		disabledProperty().addListener((obs, oldVal, newVal) -> {
			chartInstrumentBox.setDisable(newVal);
			// This applies the same rule as refreshEnabledState: while the chart instrument is
			// followed, the chooser stays disabled whatever the new disabled value is.
			boolean dis = (desc.supportsChartInstrument() && chartInstrumentBox.isSelected()) ? true : newVal;
			instrumentSelector.setDisable(dis);
		});

		addChildren(instrumentSelector);
		if(descriptor.supportsChartInstrument()) addChildren(chartInstrumentBox);
		// Writes the starting state at once, so the settings match the controls even if the user
		// never changes anything.
		saveInstrument();
		disableProperty().addListener((Observable o) -> refreshEnabledState());
		if(disabled) setDisable(true);
		refreshEnabledState();
	}

	private MWInstrument toMWInstrument(Instrument instrument2) {
		// Any non-null Instrument is assumed to be a Ticker, and the cast fails for any other
		// kind.
		if(instrument2 == null) return null;
		else return ((Ticker)instrument2).getInstrument();
	}

	@Override
	public void refreshEnabledState() {
		chartInstrumentBox.setDisable(isDisable());
		instrumentSelector.setDisable(isDisable() || (descriptor.supportsChartInstrument() && chartInstrumentBox.isSelected()));
	}

	public void setInstrument(Instrument instrument) {
		// The chooser mirrors the given instrument only while the chart is being followed. Its
		// listener then saves, but saveInstrument still stores null whenever the descriptor
		// supports the chart instrument.
		if(chartInstrumentBox.isSelected()) {
			instrumentSelector.setInstrument(toMWInstrument(instrument));
		}
	}

	public void saveInstrument() {
		var instrument = instrumentSelector.getInstrument();
		if(descriptor.supportsChartInstrument() && chartInstrumentBox.isSelected()) {
			instrument = null;
		}
		// LiveTicker.get turns the chosen MWInstrument into the Instrument that gets stored; an
		// empty choice is stored as null.
		settings.setInstrument(descriptor.getId(), instrument == null ? null : LiveTicker.get(instrument));
	}

	private InstrumentDescriptor descriptor;
	private InstrumentChooser instrumentSelector;
	private CheckBox chartInstrumentBox;
	private SettingsBase settings;
}
