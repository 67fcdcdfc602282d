/*
 * Shows one instrument setting as an InstrumentChooser, an optional chart-instrument check and an
 * optional enabled check. The setting is stored as an InstrInfo whose value is null when the chart
 * instrument is meant. That happens either because no instrument was saved or because the check is
 * set. save() runs once during construction, so building the row writes the current choice to the
 * settings.
 */
package app.settings.ui;

import app.ui3.InstrumentChooser;

import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.InstrInfo;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.InstrumentDescriptor;

import javafx.scene.control.CheckBox;

public class InstrumentSettingsRow extends SettingControl {

  private InstrumentDescriptor descriptor;
  private InstrumentChooser instrumentSelector;
  private CheckBox chartInstrumentCheck;
  private CheckBox enabledCheck;
  private SettingsBase settings;

  public InstrumentSettingsRow(InstrumentDescriptor desc, SettingsBase s, boolean disabled) {
    this.settings = s;
    this.descriptor = desc;
    InstrInfo key = (InstrInfo)settings.get(this.descriptor.getId());

    Instrument instr = (key == null) ? null : key.getValue();
    this.instrumentSelector = new InstrumentChooser(toMwInstrument((key == null) ? null : key.getValue()));
    // The chart-instrument check starts checked exactly when no instrument is saved.
    this.chartInstrumentCheck = createCheckBox("LBL_CHART_INSTRUMENT", instr == null);

    instrumentSelector.instrumentProperty().addListener((o) -> save());

    disabledProperty().addListener((o, oldValue, newValue) -> {
      chartInstrumentCheck.setDisable(newValue);
      Boolean disable = newValue;
      // While the chart instrument is chosen, the chooser stays disabled even when the row is
      // enabled.
      if(descriptor.supportsChartInstrument() && chartInstrumentCheck.isSelected()) disable = true;
      instrumentSelector.setDisable(disable);
    });

    addNode(instrumentSelector);
    if(this.descriptor.supportsChartInstrument()) addNode(this.chartInstrumentCheck);

    this.enabledCheck = createCheckBox("LBL_ENABLED", (key == null) ? !this.descriptor.isSupportsDisable() : key.isEnabled());
    if (this.descriptor.isSupportsDisable()) addNode(this.enabledCheck);
    save();

    disableProperty().addListener((o) -> refreshState());

    if (disabled) {
      setDisable(true);
    }
    refreshState();
  }

  private MWInstrument toMwInstrument(Instrument sdkInstr) {
    if(sdkInstr == null) return null;
    // The SDK instrument is cast to Ticker to reach its MWInstrument.
    Ticker ticker = (Ticker)sdkInstr;
    return ticker.getInstrument();
  }

  @Override
  public void refreshState() {
    this.chartInstrumentCheck.setDisable(this.isDisable() || !this.enabledCheck.isSelected());
    this.instrumentSelector.setDisable(this.isDisable() || !this.enabledCheck.isSelected() || (this.descriptor.supportsChartInstrument() && this.chartInstrumentCheck.isSelected()));
  }

  public void setInstrument(Instrument instr) {
    InstrInfo key = (InstrInfo)settings.get(this.descriptor.getId());
    // Only a row with no saved instrument follows the given one; a saved choice is kept.
    if (key == null || key.getValue() == null) {
      this.instrumentSelector.setInstrument(toMwInstrument(instr));
    }
  }

  @Override
  public void save() {
    MWInstrument instr = this.instrumentSelector.getInstrument();
    if (this.descriptor.supportsChartInstrument() && this.chartInstrumentCheck.isSelected()) {
      instr = null;
    }
    // LiveTicker.get turns the chooser's MWInstrument back into an SDK instrument, and null means
    // the chart instrument.
    this.settings.set(this.descriptor.getId(), new InstrInfo((instr == null) ? null : LiveTicker.get(instr), this.enabledCheck.isSelected()));
  }

}
