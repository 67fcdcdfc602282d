/*
 * Dialog that gathers the options for an automatic Elliott wave analysis of the current chart: an
 * analysis name for an untitled model, bar size, an optional start date, bar counts, decomposition
 * depth and delete confirmation. Most controls are created from the Elliott wave settings object
 * under analyze* keys. The start-date choice is also kept in static fields across openings. An
 * update action re-evaluates which controls and buttons are enabled each time it runs. Callers
 * read the choices through the getters after the dialog closes, while Save Defaults stores the
 * configuration and finishes the dialog instead.
 */
package app.wave;

import app.ui.ChartContext;
import app.ui3.BarSizeMenuButton;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.fx.DateTimePicker;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.ServiceManager;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;

public class AutoAnalyzeSettings extends ValidatedDialog {

  private ComboBox analysisCombo;
  private BarSizeMenuButton barSizeSelector;
  private DateTimePicker startDate;
  private Spinner minBarsSpinner, maxBarsSpinner, decomposeLevelsSpinner;
  private CheckBox useStartDate, useAllData, decomposeAll;
  private CheckBox confirmDeleteWaves;
  private Button saveDefaultsButton;
  // Remembered between openings of the dialog; the start date defaults to two days back
  private static Boolean savedUseStartDate = false;
  /**
   * Being static, this is evaluated once when the class loads: 172800000 ms is 2 × 86,400,000 ms,
   * and Util.roundHour is applied to the result.
   */
  private static long savedStartDate = Util.roundHour(ServiceManager.getCurrentTime() - 172800000L);

  public AutoAnalyzeSettings(ChartContext ctx) {
    super(ctx);
    var graph = ctx.getGraph();
    setTitle(getMessage("TITLE_AUTO_ANALYZE"));
    setTopMessage("MSG_AUTO_ANALYZE", 500);
    setIcon(Enums.Icon.AUTO_ANALYZE);
    var info = AppConfig.getElliottWaveSettings();

    // Saves the choices of the controls from getSelectedItems2 and then ends with finish(true),
    // unlike OK, which calls close(false).
    saveDefaultsButton = createButton("BTN_SAVE_DEFAULTS", e -> {
      saveDefaults(getSelectedItems2());
      finish(true);
    });

    setBottomButtons(
        createOkButtonHandled(e -> {
          // Only OK updates the remembered start-date state; a cleared box keeps the previous
          // saved timestamp, so ticking it on a later opening shows that older date.
          savedUseStartDate = useStartDate.isSelected();
          if (useStartDate.isSelected())
            savedStartDate = startDate.getTimestamp();
          close(false);
        }),
        saveDefaultsButton,
        createDefaultCancelButton()
    );
    analysisCombo = createComboBox(AnalysisDirectory.getNames(ctx.getStudyDirectory()), graph.getModel().getName());
    // For an untitled model the editor is hidden here and shown again after the grid is built; a
    // titled model gets no name row at all.
    if (graph.getModel().isUntitled())
      hideNode(analysisCombo.getEditor());
    barSizeSelector = new BarSizeMenuButton(ctx.getGraph().getGraphContext().getBarSize());
    startDate = new DateTimePicker(savedStartDate);
    useStartDate = createCheckBox(info, "analyzeUseDate", "LBL_USE_DATE");
    // Runs after createCheckBox, so the value remembered from the last OK overrides the
    // analyzeUseDate setting.
    if (savedUseStartDate != null)
      useStartDate.setSelected(savedUseStartDate);
    minBarsSpinner = createSpinner(info, "analyzeMinBars", 50, 99999, 1);
    maxBarsSpinner = createSpinner(info, "analyzeMaxBars", 50, 99999, 1);
    useAllData = createCheckBox(info, "analyzeAllData", "LBL_USE_ALL_AVAILABLE_DATA");
    decomposeLevelsSpinner = createSpinner(info, "analyzeDecomposeLevels", 0, 99, 1);
    decomposeAll = createCheckBox(info, "analyzeDecomposeAll", "LBL_DECOMPOSE_ALL_LEVELS");
    confirmDeleteWaves = createCheckBox(info, "analyzeConfirmDeleteWaves", "LBL_CONFIRM_DELETE_WAVES");

    var grid = createGridPane();
    setCenterNode(grid);
    // Row indices shift when the name row is present, e.g. bar size lands on row 1 for an untitled
    // model and on row 0 otherwise.
    int row = 0;
    if (graph.getModel().isUntitled())
      grid.addRow(row++, createLabel("LBL_ANALYSIS_NAME"), analysisCombo);
    grid.addRow(row++, createLabel("LBL_BAR_SIZE"), barSizeSelector);
    grid.addRow(row++, createLabel("LBL_START_DATE"), createHBox(startDate, useStartDate));
    grid.addRow(row++, createLabel("LBL_MIN_BARS"), minBarsSpinner);
    grid.addRow(row++, createLabel("LBL_MAX_BARS"), createHBox(maxBarsSpinner, useAllData));
    grid.addRow(row++, createLabel("LBL_DECOMPOSE_LEVELS"), createHBox(decomposeLevelsSpinner, decomposeAll));
    grid.addRow(row++, createPlainLabel(""), confirmDeleteWaves);
    if (graph.getModel().isUntitled())
      showNode(analysisCombo.getEditor());

    setUpdateAction(() -> {
      // A start date overrides the bar counts: when ticked, use-all-data and both spinners are
      // disabled; otherwise min bars is enabled only with use-all-data ticked and max bars only
      // with it clear.
      useAllData.setDisable(useStartDate.isSelected());
      minBarsSpinner.setDisable(!useAllData.isSelected() || useStartDate.isSelected());
      maxBarsSpinner.setDisable(useAllData.isSelected() || useStartDate.isSelected());
      startDate.setDisable(!useStartDate.isSelected());
      decomposeLevelsSpinner.setDisable(decomposeAll.isSelected());

      // OK needs a name for an untitled model and no validation errors; an empty combo value keeps
      // it disabled.
      okButton.setDisable((graph.getModel().isUntitled() && Util.isEmpty(analysisCombo.getValue())) || hasErrors());
      saveDefaultsButton.setDisable(!isSelectionValid(getSelectedItems2()));
    });
  }

  /**
   * Keeps the choices as the defaults of later analyses: the bound controls write what they show
   * into the Elliott wave settings, and the configuration is stored.
   */
  private void saveDefaults(List<Node> controls) {
    setContentDisabled(controls);
    AppConfig.saveConfig();
  }

  /** The choices can be kept as defaults while no field is in error and every control holds a value. */
  private boolean isSelectionValid(List<Node> controls) {
    if (hasErrors()) return false;
    for (Node n : controls) {
      // Only spinners and combo boxes are checked for a value; other controls, such as check
      // boxes, always pass.
      if (n instanceof Spinner s && s.getValue() == null) return false;
      if (n instanceof ComboBox c && c.getValue() == null) return false;
    }
    return true;
  }

  public int getMinBars() {
    return Util.toInt(minBarsSpinner.getValue());
  }

  public int getMaxBars() {
    return Util.toInt(maxBarsSpinner.getValue());
  }

  public int getDecomposeLevels() {
    return Util.toInt(decomposeLevelsSpinner.getValue());
  }

  public boolean isDecomposeAll() {
    return decomposeAll.isSelected();
  }


  public boolean isSizeSufficient() {
    return useAllData.isSelected();
  }

  public boolean isUseStartDate() {
    return useStartDate.isSelected();
  }

  /**
   * Returns the picker's timestamp whether or not the start-date box is ticked, so check
   * isUseStartDate first.
   */
  public long getStartDate() {
    return startDate.getTimestamp();
  }

  public boolean isConfirmDeleteWaves() {
    return confirmDeleteWaves.isSelected();
  }

  public String getAnalysisName() {
    return Util.toString(analysisCombo.getValue());
  }

  /**
   * Bar size picked in the menu button, initially the chart's current bar size.
   */
  public BarSize getOwner2() {
    return barSizeSelector.getBarSize();
  }
}
