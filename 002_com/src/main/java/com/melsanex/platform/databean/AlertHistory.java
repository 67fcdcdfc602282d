/*
 * Records a triggered alert: its instrument, bar size, name, activation and location times, last
 * value, order and signal names, message and display color, with the chart graph held weakly by
 * AlertBase. It is created either from live trigger data by the full constructor or restored from
 * JSON, and getNVPs writes the same keys that fromJSON reads. format maps table column names to
 * display strings and passes unknown columns to the superclass.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import java.awt.Color;
import java.util.List;

import org.json.JSONObject;

/**
 * Represents a triggered alert
 */
public class AlertHistory extends AlertBase {
  /**
   * Stays -1 until setId is called, because neither fromJSON nor the full constructor assigns it.
   */
  private int id = -1;
  private MWInstrument instrument;
  private String name;
  private String comments;
  private String orderName;
  private String signalName;
  private String message;
  private boolean signal, replay;
  private BarSize barSize;
  private long activated;
  private long location;
  private String lastValueFormatted;
  private double lastValue;
  private String inputKey;
  private Color color;

  public AlertHistory(MWInstrument inst, boolean replay, String inputKey, String name, String comments, BarSize barSize, boolean signal, String order, String msg, String lastValueFormatted, double lastValue,
      long activated, long location, String orderName, Color color, ChartGraph graph) {
    setInstrument(inst);
    // A null graph is ignored; otherwise its model id is also recorded as graphId.
    setGraph(graph);
    this.replay = replay;
    this.inputKey = inputKey;
    this.name = name;
    this.comments = comments;
    this.barSize = barSize;
    // The parameter named order is stored as the signal name, while the orderName parameter is
    // kept separately as the order name.
    this.signalName = order;
    this.lastValueFormatted = lastValueFormatted;
    this.lastValue = lastValue;
    this.activated = activated;
    this.location = location;
    this.orderName = orderName;
    this.message = msg;
    this.signal = signal;
    this.color = color;
  }

  public AlertHistory(JSONObject obj) {
    fromJSON(obj);
  }

  public AlertHistory(int id, String key) {
    this.id = id;
    // Resolves the instrument from its key via MWInstrument.byKey.
    setInstrument(MWInstrument.byKey(key));
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public MWInstrument getInstrument() {
    return instrument;
  }

  private void setInstrument(MWInstrument inst) {
    if (inst == instrument) return;
    this.instrument = inst;
  }

  public long getActivated() {
    return activated;
  }

  public long getLocation() {
    // A zero location falls back to the activation time; for example, location 0 with activated
    // 1000 returns 1000.
    return location == 0 ? activated : location;
  }

  public String getName() {
    return name;
  }

  public String getComments() {
    return comments;
  }

  public String getMessage() {
    return message;
  }

  public String getInputKey() {
    return inputKey;
  }

  public boolean isReplay() {
    return replay;
  }

  public String getSignalName() {
    return signalName;
  }

  public boolean isSignal() {
    return signal;
  }

  public double getLastValue() {
    return lastValue;
  }

  public BarSize getBarSize() {
    return barSize;
  }

  public String getSymbol() {
    return (instrument == null) ? "" : instrument.getSymbolDisplay();
  }

  public String getOrderName() {
    return orderName;
  }

  public Color getColor() {
    return color;
  }

  public String getRemove() {
    return "";
  }
  
  /**
   * Discards the value it is given; getRemove always returns an empty string.
   */
  public void setRemove(String unused) { }

  public String getChart() {
    return "";
  }
  
  /**
   * Discards the value it is given; getChart always returns an empty string.
   */
  public void setChart(String unused) { }

  @Override
  public String formatPrice(float price) {
    // Uses the instrument's own value formatting when an instrument is known, and the superclass
    // formatting otherwise.
    return instrument == null ? super.formatPrice(price) : instrument.formatValue(price);
  }

  @Override
  public String format(String col) {
    // Null or empty column names give an empty string, and the chart and remove columns are always
    // blank.
    if (Util.isEmpty(col)) return "";
    if (col.equals("name")) return getName();
    if (col.equals("comments")) return Util.toString(comments);
    if (col.equals("symbol")) return getSymbol();
    if (col.equals("chart")) return "";
    if (col.equals("remove")) return "";
    if (col.equals("replay")) return isReplay() ? "Y" : "N";
    if (col.equals("orderName")) return getOrderName();
    if (col.equals("signalName")) return getSignalName();
    // Shows the string formatted when the record was made, not the stored double.
    if (col.equals("lastValue")) return lastValueFormatted;
    if (col.equals("activated")) {
      long activated = getActivated();
      // Times at or below zero show as blank; other times are formatted in the effective
      // application time zone.
      if (activated <= 0) return "";
      return ChartUtil.formatTime(activated, AppConfig.getEffectiveTimeZone());
    }
    if (col.equals("location")) {
      long loc = getLocation();
      if (loc <= 0) return "";
      return ChartUtil.formatTime(loc, AppConfig.getEffectiveTimeZone());
    }
    if (col.equals("barSize")) {
      if (barSize == null) return "N/A";
      return barSize.toString();
    }

    return super.format(col);
  }

  @Override
  public List getNVPs() {
    // Only graphId is written, not the graph itself, so a record restored by fromJSON has no graph
    // reference and getGraph returns null.
    return Util.list(nvp("replay", replay), nvp("graphId", getGraphId()), textNvp("inputKey", inputKey), textNvp("name", name), nvp("activated", activated), nvp("location", location),
        nvp("lastValue", lastValue), textNvp("lastValueFormatted", lastValueFormatted), textNvp("orderName", orderName), nvp("signal", signal), textNvp("signalName", signalName),
        nvp("instr", instrument), nvp("barSize", barSize), nvp("color", color), nvpText("comments", comments), nvpText("message", message));
  }

  @Override
  public void fromJSON(JSONObject obj) {
    // The id is not part of the JSON, so a record built from JSON keeps id -1.
    replay = obj.is("replay");
    graphId = obj.getLong("graphId");
    inputKey = obj.str("inputKey");
    name = obj.str("name");
    comments = obj.str("comments");
    activated = obj.getLong("activated");
    location = obj.getLong("location");
    lastValue = obj.getDouble("lastValue");
    lastValueFormatted = obj.str("lastValueFormatted");
    orderName = obj.str("orderName");
    signal = obj.is("signal");
    signalName = obj.str("signalName");
    color = obj.getColor("color");
    setInstrument(readInstrument(obj, "instr"));
    barSize = readBarSize(obj, "barSize");
    message = obj.str("message");
  }
}
