/*
 * Edits the data settings of a StrategyAnalysis. The constructor builds every control from the
 * stored settings and wires listeners that keep the controls consistent with each other. onPrepare
 * lays the controls out in a grid, updateEnabled mirrors the pane's disabled state, and onSetup
 * copies the control values back into the settings object. Which rows appear depends on account
 * capabilities and the analysis type, while the source-data choices depend on the selected bar
 * size.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums.BackTestType;
import com.melsanex.platform.common.Enums.ReplayData;
import com.melsanex.platform.databean.StrategyAnalysis;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Enums.IntervalType;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.util.PropertyButton;
import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.platform.ui.util.ValidatedPane;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Spinner;

public class DataSettingsPanel extends ValidatedPane {
  private StrategyAnalysis analysis;
  private PropertyButton barSizeSelector;
  private DatePicker startDatePicker, endDatePicker;
  private ComboBox barDataBox, sourceDataBox;
  private CheckBox generateTicksBox, rthDataBox, anchorOptimizePeriodBox;
  private Spinner optimizePeriodSpinner, walkForwardPeriodSpinner;

  public DataSettingsPanel(Refreshable refreshable, StrategyAnalysis analysis) {
    super(refreshable);
    this.analysis = analysis;
    var settings = analysis.getDataSettings();
    barSizeSelector = new PropertyButton(settings.getBarSize());
    // The bar data box is only created when bid/ask or trade price is supported; with neither it
    // stays null, and onSetup and updateEnabled skip it.
    if (AccountService.supportsBidAsk(null)) {
      barDataBox = createComboBox(CommonUtil.toList(BarData.BID, BarData.ASK, BarData.MIDPOINT), settings.getBarData());
    } else if (AccountService.supportsTradePrice(null)) {
      barDataBox = createComboBox(CommonUtil.toList(BarData.PRICE), settings.getBarData());
    }
    startDatePicker = createDatePicker(settings.getStartDate());
    endDatePicker = createDatePicker(settings.getEndDate());
    sourceDataBox = createComboBox(getAvailableSourceData(settings.getBarSize()), settings.getSourceData());
    generateTicksBox = createCheckBox("LBL_GENERATE_TICKS", settings.isGenerateTicks());
    rthDataBox = createCheckBox("LBL_RTH_DATA", settings.isRTHData());
    anchorOptimizePeriodBox = createCheckBox("LBL_ANCHOR_PERIOD", settings.isAnchorOptimizePeriod());
    // Both periods are whole numbers from 1 to 99999 in steps of 1; they are shown only for
    // walk-forward analyses but are always created and saved.
    optimizePeriodSpinner = createIntSpinner(settings.getOptimizePeriod(), 1, 99999, 1);
    walkForwardPeriodSpinner = createIntSpinner(settings.getWalkForwardPeriod(), 1, 99999, 1);

    // After notifying listeners and rebuilding the source list for the new size, a non-linear size
    // overrides whatever the refresh chose with MINUTE replay and turns tick generation on.
    barSizeSelector.barSizeProperty().addListener((ChangeListener<BarSize>)(obs, old, v) -> {
      notifyChanged();
      refreshSourceDataItems();
      if (!v.isLinear()) {
        generateTicksBox.setSelected(true);
        sourceDataBox.setValue(ReplayData.MINUTE);
      }
    });

    // Tick replay defaults to a short range ending yesterday
    sourceDataBox.valueProperty().addListener((obs, old, v) -> {
      if (v == ReplayData.TICK) {
        // 432000000 ms is five days and 86400000 ms is one day, so ticks cover the four days
        // ending one day before the current account time; the start is set first so the end-date
        // listener below compares against the new start, which this end always passes.
        startDatePicker.setValue(CommonUtil.toLocalDate(AccountService.getCurrentTime() - 432000000L));
        endDatePicker.setValue(CommonUtil.toLocalDate(AccountService.getCurrentTime() - 86400000L));
      }
    });

    // Keep the end date after the start date
    endDatePicker.valueProperty().addListener((obs, old, v) -> {
      // Example: with start day D, choosing D or an earlier day as the end resets it to D plus one
      // day; that reset fires this listener again, where t2 > t now holds and it returns.
      long t = CommonUtil.toDate(startDatePicker.getValue()).getTime();
      long t2 = CommonUtil.toDate(v).getTime();
      if (t2 > t) return;
      endDatePicker.setValue(CommonUtil.toLocalDate(t + 86400000L));
    });
  }

  @Override
  public void onPrepare() {
    // A fresh grid is built on every call, so a repeated onPrepare replaces the layout instead of
    // appending to it; row only advances for rows actually added.
    var gridPane = createGridPane();
    int row = 0;
    gridPane.addRow(row++, createLabel("LBL_BAR_SIZE"), barSizeSelector);
    if (AccountService.supportsBidAsk(null)) {
      gridPane.addRow(row++, createLabel("LBL_BAR_DATA"), barDataBox);
    }
    gridPane.addRow(row++, createLabel("LBL_START_DATE"), startDatePicker);
    gridPane.addRow(row++, createLabel("LBL_END_DATE"), endDatePicker);
    gridPane.addRow(row++, createLabel("LBL_SOURCE_DATA"), createHBox(sourceDataBox, generateTicksBox));
    if (AccountService.supportsRTH(null)) gridPane.addRow(row++, createTextLabel(""), rthDataBox);
    if (analysis.getType() == BackTestType.WALKFORWARD) {
      gridPane.addRow(row++, createLabel("LBL_OPTIMIZE_PERIOD"), createHBox(optimizePeriodSpinner, anchorOptimizePeriodBox));
      gridPane.addRow(row++, createLabel("LBL_WALK_FORWARD_PERIOD"), walkForwardPeriodSpinner);
    }
    setCenter(gridPane);
    updateEnabled();
  }

  @Override
  public void updateEnabled() {
    barSizeSelector.setDisable(isDisable());
    // Tick generation is locked while TICK replay is chosen, as well as whenever the whole pane is
    // disabled.
    generateTicksBox.setDisable(isDisable() || sourceDataBox.getValue() == ReplayData.TICK);
    startDatePicker.setDisable(isDisable());
    endDatePicker.setDisable(isDisable());
    sourceDataBox.setDisable(isDisable());
    if (barDataBox != null)
      barDataBox.setDisable(isDisable());
    rthDataBox.setDisable(isDisable());
    anchorOptimizePeriodBox.setDisable(isDisable());
    optimizePeriodSpinner.setDisable(isDisable());
    walkForwardPeriodSpinner.setDisable(isDisable());
  }

  @Override
  public void onSetup() {
    var settings = analysis.getDataSettings();
    settings.setBarSize(barSizeSelector.getBarSize());
    // Bar data is written only when a combo box exists, so with neither bid/ask nor trade-price
    // support the stored value is left as it was.
    if (barDataBox != null)
      settings.setBarData((BarData)barDataBox.getValue());
    settings.setSourceData((ReplayData)sourceDataBox.getValue());
    settings.setGenerateTicks(generateTicksBox.isSelected());
    settings.setRTHData(rthDataBox.isSelected());
    settings.setAnchorOptimizePeriod(anchorOptimizePeriodBox.isSelected());
    settings.setOptimizePeriod(CommonUtil.toInt(optimizePeriodSpinner.getValue()));
    settings.setWalkForwardPeriod(CommonUtil.toInt(walkForwardPeriodSpinner.getValue()));
    // Dates go from LocalDate through CommonUtil.toDate to epoch milliseconds.
    settings.setStartDate(CommonUtil.toDate(startDatePicker.getValue()).getTime());
    settings.setEndDate(CommonUtil.toDate(endDatePicker.getValue()).getTime());
  }

  private void refreshSourceDataItems() {
    var items = getAvailableSourceData(barSizeSelector.getBarSize());
    sourceDataBox.getItems().setAll(items);
    // The list always has at least one element, because one branch of getAvailableSourceData adds
    // TICK and the other always adds MINUTE; a current value no longer offered is replaced by the
    // first choice.
    if (!items.contains(sourceDataBox.getValue())) sourceDataBox.setValue(items.get(0));
  }

  private List getAvailableSourceData(BarSize size) {
    var items = new ArrayList();
    // Sub-minute sizes offer only TICK; otherwise TICK appears when the account has tick data,
    // MINUTE always, and BAR only for linear sizes over one minute, so a linear size whose
    // getIntervalMinutes is 5 gives TICK, MINUTE, BAR with tick support, while 1 gives TICK,
    // MINUTE.
    if (CommonUtil.isOneOf(size.getIntervalType(), IntervalType.SECOND, IntervalType.MILLISECOND)) {
      items.add(ReplayData.TICK);
    } else {
      if (AccountService.supportsTickData(null)) items.add(ReplayData.TICK);
      items.add(ReplayData.MINUTE);
      if (size.isLinear() && size.getIntervalMinutes() > 1) items.add(ReplayData.BAR);
    }
    return items;
  }
}
