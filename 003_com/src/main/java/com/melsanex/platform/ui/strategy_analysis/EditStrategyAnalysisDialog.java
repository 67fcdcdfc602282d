/*
 * Shows a tabbed editor over a clone of a StrategyAnalysis, so edits touch only analysisCopy until
 * the update button runs. That button commits the tabs and hands the copy to the original through
 * update. It then runs StrategyBacktester on a background task behind a progress popup and, unless
 * cancelled, saves a named analysis, closes the dialog and calls updateFunc. A listener on the
 * general panel keeps the strategy tab and the tab set in step with the chosen model and backtest
 * type.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.TaskScheduler;
import com.melsanex.platform.common.Enums.BackTestType;
import com.melsanex.platform.databean.StrategyAnalysis;
import com.melsanex.platform.ui.component.ProgressPopupPane;
import settings.ui.StudyModel;

public class EditStrategyAnalysisDialog extends dialog.PageContext {
  private BackTestType backTestType;
  private StudyModel lastModel;
  private StrategyAnalysis analysisCopy;
  private StrategyAnalysisEditor generalPanel;
  private TickFieldWriter strategyPanel;
  private DataSettingsPanel dataSettingsPanel;
  private dialog.DialogTab generalTab, strategyTab, instrumentsTab, dataSettingsTab, execSettingsTab, optimizerTab;

  public EditStrategyAnalysisDialog(StrategyAnalysis analysis, Runnable updateFunc) {
    super(null);
    setTitle(formatMessage("TITLE_EDIT_STRATEGY_ANALYSIS", CommonUtil.isEmpty(analysis.getName()) ? formatMessage("NAME_UNTITLED") : analysis.getName()));
    setIcon(Icon.PENCIL);
    analysisCopy = analysis.clone();

    setButtons(createButton("BTN_UPDATE_AND_BACKTEST", e -> {
      commitChanges();
      analysis.update(analysisCopy);
      var progress = new ProgressPopupPane(10, 600, true);
      // The backtest runs off the calling thread and closes the popup itself once execute returns.
      TaskScheduler.runAsync(() -> {
        new StrategyBacktester(analysis).execute(progress);
        closePopup();
      });
      showPopup(progress);
      // On cancel the dialog stays open and nothing is saved; otherwise this button saves only
      // named analyses, yet updateFunc, when given, still runs.
      if (progress.isCancelled()) return;
      if (!CommonUtil.isEmpty(analysis.getName())) analysis.save();
      closeDialog(false);
      if (updateFunc != null) updateFunc.run();
    }), createCloseButton());

    generalPanel = new StrategyAnalysisEditor(this, analysisCopy);
    generalPanel.revalidate();
    strategyPanel = new TickFieldWriter(this, analysisCopy);
    dataSettingsPanel = new DataSettingsPanel(this, analysisCopy);
    generalTab = new dialog.DialogTab(this, "TAB_GENERAL", "MSG_BT_GENERAL", () -> generalPanel);
    strategyTab = new dialog.DialogTab(this, "TAB_STRATEGY", "", () -> strategyPanel);
    // The general, strategy and data panels are single shared instances, while these three
    // suppliers construct a new panel on each call.
    instrumentsTab = new dialog.DialogTab(this, "TAB_INSTRUMENTS", "MSG_BT_INSTRUMENTS", () -> new InstrumentsPanel(this, analysisCopy));
    dataSettingsTab = new dialog.DialogTab(this, "TAB_DATA_SETTINGS", "MSG_DATA_SETTINGS", () -> dataSettingsPanel);
    execSettingsTab = new dialog.DialogTab(this, "TAB_EXEC_SETTINGS", "MSG_EXEC_SETTINGS", () -> new ExecSettingsPanel(this, analysisCopy));
    optimizerTab = new dialog.DialogTab(this, "TAB_OPTIMIZER_SETTINGS", "MSG_OPTIMIZE_SETTINGS", () -> new ExpiryComboBox(this, analysisCopy));
    tabList.add(generalTab);
    tabList.add(strategyTab);
    tabList.add(instrumentsTab);
    tabList.add(dataSettingsTab);
    tabList.add(execSettingsTab);
    tabList.add(optimizerTab);

    // Reload the strategy tab when the model changes and rebuild the tabs when the type changes
    generalPanel.addListener(o -> {
      // A model change is detected by reference, and the type check below lets updateTabs run only
      // when the selected type actually differs.
      if (lastModel != analysisCopy.getModel()) strategyPanel.reload();
      lastModel = analysisCopy.getModel();
      if (backTestType == generalPanel.getSelectedType()) return;
      backTestType = generalPanel.getSelectedType();
      updateTabs();
    });
    // This first call runs before backTestType is recorded; the fields set just below seed the
    // listener's later comparisons.
    updateTabs();

    lastModel = analysisCopy.getModel();
    backTestType = generalPanel.getSelectedType();
    primaryButton.setDisable(false);
  }

  private void updateTabs() {
    tabPane.getTabs().setAll(createTab(generalTab), createTab(strategyTab), createTab(instrumentsTab),
        createTab(dataSettingsTab), createTab(execSettingsTab));
    // Every call creates fresh Tab objects; the optimizer tab is appended only for types other
    // than BACKTEST.
    if (generalPanel.getSelectedType() != BackTestType.BACKTEST) tabPane.getTabs().add(createTab(optimizerTab));
  }

  @Override
  public int getDefaultWidth() { return 800; }

  @Override
  public int getDefaultHeight() { return 600; }
}
