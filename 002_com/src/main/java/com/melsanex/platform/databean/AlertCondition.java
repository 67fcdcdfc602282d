/*
 * Holds one alert comparison, which tests an input value against a target with an operator. The
 * input is read from a ticker property when its name matches an AlertInput constant, and otherwise
 * from a chart data series looked up by key. The target is a drawing option value, a second input,
 * or a fixed number, checked in that order. eval(Alert) resolves both values and applies the
 * simple comparisons, while the second eval takes an explicit value and a list of earlier values
 * so it can also judge crossing and touching. AlertInput lookups are cached on first use and
 * cleared by fromJSON.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.platform.common.Enums.AlertInput;
import com.melsanex.platform.common.Enums.AlertOperator;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.ValueSource;
import app.chart.bars.MultiPointDrawing;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Represents an alert condition for a graph
 */
public class AlertCondition implements JSONSerializable {
  private String input;
  private String targetInput;
  private String targetOption;
  private AlertOperator operator;
  private double targetValue;
  /**
   * When true and no target option is set, the target comes from the input named by targetInput
   * rather than from targetValue.
   */
  private boolean useTargetInput = false;
  private AlertInput inputAI, targetInputAI;
  /**
   * Becomes true once both AlertInput lookups are done; fromJSON resets it so changed names are
   * looked up again.
   */
  private boolean aiResolved = false;

  public AlertCondition(JSONObject obj) {
    fromJSON(obj);
  }

  public AlertCondition(AlertOperator op) {
    operator = op;
  }

  public AlertCondition(String input, AlertOperator op, double value) {
    this.input = input;
    this.targetValue = value;
    this.operator = op;
  }

  public AlertCondition(String input, AlertOperator op, double value, String targetOption, String targetInput, boolean useTargetInput) {
    this(input, op, value);
    this.targetOption = targetOption;
    this.targetInput = targetInput;
    this.useTargetInput = useTargetInput;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) return false;
    if (obj == this) return true;
    // An object of another class throws ClassCastException on the cast, which is caught and
    // returns false; the cached AlertInput values take no part in the comparison.
    try {
      AlertCondition other = (AlertCondition) obj;
      if (operator != other.operator) return false;
      if (targetValue != other.targetValue) return false;
      if (useTargetInput != other.useTargetInput) return false;
      if (!Util.compare(input, other.input)) return false;
      if (!Util.compare(targetOption, other.targetOption)) return false;
      if (!Util.compare(targetInput, other.targetInput)) return false;
      return true;
    }
    catch (Exception exc) {
    }
    return false;
  }

  /**
   * Returns the name of the input or plot being evaluated
   */
  public String getInput() {
    return input;
  }

  public boolean isInput(String inp) {
    // A name matches either the raw input string or the ticker property of the input's AlertInput.
    if (Util.compare(inp, input)) return true;
    AlertInput ai = getInputAI();
    return (ai != null && Util.compare(ai.getTickerProperty(), inp));
  }

  /**
   * Returns the operator used in this alert: ie >,>=,<=,==
   */
  public AlertOperator getOperator() {
    return operator;
  }

  /**
   * Returns the target value used in this alert
   */
  public double getTargetValue() {
    return targetValue;
  }

  public void setTargetValue(double targetValue) {
    this.targetValue = targetValue;
  }

  public boolean isUseTargetInput() {
    return useTargetInput;
  }

  public String getTargetInput() {
    return targetInput;
  }

  public boolean isTargetInput(String t) {
    // Without a target input there is nothing to match, whatever name is passed.
    if (!useTargetInput) return false;
    if (Util.compare(t, targetInput)) return true;
    AlertInput ai = getTargetInputAI();
    return (ai != null && Util.compare(ai.getTickerProperty(), t));
  }

  public String getTargetOption() {
    return targetOption;
  }

  /** Evaluate the condition to determine if it's met */
  public boolean eval(Alert alert) {
    AlertOperator op = getOperator();
    // A missing alert or operator, or any value that cannot be resolved, counts as not met. The
    // crossing and touching operators also fall through to false here, since this overload has no
    // earlier values.
    if (alert == null || op == null) return false;
    Double val = computeInputValue(alert);
    if (val == null) return false;
    Double targetVal = computeTargetValue(alert);
    if (targetVal == null) return false;

    switch (op) {
    case GTE: return val >= targetVal;
    case GT: return val > targetVal;
    case LTE: return val <= targetVal;
    case LT: return val < targetVal;
    // doubleValue() is used so the numbers are compared; == on two Double objects would compare
    // references.
    case EQUALS: return val.doubleValue() == targetVal.doubleValue();
    case NOT_EQUALS: return val.doubleValue() != targetVal.doubleValue();
    }
    return false;
  }

  /** Evaluate the condition to determine if it's met */
  @SuppressWarnings("unchecked")
  public boolean eval(double val, List prev, double targetVal, double tolerance) {
    // Each element of prev must be a Double. The crossing cases walk prev from its first element,
    // skip values equal to the target, and decide on the first value strictly on either side.
    AlertOperator op = getOperator();
    if (op == null) return false;

    switch (op) {
    case GTE: return val >= targetVal;
    case GT: return val > targetVal;
    case LTE: return val <= targetVal;
    case LT: return val < targetVal;
    case EQUALS: return val == targetVal;
    case NOT_EQUALS: return val != targetVal;

    case CROSSES_ABOVE:
      // With no earlier values there is nothing to have crossed from. Example: with target 10, val
      // 11 and prev [10, 10, 9], the two 10s are skipped and 9 < 10 returns true; with prev [12]
      // it returns false; a prev made only of 10s returns false.
      if (prev.isEmpty()) return false;
      if (val > targetVal) {
        for(Iterator it = prev.iterator(); it.hasNext(); ) {
          double pval = (Double)it.next();
          if (pval > targetVal) return false;
          if (pval < targetVal) return true;
        }
      }
      return false;

    case CROSSES_BELOW:
      if (prev.isEmpty()) return false;
      if (val < targetVal) {
        for(Iterator it = prev.iterator(); it.hasNext(); ) {
          double pval = (Double)it.next();
          if (pval < targetVal) return false;
          if (pval > targetVal) return true;
        }
      }
      return false;

    case CROSSES:
      // This case combines both directions; a val exactly equal to the target is neither above nor
      // below it and returns false.
      if (prev.isEmpty()) return false;
      if (val > targetVal) {
        for(Iterator it = prev.iterator(); it.hasNext(); ) {
          double pval = (Double)it.next();
          if (pval > targetVal) return false;
          if (pval < targetVal) return true;
        }
      }
      else if (val < targetVal) {
        for(Iterator it = prev.iterator(); it.hasNext(); ) {
          double pval = (Double)it.next();
          if (pval < targetVal) return false;
          if (pval > targetVal) return true;
        }
      }
      return false;

    case TOUCHES:
      if (prev.isEmpty()) return false;
      // Only the first earlier value is checked, and it is compared with tolerance rather than
      // with targetVal. For example, val 10, target 10, prev [5] and tolerance 8 gives 10 >= 10
      // and 5 < 8, so the result is true.
      if (val >= targetVal && (((Double)prev.get(0)).doubleValue() < tolerance)) return true;
      else if (val <= targetVal && (((Double)prev.get(0)).doubleValue() > tolerance)) return true;
      return false;
    }
    return false;
  }

  public int getIndex(ChartGraph graph, String name) {
    // Returns -1 when there is no graph or its time axis has no bars; otherwise it returns the
    // graph's last valid index for the named series.
    if (graph == null || Util.isEmpty(graph.getTimeAxis().getBars())) return -1;
    return graph.findLastValidIndex(name);
  }

  /*
   * Returns the computed value for the input.
   */
  public Double computeInputValue(Alert alert) {
    // An AlertInput match takes precedence and reads the ticker property; if the alert has no
    // ticker, the value is unresolved rather than taken from the graph.
    AlertInput ai = getInputAI();
    if (ai != null) {
      Ticker t = alert.getTicker();
      if (t == null) return null;
      return Util.toDouble(t.getProperty(ai.getTickerProperty()));
    }
    return resolveValue(alert.getGraph(), getInput());
  }

  private Double resolveValue(ChartGraph g, String key) {
    // The key is looked up on the alert's own graph first and then on the other graphs of the same
    // controller, and the first graph with the key supplies both the series and the index. If the
    // latest value is null, the one before it is tried, and a non-numeric value gives null.
    if (g == null) return null;
    ChartGraph graph = g;
    ValueSource ds = graph.getDataByKey(key);
    if (ds == null) {
      List graphs = graph.getChartController().getGraphs();
      for(Iterator it=graphs.iterator(); it.hasNext(); ) {
        graph = (ChartGraph)it.next();
        if (graph == g) continue;
        ds = graph.getDataByKey(key);
        if (ds != null) break;
      }
      if (ds == null) return null;
    }
    int ix = getIndex(graph, key);
    Object val = ds.getValueAt(graph, ix);
    if (val == null) val = ds.getValueAt(graph, ix-1);
    return (val instanceof Number) ? Util.toDouble(val) : null;
  }

  /*
   * Returns the final target value for this condition. This may be dynamically computed from the target input or from a target drawing option.
   */
  public Double computeTargetValue(Alert alert) {
    // A target option overrides a target input, which in turn overrides the fixed value. A
    // resolved dynamic target is also stored in targetValue, and 0 is stored when it is missing,
    // but null is still returned so that eval fails.
    if (!Util.isEmpty(targetOption)) {
      MultiPointDrawing p = alert.getComponent();
      Double targetVal = p == null ? null : p.getValue(targetOption);
      setTargetValue(targetVal == null ? 0 : targetVal);
      return targetVal;
    }
    else if (isUseTargetInput()) {
      Double targetVal = null;
      AlertInput ai = getTargetInputAI();
      Ticker t = alert.getTicker();
      // The ticker property is used only when the target name is an AlertInput and the alert has a
      // ticker; otherwise the name is looked up as a graph series.
      if (ai != null && t != null)
        targetVal = Util.toDouble(t.getProperty(ai.getTickerProperty()));
      else {
        ChartGraph g = alert.getGraph();
        targetVal = (g == null) ? null : resolveValue(alert.getGraph(), getTargetInput());
      }
      setTargetValue(targetVal == null ? 0 : targetVal);
      return targetVal;
    }
    return getTargetValue();
  }

  @Override
  public List getNVPs() {
    // "tv" is written only for a fixed target, because dynamic targets are recomputed on each
    // evaluation.
    List nvps = Util.list(nvpText("input", input), nvp("op", operator), nvpText("ti", targetInput), nvp("uti", useTargetInput, false),
        nvpText("to", targetOption));
    if (Util.isEmpty(targetOption) && !isUseTargetInput())
      nvps.add(nvp("tv", targetValue));
    return nvps;
  }

  @Override
  public void fromJSON(JSONObject obj) {
    input = obj.str("input");
    try {
      // An unknown or missing operator name leaves operator as it was, which is null for an object
      // built from JSON, and eval then returns false.
      operator = AlertOperator.valueOf(obj.str("op"));
    }
    catch (Exception exc) { }
    targetInput = obj.str("ti");
    targetValue = obj.getDouble("tv");
    useTargetInput = obj.is("uti", false);
    targetOption = obj.str("to");
    aiResolved = false;
  }

  public AlertInput getInputAI() {
    // The first call does both lookups, and later calls return the cached result until fromJSON
    // clears it.
    if (aiResolved) return inputAI;
    resolveAI();
    return inputAI;
  }

  public AlertInput getTargetInputAI() {
    if (aiResolved) return targetInputAI;
    resolveAI();
    return targetInputAI;
  }

  /**
   * A null or unknown name throws inside valueOf, and the exception is caught and recorded as
   * null, so each lookup ends with a constant or null.
   */
  private synchronized void resolveAI() {
    try {
      inputAI = AlertInput.valueOf(input);
    }
    catch (Exception exc) { inputAI = null; }
    try {
      targetInputAI = AlertInput.valueOf(targetInput);
    }
    catch (Exception exc) { targetInputAI = null; }
    aiResolved = true;
  }
}
