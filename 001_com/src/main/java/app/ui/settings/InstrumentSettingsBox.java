/*
 * A themed row that lets the user pick an instrument for one setting, or tick a box to follow the
 * chart's instrument instead. A null instrument in the settings means the setting follows the
 * chart: it ticks the box on load, and saveInstrument writes null back whenever the box is ticked
 * and the descriptor supports chart following. Each selector change is saved at once. The enabled
 * state of both controls is recomputed when the box's disable state changes.
 */
package app.ui.settings;

import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.InstrumentDescriptor;
import com.melsanex.platform.ui.util.InstrumentSelector;

import javafx.beans.InvalidationListener;
import javafx.beans.value.ChangeListener;
import javafx.scene.control.CheckBox;

public class InstrumentSettingsBox extends ThemedBox {
    private InstrumentDescriptor descriptor;
    private InstrumentSelector instrumentSelector;
    private CheckBox chartInstrumentBox;
    private SettingsBase settings;
    private Instrument chartInstrument;

    public InstrumentSettingsBox(InstrumentDescriptor descriptor, SettingsBase settings, boolean disabled) {
        this.settings = settings;
        this.descriptor = descriptor;
        // Null here means the setting follows the chart instrument.
        this.chartInstrument = settings.getInstrument(descriptor.getId());
        instrumentSelector = new InstrumentSelector(toMWInstrument(chartInstrument));
        chartInstrumentBox = createCheckBox("LBL_CHART_INSTRUMENT", chartInstrument == null);
        // Every selector change is saved immediately, so the settings track the selector.
        instrumentSelector.valueProperty().addListener((InvalidationListener)(o) -> { saveInstrument(); });
        disabledProperty().addListener((ChangeListener<Boolean>)(o, ov, nv) -> {
            chartInstrumentBox.setDisable(nv);
            // While the chart instrument is followed, the selector stays disabled even when the
            // row itself is enabled.
            if (descriptor.supportsChartInstrument() && chartInstrumentBox.isSelected()) nv = true;
            instrumentSelector.setDisable(nv);
        });

        addChildren(instrumentSelector);
        if (this.descriptor.supportsChartInstrument())
            addChildren(chartInstrumentBox);
        // Writes the initial state back once, so a ticked box stores null before the user does
        // anything.
        saveInstrument();
        disableProperty().addListener((InvalidationListener)(o) -> { updateEnabledState();});
        if (disabled) setDisable(true);
        updateEnabledState();
    }

    private MWInstrument toMWInstrument(Instrument i) {
        if (i == null) return null;
        // Any non-null Instrument passed in must be a Ticker; anything else throws
        // ClassCastException.
        return ((Ticker) i).getInstrument();
    }

    @Override
    public void updateEnabledState() {
        chartInstrumentBox.setDisable(isDisable());
        instrumentSelector.setDisable(isDisable() || (descriptor.supportsChartInstrument() && chartInstrumentBox.isSelected()));
    }

    public void setInstrument(Instrument i) {
        // Only applies while the box follows the chart, so a chosen instrument is never
        // overwritten.
        if (chartInstrumentBox.isSelected())
            instrumentSelector.setValue(toMWInstrument(i));
    }

    @Override
    public void saveInstrument() {
        MWInstrument i = instrumentSelector.getValue();
        // With chart following ticked, the selector's value is ignored and null is stored.
        if (descriptor.supportsChartInstrument() && chartInstrumentBox.isSelected()) i = null;
        settings.setInstrument(this.descriptor.getId(), i == null ? null : LiveTicker.get(i));
    }
}
