/*
 * A dialog that collects options for rolling an instrument to its next contract. The options are
 * the target instrument, an adjustment method with a manual amount, and the scope: untitled
 * windows only, all windows, watchlists and instrument settings. The dialog performs no roll
 * itself. OK only closes it, and the caller then reads the choices through the getters. Save
 * Defaults stores the method, the amount and three of the scope flags in AppConfig chart defaults
 * without closing, while untitled-only is never saved. The title and message follow whichever
 * instrument is picked.
 */
package analysis.dialogs;

import app.ui.ChartContext;

import app.ui3.InstrumentChooser;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.RollAdjustMethod;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.settings.ChartDefaultSettings;

import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;

public class RollContractDialog extends ValidatedDialog {

    private ComboBox methodBox;
    private Spinner priceSpinner;
    private InstrumentChooser instrumentPicker;
    private CheckBox untitledOnlyBox;
    private CheckBox allWindowsBox;
    private CheckBox watchlistsBox;
    private CheckBox instrSettingsBox;

    public RollContractDialog(ChartContext ctx, MWInstrument instr) {
        setTitle(localize("TITLE_ROLL_NEXT_CONTRACT", instr.getSymbol()));
        setTopMessage(localize("MSG_ROLL_NEXT_CONTRACT", instr.getSymbol(), Util.formatMMDDYYYY(instr.getExpiryTime())), 500);
        ChartDefaultSettings settings = AppConfig.getChartDefaults();
        instrumentPicker = new InstrumentChooser(instr);
        methodBox = createComboBox(RollAdjustMethod.values(), settings.getRollAdjustMethod());
        // The spinner is built from the instrument's LiveTicker, and its start value is the
        // default roll amount rounded by the instrument.
        priceSpinner = createSpinner(LiveTicker.get(instr), instr.round(settings.getRollAdjustAmount()));
        untitledOnlyBox = createCheckBox("LBL_ROLL_UNTITLED_ONLY", false);
        allWindowsBox = createCheckBox("LBL_ROLL_ALL_WINDOWS", settings.isRollAllWindows());
        watchlistsBox = createCheckBox("LBL_ROLL_WATCHLISTS", settings.isRollWatchlists());
        instrSettingsBox = createCheckBox("LBL_ROLL_INSTR_SETTINGS", settings.isRollInstrSettings());

        GridPane gp = createGridPane();
        int row = 0;
        gp.addRow(row++, createKeyLabel("LBL_INSTRUMENT"), instrumentPicker);
        gp.addRow(row++, createKeyLabel("LBL_ADJUST_METHOD"), createHBox(methodBox, priceSpinner));

        boolean hasTitledWindows = false;
        boolean hasUntitledWindows = false;
        // Every graph in the context is sorted into titled or untitled, and these two flags decide
        // the untitled-only box below.
        for(CompositeGraph cg: ctx.getGraphs()) {
            if(cg.getModel().isUntitled())
                hasUntitledWindows = true;
            else
                hasTitledWindows = true;
        }
        // With no titled windows, untitled-only is preselected. For example, if every graph is
        // untitled, the box is shown and already checked.
        if(!hasTitledWindows) {
            untitledOnlyBox.setSelected(true);
        }
        // The box is shown only when an untitled window exists. With no graphs at all, both flags
        // stay false, so the box is checked but never shown.
        if(hasUntitledWindows) {
            gp.addRow(row++, createLabel(""), untitledOnlyBox);
        }
        gp.addRow(row++, createLabel(""), allWindowsBox);
        gp.addRow(row++, createLabel(""), watchlistsBox);
        gp.addRow(row++, createLabel(""), instrSettingsBox);

        setCenterNode(gp);
        setUpdateAction(()-> {
            // An amount can be typed only for MANUAL; the other methods leave the spinner
            // disabled.
            priceSpinner.setDisable(methodBox.getValue() != RollAdjustMethod.MANUAL);
        });
        // Picking another instrument rewrites the title and message with that instrument's symbol
        // and expiry date.
        instrumentPicker.instrumentProperty().addListener((ChangeListener<MWInstrument>) (obs, old, val)-> {
            setTitle(localize("TITLE_ROLL_NEXT_CONTRACT", val.getSymbol()));
            setTopMessage(localize("MSG_ROLL_NEXT_CONTRACT", val.getSymbol(), Util.formatMMDDYYYY(val.getExpiryTime())), 500);
        });

        setBottomButtons(createOkButtonHandled(e -> {
                    close(false);
                }),
                createButton("BTN_SAVE_DEFAULTS", e -> {
                    // The values are saved as they stand now, and the dialog stays open.
                    settings.setRollAdjustMethod(getAdjustMethod());
                    settings.setRollAdjustAmount(getAdjustValue());
                    settings.setRollAllWindows(allWindowsBox.isSelected());
                    settings.setRollWatchlists(watchlistsBox.isSelected());
                    settings.setRollInstrSettings(instrSettingsBox.isSelected());
                }),
                createDefaultCancelButton()
        );
    }

    public RollAdjustMethod getAdjustMethod() {
        return (RollAdjustMethod)methodBox.getValue();
    }

    public float getAdjustValue() {
        // The spinner value is converted with Util.toFloat. It is read even when the method is not
        // MANUAL.
        return Util.toFloat(priceSpinner.getValue());
    }

    /**
     * This returns the instrument in the picker, which may differ from the one the dialog was
     * opened with.
     */
    public MWInstrument getInstrument4() {
        return instrumentPicker.getInstrument();
    }

    public boolean isWatchlistsSelected() {
        return watchlistsBox.isSelected();
    }

    public boolean isAllWindowsSelected() {
        return allWindowsBox.isSelected();
    }

    public boolean isInstrSettingsSelected() {
        return instrSettingsBox.isSelected();
    }

    /**
     * This can be true while the box is hidden, as happens when the context has no graphs.
     */
    public boolean isUntitledOnlySelected() {
        return untitledOnlyBox.isSelected();
    }
}
