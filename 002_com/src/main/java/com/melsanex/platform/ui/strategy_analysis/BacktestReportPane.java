/*
 * Shows a backtest execution report as a JavaFX pane of tabs that cannot be closed. Setting the
 * report triggers report.calculate() through UIUtil.runLater, with a busy indicator, and then
 * reloads the selected tab and updates every tab title; clearing the report refreshes straight
 * away. Switching tabs reloads the newly selected tab. getNVPs and fromJSON save and restore the
 * column settings of the four table tabs under matching keys.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.MWJsonUtil;
import com.melsanex.platform.databean.BTExecutionReport;
import com.melsanex.platform.databean.Columns;

import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.BorderPane;
import javafx.util.StringConverter;

import org.json.JSONObject;

public class BacktestReportPane extends BorderPane implements Refreshable, MWJsonUtil {
  /**
   * Raw property holding the current BTExecutionReport, or null when no report is set.
   */
  private ObjectProperty reportProperty = new SimpleObjectProperty(); // BTExecutionReport
  /**
   * The panels are field initializers, so they exist before the constructor builds the TabPane;
   * each receives this pane.
   */
  private MetricsTab metricsPane = new MetricsTab(this);
  TabPane tabPane;
  private TradesPanel tradesPane = new TradesPanel(this);
  private PeriodsTab periodsPane = new PeriodsTab(this);
  private ExecutionsTab executionsPane = new ExecutionsTab(this);

  public BacktestReportPane() {
    tabPane = new TabPane(createTab("LBL_METRICS", metricsPane),
                          createTab("LBL_CHART", new ChartTab(this)),
                          createTab("LBL_REPORTS", new ReportsTab(this)),
                          createTab("LBL_PERIODS", periodsPane),
                          createTab("LBL_TRADES", tradesPane),
                          createTab("LBL_EXECUTIONS", executionsPane));
    // Every tab's content is later cast to ReportPanel, so any tab added here must hold a
    // ReportPanel.
    tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
    setCenter(tabPane);

    tabPane.getSelectionModel().selectedItemProperty().addListener((ov,oldTab,newTab) -> refreshSelectedTab());
    reportProperty.addListener((ov, oldReport, newReport) -> {
      BTExecutionReport report = (BTExecutionReport)newReport;
      if (report == null) {
        refreshSelectedTab();
        refreshAllTabs();
      }
      else {
        // The busy state is set before the work is deferred and cleared in finally, even if
        // calculate throws.
        setBusy(true);
        UIUtil.runLater(() -> {
          try {
            report.calculate();
            refreshSelectedTab();
            refreshAllTabs();
          }
          finally {
            setBusy(false);
          }
        });
      }
    });
    // Loads the initially selected tab while there is still no report; this requires that a tab is
    // selected.
    refreshSelectedTab();
  }

  @Override
  public List getNVPs() {
    // These keys must match the ones fromJSON reads.
    return Util.list(new String[]{mapNameValue("metricsTable", metricsPane.metricsTable.getSettingsMap()),
                mapNameValue("periodTable", periodsPane.periodTable.getSettingsMap()),
                mapNameValue("tradesTable", tradesPane.table.getSettingsMap()),
                mapNameValue("executionsTable", executionsPane.table.getSettingsMap())});
  }

  @Override
  public void fromJSON(JSONObject json) {
    // If reading any table's settings throws, the tables after it keep their current settings and
    // the error is not reported.
    try {
      metricsPane.applyTableSettings(readTableSettingsFrom(json.obj("metricsTable"), Columns.StrategyMetrics.ALL));
      periodsPane.applyTableSettings(readTableSettingsFrom(json.obj("periodTable"), Columns.Period.ALL));
      tradesPane.applyTableSettings(readTableSettingsFrom(json.obj("tradesTable"), Columns.Trade.ALL));
      executionsPane.applyTableSettings(readTableSettingsFrom(json.obj("executionsTable"), Columns.Execution.ALL));
    }
    catch (Exception exc) {}
  }

  private void refreshAllTabs() {
    for (Tab tab : tabPane.getTabs())
      ((ReportPanel)tab.getContent()).updateTabTitle();
  }

  private void refreshSelectedTab() {
    // Loads before refreshing, so the panel redraws from the current report.
    ReportPanel rp = (ReportPanel)tabPane.getSelectionModel().getSelectedItem().getContent();
    rp.load();
    rp.refresh();
  }

  public void setReport(BTExecutionReport report) {
    reportProperty.set(report);
  }

  public BTExecutionReport getReport() {
    return (BTExecutionReport)reportProperty.get();
  }

  public ObjectProperty reportProperty() {
    return reportProperty;
  }

  static StringConverter currencyConverter(String currency) {
    return new CurrencyStringConverter(currency);
  }

  private static StringConverter percentConverter(int decimals) {
    return new PercentStringConverter(decimals);
  }

  static StringConverter dateTimeConverter(final String pattern) {
    return new DateTimeStringConverter(pattern);
  }

}
