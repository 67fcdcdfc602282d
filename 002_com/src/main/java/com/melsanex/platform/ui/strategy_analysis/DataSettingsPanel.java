/*
 * Edits the data settings of a strategy analysis: bar size, bar data, date range, replay source,
 * tick generation, regular-hours data and walk-forward periods. The constructor builds each
 * control from the analysis's DataSettings and wires listeners that keep the controls consistent
 * with each other. onLoad lays the controls out in a grid, and refresh enables or disables them
 * along with the panel. onInit copies the control values back into that same DataSettings object,
 * so the analysis is unchanged until onInit runs.
 */
package com.melsanex.platform.ui.strategy_analysis;

import app.ui3.BarSizeMenuButton;
import com.melsanex.platform.ui.util.Refreshable;
import app.ui3.ValidatedPane;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.DataSettings;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.StrategyAnalysis;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Enums.IntervalType;
import com.melsanex.platform.service.ServiceManager;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;

public class DataSettingsPanel extends ValidatedPane {
  private StrategyAnalysis analysis;

  private BarSizeMenuButton barSizeSelector;
  private DatePicker startDatePicker, endDatePicker;
  private ComboBox barDataBox, sourceDataBox;
  private CheckBox generateTicksBox;
  private CheckBox rthDataBox;
  private CheckBox anchorPeriodBox;
  private Spinner optimizePeriodSpinner;
  private Spinner walkForwardSpinner;

  public DataSettingsPanel(Refreshable form, StrategyAnalysis analysis) {
    super(form);

    this.analysis = analysis;
    DataSettings settings = analysis.getDataSettings();
    barSizeSelector = new BarSizeMenuButton(settings.getBarSize());
    // The bar data choices depend on the data service. They are bid, ask and midpoint when it
    // offers bid/ask data, and only price when it has price history. Otherwise no combo box is
    // built, which is why refresh and onInit check barDataBox for null.
    if (ServiceManager.hasBidAskData((MWInstrument) null))
      barDataBox = createComboBox(Util.list(BarData.BID, BarData.ASK, BarData.MIDPOINT), settings.getBarData());
    else if (ServiceManager.hasPriceHistory((MWInstrument) null))
      barDataBox = createComboBox(Util.list(BarData.PRICE), settings.getBarData());
    startDatePicker = createDatePicker(settings.getStartDate());
    endDatePicker = createDatePicker(settings.getEndDate());
    sourceDataBox = createComboBox(availableReplayData(settings.getBarSize()), settings.getSourceData());
    generateTicksBox = createCheckBox("LBL_GENERATE_TICKS", settings.isGenerateTicks());
    rthDataBox = createCheckBox("LBL_RTH_DATA", settings.isRTHData());
    anchorPeriodBox = createCheckBox("LBL_ANCHOR_PERIOD", settings.isAnchorOptimizePeriod());
    optimizePeriodSpinner = createIntSpinner(settings.getOptimizePeriod(), 1, 99999, 1);
    walkForwardSpinner = createIntSpinner(settings.getWalkForwardPeriod(), 1, 99999, 1);

    // A new bar size invalidates the form and rebuilds the replay source list. For a non-linear
    // bar size it also selects generated ticks and switches the source to MINUTE, overriding
    // whatever the rebuilt list selected.
    barSizeSelector.sizeProperty().addListener((ov, oldVal, newVal) -> {
      fireInvalidated();
      refreshSourceDataItems();
      if (!newVal.isLinear()) {
        generateTicksBox.setSelected(true);
        sourceDataBox.setValue(Enums.ReplayData.MINUTE);
      }
    });

    // Tick replay defaults to the range from five days ago up to one day ago
    sourceDataBox.valueProperty().addListener((ov, oldVal, newVal) -> {
      if (newVal == Enums.ReplayData.TICK) {
        // The start date is set before the end date so that the end-date listener below compares
        // against the new start and keeps the new end value.
        startDatePicker.setValue(Util.toLocalDate(ServiceManager.getCurrentTime() - 432000000L));
        endDatePicker.setValue(Util.toLocalDate(ServiceManager.getCurrentTime() - 86400000L));
      }
    });

    // The end date must lie after the start date; otherwise it is moved to one day after it
    endDatePicker.valueProperty().addListener((obs, oldV, newV) -> {
      // The check reads the start picker's current value and runs only when the end date changes.
      long startTime = Util.toDate(startDatePicker.getValue()).getTime();
      if (Util.toDate(newV).getTime() <= startTime)
        endDatePicker.setValue(Util.toLocalDate(startTime + 86400000L));
    });
  }

  @Override
  public void onLoad() {
    // The row counter advances only for rows actually added, so optional rows leave no gaps. The
    // bar data row appears only with bid/ask data, the regular-hours row only with extended data,
    // and the two period rows only for walk-forward analyses.
    int i = 0;
    GridPane gp = createGridPane();
    gp.addRow(i++, createLabel("LBL_BAR_SIZE"), barSizeSelector);
    if (ServiceManager.hasBidAskData((MWInstrument) null))
      gp.addRow(i++, createLabel("LBL_BAR_DATA"), barDataBox);
    gp.addRow(i++, createLabel("LBL_START_DATE"), startDatePicker);
    gp.addRow(i++, createLabel("LBL_END_DATE"), endDatePicker);
    gp.addRow(i++, createLabel("LBL_SOURCE_DATA"), createHBox(sourceDataBox, generateTicksBox));
    if (ServiceManager.hasExtendedData((MWInstrument) null))
      gp.addRow(i++, createValue(""), rthDataBox);
    if (analysis.getType() == Enums.BackTestType.WALKFORWARD) {
      gp.addRow(i++, createLabel("LBL_OPTIMIZE_PERIOD"), createHBox(optimizePeriodSpinner, anchorPeriodBox));
      gp.addRow(i++, createLabel("LBL_WALK_FORWARD_PERIOD"), walkForwardSpinner);
    }

    setCenter(gp);
    refresh();
  }

  @Override
  public void refresh() {
    barSizeSelector.setDisable(isDisable());
    // Generate ticks is locked while the source is TICK.
    generateTicksBox.setDisable(isDisable() || sourceDataBox.getValue() == Enums.ReplayData.TICK);
    startDatePicker.setDisable(isDisable());
    endDatePicker.setDisable(isDisable());
    sourceDataBox.setDisable(isDisable());
    if (barDataBox != null)
      barDataBox.setDisable(isDisable());
    rthDataBox.setDisable(isDisable());
    anchorPeriodBox.setDisable(isDisable());
    optimizePeriodSpinner.setDisable(isDisable());
    walkForwardSpinner.setDisable(isDisable());
  }

  @Override
  public void onInit() {
    // Writes the values of the controls back to the data settings.
    DataSettings settings = analysis.getDataSettings();
    settings.setBarSize(barSizeSelector.getBarSize());
    // With no bar data box built, the bar data setting is left as it was.
    if (barDataBox != null)
      settings.setBarData((BarData)barDataBox.getValue());
    settings.setSourceData((Enums.ReplayData)sourceDataBox.getValue());
    settings.setGenerateTicks(generateTicksBox.isSelected());
    settings.setRTHData(rthDataBox.isSelected());
    settings.setAnchorOptimizePeriod(anchorPeriodBox.isSelected());
    settings.setOptimizePeriod(Util.toInt(optimizePeriodSpinner.getValue()));
    settings.setWalkForwardPeriod(Util.toInt(walkForwardSpinner.getValue()));
    settings.setStartDate(Util.toDate(startDatePicker.getValue()).getTime());
    settings.setEndDate(Util.toDate(endDatePicker.getValue()).getTime());
  }

  /**
   * Replaces the source choices for the current bar size. If the selected source is no longer
   * offered, the first option is selected; availableReplayData always returns at least one entry,
   * so get(0) has something to take.
   */
  private void refreshSourceDataItems() {
    List options = availableReplayData(barSizeSelector.getBarSize());
    sourceDataBox.getItems().setAll(options);
    if (!options.contains(sourceDataBox.getValue())) {
      Object val = options.get(0);
      sourceDataBox.setValue(val);
    }
  }

  /**
   * Second and millisecond bars offer only TICK. Other sizes offer TICK when tick data exists,
   * always MINUTE, and BAR only for linear sizes longer than one minute. For example, a linear
   * 5-minute size gives TICK, MINUTE, BAR with tick data, while a 1-minute size stops at TICK,
   * MINUTE.
   */
  private List availableReplayData(BarSize size) {
    List<Enums.ReplayData> values = new ArrayList<>();
    if (Util.in(size.getIntervalType(), IntervalType.SECOND, IntervalType.MILLISECOND))
      values.add(Enums.ReplayData.TICK);
    else {
      if (ServiceManager.hasTickData((MWInstrument) null))
        values.add(Enums.ReplayData.TICK);
      values.add(Enums.ReplayData.MINUTE);
      if (size.isLinear() && size.getIntervalMinutes() > 1)
        values.add(Enums.ReplayData.BAR);
    }
    return values;
  }
}
