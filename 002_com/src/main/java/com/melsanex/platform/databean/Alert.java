/*
 * Alert watches a ticker and, for chart-bound alerts, a graph's plotted series, and evaluates a
 * list of AlertCondition entries whenever a watched property changes. When they all hold, it
 * fires: it records history, can submit an attached order or close a position, and can show the
 * alert dialog, play a sound and send email. propertyChange filters each event by enabled state,
 * session time, expiry and watched property names. It then takes one of two paths: a global or
 * replay path on raw ticker values, or a graph path on tick-rounded plot values with a target
 * recorded per bar. prevValues, lastValue, triggerHistory and targetValues persist between events
 * until reset. listen registers the listeners, setConditions re-registers the graph listeners, and
 * getNVPs and fromJSON save and restore the settings.
 */
package com.melsanex.platform.databean;

import app.alert.AlertHistoryDialog;
import app.chart.bars.MultiPointDrawing;
import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.platform.ui.util.ThemedStage;
import app.ui3.WindowFrame;
import mail.EmailSender;

import com.melsanex.common.Globals;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.AlertInput;
import com.melsanex.platform.common.Enums.AlertOperator;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.OrderSoundNotifier;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.console.Console;
import com.melsanex.platform.ui.draw.graph.ChartAxis;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.ValueSource;
import com.melsanex.platform.ui.table.ButtonColumn;
import com.melsanex.platform.ui.table.ColumnFactory;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Alert class to represent an alert.
 * - Can have multiple Input + Condition pairs for a single Alert.
 */
public class Alert extends AlertBase implements PropertyChangeListener {
  // Column factory to generate Button table cells on Alerts screen.
  static public final ColumnFactory converter = col -> {
    // Builds the button cell for the Alerts tables from the column's property name. Each of the
    // three known properties returns from its own case, so no case falls through; any other
    // property returns null.
    switch (col.getProperty()) {
      // Chart button
      case "chart":
        // The label lambda returns null when the alert has no graph, so rows for alerts without a
        // chart show no chart button text. The click handler gives up quietly at each missing
        // link: no graph, a destroyed graph, no controller, no context or no frame.
        return new ButtonColumn("chart", ChartUtil.getText("LBL_CHART"), 75,
          (row) -> { return Colors.getBuyBtnBlue(); },
          (row) -> { return Colors.white; },
          (row) -> { return ((AlertBase)row.getValue()).getGraph() == null ? null : ChartUtil.getText("LBL_CHART"); },
          (row) -> {
            // The row value is read as AlertBase here, so this column also works for rows that are
            // not Alert instances.
            ChartGraph g = ((AlertBase)row.getValue()).getGraph();
            CompositeGraph cg = (g == null || g.isDestroyed()) ? null : g.getChartController();
            if(cg == null) return null;
            WindowFrame w = cg.getChartContext() == null ? null : cg.getChartContext().getFrame();
            if(w == null) return null;
            // Shows the chart in its frame, restores the frame if it is minimized, then raises it.
            // Each path returns null.
            w.showChart(cg);
            if(w.isIconified()) {
              w.setIconified(false);
            }
            w.toFront();
            return null;
          });
        // Cancel button
      case "cancel":
        // The cancel column casts the row value to Alert, so it only fits tables whose rows hold
        // live alerts.
        return new ButtonColumn("cancel", ChartUtil.getText("LBL_CANCEL"), 30,
          (row) -> { return Colors.getCancelBtn(); },
          (row) -> { return Colors.black; },
          (row) -> { return "C"; },
          (row) -> {
            Alerts.remove((Alert)row.getValue());
            return null;
          });
      case "remove":
        // The remove column works on history rows: it casts the row value to AlertHistory and
        // removes that entry from the alert history.
        return new ButtonColumn("remove", ChartUtil.getText("LBL_REMOVE"), 30,
          (row) -> { return Colors.getCancelBtn(); },
          (row) -> { return Colors.black; },
          (row) -> { return "X"; },
          (row) -> {
            Alerts.removeHistory((AlertHistory)row.getValue());
            return null;
          });
    }
    return null;
  };

  /**
   * Any value of zero or less means the alert never expires (see isExpired). A positive value is
   * compared with getCurrentTime, which follows the chart's clock in replay.
   */
  private long expires = -1;
  /**
   * Session bounds are offsets added to the start of day in the alert's time zone inside
   * isValidTime. The same default constants appear again in getNVPs and fromJSON, so a change here
   * has to be repeated there.
   */
  private int session1Start = 32400000;
  private int session1End = 57600000;
  private boolean session1Enabled = false;
  private boolean session2Enabled = false;
  private int session2Start = 32400000;
  private int session2End = 57600000;
  /**
   * Only consulted by getTimeZone when useDefaultTimeZone is false.
   */
  private TimeZone timeZone;
  private boolean signal = false;
  private boolean replay = false;
  private boolean closePosition = false; // close the open position when the alert fires
  private boolean useDefaultTimeZone = true;
  /**
   * The notification flags, the email address and the sound file start from the global alert
   * settings. fromJSON overrides showAlert always, and the sound and email values only when those
   * objects are present.
   */
  private boolean showAlert = AppConfig.getAlertSettings().isShowAlert();
  private boolean playSound = AppConfig.getAlertSettings().isPlaySound();
  private boolean usePresetSound = AppConfig.getAlertSettings().isPresetSound();
  private boolean sendEmail = AppConfig.getAlertSettings().isSendEmail();
  private boolean attachImage = AppConfig.getAlertSettings().isAttachImage();
  private String id;
  private String name;
  private String signalName;
  private String comments;
  private String label;
  private String message;
  private String emailAddress = AppConfig.getDefaultEmail();
  private File soundFile = AppConfig.getAlertSettings().getSoundFile();
  /**
   * Set when the graph path fires. When null it prints as "N/A" in format and as the "all" label
   * in the email body.
   */
  private BarSize barSize;
  private long lastActivated;
  /**
   * Start time of the bar where the graph path matched. getLastLocation falls back to
   * lastActivated while this is 0.
   */
  private long lastLocation;
  private Ticker ticker;
  private MWOrder order;
  private String closeAcctId; // account id.
  private MWInstrument closeInstr; // non-null if attached to a different instrument.
  /**
   * Guards against submitting the attached order, or closing the position, a second time. Only
   * setOrder with a new order and setClosePosition(true) clear it.
   */
  private boolean orderSubmitted = false;
  private boolean triggerMultiple = false;
  private boolean multiplePerBar = true;
  private boolean enabled = true;
  /**
   * Static, so it is shared by every alert. It throttles the duplicate-alert log warning to at
   * most one per 30000 ms.
   */
  private static long lastDupWarning;
  /**
   * Raw list of AlertCondition. Only the first entry drives listener registration and the early
   * filtering in propertyChange; the others are checked only after the first one matches.
   */
  private List conditions = new ArrayList();
  private HashSet inputProps = null; // set of all input property values... recreated anytime conditions modified.
  private MultiPointDrawing component;
  private long componentId = 0;
  /**
   * A null value means "follow the global alert setting". The setters store null whenever the
   * chosen value equals that setting.
   */
  private Boolean showBtn, showLine, showLabel;
  private Align align;
  private Color color = null;
  /**
   * History of input values with the most recent value at index 0. addPrevValue skips a value
   * equal to the current head.
   */
  private FileCacheLock prevValues = new FileCacheLock(); // previous input values. First index is the most recent.
  private double lastValue; // last value evaluated.
  private double lastTriggeredValue;
  private String formattedLastValue;
  private String formattedLastTriggeredValue = "";
  /**
   * Bar end times at which the alert has already fired. It is consulted only when multiplePerBar
   * is false.
   */
  private Set triggerHistory = new HashSet(1);
  private Double prevTarget;
  /**
   * Target values keyed by bar end time. The graph path reads the previous bar's entry as the
   * previous target. The map gains one entry per bar end time seen and is cleared only by reset.
   */
  private Map targetValues = new HashMap(1);


  /**
   * Passes an empty graph list, so the restored alert is never linked to a chart here.
   */
  public static Alert fromJson(JSONObject json) { return fromJson(json.toMap(), Collections.emptyList()); }

  /**
   * Restores the settings, then links the first graph whose model id equals the stored graphId. If
   * graphId is 0 or there are no graphs, the alert is returned unlinked. A linked alert without an
   * instrument takes the instrument of that chart window.
   */
  public static Alert fromJson(Map m, List graphList) {
    Alert alert = new Alert();
    alert.fromJSON(new JSONObject(m));
    if(alert.graphId == 0 || Util.isEmpty(graphList)) return alert;
    for(ChartGraph g : (List<ChartGraph>)graphList) {
      if(g.getModel().getId() == alert.graphId) {
        alert.setGraph(g);
        if(alert.getInstrument() == null) alert.setInstrument(g.getChartWindow().getInstrument());
        break;
      }
    }
    return alert;
  }

  /**
   * Every alert gets a new GUID, which equals and hashCode are built on. fromJSON replaces it with
   * the stored id.
   */
  public Alert() {
    id = Util.newGUID();
  }

  /** Create an alert on the given component. */
  public Alert(MultiPointDrawing component) {
    // Uses the drawing's graph and the ticker of its chart window. The non-zero componentId then
    // makes isComponent true and isGlobal false.
    this(component.getGraph(), component.getGraph().getChartWindow().getTicker());
    this.component = component;
    componentId = component.getId2();
  }

  /** Create an alert that listens on the given ticker for any price changes. */
  public Alert(ChartGraph g, Ticker ticker) {
    // Replay mode is copied from the ticker, and triggerMultiple comes from the global settings
    // rather than from the field default.
    this();
    setGraph(g);
    this.ticker = ticker;
    replay = ticker.isReplay();
    triggerMultiple = AppConfig.getAlertSettings().is("triggerMultiple");
  }

  /**
   * A content comparison, unlike equals, which compares only ids. It checks expiry, replay, ticker
   * identity, signal flag, component, bar size, conditions and signal name. It ignores the name,
   * the notification settings and the order.
   */
  public boolean is(Alert obj) {
    if(obj == null) return false;
    if(obj == this) return true;
    if(expires != obj.expires) return false;
    if(replay != obj.replay) return false;
    if(ticker != obj.ticker) return false;
    if(signal != obj.signal) return false;
    if(!Util.compare(componentId, obj.componentId)) return false;
    if(!Util.compare(barSize, obj.barSize)) return false;
    if(!Util.compare(conditions, obj.conditions)) return false;
    if(!Util.compare(signalName, obj.signalName)) return false;
    return true;
  }

  /**
   * Returns at once on a second call. Otherwise it detaches from the ticker and from the first
   * condition's graph properties, so no further events reach propertyChange.
   */
  public void destroy() {
    if(destroyed) return;
    super.destroy();
    if(ticker != null) ticker.removePropertyChangeListener(this);
    removeGraphListeners();
  }

  /**
   * Hashes the id so it stays consistent with equals. It falls back to the identity hash only when
   * the id is empty.
   */
  public int hashCode() { return Util.isEmpty(id) ? super.hashCode() : id.hashCode(); }
  /**
   * A non-Alert argument makes the cast throw; the exception is caught and false is returned.
   */
  public boolean equals(Object obj) {
    if(obj == null) return false;
    if(obj == this) return true;
    try {
      return Util.compare(id, ((Alert)obj).id);
    } catch(Exception e) {
      return false;
    }
  }

  /** Reset the state of the alert. */
  public void reset() {
    // Clears everything propertyChange keeps between events, so the next event starts without
    // history, triggered bars or previous targets. It leaves enabled, orderSubmitted and
    // lastActivated as they are.
    prevValues.clear();
    lastValue = 0;
    formattedLastValue = null;
    formattedLastTriggeredValue = null;
    lastTriggeredValue = 0;
    triggerHistory.clear();
    prevTarget = null;
    targetValues.clear();
  }

  /**
   * Collects the property names whose changes can affect any condition. A condition with an
   * AlertInput uses that input's ticker property; otherwise its raw input key is used. A target
   * input is added only when the condition uses one. The result is cached until addCondition,
   * setConditions or fromJSON sets inputProps to null.
   */
  private HashSet getInputProps() {
    if(inputProps != null) return inputProps;
    HashSet s = new HashSet();
    for(AlertCondition ac : (List<AlertCondition>)conditions) {
      if(ac.getInputAI() != null) s.add(ac.getInputAI().getTickerProperty());
      else s.add(ac.getInput());
      if(!ac.isUseTargetInput()) continue;
      if(ac.getTargetInputAI() != null) s.add(ac.getTargetInputAI().getTickerProperty());
      else s.add(ac.getTargetInput());
    }
    inputProps = s;
    return s;
  }

  /** Evaluate the alert conditions when one of the watched properties changes. */
  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // The local ticker comes from getTicker and hides the field for the rest of the method.
    Ticker ticker = getTicker();
    // Disabled, destroyed, outside-session, condition-less or ticker-less alerts ignore every
    // event.
    if(destroyed || !enabled || !isValidTime() || conditions.isEmpty() || ticker == null) return;
    AlertCondition ac = (AlertCondition)conditions.get(0); // always use the first one for determining how to best avoid processing.
    MultiPointDrawing comp = getComponent();
    // Expiry always removes the alert. Because && binds tighter than ||, a drawing that no longer
    // covers the first condition's target option also removes it, but only when the alert has a
    // drawing.
    if(isExpired() || comp != null && !comp.hasExtendedRange(ac.getTargetOption())) { // alert is no longer valid
      Alerts.remove(this);
      return;
    }
    String prop = evt.getPropertyName();
    // Drops events for properties that no condition reads, before any value is computed.
    if(!getInputProps().contains(prop)) return;
    MWInstrument instr = ticker.getInstrument();
    Double input, target = null;
    // If the event is for the input property, its new value is used directly; otherwise the input
    // is recomputed from the alert's current state.
    if(ac.isInput(prop)) input = Util.toDouble(evt.getNewValue());
    else input = ac.computeInputValue(this);
    // Skips the event when the input is missing, or when it comes from an AlertInput other than
    // DAY_VOLUME and the instrument rejects the value. Raw graph inputs, which have no AlertInput,
    // skip the validity check.
    if(input == null || ac.getInputAI() != null && ac.getInputAI() != AlertInput.DAY_VOLUME && !instr.isValueValid(input)) return; // bad data
    if(ac.isTargetInput(prop)) target = Util.toDouble(evt.getNewValue());
    else target = ac.computeTargetValue(this);
    // The same rules apply to the target.
    if(target == null || ac.getTargetInputAI() != null && ac.getTargetInputAI() != AlertInput.DAY_VOLUME && !instr.isValueValid(target)) return; // bad data
    // Global alerts, and replay alerts that are not bound to a drawing or a study, evaluate
    // against ticker values and never read the graph.
    if(isGlobal() || isReplay() && !isComponent() && !isStudy()) { // When global or replay use the current price of the instrument and ignore the graph.
      // On the first event, the event's old input value seeds the history so the very first change
      // can already be compared with a previous value.
      if(!hasPrevValues() && evt.getOldValue() != null && ac.isInput(prop)) {
        double v = instr.round(Util.toDouble(evt.getOldValue()));
        // The old value is rounded by the instrument first. A result of 0 or -1 is not seeded.
        if(v != 0 && v != -1) addPrevValue(v); // skip old values that are zero or unset
      }
      // The same target is passed as both the current and the previous target. The history is read
      // before the current input is added, so eval compares the new value against earlier values
      // only.
      boolean result = ac.eval(input, getPrevValues(), target, target); // using same target value for prev
      addPrevValue(input);
      // Formatting happens only when the value changes. setLastValue notifies listeners of the new
      // value.
      if(input != lastValue) { // avoid formatting the value if it hasn't changed.
        formattedLastValue = format(input, ac.getInputAI(), ac.getInput(), ticker, getGraph());
        setLastValue(input);
      }
      if(!result) return;
      // A match empties the history before the other conditions are checked. If another condition
      // then fails, the history stays empty, and the next event only re-seeds it, in the line at
      // the top of this branch, when that event carries an old value.
      clearPrevValues();
      // Make sure all other conditions are satisfied before triggering the alert.
      for(AlertCondition alertCond : (List<AlertCondition>)conditions) {
        if(alertCond == ac) continue;
        if(!alertCond.eval(this)) return; // Stop if we find a non-matching condition.
      }
    }
    else {
      ChartGraph g = getGraph();
      // Returns before recording anything while the graph has no bars.
      if(g == null || Util.isEmpty(g.getTimeAxis().getBars())) return; // Graph isn't setup yet
      ChartAxis as = g.getPriceScale();
      if(as == null) return; // no price axis
      // Both values are snapped to the price axis's minor interval, so comparisons and recorded
      // targets use the same grid as the chart.
      input = as.roundToMinorInterval(input); // round to nearest tick size
      target = as.roundToMinorInterval(target); // round to nearest tick size
      // Records this bar's target so the next bar can use it as its previous target.
      targetValues.put(g.getLastBarEndTime(), target);
      // The generated name embeds the formatted target, so the name is rebuilt only when the
      // rounded target moves.
      if(prevTarget == null || target.doubleValue() != prevTarget.doubleValue()) updateName();
      prevTarget = target;

      // Lookup last available values from the plot.
      int index = -1;
      // When both series are plotted, the input is read at the last index where the target series
      // has data. This applies only when that index is before the last bar and the value there is
      // non-null, so the two are compared at the same bar.
      if(g.isDataVisible(ac.getTargetInput()) && g.isDataVisible(ac.getInput())) {
        index = g.findLastValidIndex(ac.getTargetInput());
        if(index < g.getLastIndex()) {
          Object val = g.getValueAt(ac.getInput(), index);
          if(val != null) input = Util.toDouble(val);
        }
      }
      if(input != lastValue) { // avoid formatting the value if it hasn't changed.
        formattedLastValue = format(input, ac.getInputAI(), ac.getInput(), ticker, g);
        setLastValue(input);
      }
      // The finally block pushes the current input into the history on every exit, including the
      // early returns below.
      try {
        // With no history yet, the input value one index earlier is used. When the index is 0 or
        // -1 (not found), the graph's previous value is used instead. If neither exists the event
        // ends here, and only the current input is stored by finally.
        if(!hasPrevValues()) {
          Object obj = null;
          if(index > 0) obj = g.getValueAt(ac.getInput(), index-1);
          else obj = g.getPreviousValue(ac.getInput());
          if(obj == null) return;
          addPrevValue(Util.toDouble(obj)); // add the previous value
        }
        // With multiplePerBar off, a bar that has already fired clears the history and returns.
        // finally then leaves only the current input in the history for the next bar.
        if(triggerHistory.contains(g.getLastBarEndTime()) && !multiplePerBar) {
          prevValues.clear(); // clear prev values for the next bar
          return; // don't trigger more than once per bar.
        }

        // Use the target value of the previous bar, if one was recorded, as the previous target.
        double tradeVal = target;
        Double compTarget = (Double)targetValues.get(g.getPreviousBarEndTime());
        if(compTarget != null && Util.isValidNumber(compTarget)) tradeVal = compTarget;
        double prevTradeVal = as.roundToMinorInterval(tradeVal); // round to nearest tick size
        if(!ac.eval(input, getPrevValues(), target, prevTradeVal)) return;
        clearPrevValues();
        // Make sure all other conditions are satisfied before triggering the alert.
        for(AlertCondition alertCond : (List<AlertCondition>)conditions) {
          // Skips the first condition by identity, the same condition already evaluated above.
          if(alertCond == conditions.get(0)) continue;
          if(!alertCond.eval(this)) return; // Stop if we find a non-matching condition.
        }
        // Marks this bar so the once-per-bar check blocks another trigger on it.
        if(!multiplePerBar) triggerHistory.add(g.getLastBarEndTime());
        setBarSize(g.getChartWindow().getBarSize());
        index = ac.getIndex(getGraph(), ac.getInput());
        // Stores the matching bar's start time only when the index is an interior bar, above 0 and
        // below the last index. Otherwise getLastLocation falls back to the activation time.
        if(index < g.getLastIndex() && index > 0) setLastLocation(g.getTimeAxis().getBars().get(index).getStartTime());
      } finally {
        addPrevValue(input);
      }
    }

    // Reached only when both paths have found every condition satisfied.
    fireAlert();
  }

  private void fireAlert() {
    // Unless triggerMultiple is set, the alert is disabled before the notification runs, so later
    // events return at the enabled check.
    if(!isTriggerMultiple()) enabled = false; // unless trigger multiple, disable the alert.
    // Copies the value and the time now, before the notification runs through Globals.execute, so
    // that history, email and dialog report the state at the moment of the trigger.
    lastTriggeredValue = lastValue;
    formattedLastTriggeredValue = formattedLastValue;
    final long time = getCurrentTime();

    Globals.execute(() -> {
      doNotification(time);
      // Single-shot alerts remove themselves only after their notification has run.
      if(!isTriggerMultiple()) Alerts.remove(this);
    });
  }

  /** Update the lastValue property to the current state. */
  public void updateLastValue() {
    // Refreshes the displayed value from the first condition's computed input without an event.
    // listen calls it so a new alert shows a value right away.
    if(destroyed || Util.isEmpty(conditions)) return;
    AlertCondition ac = (AlertCondition)conditions.get(0);
    Double input = ac.computeInputValue(this);
    if(input == null || input == lastValue) return; // avoid formatting the value if it hasn't changed.
    formattedLastValue = format(input, ac.getInputAI(), ac.getInput(), getTicker(), getGraph());
    setLastValue(input);
  }

  /**
   * With both a ticker and an AlertInput, the value is formatted by the ticker, or as volume for
   * DAY_VOLUME. Otherwise the data source is looked up on this graph, then on the other graphs of
   * the same controller, and formatted by its axis. It falls back to the plain number when no axis
   * is found and to "" for a null input.
   */
  private String format(Double input, AlertInput ai, String property, Ticker ticker, ChartGraph graph) {
    if(input == null) return "";
    if(ticker == null || ai == null) {
      if(graph == null) return ""+input;
      ValueSource vs = null;
      ChartAxis as = null;
      vs = graph.getDataByKey(property);
      if(vs == null) {
        CompositeGraph cg = graph.getChartController();
        for(ChartGraph g : cg.getGraphs()) {
          if(g == graph) continue;
          vs = g.getDataByKey(property);
          if(vs != null) {
            as = g.getScaleForData(vs); // try to find the associated axis
            break;
          }
        }
      }
      else {
        as = graph.getScaleForData(vs); // try to find the associated axis
      }
      if(as == null) return ""+input;
      return as.formatValue(input);
    }
    else if(ai == AlertInput.DAY_VOLUME) return ChartUtil.formatVolume(input.longValue(), ticker.getInstrument());
    else return ticker.format(input.doubleValue());
  }

  /**
   * Runs the side effects of a trigger. The duplicate check and the history record come first,
   * then any order or position close, then the dialog, errors, sound and email. time is the
   * trigger time captured in fireAlert.
   */
  public void doNotification(long time) {
    String valStr = formattedLastTriggeredValue;
    ChartGraph g = getGraph();

    // Locks on the class so that, across all alerts, checking the history for a duplicate and
    // adding the new entry cannot interleave.
    synchronized(Alert.class) {
      for(AlertHistory h : (List<AlertHistory>)Alerts.getHistory()) {
        // The break assumes the history is ordered newest first: scanning stops at the first entry
        // more than 5000 ms older than this trigger.
        if(time - h.getActivated() > 5000) break; // only look at last 5 sec
        // Replay alerts are never treated as duplicates. A duplicate returns before any history
        // entry, order, sound or email.
        if(isEquivalent(h, time) && !isReplay()) {
          if(System.currentTimeMillis() - lastDupWarning > 30000) {
            Util.log.warning("Alert::doNotification() ignoring duplicate alert: " + toString() + " value: " + getLastTriggeredValue() + " : " + h.getLastValue());
            lastDupWarning = System.currentTimeMillis();
          }
          return; // avoid duplicate
        }
      }
      setLastActivated(time);
      String orderName = getOrderName();
      // After an order has been submitted, the history entry is recorded with an empty order name.
      if(orderSubmitted) orderName = "";
      Alerts.activated(this, orderName);
    }

    // The chart canvas when there is a graph, otherwise the console. It is passed to order
    // submission and supplies the owner window for error messages.
    Refreshable r = g == null ? Console.getInstance() : g.getChartController().getCanvas();

    String errorMsg = null;
    // Orders and position closes happen only when trading is enabled and nothing has been
    // submitted yet for this alert.
    if(FeatureAccess.isTrade() && !orderSubmitted) {
      MWOrder order = this.order;
      MWInstrument instr = closeInstr == null ? getInstrument() : closeInstr; // use the closeInstr if set.
      // Closing needs an account id and an instrument. The instrument is converted to the
      // account's instrument before the position is looked up.
      if(closePosition && !Util.isEmpty(closeAcctId) && instr != null) {
        Account acct = ServiceManager.getAccount(closeAcctId);
        if(acct == null) Util.log.warning("Alert::doNotification() closePosition: account not found: " + closeAcctId);
        else {
          instr = instr.getAcctInstrument(acct);
          float pos = Positions.getPosition(instr, acct);
          if(pos != 0) {
            // The flag is set before the call, so a failed close still counts as submitted and is
            // not retried on the next trigger.
            orderSubmitted = true;
            try {
              ServiceManager.closeInstrument3(acct, instr, true, false, null);
            }
            catch(MWException e) {
              errorMsg = e.getMessage();
            }
          }
          else Util.log.warning("Alert::doNotification() closePosition: no position found for: " + instr.getKey() + " acct: " + closeAcctId);
        }
      }
      else if(order != null && order.isNew() && !closePosition) {
        // An attached order is sent only when it is still new and closePosition is off. The flag
        // is set first so a second trigger cannot send it again.
        orderSubmitted = true; // avoid firing the order twice.
        try {
          MWOrder limit = order.getLimitOrder(), stop = order.getStopTrailOrder();
          OrderDirectory.createOrder(order); // add to order directory
          // Without an attached limit or stop order, a plain submit is used. With one, the bracket
          // call sends the entry together with its children.
          if(limit == null && stop == null) {
            Util.log.warning("Alert::doNotification() submitting order: " + order + " acct: " + closeAcctId);
            ServiceManager.submitOrder(order, r);
          }
          else { // need to use the attached stop/limit form of this method
            Util.log.warning("Alert::doNotification() submitting order with attached stop/limit: " + order + " acct: " + closeAcctId);
            ServiceManager.modifyBracketOrders(order, null, null, stop, limit, false, null, null, r);
          }
        }
        catch(MWException e) {
          errorMsg = e.getMessage();
          Util.log.warning("Alert::doNotification() error placing order: " + errorMsg);
          e.printStackTrace();
        }
      }
    }

    // The alert dialog opens only when the alert asks for it and the global settings do not
    // disable the window.
    if(isShowAlert() && !AppConfig.getAlertSettings().isDisableWindow()) AlertHistoryDialog.showDialog();

    if(!Util.isEmpty(errorMsg)) {
      // Order errors go to the alert dialog when it is shown, otherwise to the owner stage, then
      // to the active window, then to the console.
      ThemedStage window = isShowAlert() ? AlertHistoryDialog.getInstance() : r.getOwnerStage();
      if(window == null) window = (ThemedStage)UIUtil.getActiveWindow();
      if(window == null) window = Console.getInstance();
      if(window != null) window.showWarning("TITLE_ERROR_PLACE_ALERT_ORDER", errorMsg);
    }
    if(isPlaySound()) {
      // The preset sound ignores soundFile; otherwise the configured file is played.
      if(isUsePresetSound()) OrderSoundNotifier.getInstance().playAlertSound();
      else OrderSoundNotifier.getInstance().playSound(getSoundFile());
    }
    if(isSendEmail()) {
      // The subject is the subject text, then the label if any, symbol, name and signal name, then
      // " (Value: x)" when a triggered value was formatted.
      String subject = Messages.get("EMAIL_ALERT_SUBJECT");
      if(!Util.isEmpty(getLabel())) subject += " " + getLabel();
      subject += " " + getSymbolDisplay() + " " + Util.toString(getName()) + " " + Util.toString(getSignalName());
      if(!Util.isEmpty(valStr)) subject += " (" + Messages.get("LBL_VALUE") + ": " + valStr + ")";
      String message;
      String timeFrame = Messages.get("LBL_ALL");
      if(barSize != null) timeFrame = barSize.toString();
      String dateTime = Util.formatMMMDDHHSS(time);
      String symbolDesc = "";
      // A non-empty signal name selects the signal body, which lists name, signal and message.
      // Plain alerts list the generated name as the condition instead.
      if(!Util.isEmpty(getSignalName())) {
        message = Messages.get("EMAIL_SIGNAL_BODY") + "\r\n";
        if(!Util.isEmpty(getLabel())) message += Messages.format("LBL_LABEL", getLabel()) + "\r\n";
        message += Messages.get("LBL_TIME") + ": " + dateTime + "\r\n";
        message += Messages.get("LBL_SYMBOL") + ": " + getSymbolDisplay();
        if(getInstrument() != null) {
          symbolDesc = getInstrument().getDescription();
          if(Util.isEmpty(symbolDesc)) symbolDesc = getInstrument().getTitle();
          // The instrument description, or its title when the description is empty, is dropped
          // when it equals the displayed symbol, so the symbol is not printed twice.
          if(Util.compare(symbolDesc, getSymbolDisplay())) symbolDesc = "";
        }
        if(!Util.isEmpty(symbolDesc)) message += " - " + symbolDesc;
        message += "\r\n";
        message += Messages.get("LBL_BAR_SIZE") + ": " + timeFrame + "\r\n";
        message += Messages.get("LBL_NAME") + ": " + getName() + "\r\n";
        message += Messages.get("LBL_SIGNAL") + ": " + getSignalName() + "\r\n";
        message += Messages.get("LBL_MESSAGE") + ": " + getMessage() + "\r\n";
        if(!Util.isEmpty(valStr)) message += Messages.get("LBL_VALUE") + ": " + valStr + "\r\n";
      }
      else {
        message = Messages.get("EMAIL_ALERT_BODY") + "\r\n";
        if(!Util.isEmpty(getLabel())) message += Messages.get("LBL_LABEL") + ": " + getLabel() + "\r\n";
        message += Messages.get("LBL_TIME") + ": " + dateTime + "\r\n";
        message += Messages.get("LBL_SYMBOL") + ": " + getSymbolDisplay();
        if(getInstrument() != null) {
          symbolDesc = getInstrument().getDescription();
          if(Util.isEmpty(symbolDesc)) symbolDesc = getInstrument().getTitle();
          if(Util.compare(symbolDesc, getSymbolDisplay())) symbolDesc = "";
        }
        if(!Util.isEmpty(symbolDesc)) message += " - " + symbolDesc;
        message += "\r\n";
        message += Messages.get("LBL_BAR_SIZE") + ": " + timeFrame + "\r\n";
        message += Messages.get("LBL_CONDITION") + ": " + getName() + "\r\n";
        if(!Util.isEmpty(valStr)) message += Messages.get("LBL_VALUE") + ": " + valStr + "\r\n";
      }
      if(!Util.isEmpty(getComments()))
        message += "\r\n" + Messages.format("EMAIL_ALERT_COMMENTS", getComments());
      String toEmail = getEmailAddress();
      // An empty address on the alert falls back to the default email. If that is also empty, only
      // a warning is logged.
      if(Util.isEmpty(toEmail)) toEmail = AppConfig.getDefaultEmail();
      if(Util.isEmpty(toEmail)) {
        Util.log.warning("Alert::doNotification() toEmail is empty");
      }
      else {
        try {
          // With a chart and attachImage set, the chart is captured inside UIUtil.runLater and the
          // email is sent from there. Failures in that task are only printed, and a null image is
          // still passed to sendWithImage.
          if(g != null && g.getChartController() != null && isAttachImage()) {
            final String emailAddr = toEmail;
            final String subj = subject;
            final String msg = message;
            UIUtil.runLater(() -> {
              BufferedImage img = null;
              try {
                img = g.getChartController().getAsImage2();
                if(img == null) Util.log.warning("Alert::doNotification() unable to get image of graph.");
              } catch(Exception e) {
                e.printStackTrace();
              }
              try {
                EmailSender.sendWithImage(emailAddr, subj, msg, img);
              } catch(Exception e) {
                e.printStackTrace();
              }
            });
          }
          else {
            // A failure here is shown as a warning on the owner stage when one exists.
            EmailSender.send(toEmail, subject, message);
          }
        } catch(Exception e) {
          ThemedStage w = r.getOwnerStage();
          if(w != null) w.showWarning("TITLE_ERROR_SEND_EMAIL", e.getMessage());
          e.printStackTrace();
        }
      }
    }
  }

  /** Return true if the expiration time is prior to the current time. */
  public boolean isExpired() {
    // For example, expires 1000 and current time 1500 give true, while expires 0 or -1 always give
    // false.
    return expires <= 0 ? false : expires < getCurrentTime();
  }

  /** Return true if the current time is within the session time bounds. */
  public boolean isValidTime() {
    // With session 1 disabled every time is valid, and session 2 is then ignored. Bounds are
    // inclusive: with session 1 from sod+100 to sod+200, a time of sod+150 is valid and sod+250 is
    // valid only if it falls inside an enabled session 2.
    if(!session1Enabled) return true;
    long time = getCurrentTime();
    long sod = Util.getMidnight(time, getTimeZone()); // get the start of day in the timezone of this alert.
    if(time >= sod+session1Start && time <= sod+session1End) return true;
    if(!session2Enabled) return false;
    if(time >= sod+session2Start && time <= sod+session2End) return true;
    return false;
  }


  /** Return the current time of the alert, replay or non-replay. */
  public long getCurrentTime() {
    // The chart window's clock is used when a graph is attached, so replay alerts follow replay
    // time. Otherwise the service clock is used.
    ChartGraph graph = getGraph();
    if(graph != null) return graph.getChartWindow().getCurrentTime();
    else return ServiceManager.getCurrentTime();
  }

  public void addCondition(String input, AlertOperator condition, double targetValue) {
    // The cache reset makes the new condition's properties count in propertyChange, but graph
    // listeners are not re-registered here.
    conditions.add(new AlertCondition(input, condition, targetValue));
    inputProps = null; // next call will rebuild the set.
  }

  public List<AlertCondition> getConditions() { return conditions; }

  /**
   * Equal lists change nothing. Otherwise the old first condition's graph listeners are removed
   * before the swap and the new one's added after it, because both steps read the current first
   * condition.
   */
  public void setConditions(List conditions) {
    if(Util.compare(conditions, this.conditions)) return;
    removeGraphListeners(); // removing old listeners (before conditions are set)
    this.conditions = conditions;
    inputProps = null;
    reset();
    notify("conditions", null, conditions);
    addGraphListeners();
  }


  public long getExpires() { return expires; }
  /**
   * Each notifying setter passes the old and new values to notify.
   */
  public void setExpires(long expires) {
    long old = this.expires;
    this.expires = expires;
    notify("expires", old, expires);
  }
  public int getSession1Start() { return session1Start; }
  public void setSession1Start(int time) {
    int old = session1Start;
    session1Start = time;
    notify("session1Start", old, time);
  }
  public int getSession1End() { return session1End; }
  public void setSession1End(int time) {
    int old = session1End;
    session1End = time;
    notify("session1End", old, time);
  }
  public boolean isSession1Enabled() { return session1Enabled; }
  public void setSession1Enabled(boolean v) {
    boolean old = session1Enabled;
    session1Enabled = v;
    notify("session1Enabled", old, v);
  }
  public int getSession2Start() { return session2Start; }
  public void setSession2Start(int time) {
    int old = session2Start;
    session2Start = time;
    notify("session2Start", old, time);
  }
  public int getSession2End() { return session2End; }
  public void setSession2End(int time) {
    int old = session2End;
    session2End = time;
    notify("session2End", old, time);
  }
  public boolean isSession2Enabled() { return session2Enabled; }
  public void setSession2Enabled(boolean v) {
    boolean old = session2Enabled;
    session2Enabled = v;
    notify("session2Enabled", old, v);
  }
  /**
   * The explicit zone is used only when the default is turned off and a zone is set. Otherwise the
   * live chart window's zone is used, then the application's effective zone.
   */
  public TimeZone getTimeZone() {
    if(!useDefaultTimeZone && timeZone != null) return timeZone;
    ChartGraph graph = getGraph();
    if(graph != null && !graph.isDestroyed()) return graph.getChartWindow().getTimeZone();
    else return AppConfig.getEffectiveTimeZone();
  }
  public void setTimeZone(TimeZone timeZone) {
    TimeZone old = this.timeZone;
    this.timeZone = timeZone;
    notify("timeZone", old, timeZone);
  }
  public boolean isUseDefaultTimeZone() { return useDefaultTimeZone; }
  public void setUseDefaultTimeZone(boolean v) {
    boolean old = useDefaultTimeZone;
    useDefaultTimeZone = v;
    notify("useDefaultTimeZone", old, v);
  }
  public boolean isOrderSubmitted() { return orderSubmitted; }
  public boolean isTriggerMultiple() { return triggerMultiple; }
  public void setTriggerMultiple(boolean triggerMultiple) { this.triggerMultiple = triggerMultiple; }
  public boolean isMultiplePerBar() { return multiplePerBar; }
  public void setMultiplePerBar(boolean multiplePerBar) { this.multiplePerBar = multiplePerBar; }
  public boolean isShowAlert() { return showAlert; }
  public void setShowAlert(boolean showAlert) { this.showAlert = showAlert; }
  public boolean isPlaySound() { return playSound; }
  public void setPlaySound(boolean playSound) { this.playSound = playSound; }
  public boolean isUsePresetSound() { return usePresetSound; }
  public void setUsePresetSound(boolean usePreset) { this.usePresetSound = usePreset; }
  public File getSoundFile() { return soundFile; }
  public void setSoundFile(File file) { this.soundFile = file; }
  public boolean isSendEmail() { return sendEmail; }
  public void setSendEmail(boolean sendEmail) { this.sendEmail = sendEmail; }
  public String getEmailAddress() { return emailAddress; }
  public void setEmailAddress(String addr) { this.emailAddress = addr; }
  public boolean isAttachImage() { return attachImage; }
  public void setAttachImage(boolean attachImage) { this.attachImage = attachImage; }
  public long getLastActivated() { return lastActivated; }
  /**
   * The old value passed to notify is always 0L, not the previous activation time.
   */
  public void setLastActivated(long time) {
    lastActivated = time;
    notify("lastActivated", 0L, time);
  }
  public long getLastLocation() { return lastLocation == 0 ? lastActivated : lastLocation; }
  public void setLastLocation(long v) {
    lastLocation = v;
    notify("lastLocation", 0L, v);
  }
  public String getName() { return name; }
  public void setName(String name) {
    String old = this.name;
    this.name = name;
    notify("name", old, name);
  }

  /**
   * Builds the display name as "input operator target" for each condition, joined by " AND ". For
   * example, a raw input A with CROSSES_ABOVE and a fixed target formatted as 100.25 gives "A >
   * 100.25". A raw key without a chart controller adds no text for that input or target.
   */
  public void updateName() {
    String old = this.name;
    StringBuffer buf = new StringBuffer();
    CompositeGraph cg = getGraph() == null ? null : getGraph().getChartController();
    for(AlertCondition ac : (List<AlertCondition>)conditions) {
      if(ac != conditions.get(0)) buf.append(" AND ");
      if(ac.getInputAI() != null) buf.append(ac.getInputAI());
      else if(cg != null) {
        ValueSource vs = cg.findComponent(ac.getInput());
        if(vs != null) buf.append(vs);
        else buf.append(ac.getInput());
      }
      switch(ac.getOperator()) {
        case CROSSES_ABOVE: buf.append(" > "); break;
        case CROSSES_BELOW: buf.append(" < "); break;
        default: buf.append(" ").append(ac.getOperator()).append(" "); break;
      }
      if(ac.isUseTargetInput()) {
        if(ac.getTargetInputAI() != null) buf.append(ac.getTargetInputAI());
        else if(cg != null) {
          ValueSource vs = cg.findComponent(ac.getTargetInput());
          if(vs != null) buf.append(vs);
          else buf.append(ac.getTargetInput());
        }
      }
      else buf.append(format(ac.computeTargetValue(this), ac.getInputAI(), ac.getInput(), getTicker(), getGraph()));
    }
    String name = buf.toString();
    // setName, and its notification, run only when the generated text differs.
    if(!Util.compare(old, name)) setName(name);
  }

  public String getSignalName() { return signalName; }
  public void setSignalName(String signalName) {
    String old = this.signalName;
    this.signalName = signalName;
    notify("signalName", old, signalName);
  }
  public String getComments() { return comments; }
  public void setComments(String comments) {
    String old = this.comments;
    this.comments = comments;
    notify("comments", old, comments);
  }
  public String getLabel() { return label; }
  public void setLabel(String label) {
    String old = this.label;
    this.label = label;
    notify("label", old, label);
  }
  public boolean isSignal() { return signal; }
  public void setSignal(boolean signal) { this.signal = signal; }
  public String getMessage() { return message; }
  public void setMessage(String message) {
    String old = this.message;
    this.message = message;
    notify("message", old, message);
  }
  public void setBarSize(BarSize barSize) { this.barSize = barSize; }
  public BarSize getBarSize() { return barSize; }
  public String getSymbol() { return getInstrument() == null ? "" : getInstrument().getSymbol(); }
  public String getSymbolDisplay() { return getInstrument() == null ? "" : getInstrument().getSymbolDisplay(); }
  /**
   * These shortcuts read the first condition and return "" (or null for the target value) when
   * there are no conditions.
   */
  public String getInput() { return conditions.isEmpty() ? "" : ((AlertCondition)conditions.get(0)).getInput(); }
  public String getTargetInput() { return conditions.isEmpty() ? "" : ((AlertCondition)conditions.get(0)).getTargetInput(); }
  public String getTargetOption() { return conditions.isEmpty() ? "" : ((AlertCondition)conditions.get(0)).getTargetOption(); }
  public Double computeTargetValue() { return conditions.isEmpty() ? null : ((AlertCondition)conditions.get(0)).computeTargetValue(this); }
  /**
   * Resolves the drawing from the graph by componentId on first use and caches it. While it cannot
   * be resolved, null is returned and the lookup is tried again on the next call.
   */
  public MultiPointDrawing getComponent() {
    if(component != null) return component;
    if(componentId == 0) return null;
    ChartGraph g = getGraph();
    component = g == null ? null : (MultiPointDrawing)g.getFigureById(componentId);
    return component;
  }
  public long getComponentId() { return componentId; }
  public Ticker getTicker() { return ticker; }
  public double getLastValue() { return lastValue; }
  public void setLastValue(double v) {
    double old = lastValue;
    lastValue = v;
    notify("lastValue", old, v);
  }
  public void setFormattedLastTriggeredValue(String formattedValue) { this.formattedLastTriggeredValue = formattedValue; }
  public String getFormattedLastTriggeredValue() { return formattedLastTriggeredValue; }
  public void setLastTriggeredValue(double v) { this.lastTriggeredValue = v; }
  public double getLastTriggeredValue() { return lastTriggeredValue; }

  boolean isEquivalent(AlertHistory h, long time) {
    // Triggers more than 5000 ms apart never match. Linear bar sizes allow a gap of up to 2000 ms,
    // others 1000 ms. A gap of 1500 ms therefore matches only for a linear bar size.
    long diff = Math.abs(time - h.getActivated());
    if(diff > 5000) return false; // should be close to equal time...
    if(barSize != null && barSize.isLinear()) {
      if(diff > 2000) return false;
    }
    else {
      if(diff > 1000) return false;
    }
    // Signals also need the same signal name, message and exact triggered value. Plain alerts need
    // only the same instrument, name and bar size.
    if(isSignal()) return Util.compare(getInstrument(), h.getInstrument()) &&
            Util.compare(signalName, h.getSignalName()) &&
            Util.compare(barSize, h.getBarSize()) &&
            Util.compare(name, h.getName()) &&
            Util.compare(message, h.getMessage()) &&
            lastTriggeredValue == h.getLastValue();
    else return Util.compare(getInstrument(), h.getInstrument()) &&
            Util.compare(name, h.getName()) &&
            Util.compare(barSize, h.getBarSize());
  }

  public String toString() {
    if(isSignal()) return "Signal: "+getSymbolDisplay()+" "+format("barSize")+" "+getSignalName()+" "+getMessage()+" Value: "+formattedLastTriggeredValue;
    else return "Alert: "+getSymbolDisplay()+" "+format("barSize")+" "+getName()+" Value: "+formattedLastTriggeredValue;
  }

  public String formatPrice(float v) {
    // Without a ticker the base formatting is used; otherwise the instrument formats the value.
    if(ticker == null) return super.formatPrice(v);
    else return getInstrument().formatValue(v);
  }

  /**
   * Supplies the table text for each column. The button columns return "" because ButtonColumn
   * draws them. Unknown names go to the base class.
   */
  public String format(String fieldName) {
    if(Util.isEmpty(fieldName)) return "";
    switch(fieldName) {
      case "name": return getName();
      case "chart": return "";
      case "cancel": return "";
      case "replay": return isReplay() ? "Y" : "N";
      case "orderName": return getOrderName();
      case "comments": return Util.toString(comments);
      case "signalName": return Util.isEmpty(getSignalName()) ? Util.toString(getLabel()) : getSignalName();
      case "lastValue": return Util.toString(formattedLastValue);
      // Times are shown in the application's effective time zone, not the alert's own zone.
      case "lastActivated": return lastActivated <= 0 ? "" : ChartUtil.formatDateTime(lastActivated, AppConfig.getEffectiveTimeZone());
      case "expires": return expires <= 0 ? "" : ChartUtil.formatDateTime(expires, AppConfig.getEffectiveTimeZone());
      case "barSize": return barSize == null ? "N/A" : barSize.toString();
      case "symbol": return getInstrument() == null ? "" : getInstrument().getSymbolDisplay();
      default: return super.format(fieldName);
    }
  }

  /**
   * Replay alerts are never global, but propertyChange still sends those without a drawing or
   * study down the ticker path.
   */
  public boolean isGlobal() { return componentId == 0 && !replay && !isStudy(); }
  public boolean isReplay() { return replay; }
  public boolean isComponent() { return componentId != 0; }
  /**
   * True when any condition's input, or its target input when one is used, resolves on the graph
   * to a data source with a descriptor. Without a graph it is false.
   */
  public boolean isStudy() {
    ChartGraph g = getGraph();
    if(g == null) return false;
    for(AlertCondition ac : getConditions()) {
      ValueSource vs = g.getDataByKey(ac.getInput());
      if(vs != null && vs.getDescriptor() != null) return true;
      if(ac.isUseTargetInput()) {
        vs = g.getDataByKey(ac.getTargetInput());
        if(vs != null && vs.getDescriptor() != null) return true;
      }
    }
    return false;
  }
  /**
   * Only the first condition's input and target keys are registered on the graph, and global
   * alerts register none. isGlobal and the conditions must be the same at removal for the matching
   * listeners to be found.
   */
  private void addGraphListeners() {
    ChartGraph g = getGraph();
    if(g == null || isGlobal() || conditions.isEmpty()) return;
    AlertCondition ac = (AlertCondition)conditions.get(0);
    g.addPropertyListener(ac.getInput(), this);
    if(ac.isUseTargetInput()) g.addPropertyListener(ac.getTargetInput(), this);
  }
  private void removeGraphListeners() {
    ChartGraph g = getGraph();
    if(g == null || isGlobal() || conditions.isEmpty()) return;
    AlertCondition ac = (AlertCondition)conditions.get(0);
    g.removePropertyListener(ac.getInput(), this);
    if(ac.isUseTargetInput()) g.removePropertyListener(ac.getTargetInput(), this);
  }
  /**
   * Hides the order once it has been submitted, which also keeps getNVPs from saving it.
   */
  public MWOrder getOrder() { return orderSubmitted ? null : order; }
  public void setOrder(MWOrder order) {
    MWOrder old = this.order;
    // A new order re-arms submission. Any other order, or null, leaves the flag unchanged.
    if(order != null && order.isNew()) orderSubmitted = false; // reset if we are setting to a new order.
    this.order = order;
    notify("order", old, order);
    notify("orderName", null, getOrderName());
  }
  public boolean isClosePosition() { return closePosition; }
  public void setClosePosition(boolean closePosition) {
    // Turning closePosition on re-arms submission so the next trigger can close the position.
    if(closePosition) orderSubmitted = false;
    boolean old = this.closePosition;
    this.closePosition = closePosition;
    notify("closePosition", old, closePosition);
  }
  public String getCloseAcctId() { return closeAcctId; }
  public void setCloseAcctId(String closeAcctId) { this.closeAcctId = closeAcctId; }
  public MWInstrument getCloseInstr() { return closeInstr; }
  public void setCloseInstr(MWInstrument instr) {
    closeInstr = instr;
    // A close instrument equal to the alert's own instrument is stored as null, so doNotification
    // and getNVPs treat it as unset.
    if(closeInstr == getInstrument()) closeInstr = null;
  }
  public String getOrderName() {
    if(order == null) return "";
    MWInstrument instr = order.getAcctInstrument();
    String name = order.getAction() + " " + instr.getSymbol();
    if(order.isMarket()) name += "@MKT";
    if(order.isLimit()) name += " " + order.getType() + "@" + instr.formatValue(order.getLimitPrice());
    else if(order.isStop()) name += " " + order.getType()+"@" + instr.formatValue(order.getStopPrice());
    return name;
  }
  public void setInstrument(MWInstrument i) {
    // Moves to the live ticker for the new instrument and detaches from the old one, but does not
    // listen on the new ticker; listen must be called for events to arrive.
    if(ticker != null && ticker.getInstrument() == i) return; // nothing to do.
    if(ticker != null) ticker.removePropertyChangeListener(this);
    ticker = LiveTicker.get(i);
  }
  public MWInstrument getInstrument() { return ticker == null ? null : ticker.getInstrument(); }
  public void listen() {
    if(ticker == null) return;
    // Removing first prevents a double registration when listen is called again.
    ticker.removePropertyChangeListener(this);
    // Global alerts switch to the live ticker of the same instrument before registering.
    if(isGlobal()) ticker = LiveTicker.get(ticker.getInstrument());
    ticker.addPropertyChangeListener(this);
    addGraphListeners();
    // Shows the current value at once instead of waiting for the first event.
    updateLastValue();
  }
  public boolean isShowBtn() { return showBtn == null ? AppConfig.getAlertSettings().isShowBtns() : showBtn; }
  public void setShowBtn(boolean v) {
    Boolean old = showBtn;
    // avoid setting value if it's the same value as the defaults
    showBtn = v == AppConfig.getAlertSettings().isShowBtns() ? null : v;
    notify("showBtn", old, showBtn);
  }
  public boolean isShowLine() { return showLine == null ? AppConfig.getAlertSettings().isShowLines() : showLine; }
  public void setShowLine(boolean v) {
    Boolean old = showLine;
    showLine = v == AppConfig.getAlertSettings().isShowLines() ? null : v;
    notify("showLine", old, showLine);
  }
  public boolean isShowLabel() { return showLabel == null ? AppConfig.getAlertSettings().isShowLbls() : showLabel; }
  public void setShowLabel(boolean v) {
    Boolean old = showLabel;
    showLabel = v == AppConfig.getAlertSettings().isShowLbls() ? null : v;
    notify("showLabel", old, showLabel);
  }
  public Align getAlign() { return align == null ? AppConfig.getAlertSettings().getAlign() : align; }
  public void setAlign(Align align) {
    Align old = this.align;
    // avoid setting value if it's the same value as the defaults
    this.align = align == AppConfig.getAlertSettings().getAlign() ? null : align;
    notify("align", old, this.align);
  }
  /**
   * An unset color reads as white, which getNVPs also passes as the color default.
   */
  public Color getColor() { return color == null ? Colors.white : color; }
  public void setColor(Color c) {
    Color old = color;
    color = c;
    notify("color", old, c);
  }


  private List getPrevValues() { return prevValues.toList(); }
  private void addPrevValue(double v) {
    // Consecutive equal values are stored once. With history [100.5, 100.0], adding 100.5 changes
    // nothing, while adding 101 gives [101, 100.5, 100.0].
    if(prevValues.size() > 0 && (double)prevValues.get(0) == v) return;
    prevValues.insert(0, v);
    prevValues.truncateHead(5, 10);
  }
  private boolean hasPrevValues() { return prevValues.size() > 0; }
  private void clearPrevValues() { prevValues.clear(); }

  private AlertOperator readCondition(String val) {
    // Maps stored operator names: empty becomes CROSSES, GT and GTE become CROSSES_ABOVE, LT and
    // LTE become CROSSES_BELOW, and any other name is looked up in the enum. Unknown names fall
    // back to CROSSES with a warning.
    if(Util.isEmpty(val)) return AlertOperator.CROSSES;
    if(Util.in(val, new String[] {"GT", "GTE"})) return AlertOperator.CROSSES_ABOVE;
    if(Util.in(val, new String[] {"LT", "LTE"})) return AlertOperator.CROSSES_BELOW;
    try {
      return AlertOperator.valueOf(val);
    }
    catch(Exception e) {
      Util.log.warning("Alert::read() invalid condition: " + val);
      return AlertOperator.CROSSES;
    }
  }

  public List getNVPs() {
    List list = Util.list(new String[] {rawNvp("id", id)});
    // The name is written only for signals, because fromJSON rebuilds non-signal names from the
    // conditions.
    if(isSignal()) list.add(strNvp("name", getName()));
    Util.add(list, new String[] {strNvp("signalName", getSignalName()),
            strNvp("label", getLabel()),
            strNvp("comments", getComments()),
            nvp("triggerMultiple", triggerMultiple, false),
            nvp("multiplePerBar", multiplePerBar, true),
            nvp("useDefaultTimeZone", useDefaultTimeZone, true)});
    list.add(nvp("conditions", conditions));
    // A time zone is written only when the default is turned off, and then getTimeZone returns the
    // explicit zone.
    if(!isUseDefaultTimeZone()) list.add(strNvp("timeZone", getTimeZone().getID()));
    // The defaults passed here match the field initializers and the defaults read by fromJSON.
    Util.add(list, new String[] {
            nvp("expires", expires, -1L),
            nvp("start1", session1Start, 32400000),
            nvp("end1", session1End, 57600000),
            nvp("session1Enabled", session1Enabled, false),
            nvp("start2", session2Start, 32400000),
            nvp("end2", session2End, 57600000),
            nvp("session2Enabled", session2Enabled, false),
            nvp("showAlert", isShowAlert(), true),
            nvp("showBtn", showBtn),
            nvp("showLine", showLine),
            nvp("showLabel", showLabel),
            nvp("align", align),
            nvp("color", color, Colors.white)});
    // Write graph id:
    ChartGraph graph = getGraph();
    // graphId is what fromJson later uses to relink the alert to its chart.
    if(graph != null) list.add(nvp("graphId", graph.getModel().getId()));
    if(componentId != 0) list.add(nvp("componentId", componentId));
    list.add(rawNvp("sound", toObject(new String[] {
            nvp("enabled", playSound),
            nvp("usePreset", usePresetSound),
            strNvp("file", getSoundFile() == null ? null : getSoundFile().getAbsolutePath())
    })));
    list.add(rawNvp("email", toObject(new String[] {
            nvp("enabled", sendEmail, false),
            strNvp("emailAddress", emailAddress),
            nvp("attachImage", attachImage)})));
    MWInstrument i = getInstrument();
    // The instrument is written for global alerts, or when it differs from the chart window's
    // instrument. Otherwise it is restored from the chart on load.
    if(i != null && (isGlobal() || graph != null && graph.getChartWindow().getInstrument() != i)) { // only save if it is different from the instr associated with the chart.
      list.add(rawNvp("instr", i.getKey()));
    }
    list.add(nvp("closePosition", closePosition, false));
    // The close account and instrument are written only while closePosition is on.
    if(closePosition) {
      list.add(strNvp("closeAcctId", closeAcctId));
      if(closeInstr != null) list.add(rawNvp("closeInstr", closeInstr.getKey()));
    }
    MWOrder order = getOrder();
    // Only an unsubmitted, new order is saved, together with its attached limit and stop orders,
    // so a reload never resubmits an order that was already sent.
    if(order != null && !isOrderSubmitted() && order.isNew()) {
      List p = order.getNVPs();
      p.add(nvp("limit", order.getLimitOrder()));
      p.add(nvp("stopTrail", order.getStopTrailOrder()));
      list.add(rawNvp("order", toObject(p)));
    }
    return list;
  }

  public void fromJSON(JSONObject json) {
    id = json.str("id");
    setName(json.str("name"));
    setSignalName(json.str("signalName"));
    setLabel(json.str("label"));
    setComments(json.str("comments"));
    // Clears the current list and then fills or replaces it. An "input" key means the
    // single-condition format; otherwise a "conditions" array is read.
    conditions.clear();
    if(json.has("input")) {
      conditions = Util.list(new AlertCondition[] {new AlertCondition(json.str("input"), readCondition(json.str("condition")),
              json.getDouble("targetValue"), json.str("targetOption"),
              json.str("targetInput"), json.is("useTargetInput", false))});
    }
    else if(json.has("conditions")) { // new format
      for(JSONObject obj : json.getObjList("conditions")) conditions.add(new AlertCondition(obj));
    }
    inputProps = null; // next call will rebuild the set.
    triggerMultiple = json.is("triggerMultiple", false);
    multiplePerBar = json.is("multiplePerBar", true);
    expires = json.getLong("expires", -1);
    // Without a stored zone, the existing timeZone value is kept.
    if(json.has("timeZone")) timeZone = TimeZone.getTimeZone(json.str("timeZone"));
    useDefaultTimeZone = json.is("useDefaultTimeZone", true);
    session1Start = json.getInt("start1", 32400000);
    session1End = json.getInt("end1", 57600000);
    session1Enabled = json.is("session1Enabled", false);
    session2Start = json.getInt("start2", 32400000);
    session2End = json.getInt("end2", 57600000);
    session2Enabled = json.is("session2Enabled", false);
    showAlert = json.is("showAlert", true);
    if(json.has("showBtn")) showBtn = json.is("showBtn");
    if(json.has("showLine")) showLine = json.is("showLine");
    if(json.has("showLabel")) showLabel = json.is("showLabel");
    if(json.has("color")) color = json.getColor("color");
    if(json.has("align")) {
      try {
        align = Align.valueOf(json.str("align"));
      }
      catch(Exception e) { /* ignore */ }
    }
    if(json.has("componentId")) componentId = json.getLong("componentId");
    if(json.has("graphId")) graphId = json.getLong("graphId");
    else if(isComponent() || isStudy()) graphId = -1; // no graph id stored
    // The sound and email settings are changed only when their objects are present, so without
    // them the values from the global settings remain.
    JSONObject obj = json.obj("sound");
    if(obj != null) {
      setPlaySound(obj.is("enabled"));
      setUsePresetSound(obj.is("usePreset"));
      if(obj.has("file")) setSoundFile(new File(obj.str("file")));
    }
    obj = json.obj("email");
    if(obj != null) {
      setSendEmail(obj.is("enabled", false));
      setEmailAddress(obj.str("emailAddress"));
      setAttachImage(obj.is("attachImage"));
    }
    // A stored instrument is applied only when the alert has none yet. The key lookup is tried
    // first, then the older name-value format.
    if(json.has("instr") && getInstrument() == null) {
      MWInstrument instr = MWInstrument.byKey(json.str("instr"));
      if(instr == null) instr = readInstrument(json, "instr"); // old format use nvps
      if(instr != null) setInstrument(instr);
      else Util.log.warning("Alert::fromJSON() instrument not found: " + json.obj("instr"));
    }
    closePosition = json.is("closePosition", false);
    closeAcctId = json.strDef("closeAcctId", null);
    if(json.has("closeInstr")) closeInstr = MWInstrument.byKey(json.str("closeInstr"));
    // Read order:
    if(json.has("order") && FeatureAccess.isTrade()) {
      JSONObject ord = json.obj("order");
      MWOrder order = new MWOrder(ord);
      if(ord.has("limit")) order.setLimitOrder(new MWOrder(ord.obj("limit")));
      if(ord.has("stopTrail")) order.setStopTrailOrder(new MWOrder(ord.obj("stopTrail")));
      setOrder(order);
    }
    // Non-signal alerts replace the stored name with one generated from the restored conditions.
    if(!isSignal()) updateName();
  }


}
