/*
 * Edits one InstrInfo setting with an instrument chooser, an optional check to use the chart's
 * instrument instead, and an optional enabled check. commit converts the chooser's data-bean
 * instrument with LiveTicker.get and writes it, with the enabled flag, to the settings. When the
 * chart-instrument check is selected it stores null instead. commit runs once at the end of the
 * constructor and again on each chooser change.
 */
package app.ui.settings;

import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.InstrInfo;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.InstrDesc;
import app.ui3.InstrumentChooser;

import javafx.scene.control.CheckBox;

public class InstrumentSettingsPanel extends ThemedBox {
  private InstrumentChooser instrumentPicker;
  private CheckBox chartInstrumentCheck, enabledCheck;
  private SettingsBase settings;
  private InstrDesc desc;

  @SuppressWarnings("unchecked")
  public InstrumentSettingsPanel(InstrDesc desc, SettingsBase settings, boolean disabled) {
    this.settings = settings;
    this.desc = desc;
    var info = (InstrInfo) settings.get(this.desc.getId());
    var instr = info == null ? null : info.getValue();
    instrumentPicker = new InstrumentChooser(toMWInstrument(info == null ? null : info.getValue()));
    // A null stored instrument makes the check start selected, matching commit, which stores null
    // while the check is selected.
    chartInstrumentCheck = createCheckBox("LBL_CHART_INSTRUMENT", instr == null);
    instrumentPicker.instrumentProperty().addListener(e -> commit());
    disabledProperty().addListener((o, ov, nv) -> {
      chartInstrumentCheck.setDisable(nv);
      var pickerDisabled = nv;
      // The picker stays disabled while the chart instrument is in use, even when the panel is
      // enabled.
      if (this.desc.supportsChartInstrument() && chartInstrumentCheck.isSelected()) pickerDisabled = true;
      instrumentPicker.setDisable(pickerDisabled);
    });
    addNodes(instrumentPicker);
    if (this.desc.supportsChartInstrument()) addNodes(chartInstrumentCheck);
    enabledCheck = createCheckBox("LBL_ENABLED", info == null ? !this.desc.isSupportsDisable() : info.isEnabled());
    if (this.desc.isSupportsDisable()) addNodes(enabledCheck);
    // Writes the initial state at once, so the settings hold an InstrInfo for this id even if
    // nothing is edited. This must come after enabledCheck is created, because commit reads it.
    commit();
    disableProperty().addListener(e -> updateEnabledState());
    if (disabled) setDisable(true);
    updateEnabledState();
  }

  // convert instrument to data bean version
  private MWInstrument toMWInstrument(Instrument i) {
    // Any non-null instrument must be a Ticker; other Instrument types fail the cast.
    if (i == null) return null;
    return ((Ticker) i).getInstrument();
  }

  @Override
  public void updateEnabledState() {
    chartInstrumentCheck.setDisable(isDisable() || !enabledCheck.isSelected());
    instrumentPicker.setDisable(isDisable() || !enabledCheck.isSelected() || (desc.supportsChartInstrument() && chartInstrumentCheck.isSelected()));
  }

  // Applies default instrument if settings do not already have one set
  public void applyDefaultInstrument(Instrument instrument) {
    // Checks the stored settings rather than the picker, so an instrument already committed is not
    // replaced by the default.
    var info = (InstrInfo) settings.get(desc.getId());
    if (info == null || info.getValue() == null)
      instrumentPicker.setInstrument(toMWInstrument(instrument));
  }

  @Override
  public void commit() {
    var instr = instrumentPicker.getInstrument();
    if (desc.supportsChartInstrument() && chartInstrumentCheck.isSelected()) instr = null;
    settings.set(desc.getId(), new InstrInfo(instr == null ? null : LiveTicker.get(instr), enabledCheck.isSelected()));
  }
}
