/*
 * Drives replay of historical market data into the charts of either a console dock or a chart
 * host. Turning the power toggle on builds a ReplayFeed from this bar's copy of the replay
 * settings and the start time field, assigns a replay account (an existing one or a newly
 * registered one) to the charts, and points each chart's data context at the feed. Turning it off
 * stops the feed, clears that account's orders and positions, and switches the charts back to
 * SyncState. Play, next and play-to-end run as background tasks against the active chart's primary
 * graph while the busy property locks the controls. Button states, the time label and the
 * chart-name label follow the disable and busy properties and the active chart's name.
 */
package app.replay;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Task;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.DateTimeField;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.BuildEdition;
import com.melsanex.platform.common.Enums.ChartLink;
import com.melsanex.platform.common.Enums.ReplayData;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.PlatformUiUtil;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Executions;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.databean.ReplayAccount;
import com.melsanex.platform.databean.ReplaySettings;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.LifecycleListener;
import com.melsanex.platform.ui.console.dock.ConsoleDock;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.util.ChartLinkable;
import com.melsanex.platform.ui.util.ChartWindow;
import com.melsanex.platform.ui.util.ThemedStage;
import com.melsanex.platform.ui.util.Refreshable;
import app.bars.ReplayFeed;
import app.bars.SyncState;
import app.dialogs.ReplaySettingsDialog;
import app.license.AppSettings;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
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

public class ReplayBar extends HBox implements LifecycleListener, Refreshable
{
  /**
   * Created on power-on and again on every restart; stopReplay rewinds it to the start time rather
   * than clearing it.
   */
  private ReplayFeed session;
  /**
   * True while a play action runs in the background; its listener reapplies button states.
   */
  private BooleanProperty busy = new SimpleBooleanProperty(false);
  /**
   * A clone, so the speed controls and the source-data choice in initialize change only this bar's
   * settings, not the global ones.
   */
  private ReplaySettings settings = PlatformSettings.getReplaySettings().clone();
  private ToggleButton powerBtn;
  private Button restartBtn, playBtn, nextBtn, playAllBtn, stopBtn, prefsBtn, closeBtn;
  private DateTimeField startTimeField;
  private Label chartLabel, timeLabel;
  private TextField speedField;
  private HBox linkBox, speedBox, toolbar;
  private ConsoleDock consoleDock;
  private ChartHost host;

  private ReplayAccount replayAccount;
  /**
   * Set once the feed has been handed to the charts; stopReplay, cancelReplay and destroy do their
   * teardown only while it is true, so teardown never runs twice.
   */
  private boolean running = false;
  /**
   * Time of the last time-label update, used for rate limiting; -1 lets the next call through.
   */
  private long lastRefresh = 0;

  public ReplayBar(ConsoleDock console)
  {
    consoleDock = console;
    initialize();
  }

  public ReplayBar(ChartHost host)
  {
    this.host = host;
    initialize();
  }

  @Override
  public void onAccountsChanged()
  {
    // When the account list no longer holds the replay account, it is dropped and reuse is
    // switched off, so onStart creates a fresh one.
    if (replayAccount != null && !AccountService.getAccounts().contains(replayAccount))
    {
      settings.setUseExistingAccount(false);
      replayAccount = null;
    }
  }
  
  public void firePowerButton() { powerBtn.fire(); }
  public void fireRestartButton() { restartBtn.fire(); }
  public void firePlayButton() { playBtn.fire(); }
  public void fireNextButton() { nextBtn.fire(); }
  public void fireAllButton() { playAllBtn.fire(); }
  public void fireStopButton() { stopBtn.fire(); }

  public long getCurrentTime()
  {
    // During replay the clock is the feed's time; otherwise it is the account service's current
    // time.
    return isReplaying() ? session.getTime() : AccountService.currentTime();
  }

  private void initialize()
  {
    AccountService.addListener(this);
    
    setAlignment(Pos.CENTER_LEFT);
    
    // Tick replay needs tick support from the account service and from the build edition; without
    // both, minute data is replayed and ticks are generated from it.
    if (AccountService.supportsTickData((MWInstrument)null) && BuildEdition.supportsTickReplay())
      settings.setSourceData(ReplayData.TICK);
    else
    {
      settings.setSourceData(ReplayData.MINUTE);
      settings.setGenerateTicks(true);
    }

    toolbar = new HBox();

    toolbar.getStyleClass().addAll("segmented-button-bar");
    toolbar.setAlignment(Pos.CENTER_LEFT);
    
    powerBtn = createToggleButton(Icon.POWER, "TIP_REPLAY_POWER_BTN", e -> {
      // Without a scene the handler only logs a stack trace and touches no charts.
      if (getScene() == null)
      {
        CommonUtil.LOG.severe("ReplayBar::powerBtn scene is null!");
        CommonUtil.logStackTrace();
        return;
      }
      if (powerBtn.isSelected()) startReplay();
      else stopReplay();
      updateTimeLabel();
      updateButtonStates();
    });
    powerBtn.getStyleClass().addAll("first");
    
    restartBtn = createButton(Icon.REVERSE_ALL, "TIP_REPLAY_RESTART", e -> {
      if (getScene() == null)
      {
        CommonUtil.LOG.severe("ReplayBar::restartBtn scene is null!");
        CommonUtil.logStackTrace();
        return;
      }
      showWaitCursor(true);
      setDisable(true);
      // Restart resets each graph's replay state, stops the old feed, and clears the replay
      // account's orders, positions and, unless it is persistent, its executions. It then builds a
      // new feed from the current start time and hands it to every targeted chart.
      for (ChartLinkable chart : (List<ChartLinkable>)getStrategies()) 
      {
        if (chart instanceof AccountPanel)
        {
          for (CompositeGraph graph : ((AccountPanel)chart).getGraphs())
            graph.resetReplay();
        }
      }
      if (session != null) session.stop();
      if (replayAccount!=null && replayAccount.isReplay())
      {
        OrderDirectory.removeByAccount(replayAccount.getAccountID());
        Positions.removeByAccount(replayAccount.getAccountID());
        if (!replayAccount.isPersistent())
          Executions.clearByAccount(replayAccount);
        replayAccount.reset();
      }
      
      session = new ReplayFeed(settings,getStartTime());
      for (ChartLinkable chart : (List<ChartLinkable>)getStrategies())
        chart.getDataContext().setFeed(session);
      showWaitCursor(false);
      setDisable(false);
      updateTimeLabel();
      running = true;
    });

    // Each play button ends in runAction, which does nothing when there is no active chart.
    playBtn = createButton(Icon.PLAY, "TIP_REPLAY_PLAY", e -> TaskScheduler.invoke((Task)this::play));
    nextBtn = createButton(Icon.PLAY_NEXT, "TIP_REPLAY_NEXT", e -> TaskScheduler.invoke((Task)this::nextStep));
    playAllBtn = createButton(Icon.PLAY_END, "TIP_REPLAY_ALL", e -> TaskScheduler.invoke((Task)this::playToEnd));
    stopBtn = createButton(Icon.STOP, "TIP_REPLAY_STOP", e -> session.stop());
    stopBtn.getStyleClass().addAll("last");

    chartLabel = createTextLabel("");
    timeLabel = createTextLabel("");

    prefsBtn = createIconButton(Icon.PREFERENCES, "TIP_REPLAY_PREFERENCES", e -> {
      new ReplaySettingsDialog(this).showAndWait();
      refresh();
    });
    prefsBtn.getStyleClass().addAll("flat-button");
    
    closeBtn = createIconButton(Icon.CLOSE, "TIP_REPLAY_CLOSE", e -> {
      if (host != null) host.setReplayBarVisible(false);
      if (consoleDock != null) consoleDock.setReplayBarVisible(false);
    });
    closeBtn.getStyleClass().addAll("flat-button");

    // Default start: 9:30 of the last weekday
    long startTime = CommonUtil.startOfDay(AccountService.currentTime());
    // Weekends step back to Friday. Example: on Sunday, start of day minus two days plus 9:30
    // gives Friday 9:30.
    int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    if (day == Calendar.SATURDAY) startTime -= 86400000L;
    else if (day == Calendar.SUNDAY) startTime -= 2 * 86400000L;
    startTime += (9 * 60 + 30) * 60 * 1000L;
    // On a weekday before 9:30 the computed time lies in the future, so it moves back one day.
    if (startTime > AccountService.currentTime()) startTime -= 86400000L;
    startTimeField = new DateTimeField(startTime);

    linkBox = createLinkBox();
    linkBox.setAlignment(Pos.CENTER_LEFT);

    speedField = new TextField(CommonUtil.format(settings.getSpeedFactor(), 2));
    speedField.setMaxWidth(50);
    speedField.setAlignment(Pos.CENTER_RIGHT);
    // Accepts an optional sign, digits and at most one decimal point, which also lets partial
    // input such as "-" or "1." through while typing.
    final String pattern = "[-+]?[0-9]*\\.?[0-9]*";
    speedField.textProperty().addListener((o, s1, s2) -> {
      if (s2 == null) return;
      String s = s2.trim();
      if (CommonUtil.isEmpty(s)) return;
      // Text that does not match reverts to the previous value if that value matched; otherwise
      // the field is cleared. Blank text is left alone.
      if (!s.matches(pattern))
      {
        if (s1 != null && s1.matches(pattern))
          speedField.setText(s1);
        else
          speedField.setText("");
      }
    });

    // The value is rounded to 0.01, or to whole numbers from 100 up, and stored only if it lies
    // within 0.01 to 9999. The field is always rewritten from the stored factor, so "20000" is
    // rounded to 20000, rejected, and the previous factor reappears.
    Runnable speedChanger = () -> {
      double v = CommonUtil.parseDouble(speedField.getText());
      double roundTo = .01;
      if (v >= 100) roundTo = 1;
      else if (v >= 100) roundTo = 0.1;
      v = CommonUtil.round(v, roundTo);
      if (v >= .01 && v <= 9999) settings.setSpeedFactor(v);
      speedField.setText(CommonUtil.format(settings.getSpeedFactor(), 2));
    };
    // Enter commits the edit; Escape restores the stored factor.
    speedField.setOnKeyReleased(e -> {
      if (e.getCode().equals(KeyCode.ENTER))
        speedChanger.run();
      else if (e.getCode().equals(KeyCode.ESCAPE))
        speedField.setText(CommonUtil.format(settings.getSpeedFactor(), 2));
    });
    // Losing focus commits the edit; gaining focus selects the text once focus handling has
    // finished.
    speedField.focusedProperty().addListener((o, b, b1) -> {
      if (!b1)
        speedChanger.run();
      else
        UIUtil.runLater((Runnable)() -> speedField.selectAll()); // this executes after the focus process has completed
    });

    // The step grows with the speed; the speed is rounded to the step and then one step is added.
    // Nothing happens at or above 10,000. Example: 5.0 falls in the step-1 band and becomes 6.0;
    // at 5000 the step is 1000, giving 6000.
    Button increaseSpeedBtn = createButton(Icon.PLUS, "TIP_REPLAY_INCREASE_SPEED", e -> {
      double speed = settings.getSpeedFactor();
      if (speed >= 10_000.) return;
      double roundTo = 1000;
      if (speed < 1.) roundTo = 0.25;
      else if (speed < 5.) roundTo = 0.5;
      else if (speed < 10.) roundTo = 1;
      else if (speed < 20.) roundTo = 2;
      else if (speed < 50.) roundTo = 5;
      else if (speed < 100.) roundTo = 10;
      else if (speed < 500.) roundTo = 25;
      else if (speed < 1000.) roundTo = 100;
      else if (speed < 5000.) roundTo = 250;
      speed = CommonUtil.round(speed, roundTo);
      speed += roundTo;
      settings.setSpeedFactor(speed);
      speedField.setText(CommonUtil.format(speed, 2));
    });
    increaseSpeedBtn.getStyleClass().addAll("flat-button");

    // The bands use inclusive bounds and the speed is rounded up before one step is subtracted, so
    // a value on a band edge drops by the smaller step. Example: 10 uses step 1 and becomes 9; 1
    // uses step 0.25 and becomes 0.75. Nothing happens at 0.25 or below.
    Button decreaseSpeedBtn = createButton(Icon.MINUS, "TIP_REPLAY_DECREASE_SPEED", e -> {
      double speed = settings.getSpeedFactor();
      if (speed <= .25) return;
      double roundTo = 1000;
      if (speed <= 1.) roundTo = 0.25;
      else if (speed <= 5.) roundTo = 0.5;
      else if (speed <= 10.) roundTo = 1;
      else if (speed <= 20.) roundTo = 2;
      else if (speed <= 50.) roundTo = 5;
      else if (speed <= 100.) roundTo = 10;
      else if (speed <= 500.) roundTo = 25;
      else if (speed <= 1000.) roundTo = 100;
      else if (speed <= 5000.) roundTo = 250;
      speed = CommonUtil.roundUp(speed, roundTo);
      speed -= roundTo;
      settings.setSpeedFactor(speed);
      speedField.setText(CommonUtil.format(speed, 2));
    });
    decreaseSpeedBtn.getStyleClass().addAll("flat-button");
    
    speedBox = createRow(0, createLabel("LBL_SPEED"), decreaseSpeedBtn, speedField, increaseSpeedBtn);
    speedBox.setAlignment(Pos.CENTER_LEFT);
    // refresh fills the link box and the speed text and lays out the toolbar, so it must run after
    // speedBox and linkBox exist.
    refresh();
    layoutToolbar();

    HBox.setHgrow(toolbar, Priority.ALWAYS);
    getChildren().add(toolbar);
    
    updateButtonStates();
    disableProperty().addListener((o, b, b1) -> updateButtonStates());
    busy.addListener((o, b, b1) -> updateButtonStates());

    // Watches the active chart of whichever container was given, so the chart label follows both
    // chart switches and renames.
    if (consoleDock != null)
    {
      consoleDock.chartProperty().addListener(chartListener);
      if (consoleDock.getActiveChart() != null)
      {
        consoleDock.getActiveChart().nameProperty().addListener(chartNameListener);
        updateChartName();
      }
    }
    if (host != null)
    {
      host.chartProperty().addListener(chartListener);
      if (host.getActiveChart() != null)
      {
        host.getActiveChart().nameProperty().addListener(chartNameListener);
        updateChartName();
      }
    }
    // The license check runs last in construction; a failed check only schedules an exit.
    checkLicense();
  }

  /**
   * Held as a single instance so it can be removed from the old chart and again in destroy.
   */
  private ChangeListener chartNameListener = (o, v1, v2) -> updateChartName();
  /**
   * When the active chart changes, the name listener moves from the old panel to the new one and
   * the label is refreshed.
   */
  private ChangeListener chartListener = (o, v1, v2) -> {
    AccountPanel p1 = (AccountPanel)v1;
    AccountPanel p2 = (AccountPanel)v2;
    if (p1 != null)
      p1.nameProperty().removeListener(chartNameListener);
    if (p2 != null)
      p2.nameProperty().addListener(chartNameListener);
    updateChartName();
  };

  /**
   * The tip is a resource key resolved through getString; a null icon gives a button with no
   * graphic.
   */
  private Button createButton(FXIcon icon, String tip, EventHandler handler)
  {
    Button btn = new Button(null, icon==null ? null : icon.createNode());
    if (!CommonUtil.isEmpty(tip))
      btn.setTooltip(new Tooltip(getString(tip)));
    UIUtil.styleButtons(btn);
    if (handler != null) btn.setOnAction(handler);
    return btn;
  }
  
  /**
   * Rebuilds the toolbar children from scratch; the speed controls appear only when the settings
   * use a real delay, so a settings change shows up only after refresh.
   */
  private void layoutToolbar()
  {
    List<Node> nodes = CommonUtil.toList(
        powerBtn, restartBtn, playBtn, nextBtn, playAllBtn, stopBtn, 
        createSpacer(15), createLabel("LBL_START_TIME"), createSpacer(5), 
        startTimeField);
    
    if (settings.isRealDelay())
      CommonUtil.addAll(nodes, createSpacer(10), speedBox);
    
    CommonUtil.addAll(nodes, createSeparator(), timeLabel, createSpacer(8), linkBox,
        createSpacer(8), prefsBtn, closeBtn);
    toolbar.getChildren().setAll(nodes);
  }
  
  /**
   * The link box shows the chart name and the source data type, plus the link icon only when
   * findChartLink finds a chart using that link.
   */
  public void refresh()
  {
    linkBox.getChildren().setAll(chartLabel, createSpacer(2), 
        createTextLabel(settings.getSourceData().toString()));
    ChartLink link = findChartLink();
    if (link != null) linkBox.getChildren().add(link.getIconFX());
    speedField.setText(CommonUtil.format(settings.getSpeedFactor(), 2));
    layoutToolbar();
  }
 
  private void updateTimeLabel()
  {
    // Rate limit this method
    if (System.currentTimeMillis() - lastRefresh < 100) return;
    // Calls within 100 ms of the last update are dropped; runAction sets lastRefresh to -1 so that
    // the final time is always shown.
    lastRefresh = System.currentTimeMillis();
    UIUtil.runOnFxThread((Runnable)() -> {
      // A feed time of 0 leaves the label empty.
      if (isReplaying() && session.getTime() != 0)
        timeLabel.setText(TimeFormat.formatDateTime(session.getTime(), PlatformSettings.getTimeZone()));
      else timeLabel.setText("");
    });
  }

  public long getStartTime()
  {
    CompositeGraph graph = getActiveGraph();
    // When the active graph has a data request, the field's time is read in that request's time
    // zone.
    return graph != null && graph.getDataRequest() != null ? 
        startTimeField.getTimeIn(graph.getDataRequest().getTimeZone()) : 
        startTimeField.getTime();
  }

  public void setStartTime(long t) { startTimeField.setTime(t); }

  public void attachStrategy(ChartLinkable strategy)
  {
    // Charts added while replay is off are left alone; during replay they get the current account
    // and feed.
    if (!isReplaying()) return;
    strategy.setAccount(replayAccount);
    strategy.getDataContext().setFeed(session);
  }

  @Override
  public void destroy()
  {
    AccountService.removeListener(this);
    // Replay state is undone only if running: graphs of started charts are reset, the charts
    // return to SyncState, and onStop releases the account. The listeners are then detached from
    // whichever container was given.
    if (running)
    {
      for (ChartLinkable chart : (List<ChartLinkable>)getStrategies())
      {
        if (!chart.isStarted()) continue;
        if (chart instanceof AccountPanel)
        {
          for (CompositeGraph graph : ((AccountPanel)chart).getGraphs())
            graph.resetReplay();
        }
        chart.getDataContext().setFeed(SyncState.getInstance());
      }
  
      onStop();
      running = false;
    }
    AccountPanel panel = null;
    if (consoleDock != null)
    {
      consoleDock.chartProperty().removeListener(chartListener);
      panel = consoleDock.chartProperty().get();
    }
    if (host != null)
    {
      host.chartProperty().removeListener(chartListener);
      panel = host.chartProperty().get();
    }
    if (panel != null)
      panel.nameProperty().removeListener(chartNameListener);
  }

  @Override
  public void updateButtonStates()
  {
    // Power needs only an enabled, idle bar. The other controls also need replay on, and stop
    // ignores busy so that a running play can be stopped.
    powerBtn.setDisable(isDisable() || busy.get());
    
    boolean disable = isDisable() || !isReplaying();

    restartBtn.setDisable(disable || busy.get());
    playBtn.setDisable(disable || busy.get());
    nextBtn.setDisable(disable || busy.get());
    playAllBtn.setDisable(disable || busy.get());
    stopBtn.setDisable(disable);
  }

  /**
   * Replay state is the toggle's selection, so it flips on the click, before startReplay finishes.
   */
  public boolean isReplaying() { return powerBtn.isSelected(); }

  public ReplaySettings getSettings() { return settings; }

  /**
   * The configured account is reused only if it is a ReplayAccount. When it is missing or of
   * another kind, a new ReplayAccount is built from the settings and registered with the account
   * service.
   */
  private void onStart()
  {
    ReplaySettings settings = getSettings();

    if (settings.isUseExistingAccount())
    {
      Account a = AccountService.getAccount(settings.getExistingAcctId());
      if (a instanceof ReplayAccount)
        replayAccount = (ReplayAccount)a;

      if (replayAccount == null)
      {
        CommonUtil.LOG.warning("ReplayBar::onStart() Replay account not found! " +
            settings.getExistingAcctId());
      }
    }

    if (replayAccount == null)
    {
      replayAccount = new ReplayAccount(getSettings());
      AccountService.addAccount(replayAccount);
    }

    // The replay account is assigned to the charts in a deferred call
    UIUtil.runLater((Runnable)() -> {
      for (ChartLinkable chart : (List<ChartLinkable>)getStrategies())
        chart.setAccount(replayAccount);
    });

    updateTimeLabel();
  }

  private void onStop()
  {
    // Only replay accounts lose their orders and positions; non-persistent ones also lose
    // executions and are removed from the account service. The field and every chart's account are
    // cleared either way.
    if (replayAccount!=null && replayAccount.isReplay())
    {
      OrderDirectory.removeByAccount(replayAccount.getAccountID());
      Positions.removeByAccount(replayAccount.getAccountID());
      if (!replayAccount.isPersistent())
        Executions.clearByAccount(replayAccount);
    
      if (!replayAccount.isPersistent())
        AccountService.removeAccount(replayAccount);
    }
    
    replayAccount = null;

    for (ChartLinkable chart : (List<ChartLinkable>)getStrategies())
      chart.setAccount((Account)null);

    updateTimeLabel();
  }
  
  /**
   * Returns null or ALL unchanged, and returns a specific link only if some chart in the container
   * uses it; otherwise it returns null, so the charts are not filtered.
   */
  private ChartLink findChartLink()
  {
    ChartLink link = settings.getChartLink();
    if (link == null || link == ChartLink.ALL) return link;
    List<ChartLinkable> charts = Collections.EMPTY_LIST;
    if (consoleDock != null)
      charts = consoleDock.getCharts();
    else if (host != null)
      charts = host.getCharts();
    for (ChartLinkable chart : charts)
      if (chart.getChartLink() == link) return link;
    return null;
  }

  /**
   * With a specific link, the charts come from the linked charts limited to this bar's window when
   * that window is a ChartWindow. Otherwise all charts of the dock, else of the host, are used.
   */
  private List getStrategies()
  {
    ChartLink link = findChartLink();
    if (link != null && link != ChartLink.ALL)
    {
      ThemedStage w = getParentWindow();
      return PlatformUiUtil.getLinkedCharts(link, w instanceof ChartWindow ? (ChartWindow)w : null);
    }
    if (consoleDock != null) return consoleDock.getCharts();
    if (host != null) return host.getCharts();
    return Collections.EMPTY_LIST;
  }

  /**
   * Refuses to start, and unselects the toggle, while any targeted AccountPanel has active
   * strategies. The feed is built before the background task starts, and the finally block
   * re-enables the bar and sets running even if onStart throws.
   */
  private void startReplay()
  {
    final List<ChartLinkable> list = getStrategies();
    for (ChartLinkable chart : (List<ChartLinkable>)getStrategies())
    {
      if (chart instanceof AccountPanel && ((AccountPanel)chart).hasActiveStrategies())
      {
        showError("TITLE_REPLAY_ACTIVE_STRATEGIES", "MSG_REPLAY_ACTIVE_STRATEGIES");
        powerBtn.setSelected(false);
        return;
      }
    }
    setDisable(true);
    showWaitCursor(true);
    
    session = new ReplayFeed(settings, getStartTime());

    TaskScheduler.executeAsync(() -> {
      try
      {
        onStart();
        for (ChartLinkable chart : list)
          chart.getDataContext().setFeed(session);
      }
      finally
      {
        UIUtil.runOnFxThread((Runnable)() -> {
          showWaitCursor(false);
          setDisable(false);
          powerBtn.setSelected(true);
          running = true;
          powerBtn.setGraphic(Icon.POWER.createColoredNode(UIUtil.darkTheme ? Color.LIGHTGREEN : Color.GREEN));
        });
      }
    });
  }

  /**
   * Once running, the finally block always clears the toggle, resets the icon and rewinds the feed
   * to the start time for the next session.
   */
  public void stopReplay()
  {
    if (!running) return;
    try
    {
      setDisable(true);
      session.stop();
      for (ChartLinkable chart : (List<ChartLinkable>)getStrategies())
      {
        if (!chart.isStarted()) continue;
        if (chart instanceof AccountPanel)
        {
          for (CompositeGraph graph : ((AccountPanel)chart).getGraphs())
            graph.endReplay();
        }
        chart.getDataContext().setFeed(SyncState.getInstance());
      }
      onStop();
    }
    finally
    {
      powerBtn.setSelected(false);
      setDisable(false);
      running = false;
      powerBtn.setGraphic(Icon.POWER.createNode());
      session.setTime(getStartTime());
    }
  }

  /**
   * Releases the account like stopReplay, but leaves the feed running, the graphs not ended and
   * the charts not switched back to SyncState.
   */
  public void cancelReplay()
  {
    if (!running) return;
    onStop();
    powerBtn.setSelected(false);
    running = false;
    powerBtn.setGraphic(Icon.POWER.createNode());
    session.setTime(getStartTime());
  }
  
  void play()
  {
    runAction(h -> session.playTillPrice(h.getInstrument()));
  }
  
  void nextStep()
  {
    runAction(h -> session.playBar(h, this::updateTimeLabel));
  }

  void playToEnd()
  {
    runAction(h -> session.playTicks(h, this::updateTimeLabel));
  }
  
  /**
   * The active graph is read on the calling thread and busy is set before the action runs on its
   * data series in the background. The finally block clears busy, refocuses play and forces a time
   * update. With no active graph, busy is left untouched.
   */
  void runAction(OrderRefresher action)
  {
    final CompositeGraph graph = getActiveGraph();
    if (graph == null) return;
    busy.set(true);
    TaskScheduler.executeAsync(() -> {
      try
      {
        action.run(graph.getDataSeries());
      }
      finally
      {
        UIUtil.runOnFxThread((Runnable)() -> {
          busy.set(false);
          focusLater(playBtn); 
          lastRefresh = -1;
          updateTimeLabel(); 
        });
      }
    });
  }

  AccountPanel getActiveChart()
  {
    // A host takes precedence over a console dock.
    if (host != null) return host.getActiveChart();
    return consoleDock == null ? null : consoleDock.getActiveChart();
  }

  CompositeGraph getActiveGraph()
  {
    AccountPanel panel = getActiveChart();
    return panel == null ? null : panel.getPrimaryGraph();
  }
  
  private void updateChartName()
  {
    UIUtil.runOnFxThread((Runnable)() -> {
      AccountPanel panel = getActiveChart();
      if (panel == null) chartLabel.setText("");
      else chartLabel.setText(panel.getName());
    });
  }
  
  /**
   * Empty parse results, exceptions, or license timestamps outside the allowed windows mark the
   * license invalid. Timestamps more than two days ahead always fail; the listed types fail when
   * older than 12 days and others when older than 5 days. An invalid result logs a warning and
   * schedules System.exit after 60 to 119 minutes.
   */
  void checkLicense()
  {
    long time = System.currentTimeMillis();
    boolean invalid = false;
    long warn = time + 172800000L;  
    try
    {
      Object[] data = parseLicense(AppSettings.getLicenseIdAlias47());
      if (CommonUtil.isEmptyArray(data)) invalid = true;
      else
      {
        long time2 = CommonUtil.toLong(data[0]);
        String tp = CommonUtil.asString(data[1]);
        if (time2 > time + 172800000L) invalid = true;
        else if (CommonUtil.equalsAny(tp, "OWN", "_KK", "LEASE", "_LEA!@#"))
        {
          if (time2 < time - 12 * 86400000L) invalid = true;
        }
        else if (warn < time) invalid = true;
        else if (time2 < time - 5 * 86400000L) invalid = true;
      }
    }
    catch (Exception e) { invalid = true; }

    if (invalid)
    {
      CommonUtil.LOG.warning("ReplayBar()");
      TaskScheduler.schedule(() -> System.exit(0), randomDelay(60,120) * 60 * 1000);
    }
  }
  /**
   * The result runs from min inclusive to max exclusive, so (60,120) gives 60 to 119.
   */
  int randomDelay(int min, int max) { return (int)Math.floor(Math.random() * (max - min)) + min; }
  
  /**
   * Returns {time in milliseconds, type}, or null when the id has fewer than 60 characters, lacks
   * '+', or its first shifted character disagrees with the time.
   */
  Object[] parseLicense(final String lid)
  {
    if (CommonUtil.isEmpty(lid) || lid.length() < 60) return null;
    // Shift the string
    String s = shiftChars(lid, new int[] { -1, 2, 1, -2, 4, 2, 0, -3 }, true);

    // Now extract the data
    final String s2 = s;
    s = s.substring(50, s.length()-3);
    // Now extract the time portion which was in hex
    final int i = s.indexOf('+');
    if (CommonUtil.isEmpty(s) || i < 0) return null;
    long time = Long.valueOf(shiftChars(s.substring(0, i), new int[] { -2, 3, 0, -1, 3, 4, -1, -2 }, true), 16) * 1000;
    
    s = s.substring(i+1).substring(2);
    
    // The type is the remainder without the two characters at index 2
    String tp = s.substring(0, 2) + s.substring(4); 
    
    // The first character must match the time's position in the key alphabet
    String b26 = "";
    // Builds a 62-character alphabet of lowercase letters, uppercase letters and digits; the check
    // character is indexed by seconds modulo 62.
    for (char c = 'a'; c < 'a'+26; c++) b26 += c;
    for (char c = 'A'; c < 'A'+26; c++) b26 += c;
    for (char c = '0'; c < '0'+10; c++) b26 += c;

    char accountChar = b26.charAt((int)((time / 1000) % b26.length()));
    
    if (!(s2.charAt(0) == accountChar))
    {
      return null; 
    }
    else
      return new Object[] { time, tp };
  }

  /**
   * Adds the codes to the characters cyclically, negated when isNegate is set. Example: codes
   * {1,2} on "ab" with isNegate false give "bc".
   */
  static String shiftChars(final String s, final int[] codes, boolean isNegate)
  {
    if (CommonUtil.isEmpty(s)) return s;
    final StringBuffer buff = new StringBuffer();
    for (int p = 0, i = 0; p < s.length(); p++, i++)
    {
      int v = codes[i];
      if (isNegate) v *= -1;
      buff.append((char)(s.charAt(p) + v));
      // After the last code the index wraps to -1, so the loop's increment restarts it at 0.
      if (i >= codes.length - 1) i = -1;
    }
    return buff.toString();
  }
}
