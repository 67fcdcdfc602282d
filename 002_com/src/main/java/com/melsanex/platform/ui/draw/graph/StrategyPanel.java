/*
 * Builds a JavaFX side panel that drives one Strategy, with a reload, settings and close toolbar,
 * direction and entry buttons, an account/instrument selector and a grid of position and
 * profit-and-loss values. Button handlers check whether the strategy is active, disable affected
 * buttons, run the strategy call through Globals.execute and then queue updateButtonStates and
 * layoutControls with UIUtil.runLater. Study, ticker and positions events reach propertyChange and
 * the positions listener, which schedule value or P&L refreshes. destroy detaches the listeners
 * and binding and nulls the strategy, after which isInvalid stops further refreshes.
 */
package com.melsanex.platform.ui.draw.graph;

import app.order.ui.AccountSelector;
import app.study.Strategy;
import app.study.StudyModel;
import app.study.StudySettingsDialog;
import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.databean.StrategyPanelSettings;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.sdk.common.Enums.EntryState;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.ui.component.MessagePane;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javafx.beans.value.ChangeListener;
import javafx.geometry.HPos;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Label;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;

public class StrategyPanel extends BorderPane implements Refreshable, PropertyChangeListener {
  private ToggleButton longButton;
  private ToggleButton shortButton;
  private ToggleButton autoEntryButton;
  private Button enterNowButton;
  private Button closeNowButton;
  private Button activateButton;
  private Button cancelButton;
  private Button deactivateButton;
  private AccountSelector instrumentSelector;
  private GridPane buttonGrid;
  private GridPane pnlGrid;
  private Label positionLabel;
  private Label entryPriceLabel;
  private Label currentPnLLabel;
  private Label targetPnLLabel;
  private Label stopPnLLabel;
  private Label totalPnLLabel;
  private Label riskRatioLabel;
  private Label realizedPnLLabel;
  private Label unrealizedPnLLabel;

  protected ToolBar toolBar;
  private Strategy strategy;
  private boolean destroyed = false;
  /**
   * Held in a field so the same Runnable registered with Positions and with the strategy's
   * positions can be removed again in destroy.
   */
  private Runnable positionsListener = () -> refreshValues();
  /**
   * Copies the chosen account's ID into the strategy; a null selection leaves the strategy's
   * account unchanged.
   */
  private ChangeListener accountListener = (observable, oldValue, newValue) -> {
    if (newValue != null) {
      strategy.setAccountId(((Account)newValue).getAccountID());
    }
  };
  /**
   * Kept as fields so every delayed submission from propertyChange passes the same Runnable
   * instance; each queues its refresh with UIUtil.runLater.
   */
  private Runnable delayedBidAskRefresh = () -> UIUtil.runLater(() -> refreshPnL());
  private Runnable delayedStateRefresh = () -> UIUtil.runLater(() -> refreshValues());

  public StrategyPanel(Strategy strategy) {
    // Captured once and reused by the close, activate and selector code below, so the strategy
    // must already have a chart model with a composite graph.
    CompositeGraph graph = strategy.getChartModel().getCompositeGraph();
    this.strategy = strategy;
    Study study = this.strategy.getStudy();

    toolBar = createToolBar();
    toolBar.setMinWidth(75);
    toolBar.getItems().add(createSpacer());
    toolBar.getItems().add(createIconButton(Icon.REFRESH_DATA, event -> {
      // Reloading is refused while the strategy runs; otherwise entry and cancel are disabled
      // until the follow-up UI update sets them again.
      if (this.strategy.isActive()) {
        showWarning("TITLE_ACTIVE_STRATEGY", "MSG_ACTIVE_STRATEGY");
        return;
      }
      enterNowButton.setDisable(true);
      cancelButton.setDisable(true);
      Globals.execute(() -> {
        this.strategy.reloadData();
        UIUtil.runLater(() -> {
          // After the reload a selected direction is written back to the study; with neither
          // toggle selected the study keeps its own direction.
          if (longButton.isSelected() || shortButton.isSelected()) {
            this.strategy.getStudy().setLong(longButton.isSelected());
          }
          updateButtonStates();
          refreshValues();
          layoutControls();
        });
      });
    }));

    toolBar.getItems().add(createIconButton(Icon.PENCIL, event -> {
      StudySettingsDialog dialog = new StudySettingsDialog(this.strategy.getOwner());
      if (this.strategy.isActive())
        dialog.resetSettings();
      dialog.showAndWait();
      // Runs after the modal dialog closes, rebuilding the selector list and both grids from the
      // settings it left.
      updateInstruments();
      layoutControls();
    }));

    toolBar.getItems().add(createIconButton(Icon.CLOSE, event -> {
      // An active strategy cannot be closed here; an inactive one is removed from the graph only
      // after the user confirms.
      if (this.strategy.isActive())
        showWarning("TITLE_ACTIVE_STRATEGY", "MSG_ACTIVE_STRATEGY");
      else if (confirm("TITLE_CLOSE_STRATEGY_CONFIRM", "MSG_CLOSE_STRATEGY_CONFIRM"))
        graph.removeStrategy2(this.strategy);
    }));

    // Create Buttons
    longButton = createLongButton("BTN_LONG", event -> {
      // The click has already flipped the toggle, so while active the selection is restored from
      // the study instead of changing direction.
      if (this.strategy.isActive()) {
        // Reset state
        longButton.setSelected(study.isLong());
        shortButton.setSelected(study.isShort());
        updateButtonStates();
        return;
      }
      study.setLong(true);
      updateButtonStates();
    });
    shortButton = createShortButton("BTN_SHORT", event -> {
      if (this.strategy.isActive()) {
        // Reset state
        longButton.setSelected(study.isLong());
        shortButton.setSelected(study.isShort());
        updateButtonStates();
        return;
      }
      study.setLong(false);
      updateButtonStates();
    });

    // The group keeps at most one of long and short selected; clicking the selected one again can
    // leave neither selected.
    ToggleGroup group = new ToggleGroup();
    longButton.setToggleGroup(group);
    shortButton.setToggleGroup(group);

    autoEntryButton = createAutoEntryButton("BTN_AUTO_ENTRY", event -> {
      if (this.strategy.isActive()) {
        // Reset state
        longButton.setSelected(study.isLong());
        shortButton.setSelected(study.isShort());
        autoEntryButton.setSelected(this.strategy.getStudyModel().getSettings2().isAutoEntry());
        updateButtonStates();
        return;
      }
      // Stores the auto-entry choice in the model settings; updateButtonStates then locks long and
      // short while it is selected.
      this.strategy.getStudyModel().getSettings2().setAutoEntry(autoEntryButton.isSelected());
      updateButtonStates();
    });
    autoEntryButton.setSelected(this.strategy.getStudyModel().getSettings2().isAutoEntry());

    activateButton = createButton("BTN_ACTIVATE", event -> {
      if (this.strategy.getStudyModel() == null)
        return;
      // 0 when auto entry is selected and the study supports it, 1 otherwise; only mode 1 requires
      // a chosen direction below.
      int entryMode = autoEntryButton.isSelected() && this.strategy.getStudyModel().getStudyInfo().isSupportsAutoEntry() ? 0 : 1;

      boolean longOnly = this.strategy.getStudyModel().getStudyInfo().isSupportsLongShort();
      BarSize barSize = graph.getGraphContext().getBarSize();
      // A range/Renko-only study refuses to start when isRange, isRenko and isHybridRenko are all
      // false and the bar type is not NT_RENKO.
      if (study.getRuntimeDescriptor().isRangeOrRenkoOnly() && !(barSize.isRange() || barSize.isRenko() ||
          barSize.getType() == BarSizeType.NT_RENKO || barSize.isHybridRenko())) {
        showWarning("TITLE_RANGE_RENKO_REQD", "MSG_RANGE_RENKO_REQD");
        return;
      }
      // In mode 1, when the study info reports long/short support, one direction must be chosen
      // before activation.
      if (entryMode != 0 && longOnly && !(longButton.isSelected() || shortButton.isSelected())) {
        showWarning("TITLE_CHOOSE_LONG_SHORT", "MSG_CHOOSE_LONG_SHORT");
        return;
      }
      if (this.strategy.isActive()) {
        Util.log.warning("StrategyPanel::Activate() Strategy is active!");
        layoutControls();
        updateButtonStates();
        return;
      }

      // Without auto entry the direction comes from the long toggle, so a short selection sets
      // long to false.
      if (!study.getSettings().isAutoEntry())
        study.setLong(longButton.isSelected());
      Globals.execute(() -> {
        this.strategy.activateStrategy();
        UIUtil.runLater(() -> {
          updateButtonStates();
          graph.getChartContext().setUseAltFeed(true);
        });
      });
    });

    deactivateButton = createButton("BTN_DEACTIVATE", event -> {
      // Cleared first so a veto from an earlier deactivation does not carry over when no prompt is
      // shown.
      this.strategy.getStudy().setVetoCloseOnDeactivate(false);
      // Check positions
      String pos = "";
      // Builds a comma-separated list of open positions, one entry per ticker with a nonzero
      // position, so pos stays empty when every ticker is flat.
      for (Ticker ticker : this.strategy.getTickers()) {
        float p = this.strategy.getPositions().getPositionAsFloat(ticker);
        if (p != 0) {
          if (!Util.isEmpty(pos))
            pos += ",";
          pos += ChartUtil.formatPosition(p) + " " + ticker.getSymbolDisplay();
        }
      }
      // The prompt appears only when close-on-deactivate is set and a position is open: No sets
      // the veto and still deactivates, Cancel aborts, and the remaining choice deactivates with
      // the veto cleared.
      if (this.strategy.getStudyModel().getSettings2().isCloseOnDeactivate() && !Util.isEmpty(pos)) {
        MessagePane pane = new MessagePane(MessagePane.Type.CONFIRM_CANCEL, "TITLE_CONFIRM_CLOSE_DEACTIVATE", translate("MSG_CONFIRM_CLOSE_DEACTIVATE", pos), 550);
        getStage().showPaneAndWait(pane);
        if (pane.isNoPressed()) this.strategy.getStudy().setVetoCloseOnDeactivate(true);
        else if (pane.isCancelPressed()) return;
      }
      // Disabled until the follow-up layoutControls, which resets their disabled state only when
      // it places them in the grid.
      cancelButton.setDisable(true);
      enterNowButton.setDisable(true);
      Globals.execute(() -> {
        this.strategy.deactivateStrategy();
        UIUtil.runLater(() -> {
          updateButtonStates();
          layoutControls();
        });
      });
    });

    cancelButton = createCancelButton("BTN_CANCEL", event -> {
      enterNowButton.setDisable(true);
      cancelButton.setDisable(true);
      Globals.execute(() -> {
        this.strategy.cancelOrders();
        UIUtil.runLater(() -> {
          updateButtonStates();
          layoutControls();
        });
      });
    });

    enterNowButton = createButton("BTN_ENTER_NOW", event -> {
      enterNowButton.setDisable(true);
      cancelButton.setDisable(false);
      Globals.execute(() -> this.strategy.enterNow());
    });

    closeNowButton = createButton("BTN_CLOSE_NOW", event -> Globals.execute(() -> {
      this.strategy.closeNow();
      UIUtil.runLater(() -> {
        updateButtonStates();
        layoutControls();
      });
    }));

    instrumentSelector = new AccountSelector();
    // The selector's account is bound both ways to the chart's account; the listener added
    // afterwards pushes later selections into the strategy.
    instrumentSelector.accountProperty().bindBidirectional(graph.getChartContext().accountProperty());
    instrumentSelector.setAccount(graph.getChartContext().getAccount());
    instrumentSelector.accountProperty().addListener(accountListener);
    updateInstruments();

    // Create labels
    positionLabel = createValueLabel();
    entryPriceLabel = createValueLabel();
    currentPnLLabel = createValueLabel();
    targetPnLLabel = createValueLabel();
    stopPnLLabel = createValueLabel();
    totalPnLLabel = createValueLabel();
    riskRatioLabel = createValueLabel();
    realizedPnLLabel = createValueLabel();
    unrealizedPnLLabel = createValueLabel();

    // Create the grids (layouts)
    buttonGrid = createGrid();
    buttonGrid.setAlignment(Pos.TOP_CENTER);
    buttonGrid.setPadding(createInsets(5, 5, 5, 5));
    pnlGrid = createGrid();
    pnlGrid.setVgap(3);
    pnlGrid.setPadding(createInsets(0, 10, 20, 10));
    pnlGrid.setMaxWidth(Double.MAX_VALUE);

    // Set the content of the strategy panel
    setCenter(createContentLayout(toolBar, buttonGrid, pnlGrid));

    applyNodeStyle(activateButton, deactivateButton);
    styleButtons(longButton, shortButton, cancelButton, closeNowButton, enterNowButton);
    UIUtil.setHalignment(HPos.RIGHT, longButton, cancelButton);
    UIUtil.setHalignment(HPos.CENTER, activateButton, deactivateButton, closeNowButton, instrumentSelector);
    UIUtil.setHalignment(HPos.LEFT, shortButton, enterNowButton);

    layoutControls();
    updateButtonStates();
    this.strategy.getStudy().addPropertyChangeListener(this);
    // Positions fires the same listener as the strategy's own positions below; both registrations
    // are undone in destroy.
    Positions.addListener(positionsListener);
    Ticker ticker = graph.getGraphContext().getTicker();
    if (ticker != null)
      ticker.addPropertyChangeListener(this);
    Account acct = graph.getChartContext().getAccount();
    // The listener reacts only to later changes, so the current chart account is copied into the
    // strategy once here, null when none is chosen.
    this.strategy.setAccountId(acct == null ? null : acct.getAccountID());
    this.strategy.getPositions().addListener(positionsListener);
  }

  public String getTitle() {
    return strategy.getStudy().getLabel();
  }

  private void updateInstruments() {
    if (destroyed) return;
    // Copies the ticker keys so the model's instrument can be put first when missing; keys that
    // MWInstrument.byKey cannot resolve are dropped.
    ArrayList<String> keys = new ArrayList<>(strategy.getTickerKeys());
    MWInstrument instr = strategy.getStudyModel().getInstrument11();
    if (instr != null && !keys.contains(instr.getKey()))
      keys.add(0, instr.getKey());
    ArrayList<MWInstrument> instruments = new ArrayList<>();
    for (String key : keys) {
      MWInstrument i = MWInstrument.byKey(key);
      if (i != null) instruments.add(i);
    }
    instrumentSelector.setInstruments(instruments);
  }

  private void applyNodeStyle(Node... nodes) {
    for (Node node : nodes)
      node.setStyle(" -fx-padding: 0.5em 1em 0.5em 1em; -fx-font-weight: bold;");
  }

  private void styleButtons(ButtonBase... bases) {
    for (ButtonBase base : bases) {
      base.setStyle(" -fx-padding: 0.5em 0.5em 0.5em 0.5em; -fx-font-weight: bold;");
      base.setFocusTraversable(false);
      base.setMinWidth(95);
    }
  }

  private Label createValueLabel() {
    // Value labels start with the LBL_NA text until refreshValues or refreshPnL fills them.
    Label label = createLabel("LBL_NA");
    label.setPadding(createInsets(1, 4, 1, 8));
    return label;
  }

  public void onStudyUpdate() {
    UIUtil.runLater(() -> layoutControls());
  }

  public void onStrategyUpdate() {
    UIUtil.runLater(() -> layoutControls());
  }

  @Override
  public void destroy() {
    // A second call does nothing; setting destroyed first also stops the refresh paths, since
    // isInvalid checks it.
    if (destroyed) return;
    destroyed = true;
    // The ticker listener and account binding are removed only when the chart model, graph and
    // chart context still exist.
    if (strategy.getChartModel() != null) {
      CompositeGraph graph = strategy.getChartModel().getCompositeGraph();
      if (graph != null) {
        Ticker ticker = graph.getGraphContext().getTicker();
        if (ticker != null)
          ticker.removePropertyChangeListener(this);
        if (graph.getChartContext() != null)
          instrumentSelector.accountProperty().unbindBidirectional(graph.getChartContext().accountProperty());
      }
    }
    strategy.getPositions().removeListener(positionsListener);
    if (strategy.getStudy() != null)
      strategy.getStudy().removePropertyChangeListener(this);
    Positions.removeListener(positionsListener);

    instrumentSelector.accountProperty().removeListener(accountListener);
    instrumentSelector.instrumentProperty().unbind();
    instrumentSelector.destroy();
    // Dropping the reference makes isInvalid true for any queued refresh that still runs.
    strategy = null;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if (isInvalid()) return;

    if (evt.getSource() == strategy.getStudy()) {
      // Any study property change schedules a values refresh after 200 ms; state and entryState
      // changes also queue a relayout and button update.
      Globals.submitUpdateDelayed(delayedStateRefresh, 200);
      if (Util.in(evt.getPropertyName(), "state", "entryState"))
        UIUtil.runLater(() -> {
          layoutControls();
          updateButtonStates();
        });
    }
    else if (strategy.isActive() && Util.in(evt.getPropertyName(), "bidPrice", "askPrice")) {
      // Bid and ask changes matter only while the strategy is active, and refresh just the P&L
      // labels after 200 ms.
      Globals.submitUpdateDelayed(delayedBidAskRefresh, 200);
    }
  }

  public Strategy getStrategy() {
    return strategy;
  }

  public void refreshValues() {
    if (isInvalid()) return;
    // The whole body runs inside UIUtil.runLater; each label is written only when the panel
    // settings show it.
    UIUtil.runLater(() -> {
      refreshPnL();
      StudyModel studyModel = strategy.getStudyModel();
      if (studyModel == null) return;
      StrategyPanelSettings settings = studyModel.getPanelSettings();
      if (settings.isShowRealizedPnL()) {
        double realizedPL = strategy.getRealizedPnL();
        setPnLText(realizedPnLLabel, realizedPL);
      }
      if (settings.isShowPosition()) {
        float position = strategy.getPosition();
        // A flat position of 0 shows the LBL_NA text instead of a formatted zero.
        positionLabel.setText(position == 0 ? translate("LBL_NA") : ChartUtil.formatPosition(position));
      }
      if (settings.isShowEntryPrice()) {
        String prices = strategy.getEntryPriceText();
        entryPriceLabel.setText(Util.isEmpty(prices) ? translate("LBL_NA") : prices);
      }
      if (settings.isShowTargetPnL() || settings.isShowStopPnL() || settings.isShowRiskRatio()) {
        double targetPnL = strategy.getTargetPnL();
        double stopPnL = strategy.getStopPnL();
        if (settings.isShowStopPnL())
          setPnLText(stopPnLLabel, stopPnL);

        if (settings.isShowTargetPnL())
          setPnLText(targetPnLLabel, targetPnL);

        if (settings.isShowRiskRatio()) {
          // Example: target 300 and stop -150 give |300 / -150| = 2.00; if either is exactly 0 the
          // ratio stays 0 and the label shows LBL_NA.
          double ratio = 0.0;
          if (targetPnL != 0.0 && stopPnL != 0.0)
            ratio = Math.abs(targetPnL / stopPnL);
          riskRatioLabel.setText(ratio == 0.0 ? translate("LBL_NA") : Util.formatDouble(ratio, 2));
        }
      }
    });
  }

  private void refreshPnL() {
    if (isInvalid()) return;
    StudyModel studyModel = strategy.getStudyModel();
    if (studyModel == null) return;
    StrategyPanelSettings settings = studyModel.getPanelSettings();
    // Returns early unless current, unrealized or total P&L is shown, so unrealized P&L is not
    // fetched for nothing.
    if (settings == null || !(settings.isShowCurrentPnL() || settings.isShowUnrealizedPnL() || settings.isShowTotalPnL()))
      return;

    double unrealizedPL = strategy.getUnrealizedPnL();

    if (settings.isShowUnrealizedPnL())
      setPnLText(unrealizedPnLLabel, unrealizedPL);

    if (settings.isShowCurrentPnL()) {
      double realized = strategy.getRealizedPnL();
      // Realized plus unrealized rounded to 3 decimals, e.g. 120.5 + (-20.25) = 100.25.
      setPnLText(currentPnLLabel, Util.roundDouble(realized + unrealizedPL, 3));
    }
    if (settings.isShowTotalPnL()) {
      // Total uses getTotalPnL in place of realized P&L, plus the same unrealized amount.
      double realized = strategy.getTotalPnL();
      setPnLText(totalPnLLabel, Util.roundDouble(realized + unrealizedPL, 3));
    }
  }

  private void layoutControls() {
    if (isInvalid()) return;

    StudyModel studyModel = strategy.getStudyModel();
    if (studyModel == null) return;

    StudyInfo info = studyModel.getStudyInfo();
    // Both grids are cleared and refilled on every call, with row counting up from 0 so each
    // control takes the next free row.
    buttonGrid.getChildren().clear();
    int row = 0;

    // Direction and auto-entry toggles appear only for manual-entry studies; auto entry is forced
    // off when unsupported.
    if (info.isManualEntry()) {
      if (info.isSupportsLongShort())
        buttonGrid.addRow(row++, longButton, shortButton);

      if (info.isSupportsAutoEntry())
        buttonGrid.add(autoEntryButton, 0, row++, 2, 1);
      else autoEntryButton.setSelected(false);
    }
    Study study = strategy.getStudy();

    // Auto entry counts only when the stored setting is on and the study supports it.
    boolean autoEntry = strategy.getStudyModel().getSettings2().isAutoEntry() && info.isSupportsAutoEntry();
    // INACTIVE shows Activate; ACTIVE and DORMANT pick one action row; any other state adds no
    // action button, leaving only the selector.
    switch (study.getState()) {
      case INACTIVE:
        buttonGrid.add(activateButton, 0, row++, 2, 1);
        break;
      case ACTIVE:
      case DORMANT:
        // Non-manual studies and auto-entry runs can only be deactivated from the panel.
        if (!info.isManualEntry() || autoEntry) {
          buttonGrid.add(deactivateButton, 0, row++, 2, 1);
          break;
        }
        EntryState state = study.getEntryState();
        if (state == EntryState.OPEN)
          buttonGrid.add(closeNowButton, 0, row++, 2, 1);
        else if (info.isManualEntry() && !autoEntry) {
          // Enter Now is disabled while the entry state is WAITING_ENTRY and enabled otherwise;
          // Cancel is re-enabled beside it.
          enterNowButton.setDisable(study.getEntryState() == EntryState.WAITING_ENTRY);
          cancelButton.setDisable(false);
          UIUtil.setHalignment(HPos.RIGHT, cancelButton);
          buttonGrid.addRow(row++, cancelButton, enterNowButton);
        }
        else {
          cancelButton.setDisable(false);
          UIUtil.setHalignment(HPos.CENTER, cancelButton);
          buttonGrid.add(cancelButton, 0, row++, 2, 1);
        }
        break;
    }

    // The account/instrument selector always takes the last row of the button grid.
    buttonGrid.add(instrumentSelector, 0, row++, 2, 1);
    int pnlRow = 0;

    StrategyPanelSettings settings = studyModel.getPanelSettings();

    StudyHeader header = strategy.getStudy().getHeader();
    pnlGrid.getChildren().clear();

    // Each value row needs both header support and the panel setting; rows follow a fixed order,
    // reusing the same value labels with fresh captions and spacers.
    if (header.supportsPosition() && settings.isShowPosition())
      pnlGrid.addRow(pnlRow++, createCaptionLabel("LBL_POSITION"), createSpacer(), positionLabel);

    if (header.supportsEntryPrice() && settings.isShowEntryPrice())
      pnlGrid.addRow(pnlRow++, createCaptionLabel("LBL_ENTRY_PRICE"), createSpacer(), entryPriceLabel);

    if (header.supportsUnrealizedPL() && settings.isShowUnrealizedPnL())
      pnlGrid.addRow(pnlRow++, createCaptionLabel("LBL_UNREALIZED_PL"), createSpacer(), unrealizedPnLLabel);

    if (header.supportsCurrentPL() && settings.isShowCurrentPnL())
      pnlGrid.addRow(pnlRow++, createCaptionLabel("LBL_CURRENT_PL"), createSpacer(), currentPnLLabel);

    if (header.supportsTargetPL() && settings.isShowTargetPnL())
      pnlGrid.addRow(pnlRow++, createCaptionLabel("LBL_TARGET_PL"), createSpacer(), targetPnLLabel);

    if (header.supportsStopPL() && settings.isShowStopPnL())
      pnlGrid.addRow(pnlRow++, createCaptionLabel("LBL_STOP_PL"), createSpacer(), stopPnLLabel);

    if (header.supportsRiskRatio() && settings.isShowRiskRatio())
      pnlGrid.addRow(pnlRow++, createCaptionLabel("LBL_RISK_RATIO"), createSpacer(), riskRatioLabel);

    if (header.supportsRealizedPL() && settings.isShowRealizedPnL())
      pnlGrid.addRow(pnlRow++, createCaptionLabel("LBL_REALIZED_PL"), createSpacer(), realizedPnLLabel);

    if (header.supportsTotalPL() && settings.isShowTotalPnL())
      pnlGrid.addRow(pnlRow++, createCaptionLabel("LBL_TOTAL_PL"), createSpacer(), totalPnLLabel);
  }

  private void updateButtonStates() {
    if (isInvalid()) return;
    Study study = strategy.getStudy();
    // While active the auto-entry, long and short toggles are locked; long and short are also
    // locked whenever auto entry is selected.
    autoEntryButton.setDisable(strategy.isActive());
    longButton.setDisable(strategy.isActive() || autoEntryButton.isSelected());
    shortButton.setDisable(strategy.isActive() || autoEntryButton.isSelected());
    // Selection and the circle marker always mirror the study's direction, overriding what the
    // user clicked.
    longButton.setSelected(study.isLong());
    shortButton.setSelected(study.isShort());
    longButton.setGraphic(study.isLong() ? Icon.CIRCLE.createGraphic() : null);
    shortButton.setGraphic(study.isShort() ? Icon.CIRCLE.createGraphic() : null);
  }

  private boolean isInvalid() {
    // True after destroy or when no study model exists; the refresh, layout and event methods
    // return early on it.
    return destroyed || strategy == null || strategy.getStudyModel() == null;
  }
}
