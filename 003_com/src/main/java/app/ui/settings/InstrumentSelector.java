/*
 * Lets the user choose the instrument for one descriptor id, or, when the descriptor allows it,
 * follow the chart's instrument through a checkbox. A null instrument stored in settings means
 * "follow the chart" and starts with the checkbox selected. Any change in the chooser is written
 * straight back through saveInstrument, which stores a LiveTicker, or null when following the
 * chart. The enabled state of the chooser and the checkbox is derived from this box's own disabled
 * state plus the checkbox.
 */
package app.ui.settings;

import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.InstrumentDescriptor;
import app.ui3.InstrumentChooser;

import javafx.scene.control.CheckBox;

public class InstrumentSelector extends ThemedBox  {
	private InstrumentChooser instrumentBox;
  private CheckBox chartInstrumentBox;
	private SettingsBase settings;
  private InstrumentDescriptor descriptor;

  private Instrument instrument;	//	Underlying instrument, null if it follows the chart

	public InstrumentSelector(InstrumentDescriptor descriptor, SettingsBase settings, boolean disabled) {
		this.settings = settings;
		this.descriptor = descriptor;
		// The stored value can be null, which the chooser receives as no selection.
		instrument = settings.getInstrument(descriptor.getId());
		instrumentBox = new InstrumentChooser(toMWInstrument(instrument));
    // The checkbox is created selected whenever nothing is stored, even for descriptors that do
    // not support the chart instrument. The supportsChartInstrument tests below keep it from
    // having any effect in that case.
    chartInstrumentBox = createCheckBox("LBL_CHART_INSTRUMENT", instrument == null);

    instrumentBox.instrumentProperty().addListener( obs -> {
      saveInstrument();
    });

    // The chooser is disabled both when the whole box is disabled and when the chart instrument is
    // being followed. Example: box enabled and checkbox selected on a supporting descriptor gives
    // a disabled chooser and an enabled checkbox.
    disabledProperty().addListener( (obs, o, n) -> {
      chartInstrumentBox.setDisable(n);
      boolean disable = n;
      if ( this.descriptor.supportsChartInstrument() && chartInstrumentBox.isSelected() ) {
        disable = true;
      }
      instrumentBox.setDisable(disable);
    });

    addNodes(instrumentBox);
    if ( this.descriptor.supportsChartInstrument() ) {
      addNodes(chartInstrumentBox);
    }

		// Saving once during construction makes the settings reflect the initial chooser and
		// checkbox state before any user edit.
		saveInstrument();
		disableProperty().addListener( obs -> {
		  refreshEnabledState();
		});
    if ( disabled ) setDisable(true);
		refreshEnabledState();
	}

	private MWInstrument toMWInstrument(Instrument inst) {
	  if ( inst == null ) return null;
	  // Every non-null Instrument passed here must be a Ticker. Any other implementation fails the
	  // cast with a ClassCastException.
	  return ((Ticker) inst).getInstrument();
	}

  /** Setup the box to respect instrument settings */
  @Override
  public void refreshEnabledState() {
    chartInstrumentBox.setDisable(isDisable());
    instrumentBox.setDisable(isDisable() || (descriptor.supportsChartInstrument() && chartInstrumentBox.isSelected()));
  }

	/** Called to reset the instrument box to the chart instrument */
	public void setInstrument(Instrument inst) {
	  // The instrument field is set only in the constructor. Once an explicit instrument was
	  // loaded, chart resets are ignored, and only a box that started out following the chart is
	  // updated.
	  if ( instrument != null ) return;
	  instrumentBox.setInstrument(toMWInstrument(inst));
	}

	/** Save the instrument to the settings (or remove from settings if chart instrument selected) */
	@Override
	public void saveInstrument() {
		MWInstrument inst = instrumentBox.getInstrument();
		// The checkbox counts only for descriptors that support the chart instrument, so a hidden
		// but selected checkbox cannot clear the stored instrument.
		if ( descriptor.supportsChartInstrument() && chartInstrumentBox.isSelected() ) {
			inst = null;
		}
		settings.setInstrument(descriptor.getId(), inst == null ? null : LiveTicker.get(inst));
	}
}
