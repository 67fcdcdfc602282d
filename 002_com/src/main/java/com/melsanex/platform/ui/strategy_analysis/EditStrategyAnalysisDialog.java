/*
 * Edits a strategy analysis on a cloned working copy, with tabs for general, strategy,
 * instruments, data, execution and optimizer settings. All tab panels edit the clone. The
 * update-and-backtest button copies the clone into the original, runs a backtest in the background
 * behind a progress popup, saves a named analysis and closes the dialog. A listener on the general
 * panel reloads the strategy settings when the model changes and rebuilds the tabs when the
 * back-test type changes.
 */
package com.melsanex.platform.ui.strategy_analysis;

import ui.panels.LazyContentPane;
import ui.panels.PageContext;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.StrategyAnalysis;
import com.melsanex.platform.ui.component.ProgressPopupPane;

import app.study.StudyModel;

import java.util.List;

import javafx.scene.control.ButtonBase;

public class EditStrategyAnalysisDialog extends PageContext {
  private Enums.BackTestType backTestType;
  private StudyModel lastModel;

  private StrategyAnalysis workingAnalysis;
  private StrategyAnalysisPanel generalPanel;
  private StrategySettingsPanel strategyPanel;
  private DataSettingsPanel dataPanel;
  private LazyContentPane generalTab, strategyTab, instrumentsTab, dataTab, execTab, optimizerTab;
  /** The dialog's pages, which Apply and OK save: PageContext's page list. */
  private final List configTabs = panels;

  public EditStrategyAnalysisDialog(StrategyAnalysis analysis, Runnable onSaveAndRun) {
    super(null);

    setTitle(getMessage("TITLE_EDIT_STRATEGY_ANALYSIS", Util.isEmpty(analysis.getName()) ? getMessage("NAME_UNTITLED") : analysis.getName()));
    setIcon(Icon.PENCIL);

    // Changes reach the original analysis only through analysis.update in the button handler
    // below.
    workingAnalysis = analysis.clone();

    // applyAll runs before update so that update copies the working analysis after the pages have
    // been applied.
    ButtonBase updateAndRunBtn = createButton("BTN_UPDATE_AND_BACKTEST", e -> {
        applyAll();

        analysis.update(workingAnalysis);
        ProgressPopupPane progressPopup = new ProgressPopupPane(10, 600, true);
        Globals.execute(() -> {
          new StrategyBacktester(analysis).execute2(progressPopup);
          hideProgress();
        });
        showProgress(progressPopup);

        // A cancelled run returns here, leaving the dialog open and nothing saved. Otherwise the
        // original is updated, but it is saved only if it has a name.
        if (progressPopup.isCancelled()) return;

        if (!Util.isEmpty(analysis.getName()))
          analysis.save();
        closeDialog(false);
        if (onSaveAndRun != null)
          onSaveAndRun.run();
    });

    setBottomButtons(updateAndRunBtn, createCancelButton());

    // The general, strategy and data panels are built now because the listener and the tab logic
    // use them directly. The other three panels are built by their tab suppliers.
    generalPanel = new StrategyAnalysisPanel(this, workingAnalysis);
    generalPanel.refresh2();

    strategyPanel = new StrategySettingsPanel(this, workingAnalysis);
    dataPanel = new DataSettingsPanel(this, workingAnalysis);

    generalTab = new LazyContentPane(this, "TAB_GENERAL", "MSG_BT_GENERAL", () -> generalPanel);
    strategyTab = new LazyContentPane(this, "TAB_STRATEGY", "", () -> strategyPanel);
    instrumentsTab = new LazyContentPane(this, "TAB_INSTRUMENTS", "MSG_BT_INSTRUMENTS", () -> new InstrumentsPanel(this, workingAnalysis));
    dataTab = new LazyContentPane(this, "TAB_DATA_SETTINGS", "MSG_DATA_SETTINGS", () -> dataPanel);
    execTab = new LazyContentPane(this, "TAB_EXEC_SETTINGS", "MSG_EXEC_SETTINGS", () -> new ExecSettingsPanel(this, workingAnalysis));
    optimizerTab = new LazyContentPane(this, "TAB_OPTIMIZER_SETTINGS", "MSG_OPTIMIZE_SETTINGS", () -> new OptimizeSettingsPane(this, workingAnalysis));

    configTabs.add(generalTab);
    configTabs.add(strategyTab);
    configTabs.add(instrumentsTab);
    configTabs.add(dataTab);
    configTabs.add(execTab);
    configTabs.add(optimizerTab);

    // Comparing against lastModel and backTestType means settings are reloaded only when the model
    // changes, and tabs are rebuilt only when the type changes.
    generalPanel.addListener((obs) -> {
       if (lastModel != workingAnalysis.getModel())
         strategyPanel.loadSettings();
       lastModel = workingAnalysis.getModel();

       if (backTestType == generalPanel.getType()) return;
       backTestType = generalPanel.getType();

       updateTabs();
    });

    updateTabs();
    lastModel = workingAnalysis.getModel();
    backTestType = generalPanel.getType();
    applyButton.setDisable(false);
  }

  /**
   * Rebuilds the tab list from the same lazy panes each time. The optimizer tab is shown for every
   * type except BACKTEST.
   */
  private void updateTabs() {
    tabPane.getTabs().setAll(
      createTab(generalTab), createTab(strategyTab),
      createTab(instrumentsTab), createTab(dataTab), createTab(execTab));
    if (generalPanel.getType() != Enums.BackTestType.BACKTEST)
      tabPane.getTabs().add(createTab(optimizerTab));
  }

  @Override
  public int getWidth2() { return 800; }

  @Override
  public int getHeight2() { return 600; }
}
