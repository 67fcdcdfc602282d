/*
 * Lets the user pick an instrument, a bar size and an analysis for a chart, plus a chart-link row
 * and an inherit-settings row when the constructor flags ask for them. Changing the instrument
 * reloads the analysis choices for that instrument and then calls refresh to update what is
 * enabled. The current analysis is kept if the new instrument has one by that name. OK closes the
 * dialog only once the chooser has finished loading and holds an instrument; callers then read the
 * choices back through the getters.
 */
package app.dialogs;

import app.ui3.BarSizeMenuButton;
import app.ui3.ChartLinkButton;
import app.ui3.InstrumentChooser;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.ChartLink;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;

import java.util.List;

import javafx.application.Platform;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public class ChartSettingsDialog extends ValidatedDialog {
    private InstrumentChooser instrumentSelector;
    private BarSizeMenuButton barSizeBox;
    private ComboBox analysisBox;
    private ChartLinkButton chartLinkBox;
    private CheckBox inheritSettingsBox;
    private CheckBox untitledAnalysisBox;

    public ChartSettingsDialog(Stage owner, String title, boolean chartLink, boolean inheritSettings) {
        super(owner);
        setTitle(localize(title));
        setIcon(Enums.Icon.CHART);
        setTopMessage("MSG_CHOOSE_INSTR_BAR_SIZE", 400);
        // OK does nothing while the chooser is still loading or has no instrument; otherwise it
        // closes the dialog.
        setBottomButtons(createOkButtonLabeled("BTN_OK", true, e-> {
            if(instrumentSelector.isLoading()) return;
            if(instrumentSelector.getInstrument()==null) return;
            forceClose(false);
        }), createDefaultCancelButton());

        instrumentSelector = new InstrumentChooser();
        // The analysis currently shown is passed along, so the selection survives the switch when
        // the new instrument has an analysis by that name.
        instrumentSelector.instrumentProperty().addListener((o, ov, nv)->{
            updateAnalysisList((String) analysisBox.getValue());
            refresh();
        });
        analysisBox = new ComboBox();
        analysisBox.setPrefWidth(200);
        untitledAnalysisBox = createCheckBox("LBL_UNTITLED_ANALYSIS", true);
        barSizeBox = new BarSizeMenuButton();
        chartLinkBox = new ChartLinkButton(false);
        inheritSettingsBox = createCheckBox("LBL_INHERIT_CHART_SETTINGS", true);

        // If the chooser has no instrument yet, this fills the box with the single placeholder
        // choice and selects it.
        updateAnalysisList(null);

        GridPane pnl = new GridPane();
        pnl.setHgap(8);
        pnl.setVgap(5);
        pnl.setPadding(UIUtil.insets(5,5,0,10));
        int row = 0;
        pnl.addRow(row++, createLabel("LBL_SYMBOL"), instrumentSelector);
        pnl.addRow(row++, createLabel("LBL_ANALYSIS"), createHBox(analysisBox, untitledAnalysisBox));
        pnl.addRow(row++, createLabel("LBL_BAR_SIZE"), barSizeBox);
        // Rows are added only for enabled options, but the link and inherit controls are created
        // either way. Their getters still answer with the controls' own defaults when the row is
        // hidden.
        if(chartLink) pnl.addRow(row++, createLabel("LBL_LINK"), chartLinkBox);
        if(inheritSettings) pnl.addRow(row++, createTextLabel(""), inheritSettingsBox);
        setCenterNode(pnl);

        // The focus request is queued on the FX thread to run after construction returns, not
        // inside it.
        Platform.runLater(()-> instrumentSelector.requestFocus());
    }

    public void setInstrument(MWInstrument instr) { instrumentSelector.setInstrument(instr); }
    public MWInstrument getInstrument() { return instrumentSelector.getInstrument(); }
    public void setBarSize(BarSize bs) { barSizeBox.setBarSize(bs); }
    public BarSize getBarSize() { return barSizeBox.getBarSize(); }

    public void setChartLink(ChartLink link) { chartLinkBox.setChartLink(link); }
    public ChartLink getChartLink() { return chartLinkBox.getChartLink(); }
    public boolean isInheritSettings() { return inheritSettingsBox.isSelected(); }
    public boolean isUntitledAnalysis() { return untitledAnalysisBox.isSelected(); }
    public String getAnalysisName() {
        String name = Util.toString(analysisBox.getValue());
        // Falls back to the primary analysis when nothing real is chosen
        if(Util.isEmpty(name) || Util.compare(name, localize("CHOICE_CHOOSE_ANALYSIS"))) name = "Primary Analysis";
        return name;
    }
    public void setAnalysisName(String name) { updateAnalysisList(name); }

    /**
     * The analysis box is disabled while the untitled-analysis box is ticked. OK is disabled until
     * an instrument is chosen.
     */
    @Override public void refresh() {
        analysisBox.setDisable(untitledAnalysisBox.isSelected());
        okButton.setDisable(instrumentSelector.getInstrument()==null);
    }

    /**
     * With an instrument, the choices come from AnalysisDirectory, and a requested name that is
     * not among them, including null, becomes "Primary Analysis". For example, switching to an
     * instrument whose list is [Primary Analysis, Swing] keeps "Swing" if it was selected;
     * otherwise the primary analysis is selected. The value is cleared before the items are
     * replaced, then set and selected again.
     */
    private void updateAnalysisList(String currentlySelected) {
        MWInstrument instr = instrumentSelector.getInstrument();
        if(instr==null) {
            analysisBox.getItems().setAll(localize("CHOICE_CHOOSE_ANALYSIS"));
            analysisBox.setValue(localize("CHOICE_CHOOSE_ANALYSIS"));
        }
        else {
            List<String> aList = AnalysisDirectory.getNames(instr);
            analysisBox.setValue(null);
            if(!aList.contains(currentlySelected)) currentlySelected = "Primary Analysis";
            analysisBox.getItems().setAll(aList);
            analysisBox.setValue(currentlySelected);
            analysisBox.getSelectionModel().select(currentlySelected);
        }
    }
}
