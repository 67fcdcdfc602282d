/*
 * Represents one price or indicator alert and drives it from configuration through evaluation to
 * notification. An alert is built by a constructor or by `fromJson`, which restores it from JSON
 * and relinks its graph by id. `listen` then registers it on its ticker and graph, and each
 * `propertyChange` checks its conditions against either live ticker values or graph bar values.
 * When they pass, `fireAlert` schedules `doNotification`, which records history, can submit an
 * order or close a position, and can show a dialog, play a sound and send email. `getNVPs` and
 * `fromJSON` form the round trip for saving, and they share the same default values.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.MWException;
import com.melsanex.common.Task;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.common.BuildEdition;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.SoundPlayer;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.console.Console;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.Graph;
import com.melsanex.platform.ui.draw.graph.GraphData;
import com.melsanex.platform.ui.draw.graph.VerticalAxis;
import com.melsanex.platform.ui.table.ColumnFactory;
import com.melsanex.platform.ui.table.ColumnInfo;
import com.melsanex.platform.ui.util.ChartWindow;
import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.platform.ui.util.ThemedStage;
import app.alert.ui.AlertHistoryDialog;
import chart.drawings.PointGroupDrawing;
import bars.Bar2;
import app.email.EmailUtil;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONObject;

//===========================================================================
// Alert:  This is the main DataBean for Alerts.
//===========================================================================
public class Alert extends AlertBase implements PropertyChangeListener { 

  /**
   * Builds the button columns for alert tables: "chart" brings the alert's chart window forward,
   * "cancel" removes an active alert and "remove" deletes a history row; any other property yields
   * null. The "cancel" handler casts the row item to Alert and "remove" casts it to AlertHistory,
   * so each column only works in a table whose rows hold that type.
   */
  public static final ColumnFactory converter = info -> {
      switch(info.getProperty()) {
        // The chart cell shows its label only when the row has a graph; the click handler returns
        // null whether or not it found a window to raise.
        case "chart": return new ColumnInfo("chart", TimeFormat.getText("LBL_CHART"), 75.0, ((row) -> Colors.getBuyBtnBlue()),
          ((row) -> Colors.white), ((row) -> ((AlertBase)row.getItem()).getGraph() == null ? null : TimeFormat.getText("LBL_CHART")),
          ((row) -> {
            Graph g = ((AlertBase)row.getItem()).getGraph();
            // A destroyed graph is treated like a missing one, so clicking an alert whose chart
            // was closed does nothing.
            CompositeGraph cg = g != null && !g.isDestroyed() ? g.getCompositeGraph() : null;
            if (cg == null) return null;
            ChartWindow f = cg.getChartPanel().getWindowProvider().getWindow();
            if (f == null) return null;
            f.select(cg);
            if (f.isIconified()) f.setIconified(false);
            f.toFront();
            return null;
          }));

        case "cancel": return new ColumnInfo("cancel", TimeFormat.getText("LBL_CANCEL"), 30.0, ((row) -> Colors.getCancelBtn()), ((row) -> Colors.black),
          ((row) -> "C"), ((row) -> { Alerts.remove((Alert)row.getItem()); return null;}));

        case "remove": return new ColumnInfo("remove", TimeFormat.getText("LBL_REMOVE"), 30.0, ((row) -> Colors.getCancelBtn()), ((row) -> Colors.black),
          ((row) -> "X"), ((row) -> { Alerts.removeHistory((AlertHistory)row.getItem()); return null;}));

        default:
          return null;
      }
  };

  /**
   * No graph list is passed, so `graphId` cannot be resolved here and the alert keeps whatever
   * instrument the JSON itself supplied.
   */
  public static Alert fromJson(JSONObject json) {
    return fromJson(json.toMap(), Collections.emptyList());
  }

  /**
   * Restores the alert with `fromJSON`, then searches the given graphs in order and links the
   * first whose key id equals `graphId`. A `graphId` of 0 skips the search. When the JSON held no
   * instrument, the linked graph's data-context instrument is used, so an alert saved without an
   * "instr" entry still gets its symbol back.
   */
  public static Alert fromJson(Map map, List graphs) {
    Alert alert = new Alert();
    alert.fromJSON(new JSONObject(map));
    if (alert.graphId != 0 && !CommonUtil.isEmpty((Collection) graphs)) {
      for(Iterator iter=graphs.iterator(); iter.hasNext();) {
        Graph graph = (Graph)iter.next();
        if (graph.getKey().getId() == alert.graphId) {
          alert.setGraph(graph);
          if (alert.getInstrument() == null) alert.setInstrument(graph.getDataContext().getInstrument());
          break;
        }
      }
    }
    return alert;
  }

  /** Create a new alert */
  public Alert() {
    // Every alert gets a fresh id here, and `equals` and `hashCode` depend on it; `fromJSON`
    // overwrites it when the JSON carries "id".
    id = CommonUtil.newId();
  }

  /** Create a new alert from a drawing component */
  public Alert(PointGroupDrawing pt) {
    // Graph and ticker come from the drawing's graph. Both the drawing and its id are kept so
    // `getComponent` can find the drawing again by id after the cached reference is lost.
    this(pt.getGraph(), pt.getGraph().getDataContext().getTicker());
    this.component = pt;
    componentId = pt.getId();
  }
  
  /** Create a new alert */
  public Alert(Graph g, Ticker ticker) {
    // The replay flag is copied from the ticker at construction, and whether the alert fires more
    // than once starts from the alert settings.
    this();
    setGraph(g);
    this.ticker = ticker;
    replay = ticker.isReplay();
    triggerMultiple = PlatformSettings.getAlertSettings().is("triggerMultiple");
  }

  /**
   * Compares configuration rather than identity, unlike `equals`, which only compares ids. Tickers
   * are compared by reference, and fields such as name, label, sound and email are not compared,
   * so two alerts with different notifications can still count as the same.
   */
  public boolean is(Alert alert) {
    if (alert == null) return false;
    if (alert == this) return true; 
    if (expires != alert.expires) return false;
    if (replay != alert.replay) return false;
    if (ticker != alert.ticker) return false;
    if (signal != alert.signal) return false;
    if (!CommonUtil.isEqual((Object)Long.valueOf(componentId), (Object)Long.valueOf(alert.componentId))) return false;
    if (!CommonUtil.isEqual(barSize, alert.barSize)) return false;
    if (!CommonUtil.listsEqual(conditions, alert.conditions)) return false;
    if (!CommonUtil.isEqual((Object)signalName, (Object)alert.signalName)) return false;
    return true;
  }

  @Override
  public void destroy() {
    // The destroyed flag makes repeat calls harmless; the graph listeners removed are the ones
    // keyed on the first condition's inputs.
    if (destroyed) return;
    super.destroy();
    if (ticker != null) ticker.removePropertyChangeListener(this);
    removeGraphListeners();
  }
  
  @Override
  public int hashCode() {
    // When the id is blank this falls back to identity hashing.
    if (CommonUtil.isBlank(id)) return super.hashCode();
    return id.hashCode();
  }

  @Override
  public boolean equals(Object o) {
    if (o == null) return false;
    if (o == this) return true;
    // A non-Alert argument makes the cast throw, and the catch turns that into false.
    try {
      return CommonUtil.isEqual((Object)id, (Object)((Alert)o).id);
    }catch (Exception e) {
      return false;
    }
  }
  
  /**
   * Clears all crossing state, so the next update starts with no history and no recorded targets;
   * `setConditions` calls this after swapping conditions.
   */
  public void reset() {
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
   * Collects, per condition, the ticker property of an AI input or else the raw input name, plus
   * the target's when `isUseTargetInput` is set. The set is cached until `addCondition`,
   * `setConditions` or `fromJSON` clears `inputProps`.
   */
  private HashSet getInputProps() {
    if (inputProps != null) return inputProps;
    HashSet iprops = new HashSet();
    for (AlertCondition c : conditions) {
      if (c.getInputAI() != null)
        iprops.add(c.getInputAI().getTickerProperty());
      else iprops.add(c.getInput());
      if (!c.isUseTargetInput()) continue;
      if (c.getTargetInputAI() != null)
        iprops.add(c.getTargetInputAI().getTickerProperty());
      else iprops.add(c.getTargetInput());
    }
    return inputProps = iprops;
  }
  
  @Override
  public void propertyChange(PropertyChangeEvent e) {
    Ticker ticker = getTicker();
    // Disabled, destroyed, out-of-session or condition-less alerts ignore events; `fireAlert` sets
    // enabled to false for single-trigger alerts.
    if (destroyed || !enabled || !isValidTime() || conditions.isEmpty() || ticker == null) return;
    AlertCondition ac = conditions.get(0);
    PointGroupDrawing component = getComponent();
    // An expired alert, or a drawing alert whose drawing no longer reaches the first condition's
    // target option, removes itself instead of evaluating.
    if (isExpired() || (component != null && !component.isExtendedTo(ac.getTargetOption()))) {
      Alerts.remove(this);
      return;
    }
    final String prop = e.getPropertyName();
    // Events for properties none of the conditions read stop here, so the cached input set must
    // match the conditions.
    if (!getInputProps().contains(prop)) return;
    final MWInstrument inst = ticker.getInstrument();
    Double val = null, tval = null;
    
    // When the event is for the input itself its new value is used directly; otherwise the
    // condition recomputes the value from the alert.
    if (ac.isInput(prop))
      val = CommonUtil.toDouble(e.getNewValue());
    else val = ac.computeInputValue(this);
    
    // DAY_VOLUME is exempt from the instrument's price-validity check, and non-AI inputs are not
    // checked at all.
    if (val == null ||
        (ac.getInputAI() != null && ac.getInputAI() != Enums.AlertInput.DAY_VOLUME && !inst.isValueValid(val.doubleValue()))) return;

    if (ac.isTargetInput(prop))
      tval = CommonUtil.toDouble(e.getNewValue());
    else tval = ac.computeTargetValue(this);
    
    if (tval == null ||
        (ac.getTargetInputAI() != null && ac.getTargetInputAI() != Enums.AlertInput.DAY_VOLUME && !inst.isValueValid(tval.doubleValue()))) return;
        
    // Ticker path: crossing is judged against the recent value history in `prevValues`, with the
    // same target passed as both the current and previous target.
    if (isGlobal() || (isReplay() && !isComponent() && !isStudy())) {
      // Seeds the history from the event's old value on the first update so a cross can fire at
      // once. For example, an old value of 99.5, a new value of 100.2 and a target of 100 give a
      // history of [99.5], which lets `eval` see the rise through 100. Old values of 0 or -1 are
      // not used as seeds.
      if (!hasPrevValues() && e.getOldValue() != null && ac.isInput(prop)) {
        double prevVal = inst.round(CommonUtil.toDouble(e.getOldValue()));
        if (prevVal != 0.0 && prevVal != (-1))
          addPrevValue(prevVal);
      }
      boolean firstTrue = ac.eval(val.doubleValue(), getPrevValues(), tval.doubleValue(), tval.doubleValue());
      // The current value joins the history after the evaluation, so `eval` only ever sees earlier
      // values as history.
      addPrevValue(val.doubleValue());

      if (val.doubleValue() != lastValue) {
        formattedLastValue = format(val, ac.getInputAI(), ac.getInput(), ticker, getGraph());
        setLastValue(val.doubleValue());
      }

      if (!firstTrue) return;
      // Once the first condition holds, the history is cleared so the next trigger needs a fresh
      // cross; the remaining conditions are then checked with `eval(this)`.
      clearPrevValues();

      for (AlertCondition acc : conditions)
        if (acc != ac && !acc.eval(this)) return; // all conditions must be true
      fireAlert();
    }
    else {
      // Graph path: without bars or a vertical axis there is nothing to compare, so the event is
      // dropped.
      Graph graph = getGraph(); // the graph must have data
      if (graph == null || CommonUtil.isEmpty((Collection)graph.getDataSeries().getBars())) return;
      VerticalAxis axis = graph.getVerticalAxis();
      if (axis == null) return;
      
      // Input and target are rounded to the axis minor step. The target is stored under the last
      // bar's time, and a changed target rebuilds the alert name so a moving line's current level
      // shows in it.
      Double cval = axis.roundMinorValue(val), ctval = axis.roundMinorValue(tval);
      targetValues.put(graph.getLastBarTime(), ctval);
      if (prevTarget == null || ctval.doubleValue() != prevTarget.doubleValue()) updateName();
      prevTarget = ctval;
            
      int barIndex = -1;
      // When both inputs are graph series, the input is read at the target's latest bar index so
      // both values come from the same bar; the index must be below the graph size.
      if (graph.hasData(ac.getTargetInput()) && graph.hasData(ac.getInput())) { // use the value at the target's bar index
        barIndex = graph.getLatestIndex(ac.getTargetInput());
        if (barIndex < graph.getSize()) {
          Object valobj = graph.getValue(ac.getInput(), barIndex);
          if (valobj != null) cval = CommonUtil.toDouble(valobj);
        }
      }

      if (cval.doubleValue() != lastValue) {
        formattedLastValue = format(cval, ac.getInputAI(), ac.getInput(), ticker, graph);
        setLastValue(cval.doubleValue());
      }

      try {
        // An empty history is seeded from the bar before the target's index, or from the latest
        // input value when no usable index exists; a null value means there is not yet enough
        // data.
        if (!hasPrevValues()) {
          Object prevval = null;
          if (barIndex > 0) prevval = graph.getValue(ac.getInput(), barIndex-1);
          else prevval = graph.getLatestValue(ac.getInput());
          if (prevval == null) return;
          addPrevValue(CommonUtil.toDouble(prevval)); // add previous value from before the bar; except for bar1 - use whatever is there
        }
        // With `multiplePerBar` off, a bar that already triggered clears the history and skips
        // evaluation; the finally block still records the current value.
        if (triggerHistory.contains(graph.getLastBarTime()) && !multiplePerBar) {
          prevValues.clear();
          return;
        }

        // The previous target is the one stored for the previous bar time when it is valid, else
        // the current target. For example, a line at 100 on the previous bar and 101 now is passed
        // as current 101 and previous 100.
        double ctv = ctval.doubleValue();
        Double ttval = (Double)targetValues.get(graph.getPrevBarTime());
        if (ttval != null && CommonUtil.isValidNumber(ttval)) ctv = ttval;
        ctv = axis.roundMinorValue(ctv);
        
        if (!ac.eval(cval.doubleValue(), getPrevValues(), ctval.doubleValue(), ctv)) return;
        clearPrevValues();
        
        for (AlertCondition acc : conditions)
          if (acc != conditions.get(0) && !acc.eval(this)) return; // all conditions must be true
        // Recording the bar time here is what the per-bar check above reads on later events.
        if (!multiplePerBar) triggerHistory.add(graph.getLastBarTime());

        setBarSize(graph.getDataContext().getBarSize());
        // The last location becomes the start time of the bar that triggered; index 0 is excluded
        // by the greater-than-zero test.
        int index = ac.getIndex(getGraph(), ac.getInput()); // set the location to the bar that triggered
        if (index < graph.getSize() && index > 0) {
          final Bar2 bar = (Bar2)graph.getDataSeries().getBars().get(index);
          setLastLocation(bar.getStartTime());
        }
        fireAlert();
      } finally {
        // Runs on every exit from the try, including early returns and after the history was
        // cleared on a trigger, so the history always ends with the latest value.
        addPrevValue(cval.doubleValue());
      }
    }
  }
  
  /**
   * Single-trigger alerts are disabled immediately so further events are ignored while the
   * notification waits in the scheduler. Value, formatted value and time are captured now because
   * `lastValue` keeps changing. The scheduled task then notifies and removes single-trigger
   * alerts.
   */
  private void fireAlert() {
    if (!isTriggerMultiple()) enabled = false; // single trigger alerts are disabled once fired
    lastTriggeredValue = lastValue;
    formattedLastTriggeredValue = formattedLastValue;
    final long time = getCurrentTime();
    TaskScheduler.schedule((Task)( () -> { 
      doNotification(time);
      if (!isTriggerMultiple())
        Alerts.remove(Alert.this);
    }));
  }
  
  /**
   * Refreshes the displayed value from the first condition without evaluating anything; `listen`
   * calls it so a newly registered alert shows a value at once.
   */
  public void updateLastValue() {
    if (destroyed || CommonUtil.isEmpty((Collection)conditions)) return;
    AlertCondition ac = conditions.get(0);
    final Double val = ac.computeInputValue(this);
    if (val != null && val.doubleValue() != lastValue) {
      formattedLastValue = format(val, ac.getInputAI(), ac.getInput(), getTicker(), getGraph());
      setLastValue(val.doubleValue());
    }
  }
  
  /**
   * AI inputs with a ticker use the ticker's formatting, or volume formatting for DAY_VOLUME.
   * Without a graph the plain number is returned. Otherwise the series is looked up first in this
   * graph, then in the other graphs of its composite, and that series' axis formats the value,
   * with the plain number as the last fallback.
   */
  private String format(Double val, Enums.AlertInput inputAI, String input, Ticker ticker, Graph g) {
    if (val == null) return "";
    if (ticker != null && inputAI != null) {
      if (inputAI == Enums.AlertInput.DAY_VOLUME) return TimeFormat.formatVolume(val.longValue(), ticker.getInstrument());
      return ticker.format(val.doubleValue());
    }
    else if (g == null) return val + "";
    else {
      VerticalAxis vaxis = null;
      GraphData gd = g.getGraphData(input);
      if (gd == null) {
        for (Graph g2 : (List<Graph>)g.getCompositeGraph().getGraphs()) {
          if (g2 == g) continue;
          gd = g2.getGraphData(input);
          if (gd != null) {
            vaxis = g2.getAxisFor(gd);
            break;
          }
        }
      } else vaxis = g.getAxisFor(gd);

      if (vaxis == null) return val + "";
      return vaxis.formatValue(val);
    }
  }
  
  /**
   * Delivers a fired alert: suppresses duplicates, adds the history entry, places any order or
   * position close, shows the dialog, shows errors, plays sound and sends email. The duplicate
   * check and history insert share one lock on `Alert.class`, so two alerts firing together cannot
   * both miss each other.
   */
  public void doNotification(long time) {
    String formattedValue = formattedLastTriggeredValue;
    final Graph graph = getGraph();
    synchronized (Alert.class) {
      List<AlertHistory> history = Alerts.getHistory();
      // The scan stops at the first history entry activated more than 5000 before this time;
      // replay alerts are never treated as duplicates.
      for (AlertHistory a : history) {
        long dt = time - a.getActivated();
        if (dt > 5000) break;
        if (isEquivalent(a, time) && !isReplay()) {
          // The duplicate warning is logged at most once per 30 seconds across all alerts, because
          // `lastDupWarning` is static.
          if (System.currentTimeMillis() - lastDupWarning > 30 * 1000) {
            CommonUtil.log.warning("Alert::doNotification() ignoring duplicate alert: " + toString() + " value: " + getLastTriggeredValue() + " : " + a.getLastValue());
            lastDupWarning = System.currentTimeMillis();
          }
          return;
        }
      }
      setLastActivated(time);
      String orderName = getOrderName();
      // Once an order was submitted, the history entry gets an empty order name so later triggers
      // do not claim to place it again.
      if (orderSubmitted) orderName = "";
      Alerts.activated(this, orderName);
    }
    // use the console when there is no graph
    final Refreshable refreshable = graph == null ? Console.getInstance() : graph.getCompositeGraph().getRefreshable();
    
    String errMsg = null;
    // `orderSubmitted` is set before each trading call, so a repeated trigger never resubmits even
    // when the call throws. Failures are kept in `errMsg` for display below.
    if (BuildEdition.isTradingEnabled() && !orderSubmitted) {
      MWOrder order = this.order;
      // A null close instrument means the alert's own instrument, matching `setCloseInstr`, which
      // stores null for that case.
      MWInstrument closeInstr = this.closeInstr == null ? getInstrument() : this.closeInstr;
      
      if (closePosition && !CommonUtil.isBlank(closeAcctId) && closeInstr != null) {
        Account acct = AccountService.getAccount(closeAcctId);
        if (acct == null)
          CommonUtil.log.warning("Alert::doNotification() closePosition: account not found: " + closeAcctId);
        else {
          MWInstrument acctInstr = closeInstr.getAcctInstrument(acct);
          // A flat position only logs a warning, and nothing is submitted.
          float pos = Positions.getPosition(acctInstr, acct);
          if (pos != 0) {
            orderSubmitted = true;
            try {AccountService.closePosition(acct, acctInstr, true, false, null);} catch (MWException me) {errMsg = me.getMessage();}
          }
          else CommonUtil.log.warning("Alert::doNotification() closePosition: no position found for: " + acctInstr.getKey() + " acct: " + closeAcctId);
        }
      }
      else if (order != null && order.isNew() && !closePosition) {
        orderSubmitted = true;
        try {
          MWOrder limit = order.getLimitOrder();
          MWOrder stopTrail = order.getStopTrailOrder();
          OrderDirectory.createOrder(order);
          // Orders with an attached limit or trailing stop go through the bracket submission;
          // plain orders use the single-order call.
          if (limit == null && stopTrail == null) {
            CommonUtil.log.warning("Alert::doNotification() submitting order: " + order + " acct: " + closeAcctId);
            AccountService.submitOrder(order, refreshable);
          }
          else {
            CommonUtil.log.warning("Alert::doNotification() submitting order with attached stop/limit: " + order + " acct: " + closeAcctId);
            AccountService.submitOrderWithBrackets(order, null, null, stopTrail, limit, false, null, null, refreshable);
          }
        } catch (MWException me) {
          errMsg = me.getMessage();
          CommonUtil.log.warning("Alert::doNotification() error placing order: " + errMsg);
          me.printStackTrace();
        }
      }
    }

    if (isShowAlert() && !PlatformSettings.getAlertSettings().isDisableWindow())
      AlertHistoryDialog.showDialog();
    
    if (!CommonUtil.isBlank(errMsg)) {
      // The error goes to the alert dialog when it is shown, else the chart's stage, then the
      // active window, then the console.
      ThemedStage w = isShowAlert() ? AlertHistoryDialog.getInstance() : refreshable.getStage();
      if (w == null) w = (ThemedStage)UIUtil.getActiveWindow(); 
      if (w == null) w = Console.getInstance();
      if (w != null) w.showError("TITLE_ERROR_PLACE_ALERT_ORDER", errMsg);
    }
    
    if (isPlaySound()) {
      if (isUsePresetSound())
        SoundPlayer.getInstance().playDefault();
      else SoundPlayer.getInstance().play(getSoundFile());
    }

    if (isSendEmail()) {
      // The subject is built from the label, symbol, name and signal name, plus the triggered
      // value when there is one.
      String subject = Messages.getString("EMAIL_ALERT_SUBJECT");
      if (!CommonUtil.isBlank(getLabel())) subject += " " + getLabel();
      subject += " " + getSymbolDisplay() + " " + CommonUtil.nullToEmpty(getName()) + " " + CommonUtil.nullToEmpty(getSignalName());
      if (!CommonUtil.isBlank(formattedValue))
        subject += " (" + Messages.getString("LBL_VALUE") + ": " + formattedValue + ")";
      String barSize = Messages.getString("LBL_ALL");
      if (this.barSize != null) barSize = this.barSize.toString();
      String dateStr = CommonUtil.formatDateTime(time);
      String body = "";
      // Signal alerts list name, signal and message, while condition alerts list the generated
      // name as the condition. Both add the instrument description only when it differs from the
      // displayed symbol.
      if (!CommonUtil.isBlank(getSignalName())) {
        body = Messages.getString("EMAIL_SIGNAL_BODY") + "\r\n";
        if (!CommonUtil.isBlank(getLabel())) body += Messages.format("LBL_LABEL", getLabel()) + "\r\n";
        body += Messages.getString("LBL_TIME") + ": " + dateStr + "\r\n";
        body += Messages.getString("LBL_SYMBOL") + ": " + getSymbolDisplay();
        String desc = "";
        if (getInstrument() != null) {
          desc = getInstrument().getDescription();
          if (CommonUtil.isBlank(desc)) desc = getInstrument().getTitle();
          if (CommonUtil.isEqual((Object)desc, (Object)getSymbolDisplay())) desc = "";
        }
        if (!CommonUtil.isBlank(desc)) body += " - " + desc;
        body += "\r\n";
        body += Messages.getString("LBL_BAR_SIZE") + ": " + barSize + "\r\n";
        body += Messages.getString("LBL_NAME") + ": " + getName() + "\r\n";
        body += Messages.getString("LBL_SIGNAL") + ": " + getSignalName() + "\r\n";
        body += Messages.getString("LBL_MESSAGE") + ": " + getMessage() + "\r\n";
        if (!CommonUtil.isBlank(formattedValue))
          body += Messages.getString("LBL_VALUE") + ": " + formattedValue + "\r\n";
      }
      else {
        body = Messages.getString("EMAIL_ALERT_BODY") + "\r\n";
        if (!CommonUtil.isBlank(getLabel())) body += Messages.getString("LBL_LABEL") + ": " + getLabel() + "\r\n";
        body += Messages.getString("LBL_TIME") + ": " + dateStr + "\r\n";
        body += Messages.getString("LBL_SYMBOL") + ": " + getSymbolDisplay();
        String desc = "";
        if (getInstrument() != null) {
          desc = getInstrument().getDescription();
          if (CommonUtil.isBlank(desc)) desc = getInstrument().getTitle();
          if (CommonUtil.isEqual((Object)desc, (Object)getSymbolDisplay())) desc = "";
        }
        if (!CommonUtil.isBlank(desc)) body += " - " + desc;
        body += "\r\n"+Messages.getString("LBL_BAR_SIZE") + ": " + barSize + "\r\n";
        body += Messages.getString("LBL_CONDITION") + ": " + getName() + "\r\n";
        if (!CommonUtil.isBlank(formattedValue))
          body += Messages.getString("LBL_VALUE") + ": " + formattedValue + "\r\n";
      } 
      if (!CommonUtil.isBlank(getComments()))
        body += "\r\n"+Messages.format("EMAIL_ALERT_COMMENTS", getComments());
      // An empty per-alert address falls back to the platform address; when both are blank, the
      // email is skipped with a warning.
      final String toEmail = CommonUtil.isBlank(getEmailAddress()) ? PlatformSettings.getEmailTo() : getEmailAddress();
      if (CommonUtil.isBlank(toEmail)) CommonUtil.log.warning("Alert::doNotification() toEmail is empty");
      else {
        try {
          // Image capture runs on the UI thread, and the email is sent even when the image is
          // null. Errors there are only printed, so the catch below only covers the direct send
          // path and the scheduling call.
          if (graph == null || graph.getCompositeGraph() == null || !isAttachImage())
            EmailUtil.sendEmail(toEmail, subject, body);
          else {
            final String subject2 = subject;
            final String body2 = body;
            UIUtil.runLater((Runnable)( () -> {
              BufferedImage image = null;
              try {
                image = graph.getCompositeGraph().createImage();
                if (image == null)
                  CommonUtil.log.warning("Alert::doNotification() unable to get image of graph.");
              }catch(Exception e) { e.printStackTrace(); }
              try {EmailUtil.sendEmailWithImage(toEmail, subject2, body2, image);} catch (Exception me) {me.printStackTrace();}
            }));
          }
        }catch (Exception me) {
          ThemedStage w = refreshable.getStage();
          if (w != null) w.showError("TITLE_ERROR_SEND_EMAIL", me.getMessage());
          me.printStackTrace();
        }
      }
    }
  }

  /**
   * An `expires` value of zero or less means never; the time comes from `getCurrentTime`, so
   * replay alerts expire in replay time.
   */
  public boolean isExpired() {
    if (expires <= 0) return false;
    long time = getCurrentTime();
    return expires < time;
  }

  /**
   * Session bounds are offsets added to the start of day in the alert's time zone, and both ends
   * are inclusive. With defaults 32400000 and 57600000, a time of midnight plus 40000000 passes.
   * The second session is consulted only when the first is enabled and does not match.
   */
  public boolean isValidTime() {
    if (!session1Enabled) return true;
    long time = getCurrentTime();
    long midnight = CommonUtil.startOfDay(time, getTimeZone());
    if (time >= midnight+session1Start && time <= midnight+session1End) return true;
    if (!session2Enabled) return false;
    if (time >= midnight+session2Start && time <= midnight+session2End) return true;
    return false;
  }

  /**
   * Graph alerts use their data context's clock, which follows replay, and others use the account
   * service time.
   */
  public long getCurrentTime() {
    Graph g = getGraph();
    if (g != null) return g.getDataContext().getCurrentTime();
    return AccountService.getCurrentTime();
  }

  /**
   * Clearing `inputProps` makes `propertyChange` rebuild the input set with the new condition.
   */
  public void addCondition(String field, Enums.AlertOperator condition, double targetValue) {
    conditions.add(new AlertCondition(field, condition, targetValue));
    inputProps = null;
  }
  
  public List getConditions() { return conditions; }

  /**
   * Listeners are keyed on the first condition's inputs, so they are removed before the swap and
   * added after it. `reset` discards crossing state built against the old conditions.
   */
  public void setConditions(List conditions) { 
    if (CommonUtil.listsEqual(conditions, this.conditions)) return;
    removeGraphListeners();
    this.conditions = conditions;
    inputProps = null;
    reset();
    notify("conditions", null, conditions);
    addGraphListeners();
  }

  public long getExpires() { return expires; }

  public void setExpires(long expires) {
    long old = this.expires;
    this.expires = expires;
    notify("expires", old, expires);
  }


  /**
   * Session start and end values are used by `isValidTime` as offsets from the start of day.
   */
  public int getSession1Start() { return session1Start; }

  public void setSession1Start(int session1Start) {
    int old = this.session1Start;
    this.session1Start = session1Start;
    notify("session1Start", old, session1Start);
  }

  public int getSession1End() { return session1End; }

  public void setSession1End(int session1End) {
    int old = this.session1End;
    this.session1End = session1End;
    notify("session1End", old, session1End);
  }

  public boolean isSession1Enabled() { return session1Enabled; }

  public void setSession1Enabled(boolean session1Enabled) {
    boolean old = this.session1Enabled;
    this.session1Enabled = session1Enabled;
    notify("session1Enabled", old, session1Enabled);
  }

  public int getSession2Start() { return session2Start; }

  public void setSession2Start(int session2Start) {
    int old = this.session2Start;
    this.session2Start = session2Start;
    notify("session2Start", old, session2Start);
  }

  public int getSession2End() { return session2End; }

  public void setSession2End(int session2End) {
    int old = this.session2End;
    this.session2End = session2End;
    notify("session2End", old, session2End);
  }

  public boolean isSession2Enabled() { return session2Enabled; }

  public void setSession2Enabled(boolean session2Enabled) {
    boolean old = this.session2Enabled;
    this.session2Enabled = session2Enabled;
    notify("session2Enabled", old, session2Enabled);
  }

  /**
   * With default time zone on, or no zone set, a live graph's zone is used, and otherwise the
   * platform's effective zone.
   */
  public TimeZone getTimeZone() {
    if (useDefaultTimeZone || timeZone == null) {
      Graph graph = getGraph(); 
      if (graph != null && !graph.isDestroyed()) return graph.getDataContext().getTimeZone();
      return PlatformSettings.getEffectiveTimeZone();
    }
    return timeZone;
  }

  public void setTimeZone(TimeZone timeZone) {
    TimeZone old = this.timeZone;
    this.timeZone = timeZone;
    notify("timeZone", old, timeZone);
  }

  public boolean isUseDefaultTimeZone() { return useDefaultTimeZone; }

  public void setUseDefaultTimeZone(boolean useDefaultTimeZone) {
    boolean old = this.useDefaultTimeZone;
    this.useDefaultTimeZone = useDefaultTimeZone;
    notify("useDefaultTimeZone", old, useDefaultTimeZone);
  }

  public boolean isOrderSubmitted() { return orderSubmitted; }

  /**
   * Unlike most setters here, the trigger and notification flags below change without firing a
   * property event.
   */
  public boolean isTriggerMultiple() { return triggerMultiple; }

  public void setTriggerMultiple(boolean triggerMultiple) {
    this.triggerMultiple = triggerMultiple;
  }

  public boolean isMultiplePerBar() { return multiplePerBar; }

  public void setMultiplePerBar(boolean multiplePerBar) {
    this.multiplePerBar = multiplePerBar;
  }

  public boolean isShowAlert() { return showAlert; }

  public void setShowAlert(boolean showAlert) {
    this.showAlert = showAlert;
  }

  public boolean isPlaySound() { return playSound; }

  public void setPlaySound(boolean playSound) {
    this.playSound = playSound;
  }

  public boolean isUsePresetSound() { return usePresetSound; }

  public void setUsePresetSound(boolean usePresetSound) {
    this.usePresetSound = usePresetSound;
  }

  public File getSoundFile() { return soundFile; }

  public void setSoundFile(File soundFile) {
    this.soundFile = soundFile;
  }

  public boolean isSendEmail() { return sendEmail; }

  public void setSendEmail(boolean sendEmail) {
    this.sendEmail = sendEmail;
  }
  
  public String getEmailAddress() { return emailAddress; }
  
  public void setEmailAddress(String emailAddress) { this.emailAddress = emailAddress; }

  public boolean isAttachImage() { return attachImage; }

  public void setAttachImage(boolean attachImage) {
    this.attachImage = attachImage;
  }

  public long getLastActivated() { return lastActivated; }

  public void setLastActivated(long lastActivated) {
    this.lastActivated = lastActivated;
    // The event always reports 0 as the old value.
    notify("lastActivated", 0L, lastActivated);
  }

  public long getLastLocation() { return lastLocation == 0 ? lastActivated: lastLocation; } // default to last activated when no location is set

  public void setLastLocation(long lastLocation) {
    this.lastLocation = lastLocation;
    notify("lastLocation", 0L, lastLocation);
  }

  public String getName() { return name; }

  public void setName(String name) {
    String old = this.name;
    this.name = name;
    notify("name", old, name);
  }

  /**
   * Builds a readable name such as "LAST > 101.25" from each condition joined with " AND ". AI
   * inputs print as themselves and graph inputs print the matching series when the composite graph
   * has one. CROSSES_ABOVE and CROSSES_BELOW show as ">" and "<", and fixed targets are formatted
   * like the input.
   */
  public void updateName() {
    String name = this.name;
    StringBuffer buf = new StringBuffer();

    CompositeGraph cg = getGraph() == null ? null : getGraph().getCompositeGraph();
    for (AlertCondition c : conditions) {
      if (c != conditions.get(0)) buf.append(" AND ");
      if (c.getInputAI() != null)
        buf.append(c.getInputAI());
      else if (cg != null) {
        GraphData gd = cg.findGraphData(c.getInput());
        if (gd != null) buf.append(gd);
        else buf.append(c.getInput());
      }
      switch (c.getOperator()) {
        case CROSSES_ABOVE: buf.append(" > "); break;
        case CROSSES_BELOW: buf.append(" < "); break;
        default: buf.append(" ").append(c.getOperator()).append(" ");
      }
      if (c.isUseTargetInput()) {
        if (c.getTargetInputAI() != null)
          buf.append(c.getTargetInputAI());
        else if (cg != null) {
          GraphData gd = cg.findGraphData(c.getTargetInput());
          if (gd != null) buf.append(gd);
          else buf.append(c.getTargetInput());
        }
      }
      else {
        String val = format(c.computeTargetValue(this), c.getInputAI(), c.getInput(), getTicker(), getGraph());
        buf.append(val);
      }
    }
    String newName = buf.toString();
    // `setName` is only called on a real change, so unchanged rebuilds fire no event.
    if (!CommonUtil.isEqual((Object)name, (Object)newName)) setName(newName);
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

  public void setBarSize(BarSize barSize) {
    this.barSize = barSize; }

  public BarSize getBarSize() { return barSize; }

  public String getSymbol() { return getInstrument() == null ? "" : getInstrument().getSymbol(); }

  public String getSymbolDisplay() { return getInstrument() == null ? "" : getInstrument().getSymbolDisplay(); }

  /**
   * These first-condition accessors return "" when there are no conditions, rather than failing.
   */
  public String getInput() { return conditions.isEmpty() ? "" : conditions.get(0).getInput(); }

  public String getTargetInput() { return conditions.isEmpty() ? "" : conditions.get(0).getTargetInput(); }

  public String getTargetOption() { return conditions.isEmpty() ? "" : conditions.get(0).getTargetOption(); }

  public Double computeTargetValue() {
    return conditions.isEmpty() ? null : conditions.get(0).computeTargetValue(this);
  }

  /**
   * The drawing is looked up by id in the graph only when no reference is cached, and the result
   * is cached; with no id or no graph it returns null.
   */
  public PointGroupDrawing getComponent() {
    if (component != null) return component;
    if (componentId == 0) return null;
    Graph graph = getGraph();
    return graph == null ? null : (component = (PointGroupDrawing)graph.findComponent(componentId));
  }

  public long getComponentId() { return componentId; }

  public Ticker getTicker() { return ticker; }

  public double getLastValue() { return lastValue; }
  public void setLastValue(double lastValue) {
    double old = this.lastValue;
    this.lastValue = lastValue;
    notify("lastValue", old, lastValue);
  }

  public void setFormattedLastTriggeredValue(String value) { this.formattedLastTriggeredValue = value; }

  public String getFormattedLastTriggeredValue() { return formattedLastTriggeredValue; }

  public void setLastTriggeredValue(double lastTriggeredValue) { this.lastTriggeredValue = lastTriggeredValue; }

  public double getLastTriggeredValue() { return lastTriggeredValue; }
  
  /**
   * Treats a history entry as the same firing only within a short window: 2000 for linear bar
   * sizes, otherwise 1000. Signals must also match signal name, name, message and triggered value,
   * while condition alerts match instrument, name and bar size.
   */
  boolean isEquivalent(AlertHistory hist, long time) {
    long dt = Math.abs(time - hist.getActivated());
    if (dt > 5 * 1000L) return false;
    if (barSize != null && barSize.isLinear()) {
      if (dt > 2 * 1000L) return false;
    }
    else if (dt > 1 * 1000L) return false;
    if (isSignal())
      return CommonUtil.isEqual(getInstrument(), hist.getInstrument()) && CommonUtil.isEqual((Object)signalName, (Object)hist.getSignalName()) && CommonUtil.isEqual(barSize, hist.getBarSize())
      && CommonUtil.isEqual((Object)name, (Object)hist.getName()) && CommonUtil.isEqual((Object)message, (Object)hist.getMessage()) && lastTriggeredValue == hist.getLastValue();
    else return CommonUtil.isEqual(getInstrument(), hist.getInstrument()) && CommonUtil.isEqual((Object)name, (Object)hist.getName()) && CommonUtil.isEqual(barSize, hist.getBarSize());
  }

  @Override
  public String toString() {
    // This text appears in the duplicate-alert warning log.
    if (isSignal())
      return "Signal: " + getSymbolDisplay() + " " + format("barSize") + " " + getSignalName() + " " + getMessage() + " Value: " + formattedLastTriggeredValue;
    else return "Alert: " + getSymbolDisplay() + " " + format("barSize") + " " + getName() + " Value: " + formattedLastTriggeredValue;
  }

  @Override
  public String formatPrice(float price) {
    return ticker == null ? super.formatPrice(price) : getInstrument().formatValue(price);
  }

  @Override
  public String format(final String key) {
    if (CommonUtil.isBlank(key)) return "";
    switch (key) {
      case "symbol": { return getInstrument() == null ? "" : getInstrument().getSymbolDisplay(); }
      case "name": return getName(); 
      case "lastValue": return CommonUtil.nullToEmpty(formattedLastValue);
      case "signalName": return CommonUtil.isBlank(getSignalName()) ? CommonUtil.nullToEmpty(getLabel()) : getSignalName();
      case "comments": return CommonUtil.nullToEmpty(comments);
      case "replay": return isReplay() ? "Y": "N";
      case "expires": return expires <= 0 ? "" : TimeFormat.formatTime(expires, PlatformSettings.getEffectiveTimeZone());
      case "lastActivated": return lastActivated <= 0 ? "" : TimeFormat.formatTime(lastActivated, PlatformSettings.getEffectiveTimeZone());
      case "barSize": return barSize == null ? "N/A" : barSize.toString();
      case "orderName": return getOrderName();
      case "chart": return "";
      case "cancel": return "";
      default: return super.format(key);
    }
  }

  /**
   * The classification picks both the evaluation path in `propertyChange` and whether graph
   * listeners are registered.
   */
  public boolean isGlobal() { return componentId == 0 && !replay && !isStudy(); }
  public boolean isReplay() { return replay; }
  public boolean isComponent() { return componentId != 0; }

  /**
   * A raw input containing ':' counts as a study, as does an input or target whose graph series
   * has a study. Without a graph it is always false.
   */
  public boolean isStudy() {
    Graph g = getGraph();
    if (g == null) return false;
    for (AlertCondition ac : (List<AlertCondition>)getConditions()) {
      if (ac.getInputAI() == null && ac.getTargetInputAI() == null &&
              CommonUtil.nullToEmpty(ac.getInput()).indexOf(':') >= 0) return true; // an input containing ':' is a study
      GraphData gd = g.getGraphData(ac.getInput());
      if (gd != null && gd.getStudy() != null) return true; //true if the input is a study
      if (!ac.isUseTargetInput()) continue;
      gd = g.getGraphData(ac.getTargetInput());
      if (gd != null && gd.getStudy() != null) return true; //true if the target input is a study
    }
    return false;
  }

  /**
   * Only the first condition's input and target are registered on the graph; global alerts get no
   * graph listeners because they follow the ticker.
   */
  private void addGraphListeners() {
    Graph g = getGraph();
    if (g == null || isGlobal() || conditions.isEmpty()) return;
    AlertCondition ac = conditions.get(0);
    g.addListener(ac.getInput(), this);
    if (ac.isUseTargetInput()) g.addListener(ac.getTargetInput(), this);
  }

  private void removeGraphListeners() {
    Graph g = getGraph();
    if (g == null || isGlobal() || conditions.isEmpty()) return;
    AlertCondition ac = conditions.get(0);
    g.removeListener(ac.getInput(), this);
    if (ac.isUseTargetInput()) g.removeListener(ac.getTargetInput(), this);
  }
  
  /**
   * An order that has already been submitted is hidden, so callers and `getNVPs` see none.
   */
  public MWOrder getOrder() { return orderSubmitted ? null : order; }

  public void setOrder(MWOrder order) {
    MWOrder old = this.order;
    // Assigning a new order re-arms it, so it can be submitted on the next trigger.
    if (order != null && order.isNew()) orderSubmitted = false;
    this.order = order;
    notify("order", old, order);
    notify("orderName", null, getOrderName());
  }
  
  public boolean isClosePosition() { return closePosition; }
  
  public void setClosePosition(boolean closePosition) {
    // Turning close-position on re-arms it in the same way.
    if (closePosition) orderSubmitted = false;
    boolean old = this.closePosition;
    this.closePosition = closePosition;
    notify("closePosition", old, closePosition);
  }
  
  public String getCloseAcctId() { return closeAcctId; }
  
  public void setCloseAcctId(String closeAcctId) { this.closeAcctId = closeAcctId; }

  public MWInstrument getCloseInstr() { return closeInstr; }

  public void setCloseInstr(MWInstrument closeInstr) {
    this.closeInstr = closeInstr;
    // Storing null when the instrument equals the alert's own keeps "closeInstr" out of the saved
    // data and lets `doNotification` fall back to `getInstrument`.
    if (this.closeInstr == getInstrument()) this.closeInstr = null;
  }

  public String getOrderName() {
    if (order == null) return "";
    final MWInstrument instr = order.getAcctInstrument();
    String orderName = order.getAction() + " " + instr.getSymbol();
    if (order.isMarket()) orderName += "@MKT";
    if (order.isLimit())
      orderName += " "+order.getType()+"@"+instr.formatValue(order.getLimitPrice());
    else if (order.isStop())
      orderName += " "+order.getType()+"@"+instr.formatValue(order.getStopPrice());
    return orderName;
  }
  
  /**
   * Swaps the ticker for the instrument's live ticker and drops this listener from the old one. It
   * does not register on the new ticker; `listen` does that.
   */
  public void setInstrument(MWInstrument instr) {
    if (ticker != null && ticker.getInstrument() == instr) return;
    if (ticker != null) ticker.removePropertyChangeListener(this);
    ticker = LiveTicker.get(instr);
  }
  
  public MWInstrument getInstrument() { return ticker == null ? null : ticker.getInstrument(); }
  
  /**
   * Removing first prevents double registration. Global alerts are moved onto the live ticker, but
   * replay alerts keep theirs because `isGlobal` excludes replay. Graph listeners are then added
   * and the displayed value refreshed.
   */
  public void listen() {
    if (ticker == null) return;
    ticker.removePropertyChangeListener(this);
    if (isGlobal()) ticker = LiveTicker.get(ticker.getInstrument());
    ticker.addPropertyChangeListener(this);
    addGraphListeners();
    updateLastValue();
  }

  /**
   * Null means "follow the alert settings". The setter stores null whenever the chosen value
   * equals the current setting, so such alerts keep tracking later changes to the default.
   */
  public boolean isShowBtn() {
    return showBtn == null ? PlatformSettings.getAlertSettings().isShowBtns() : showBtn.booleanValue();
  }

  public void setShowBtn(boolean showBtn) { 
    Boolean old = this.showBtn;
    this.showBtn = (showBtn == PlatformSettings.getAlertSettings().isShowBtns() ? null : showBtn); // set to null if it matches alert defaults
    notify("showBtn", old, this.showBtn);
  }

  public boolean isShowLine() {
    return showLine == null ? PlatformSettings.getAlertSettings().isShowLines() : showLine.booleanValue();
  }

  public void setShowLine(boolean showLine) {
    Boolean old = this.showLine;
    this.showLine = (showLine == PlatformSettings.getAlertSettings().isShowLines() ? null : showLine); // set to null if it matches alert defaults
    notify("showLine", old, this.showLine);
  }

  public boolean isShowLabel() {
    return showLabel == null ? PlatformSettings.getAlertSettings().isShowLbls() : showLabel.booleanValue();
  }

  public void setShowLabel(boolean showLabel) {
    Boolean old = this.showLabel;
    this.showLabel = (showLabel == PlatformSettings.getAlertSettings().isShowLbls() ? null : showLabel);
    notify("showLabel", old, this.showLabel);
  }

  public Enums.Align getAlign() {
    return align == null ? PlatformSettings.getAlertSettings().getAlign() : align;
  }

  public void setAlign(Enums.Align align) {
    Enums.Align old = this.align;
    this.align = (align == PlatformSettings.getAlertSettings().getAlign() ? null : align);
    notify("align", old, this.align);
  }

  public Color getColor() {
    return color == null ? Colors.white : color;
  }

  public void setColor(Color color) {
    Color old = this.color;
    this.color = color;
    notify("color", old, color);
  }

  /**
   * Newest value is at index 0; an equal value repeating the newest is stored once, and the list
   * size is limited by `keepFirst(5, 10)`.
   */
  private List getPrevValues() { return prevValues.asList(); }

  private void addPrevValue(double val) {
    if (prevValues.size() > 0 && ((Double)prevValues.get(0)).doubleValue() == val) return;
    prevValues.insertUnchecked(0, Double.valueOf(val));
    prevValues.keepFirst(5, 10);
  }

  private boolean hasPrevValues() { return prevValues.size() > 0; }

  private void clearPrevValues() {
    prevValues.clear();
  }
  
  /**
   * Maps condition codes read from JSON: blank becomes CROSSES, GT or GTE becomes CROSSES_ABOVE,
   * LT or LTE becomes CROSSES_BELOW, and otherwise the enum name is used. An unknown name is
   * logged and falls back to CROSSES.
   */
  private Enums.AlertOperator readCondition(String val) {
    if (CommonUtil.isBlank(val)) return Enums.AlertOperator.CROSSES;
    if (CommonUtil.isOneOf(val, "GT", "GTE")) return Enums.AlertOperator.CROSSES_ABOVE;
    if (CommonUtil.isOneOf(val, "LT", "LTE")) return Enums.AlertOperator.CROSSES_BELOW;
    try {return Enums.AlertOperator.valueOf(val);}catch (Exception e) { CommonUtil.log.warning("Alert::read() invalid condition: " + val);}
    return Enums.AlertOperator.CROSSES;
  }

  /**
   * The default arguments here must match the defaults in `fromJSON` and the field initializers,
   * or values saved at a default would come back different. The name is stored only for signals,
   * because `fromJSON` regenerates condition alert names with `updateName`.
   */
  @Override
  public List getNVPs() {
    List nvps = CommonUtil.toList(toNvp("id", id));
    if (isSignal()) nvps.add(toOptionalNvp("name", getName()));
    CommonUtil.addAll((Collection)nvps, toOptionalNvp("signalName", getSignalName()), toOptionalNvp("label", getLabel()), toOptionalNvp("comments", getComments()),
        toBoolNvp("triggerMultiple", triggerMultiple, false), toBoolNvp("multiplePerBar", multiplePerBar, true), toBoolNvp("useDefaultTimeZone", useDefaultTimeZone, true));
    nvps.add(toListNvp("conditions", conditions));
    if (!isUseDefaultTimeZone())
      nvps.add(toOptionalNvp("timeZone", getTimeZone().getID()));

    CommonUtil.addAll((Collection)nvps, toLongNvp("expires", expires, -1L),
        toIntNvp("start1", session1Start, 32400000), toIntNvp("end1", session1End, 57600000), toBoolNvp("session1Enabled", session1Enabled, false),
        toIntNvp("start2", session2Start, 32400000), toIntNvp("end2", session2End, 57600000), toBoolNvp("session2Enabled", session2Enabled, false),
        toBoolNvp("showAlert", isShowAlert(), true), toBooleanNvp("showBtn", showBtn), toBooleanNvp("showLine", showLine), toBooleanNvp("showLabel", showLabel), toEnumNvp("align", align), toColorNvp("color", color, Colors.white));

    Graph graph = getGraph();
    // The graph id lets `fromJson` relink the alert to its graph.
    if (graph != null) nvps.add(toIdNvp("graphId", graph.getKey().getId()));
    if (componentId != 0) nvps.add(toIdNvp("componentId", componentId));
    nvps.add(toNvp("sound", toObject(toFlagNvp("enabled", playSound), toFlagNvp("usePreset", usePresetSound), 
        toOptionalNvp("file", getSoundFile() == null ? null: getSoundFile().getAbsolutePath()))));
    nvps.add(toNvp("email", toObject(toBoolNvp("enabled", sendEmail, false), toOptionalNvp("emailAddress", emailAddress),
        toFlagNvp("attachImage", attachImage))));
    MWInstrument instr = getInstrument();
    // The instrument is written only for global alerts, or when it differs from the graph's
    // instrument; otherwise `fromJson` recovers it from the linked graph.
    if (instr != null && (isGlobal() || (graph != null && graph.getDataContext().getInstrument() != instr)))
      nvps.add(toNvp("instr", instr.getKey()));
    
    nvps.add(toBoolNvp("closePosition", closePosition, false));
    if (closePosition) {
      nvps.add(toOptionalNvp("closeAcctId", closeAcctId));
      if (closeInstr != null) nvps.add(toNvp("closeInstr", closeInstr.getKey()));
    }
    MWOrder order = getOrder();
    // Only an unsubmitted new order is saved, with its limit and trailing-stop legs nested under
    // "limit" and "stopTrail", matching what `fromJSON` reads back.
    if (order != null && !isOrderSubmitted() && order.isNew()) {
      List orderNvps = order.getNVPs();
      orderNvps.add(toBeanNvp("limit", order.getLimitOrder()));
      orderNvps.add(toBeanNvp("stopTrail", order.getStopTrailOrder()));
      nvps.add(toNvp("order", listToObject(orderNvps)));
    }
    return nvps;
  }

  @Override
  public void fromJSON(JSONObject json) {
    if (json.has("id")) id = json.str("id");
    setName(json.str("name"));
    setSignalName(json.str("signalName"));
    setLabel(json.str("label"));
    setComments(json.str("comments"));

    conditions.clear();
    // Two formats are accepted: a single condition spread over top-level keys such as "input" and
    // "condition", or a "conditions" list of condition objects.
    if (json.has("input"))
      conditions = CommonUtil.toList(new AlertCondition(
          json.str("input"), readCondition(json.str("condition")), json.getDouble("targetValue"), 
          json.str("targetOption"), json.str("targetInput"), json.is("useTargetInput", false)));
    else if (json.has("conditions")) {
      for (JSONObject jo : (List<JSONObject>)json.getObjList("conditions"))
        conditions.add(new AlertCondition(jo));
    }
    inputProps = null;
    triggerMultiple = json.is("triggerMultiple", false);
    multiplePerBar = json.is("multiplePerBar", true);
    expires = json.getLong("expires", -1L);
    if (json.has("timeZone")) timeZone = TimeZone.getTimeZone(json.str("timeZone"));
    useDefaultTimeZone = json.is("useDefaultTimeZone", true);
    session1Start = json.getInt("start1", 32400000);
    session1End = json.getInt("end1", 57600000);
    session1Enabled = json.is("session1Enabled", false);
    session2Start = json.getInt("start2", 32400000);
    session2End = json.getInt("end2", 57600000);
    session2Enabled = json.is("session2Enabled", false);
    showAlert = json.is("showAlert", true);
    if (json.has("showBtn")) showBtn = json.is("showBtn");
    if (json.has("showLine")) showLine = json.is("showLine");
    if (json.has("showLabel")) showLabel = json.is("showLabel");
    if (json.has("color")) color = json.getColor("color");
    if (json.has("align")) {
      try { align = Enums.Align.valueOf(json.str("align")); } catch (Exception e) {}
    }
    
    if (json.has("componentId")) componentId = json.getLong("componentId");
    // Component or study alerts saved without a graph id get -1. `isStudy` returns false while no
    // graph is linked.
    if (json.has("graphId"))
      graphId = json.getLong("graphId");
    else if (isComponent() || isStudy())
      graphId = -1;
    JSONObject sound = json.obj("sound");
    if (sound != null) {
      setPlaySound(sound.is("enabled"));
      setUsePresetSound(sound.is("usePreset"));
      if (sound.has("file")) setSoundFile(new File(sound.str("file")));
    }
    JSONObject email = json.obj("email");
    if (email != null) {
      setSendEmail(email.is("enabled", false));
      setEmailAddress(email.str("emailAddress"));
      setAttachImage(email.is("attachImage"));
    }
    // The instrument is only read when none is set, first by key and then through
    // `readInstrument`; a miss is logged and leaves the alert without one.
    if (json.has("instr") && getInstrument() == null) {
      MWInstrument instr = MWInstrument.byKey(json.str("instr"));
      if (instr == null)
        instr = readInstrument(json, "instr");
      if (instr != null)
        setInstrument(instr);
      else CommonUtil.log.warning("Alert::fromJSON() instrument not found: " + json.obj("instr"));
    }
    
    closePosition = json.is("closePosition", false);
    closeAcctId = json.strDef("closeAcctId", null);
    if (json.has("closeInstr"))
      closeInstr = MWInstrument.byKey(json.str("closeInstr"));

    // Orders are restored only when trading is enabled, and `setOrder` re-arms a new order for
    // submission.
    if (json.has("order") && BuildEdition.isTradingEnabled()) {
      JSONObject orderObj = json.obj("order");
      MWOrder order = new MWOrder(orderObj);
      if (orderObj.has("limit"))
        order.setLimitOrder(new MWOrder(orderObj.obj("limit")));
      if (orderObj.has("stopTrail"))
        order.setStopTrailOrder(new MWOrder(orderObj.obj("stopTrail")));
      setOrder(order);
    }
    // Condition alerts rebuild their name from the restored conditions, which is why `getNVPs`
    // stores names only for signals.
    if (!isSignal()) updateName();
  }

  /**
   * -1, like any value of zero or less, means the alert never expires.
   */
  private long expires = -1;
  /**
   * Session bounds are offsets from the start of day, the same values `fromJSON` and `getNVPs` use
   * as defaults.
   */
  private int session1Start = 32400000;
  private int session1End = 57600000;
  private boolean session1Enabled = false;
  private boolean session2Enabled = false;
  private int session2Start = 32400000;
  private int session2End = 57600000;
  private TimeZone timeZone;
  private boolean signal = false;
  private boolean replay = false;
  private boolean closePosition = false;
  private boolean useDefaultTimeZone = true;
  /**
   * These defaults are read from the alert settings when each alert is created, so later settings
   * changes do not affect existing alerts.
   */
  private boolean showAlert = PlatformSettings.getAlertSettings().isShowAlert();
  private boolean playSound = PlatformSettings.getAlertSettings().isPlaySound();
  private boolean usePresetSound = PlatformSettings.getAlertSettings().isPresetSound();
  private boolean sendEmail = PlatformSettings.getAlertSettings().isSendEmail();
  private boolean attachImage = PlatformSettings.getAlertSettings().isAttachImage();
  private String id;
  private String name;
  private String signalName;
  private String comments;
  private String label;
  private String message;
  private String emailAddress = PlatformSettings.getEmailTo(); // default email address set from platform settings
  private File soundFile = PlatformSettings.getAlertSettings().getSoundFile();
  private BarSize barSize;

  private long lastActivated; // time that the alert was last activated
  private long lastLocation; // bar time of last trigger 
  private Ticker ticker;
  private MWOrder order;    // order to place if triggered
  private String closeAcctId;
  private MWInstrument closeInstr; // Close position instrument, if null, position for the alert instrument is used
  private boolean orderSubmitted = false;
  private boolean triggerMultiple = false;
  private boolean multiplePerBar = true;
  private boolean enabled = true;
  
  /**
   * Static, so the 30-second duplicate-warning throttle is shared by every alert.
   */
  private static long lastDupWarning = 0;
  private List<AlertCondition> conditions = new ArrayList<>();
  /**
   * Cache for `getInputProps`; null forces a rebuild.
   */
  private HashSet inputProps = null;


  private PointGroupDrawing component; // drawing component
  private long componentId = 0;
  private Boolean showBtn;
  private Boolean showLine;
  private Boolean showLabel;
  private Enums.Align align;
  private java.awt.Color color = null;
  
  /**
   * Recent input values used for crossing detection, newest first.
   */
  private SafeList prevValues = new SafeList();
  private double lastValue;
  private double lastTriggeredValue;
  private String formattedLastValue;
  private String formattedLastTriggeredValue = "";
  /**
   * Bar times that already triggered, consulted when `multiplePerBar` is off.
   */
  private Set triggerHistory = new HashSet(1);
  private Double prevTarget;
  /**
   * Rounded target value per bar time, used to compare against the previous bar's target on the
   * graph path.
   */
  private Map targetValues = new HashMap(1);
}
