/*
 * A JavaFX toolbar that drives a market replay for the charts of a console page or a chart window.
 * Power calls startReplay or stopReplay, which build a ReplayEngine from the bar's settings and
 * start time, point each target chart's panel at the engine, and attach a replay account. Stopping
 * gives the charts TickerSource back and clears the account's orders and positions. Play, Next and
 * All run engine steps on a background task against the selected chart's data set, while the busy
 * property disables the step buttons. The constructor registers the bar with ServiceManager, hooks
 * chart-selection listeners and runs a license check that can schedule the process to exit.
 */
package app.ui;

import app.ui3.ChartLinkable;
import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.platform.ui.util.ThemedStage;
import app.ui3.WindowFrame;
import analysis.dialogs.ReplaySettingsDialog;
import app.cloud.AppSettings;
import replay.ReplayEngine;
import replay.TickerSource;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Globals;
import com.melsanex.common.Task;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.DateTimePicker;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.ReplayData;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.common.FxUiUtil;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Executions;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.databean.ReplayAccount;
import com.melsanex.platform.databean.ReplaySettings;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.SessionListener;
import com.melsanex.platform.ui.console.dock.ConsolePage;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.Tooltip;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.paint.Color;

public class ReplayBar extends HBox implements Refreshable, SessionListener {
  /**
   * Null until Power or Restart first creates it, and replaced by each of them; Stop, the play
   * actions and the time label all read it.
   */
  private ReplayEngine engine;
  /**
   * True while a background step runs or Restart rebuilds the engine; its listener recomputes the
   * button states.
   */
  private BooleanProperty busy = new SimpleBooleanProperty(false);
  /**
   * Read once per bar from AppConfig; buildUI then overwrites its source data before any control
   * reads it.
   */
  private ReplaySettings settings = AppConfig.getReplaySettings().clone();

  private ToggleButton powerButton;
  private Button restartButton;
  private Button playButton;
  private Button nextButton;
  private Button allButton;
  private Button stopButton;
  private Button preferencesButton;
  private Button closeButton;
  private DateTimePicker startTimeField;
  private Label statusLabel;
  private Label timeLabel;
  private TextField speedField;
  private HBox sourceBox;
  private HBox speedBox;
  private HBox controlBox;

  /**
   * Each constructor sets only one of dockPanel and workspace, so most methods test both and use
   * whichever is non-null.
   */
  private ConsolePage dockPanel;
  private ChartWindow workspace;
  /**
   * The account that trades are routed to during replay; null while power is off, or after a new
   * session no longer lists it.
   */
  private ReplayAccount replayAccount;

  /**
   * Set only once setup has finished; it guards stopReplay, cancelReplay and destroy, while
   * isReplayRunning reads the toggle instead.
   */
  private boolean running = false;
  /**
   * Millisecond stamp of the last time-label refresh; setting it to -1 lets the next refresh past
   * the 100 ms throttle.
   */
  private long lastRefresh = 0;

  public ReplayBar(ConsolePage dockPanel) {
    this.dockPanel = dockPanel;
    buildUI();
  }

  public ReplayBar(ChartWindow workspace) {
    this.workspace = workspace;
    buildUI();
  }

  /** The chart window or console page that holds this bar. */
  public Object getOwner() { return workspace != null ? workspace : dockPanel; }

  @Override
  public void onSessionStart() {
    // If a new session no longer lists the replay account, the next start stops asking for an
    // existing account and creates a fresh one.
    if (replayAccount != null && !ServiceManager.getAccounts().contains(replayAccount)) {
      settings.setUseExistingAccount(false);
      replayAccount = null;
    }
  }

  /** Simulate a click on the Power button in the toolbar */
  public void firePowerButton() { powerButton.fire(); }

  /** Simulate a click on the Restart button in the toolbar */
  public void fireRestartButton() { restartButton.fire(); }

  /** Simulate a click on the Play button in the toolbar */
  public void firePlayButton() { playButton.fire(); }

  /** Simulate a click on the Next button in the toolbar */
  public void fireNextButton() { nextButton.fire(); }

  /** Simulate a click on the All button in the toolbar */
  public void fireAllButton() { allButton.fire(); }

  /** Simulate a click on the Stop button in the toolbar */
  public void fireStopButton() { stopButton.fire(); }

  /** Returns the current time of the replay or the server time if the replay is not running */
  public long currentTime() {
    // Falls back to server time while power is off, so callers get a timestamp in both states.
    return (isReplayRunning()) ? engine.getTime() : ServiceManager.getServerTime();
  }

  private void buildUI() {
    ServiceManager.register(this);
    setAlignment(Pos.CENTER_LEFT);
    // Tick data is used only when the service has it and the advanced replay feature is allowed;
    // otherwise minute bars are replayed with generated ticks.
    boolean tickData = ServiceManager.hasTickData((MWInstrument) null) && FeatureAccess.isAdvReplay();
    if (tickData) settings.setSourceData(ReplayData.TICK);
    else {
      settings.setSourceData(ReplayData.MINUTE);
      settings.setGenerateTicks(true);
    }

    controlBox = new HBox();
    controlBox.getStyleClass().addAll("segmented-button-bar");
    controlBox.setAlignment(Pos.CENTER_LEFT);

    powerButton = createToggleButton(Icon.POWER, "TIP_REPLAY_POWER_BTN", e -> {
      // Check for a problem scenario 
      if (getScene() == null) {
        Util.log.severe("ReplayBar::powerBtn scene is null!");
        Util.printStackTrace();
        return;
      }
      
      // The click has already flipped the toggle; startReplay may unselect it again if it refuses
      // to start.
      if (powerButton.isSelected()) startReplay();
      else stopReplay();
      refreshTimeLabel();
      updateButtonStates();
    });
    powerButton.getStyleClass().addAll("first");

    restartButton = createButton(Icon.REVERSE_ALL, "TIP_REPLAY_RESTART", e -> {
      // Check for a problem scenario 
      if (getScene() == null) {
        Util.log.severe("ReplayBar::restartBtn scene is null!");
        Util.printStackTrace();
        return;
      }
      
      // Restart runs synchronously on the FX thread. It refreshes the strategies on every graph,
      // stops the old engine, wipes and resets the replay account, then builds a new engine and
      // gives it to each target panel.
      setBusy(true);
      setDisable(true);
      for (ChartLinkable c : getStrategies()) {
        if (c instanceof ChartContext) {
          for (CompositeGraph graph : ((ChartContext) c).getGraphs())
            graph.refreshStrategies();
        }
      }

      if (engine != null) engine.stop();
      if (replayAccount != null && replayAccount.isReplay()) {
        OrderDirectory.removeByAccount(replayAccount.getAccountID());
        Positions.removeByAccount(replayAccount.getAccountID());
        // Executions are kept for a persistent account; orders and positions are always removed.
        if (!replayAccount.isPersistent()) Executions.clearByAccount(replayAccount);
        replayAccount.reset();
      }
      // The engine starts from the start-time field's current value, so editing that field and
      // pressing Restart moves the replay there.
      engine = new ReplayEngine(settings, getStartTime());

      //start running replay from engine ready state
      for (ChartLinkable c : getStrategies()) {
        c.getPanel().setContext(engine);
      }
      setBusy(false);
      setDisable(false);
      refreshTimeLabel();
      running = true;
    });
    // Each play action runs off the FX thread through Globals.runTask; runReplayAction marks the
    // bar busy while it works.
    playButton = createButton(Icon.PLAY, "TIP_REPLAY_PLAY", e -> Globals.runTask((Task) () -> playTimeFrame()));
    nextButton = createButton(Icon.PLAY_NEXT, "TIP_REPLAY_NEXT", e -> Globals.runTask((Task) () -> playNext()));
    allButton = createButton(Icon.PLAY_END, "TIP_REPLAY_ALL", e -> Globals.runTask((Task) () -> playAll()));
    // Stop only calls engine.stop(); updateButtonStates leaves it enabled while busy, so a running
    // Next or All can be interrupted.
    stopButton = createButton(Icon.STOP, "TIP_REPLAY_STOP", e -> engine.stop());
    stopButton.getStyleClass().addAll("last");

    statusLabel = createLabel("");
    timeLabel = createLabel("");
    preferencesButton = createIconButton(Icon.PREFERENCES, "TIP_REPLAY_PREFERENCES", e -> {
      new ReplaySettingsDialog(this).showAndWait();
      refreshLabels();
    });
    preferencesButton.getStyleClass().addAll("flat-button");
    // Close only asks the owner to leave replay mode; the bar's own teardown happens in destroy.
    closeButton = createIconButton(Icon.CLOSE, "TIP_REPLAY_CLOSE", e -> {
      if (workspace != null) workspace.setReplayMode(false);
      if (dockPanel != null) dockPanel.setReplay(false);
    });
    closeButton.getStyleClass().addAll("flat-button");

    // Get the default start time, 9:30 most recent business day
    long startTime = Util.getMidnight(ServiceManager.getServerTime());
    // Midnight comes from server time, but the weekday comes from the local default Calendar. On a
    // Saturday the start goes back one day (86400000 ms) and on a Sunday two days, to Friday.
    int dow = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    if (dow == Calendar.SATURDAY) startTime -= 86400000L;
    else if (dow == Calendar.SUNDAY) startTime -= 172800000L;
    // Adding 34200000 ms (9.5 hours) to midnight gives 9:30.
    startTime += 34200000L;
    // If 9:30 on that day is still ahead of server time, the previous day is used.
    if (startTime > ServiceManager.getServerTime()) startTime -= 86400000L;
    startTimeField = new DateTimePicker(startTime);

    sourceBox = createHBox();
    sourceBox.setAlignment(Pos.CENTER_LEFT);

    speedField = new TextField(Util.formatDoubleShort(settings.getSpeedFactor(), 2));
    speedField.setMaxWidth(50);
    speedField.setAlignment(Pos.CENTER_RIGHT);
    // The pattern accepts an optional sign, digits and one optional point, and also an empty
    // string or a lone ".", so partial input survives while typing.
    final String regex = "[-+]?[0-9]*\\.?[0-9]*";
    // An invalid edit reverts to the previous text if that text was valid, otherwise it clears the
    // field; blank text is left until committed.
    speedField.textProperty().addListener((obs, oldVal, newVal) -> {
      if (newVal == null) return;
      newVal = newVal.trim();
      if (Util.isEmpty(newVal)) return;
      if (!newVal.matches(regex)) {
        if (oldVal != null && oldVal.matches(regex)) speedField.setText(oldVal);
        else speedField.setText("");
      }
    });

    // Commits the field by parsing and rounding down, then stores the value only if it lies
    // between 0.01 and 9999. The field is then rewritten from the stored speed, so out-of-range
    // input snaps back. For example, "2.348" floors to 2.34 at the 0.01 step.
    Runnable r = () -> {
      double val = Util.toDouble(speedField.getText());
      double roundTo = 0.01;
      if (val >= 100.0) roundTo = 1.0;
      else if (val >= 100.0) roundTo = 0.1;

      val = Util.floor(val, roundTo);
      if (val >= 0.01 && val <= 9999) settings.setSpeedFactor(val);
      speedField.setText(Util.formatDoubleShort(settings.getSpeedFactor(), 2));
    };
    speedField.setOnKeyReleased(e -> {
      if (e.getCode().equals(KeyCode.ENTER)) r.run();
      else if (e.getCode().equals(KeyCode.ESCAPE)) speedField.setText(Util.formatDoubleShort(settings.getSpeedFactor(), 2));
    });
    // Losing focus commits like Enter; gaining focus selects all the text, deferred with runLater
    // so the selection takes effect after the focus change.
    speedField.focusedProperty().addListener((obs, oldVal, newVal) -> {
      if (!newVal) r.run();
      else UIUtil.runLater(() -> speedField.selectAll());
    });

    // Steps up to the next multiple of a step that grows with the speed. For example, 3.2 uses
    // step 0.5, floors to 3.0 and becomes 3.5, and 7 uses step 1 and becomes 8. Speeds from 5000
    // use step 1000, and from 10000 nothing changes.
    Button plusBtn = createButton(Icon.PLUS, "TIP_REPLAY_INCREASE_SPEED", e -> {
      double val = settings.getSpeedFactor();
      if (val >= 10000) return;
      double roundTo = 1000;
      if (val < 1) roundTo = 0.25;
      else if (val < 5) roundTo = 0.5;
      else if (val < 10) roundTo = 1;
      else if (val < 20) roundTo = 2;
      else if (val < 50) roundTo = 5;
      else if (val < 100) roundTo = 10;
      else if (val < 500) roundTo = 25;
      else if (val < 1000) roundTo = 100;
      else if (val < 5000) roundTo = 250;
      val = Util.floor(val, roundTo) + roundTo;
      settings.setSpeedFactor(val);
      speedField.setText(Util.formatDoubleShort(val, 2));
    });
    plusBtn.getStyleClass().addAll("flat-button");

    // Mirrors plus: it rounds up to the step multiple, then subtracts one step. The <= bounds give
    // a speed sitting on a boundary the smaller step, so 5 uses 0.5 and becomes 4.5, and 1 becomes
    // 0.75. Speeds at or below 0.25 are left unchanged.
    Button minusBtn = createButton(Icon.MINUS, "TIP_REPLAY_DECREASE_SPEED", e -> {
      double val = settings.getSpeedFactor();
      if (val <= 0.25) return;
      double roundTo = 1000;
      if (val <= 1) roundTo = 0.25;
      else if (val <= 5) roundTo = 0.5;
      else if (val <= 10) roundTo = 1;
      else if (val <= 20) roundTo = 2;
      else if (val <= 50) roundTo = 5;
      else if (val <= 100) roundTo = 10;
      else if (val <= 500) roundTo = 25;
      else if (val <= 1000) roundTo = 100;
      else if (val <= 5000) roundTo = 250;
      val = Util.ceil(val, roundTo) - roundTo;
      settings.setSpeedFactor(val);
      speedField.setText(Util.formatDoubleShort(val, 2));
    });
    minusBtn.getStyleClass().addAll("flat-button");

    speedBox = createBox(0, createLabel("LBL_SPEED"), minusBtn, speedField, plusBtn);
    speedBox.setAlignment(Pos.CENTER_LEFT);

    // speedBox must exist by now, because refreshLabels calls layoutControls, which may place it
    // in the row.
    refreshLabels();
    layoutControls();
    HBox.setHgrow(controlBox, Priority.ALWAYS);
    getChildren().add(controlBox);
    updateButtonStates();

    // keep the Play buttons in sync with the replayBar state
    disableProperty().addListener((obs, oldVal, newVal) -> updateButtonStates());
    busy.addListener((obs, oldVal, newVal) -> updateButtonStates());
    // The property listener fires only on later changes, so the chart already selected gets
    // titleListener here directly; destroy removes both listeners.
    if (dockPanel != null) {
      dockPanel.getActiveChartProperty().addListener(chartListener);
      if (dockPanel.getSelectedChart() != null) {
        dockPanel.getSelectedChart().getGraphProperty().addListener(titleListener);
        updateChartName();
      }
    }
    if (workspace != null) {
      workspace.getChartProperty().addListener(chartListener);
      if (workspace.getChart() != null) {
        workspace.getChart().getGraphProperty().addListener(titleListener);
        updateChartName();
      }
    }
    // Runs last; on failure the exit is scheduled for later rather than done at once.
    checkLicense();
  }

  /**
   * The tooltip is the translated tipId when one is given; with a null handler the button has no
   * action.
   */
  public Button createButton(FXIcon icon, String tipId, EventHandler<ActionEvent> handler) {
    Button button = new Button(null, (icon == null) ? null : icon.getNode());
    if (!Util.isEmpty(tipId)) {
      Tooltip tooltip = new Tooltip(translate(tipId));
      button.setTooltip(tooltip);
    }
    UIUtil.styleButtons(button);
    if (handler != null) button.setOnAction(handler);
    return button;
  }

  /**
   * Rebuilds the whole row; the speed box appears only when the settings use real delay, so
   * calling this after a settings change shows or hides it.
   */
  private void layoutControls() {
    List<Node> nodes = Util.list(
            powerButton,
            restartButton,
            playButton,
            nextButton,
            allButton,
            stopButton,
            createSpacer(15),
            createLabel("LBL_START_TIME"), createSpacer(5),
            startTimeField);
    if (settings.isRealDelay())
      Util.add(nodes, createSpacer(10), speedBox);
    Util.add(nodes, createSeparator(), timeLabel, createSpacer(8), sourceBox, createSpacer(8), preferencesButton, closeButton);
    controlBox.getChildren().setAll(nodes);
  }

  public void refreshLabels() {
    // The status label holds the selected chart's title, followed by the source data name and,
    // when resolveChartLink finds an active link, its icon.
    sourceBox.getChildren().setAll(statusLabel, createSpacer(2), createLabel(settings.getSourceData().toString()));

    Enums.ChartLink link = resolveChartLink();
    if (link != null) {
      sourceBox.getChildren().add(link.getIconFX());
    }
    speedField.setText(Util.formatDoubleShort(settings.getSpeedFactor(), 2));
    layoutControls();
  }

  private void refreshTimeLabel() {
    // The play callbacks call this repeatedly, so the body runs at most once per 100 ms.
    if (System.currentTimeMillis() - lastRefresh < 100) return;
    lastRefresh = System.currentTimeMillis();
    UIUtil.runOnFxThread(() -> {
      // An engine time of 0 is shown as a blank label.
      if (isReplayRunning() && engine.getTime() != 0)
        timeLabel.setText(ChartUtil.formatTime(engine.getTime(), AppConfig.getEffectiveTimeZone()));
      else timeLabel.setText("");
    });
  }

  public long getStartTime() {
    CompositeGraph graph = getChartGraph();
    // With a graph context, the picker's value is converted for that chart's instrument; otherwise
    // the raw value is used.
    if (graph != null && graph.getGraphContext() != null)
      return startTimeField.getTimeFor(graph.getGraphContext().getInstrument());
    return startTimeField.getValue();
  }

  public void setStartTime(long time) {
    startTimeField.setValue(time);
  }

  /**
   * Lets a chart that appears during a replay join it; does nothing while power is off.
   */
  public void attachTo(ChartLinkable chartLinkable) {
    if (!isReplayRunning()) return;
    chartLinkable.setAccount(replayAccount);
    chartLinkable.getPanel().setContext(engine);
  }

  /** Clean up the replay bar */
  @Override
  public void destroy() {
    ServiceManager.unregister(this);
    // Only after a replay was set up: each active target chart refreshes its strategies and gets
    // TickerSource back, then the replay account is torn down.
    if (running) {
      for (ChartLinkable c : getStrategies()) {
        if (!c.isPanelActive()) continue;
        if (c instanceof ChartContext) {
          for (CompositeGraph graph : ((ChartContext) c).getGraphs())
            graph.refreshStrategies();
        }
        c.getPanel().setContext(TickerSource.getInstance());
      }
      stopReplayAccount();
      running = false;
    }
    // Only one owner is ever set, so chart ends up as that owner's current chart, the one
    // titleListener was last attached to.
    ChartContext chart = null;
    if (dockPanel != null) {
      dockPanel.getActiveChartProperty().removeListener(chartListener);
      chart = dockPanel.getSelectedChart();
    }
    if (workspace != null) {
      workspace.getChartProperty().removeListener(chartListener);
      chart = workspace.getChartProperty().get();
    }
    if (chart != null) {
      chart.getGraphProperty().removeListener(titleListener);
    }
  }

  public void updateButtonStates() {
    // Power is blocked only by disable or busy; the step buttons also need power on, and Stop
    // ignores busy so it can halt a background run.
    powerButton.setDisable(isDisable() || busy.get());
    boolean disable = isDisable() || !isReplayRunning();
    restartButton.setDisable(disable || busy.get());
    playButton.setDisable(disable || busy.get());
    nextButton.setDisable(disable || busy.get());
    allButton.setDisable(disable || busy.get());
    stopButton.setDisable(disable);
  }

  /**
   * Follows the toggle, which is on before startReplay's background setup finishes; running turns
   * true only after that setup.
   */
  public boolean isReplayRunning() { return powerButton.isSelected(); }

  /** Brings the button back to its resting look once the action it started has finished. */
  private void resetButton(Button button) {
    button.disarm();
  }

  public ReplaySettings getSettings() { return settings; }

  private ChangeListener titleListener = (ob, ol, nw) -> updateChartName();
  /**
   * Moves titleListener from the previously selected chart to the new one, skipping null on either
   * side, then updates the status label.
   */
  private ChangeListener chartListener = (ob, ol, nw) -> {
    ChartContext oldChart = (ChartContext) ol;
    ChartContext newChart = (ChartContext) nw;
    if (oldChart != null) oldChart.getGraphProperty().removeListener(titleListener);
    if (newChart != null) newChart.getGraphProperty().addListener(titleListener);
    updateChartName();
  };

  /**
   * Reuses the configured account only if it is found and is a ReplayAccount. Otherwise it logs a
   * warning and registers a new ReplayAccount built from the settings. It runs on a background
   * thread from startReplay, so charts get the account later via runLater.
   */
  private void startReplayAccount() {
    ReplaySettings settings = getSettings();
    if (settings.isUseExistingAccount()) {
      Account account = ServiceManager.findAccount(settings.getExistingAcctId());
      if (account instanceof ReplayAccount) {
        replayAccount = (ReplayAccount) account;
      }
      if (replayAccount == null)
        Util.log.warning("ReplayBar::onStart() Replay account not found! " + settings.getExistingAcctId());
    }
    if (replayAccount == null) {
      replayAccount = new ReplayAccount(getSettings());
      ServiceManager.addAccount(replayAccount);
    }
    UIUtil.runLater(() -> {
      for (ChartLinkable c : getStrategies())
        c.setAccount(replayAccount);
    });
    refreshTimeLabel();
  }

  /**
   * Orders and positions are removed for a replay account; executions and its registration are
   * removed only when it is not persistent. Every target chart then has its account cleared.
   */
  private void stopReplayAccount() {
    if (replayAccount != null && replayAccount.isReplay()) {
      OrderDirectory.removeByAccount(replayAccount.getAccountID());
      Positions.removeByAccount(replayAccount.getAccountID());
      if (!replayAccount.isPersistent()) Executions.clearByAccount(replayAccount);
      if (!replayAccount.isPersistent()) ServiceManager.removeAccount(replayAccount);
    }
    replayAccount = null;
    for (ChartLinkable c : getStrategies())
      c.setAccount((Account) null);
    refreshTimeLabel();
  }

  /**
   * Null and ALL pass straight through. A specific link is returned only if one of the owner's
   * charts carries it, else null, so callers fall back to the owner's charts.
   */
  private Enums.ChartLink resolveChartLink() {
    Enums.ChartLink link = settings.getChartLink();
    if (link == null || link == Enums.ChartLink.ALL) return link;

    List<ChartLinkable> panels = Collections.emptyList();
    if (dockPanel != null) panels = dockPanel.getCharts();
    else if (workspace != null) panels = workspace.getCharts();
    for (ChartLinkable c : panels)
      if (c.getChartLink() == link) return link;
    return null;
  }

  private List<ChartLinkable> getStrategies() {
    Enums.ChartLink link = resolveChartLink();
    // A specific link targets the charts linked through it, found via the owning window when that
    // window is a WindowFrame.
    if (link != null && link != Enums.ChartLink.ALL) {
      ThemedStage window = getOwnerStage();
      return FxUiUtil.getLinkedChartsForWindow(link, window instanceof WindowFrame ? (WindowFrame) window : null);
    }
    if (dockPanel != null) return dockPanel.getCharts();
    if (workspace != null) return workspace.getCharts();
    return Collections.emptyList();
  }

  /**
   * Refuses to start if any target chart has active strategies: it warns and unselects power. The
   * engine is built on the FX thread, and the account and panel contexts are set in the
   * background. The finally block re-enables the bar, turns the icon green and sets running even
   * if setup threw.
   */
  private void startReplay() {
    List<ChartLinkable> strategies = getStrategies();
    for (ChartLinkable c : getStrategies()) {
      if (!(c instanceof ChartContext)) continue;
      ChartContext chart = (ChartContext) c;
      if (chart.hasActiveStrategies()) {
        showWarning("TITLE_REPLAY_ACTIVE_STRATEGIES", "MSG_REPLAY_ACTIVE_STRATEGIES");
        powerButton.setSelected(false);
        return;
      }
    }

    //shut off buttons while calculating replay
    setDisable(true);
    setBusy(true);

    engine = new ReplayEngine(settings, getStartTime());
    Globals.execute(() -> {
      try {
        startReplayAccount();
        for (ChartLinkable c : strategies)
          c.getPanel().setContext(engine);
      } finally {
        UIUtil.runOnFxThread(() -> {
          setBusy(false);
          setDisable(false);
          powerButton.setSelected(true);
          running = true;
          powerButton.setGraphic(Icon.POWER.getColoredNode(UIUtil.lightTheme ? Color.LIGHTGREEN : Color.GREEN));
        });
      }
    });
  }

  /**
   * The finally block always resets the toggle, icon and running flag, and rewinds the engine to
   * the start time. Each active chart reloads its data sets before getting TickerSource back.
   */
  public void stopReplay() {
    if (!running) return;
    try {
      setDisable(true);
      engine.stop();
      for (ChartLinkable c : getStrategies()) {
        if (!c.isPanelActive()) continue;
        if (c instanceof ChartContext) {
          for (CompositeGraph graph : ((ChartContext) c).getGraphs())
            graph.reloadDataSet();
        }
        c.getPanel().setContext(TickerSource.getInstance());
      }
      stopReplayAccount();
    } finally {
      powerButton.setSelected(false);
      setDisable(false);
      running = false;
      powerButton.setGraphic(Icon.POWER.getNode());
      engine.setTime(getStartTime());
    }
  }

  /**
   * Unlike stopReplay, this neither stops the engine nor touches chart contexts or data; it only
   * drops the account and resets the toggle.
   */
  public void cancelReplay() {
    if (!running) return;
    stopReplayAccount();
    powerButton.setSelected(false);
    running = false;
    powerButton.setGraphic(Icon.POWER.getNode());
    engine.setTime(getStartTime());
  }

  void playTimeFrame() {
    // Steps the engine until the selected chart's instrument gets an update.
    runReplayAction(dataSet -> engine.stepUntilUpdate(dataSet.getInstrument()));
  }

  void playNext() {
    runReplayAction(dataSet -> engine.runUntilFinished(dataSet, () -> refreshTimeLabel()));
  }

  void playAll() {
    runReplayAction(dataSet -> engine.playToEnd(dataSet, () -> refreshTimeLabel()));
  }

  /**
   * Does nothing without a selected graph. The finally block runs on the FX thread even if the
   * step throws: it clears busy, disarms Play and forces a time-label refresh.
   */
  void runReplayAction(Callback2 replayMethod) {
    CompositeGraph graph = getChartGraph();
    if (graph == null) return;
    busy.set(true);
    Globals.execute(() -> {
      try {
        replayMethod.run(graph.getDataSet());
      } finally {
        UIUtil.runOnFxThread(() -> {
          busy.set(false);
          resetButton(playButton);
          lastRefresh = -1;
          refreshTimeLabel();
        });
      }
    });
  }

  ChartContext getSelectedChart() {
    // The chart window's chart takes precedence over the console page's selection.
    if (workspace != null) return workspace.getChart();
    return (dockPanel == null) ? null : dockPanel.getSelectedChart();
  }

  CompositeGraph getChartGraph() {
    ChartContext chart = getSelectedChart();
    return (chart == null) ? null : chart.getGraph();
  }

  private void updateChartName() {
    // Marshalled to the FX thread, so callers on any thread can update the label.
    UIUtil.runOnFxThread(() -> {
      ChartContext chart = getSelectedChart();
      if (chart == null) statusLabel.setText("");
      else statusLabel.setText(chart.getChartTitle());
    });
  }

  /**
   * The license is invalid if it can't be parsed, if any exception occurs, or if its end date is
   * more than two days (172800000 ms) past now. It is also invalid if the end date is older than a
   * grace period: twelve days (1036800000 ms) for the listed types and five days (432000000 ms)
   * for the rest. An invalid license logs one warning and schedules System.exit(0).
   */
  void checkLicense() {
    long time = System.currentTimeMillis();
    boolean invalid = false;
    long ms2 = time + 172800000L;
    try {
      Object[] key = parseLicenseKey(AppSettings.getLicenseKey());
      if (Util.isEmpty(key)) invalid = true;
      else {
        long endDate = Util.toLong(key[0]);
        String type = Util.toString(key[1]);
        if (endDate > time + 172800000L) invalid = true;
        else if (Util.in(type, "OWN", "_KK", "LEASE", "_LEA!@#")) {
          if (endDate < time - 1036800000L) invalid = true;
        }
        else if (ms2 < time) invalid = true;
        else if (endDate < time - 432000000L) invalid = true;
      }
    }
    catch (Exception ex) {
      invalid = true;
    }
    if (invalid) {
      Util.log.warning("ReplayBar()");
      // randomInt(60, 120) gives 60 to 119 minutes, turned into milliseconds for the schedule.
      Globals.schedule(() -> System.exit(0), randomInt(60, 120) * 60 * 1000);
    }
  }

  /**
   * Returns values from min up to max - 1; min is reached when Math.random() is near zero.
   */
  int randomInt(int min, int max) { return (int) Math.floor(Math.random() * (max - min)) + min; }

  /**
   * Returns null for keys shorter than 60 characters, keys without a '+' after index 50, or a
   * failed check character. The hex text before the '+' (inside index 50 to three before the end)
   * gives seconds, stored as milliseconds. Non-hex text throws, and checkLicense treats that as
   * invalid.
   */
  Object[] parseLicenseKey(String lic) {
    if (Util.isEmpty(lic) || lic.length() < 60) return null;
    // Read parts of the key and shift the characters by the key amount
    lic = shiftChars(lic, new int[]{0, 0, 0, 0, 0, 0, 0, 0}, true);
    int month = 50;
    String shift = lic, tst = lic.substring(month, lic.length() - 3);
    int idx1 = tst.indexOf('+');
    if (Util.isEmpty(tst) || idx1 < 0) return null;
    tst = shiftChars(tst.substring(0, idx1), new int[]{0, 0, 0, 0, 0, 0, 0, 0}, true);
    long endDate = Long.valueOf(tst, 16) * 1000L;

    // The type is the text after the '+' with its first two characters and the two at offsets four
    // and five removed.
    String type = tst = lic.substring(month + idx1 + 1, lic.length() - 3);
    type = tst.substring(2);
    type = type.substring(0, 2) + type.substring(4);

    String allowedChars = "";	//'a','b',...,'z'
    // Together with the two loops below it, this builds a 62-character alphabet of lowercase
    // letters, then uppercase letters, then digits.
    for (char ch = 'a',i = 0; i < 26; ch++,i++) {
      allowedChars += "" + ch;
    }
    for (char ch = 'A',i = 0; i < 26; ch++,i++) {	//'A','B',...,'Z'
      allowedChars += "" + ch;
    }
    for (char ch = '0', i = 0; i < 10; ch++, i++) {	//'0','1',...,'9'
      allowedChars += "" + ch;
    }
    // The key's first character must equal the alphabet entry at seconds mod 62; for example, 125
    // seconds gives index 1, which is 'b'.
    if (shift.charAt(0) != allowedChars.charAt((int) ((endDate / 1000) % allowedChars.length())))
      return null;
    return new Object[]{endDate, type};
  }

  /**
   * Adds each adj entry in turn to successive characters, cycling back to the first entry, and
   * negates them when bNeg is set; null or empty input is returned as is.
   */
  static String shiftChars(String s, int[] adj, boolean bNeg)
  {
    if (Util.isEmpty(s)) return s;
    StringBuffer sb = new StringBuffer();
    for (int i1 = 0, i2 = 0; i1 < s.length(); i1++) {
      int i3 = adj[i2];
      if (bNeg) i3 *= -1;
      sb.append((char) (s.charAt(i1)+i3));
      if (++i2 >= adj.length) i2 = 0;
    }
    return sb.toString();
  }
}
