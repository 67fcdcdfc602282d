/*
 * Records one triggered alert for display as a table row and for storage as JSON: its instrument,
 * name, time values, last input value and signal details. A record is built either from live
 * values together with the graph they came from, or from JSON with a numeric id supplied alongside
 * the JSON text. format turns a column key into cell text, and getNVPs and fromJSON write and read
 * the same keys. Only the graph id is persisted, so a record loaded from JSON has a graphId but no
 * live graph reference.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.ui.draw.graph.Graph;

import java.awt.Color;
import java.util.List;

import org.json.JSONObject;

public class AlertHistory extends AlertBase {
    /**
     * Stays -1 until assigned. getNVPs does not write the id, so it comes from the (int, String)
     * constructor or from setId.
     */
    private int id=-1;
    private MWInstrument instrument;
    private String name, comments, orderName, signalName, message;
    private boolean signal, replay;
    private BarSize barSize;
    private long activated, location;
    private String lastValueFormatted, inputKey;
    private double lastValue;
    private Color color;
        
    public AlertHistory(MWInstrument instr, boolean replay, String inputKey, String name, String comments, BarSize barSize, boolean isSignal, String signalName, String message, String lastValueFormatted, double lastValue, long activated, long location, String orderName, Color color, Graph g) {
        setInstrument(instr);
        // setGraph ignores a null graph, which leaves graphId at 0.
        this.setGraph(g);
        this.replay=replay;
        this.inputKey=inputKey;
        this.name=name;
        this.comments=comments;
        this.barSize=barSize;
        this.signalName=signalName;
        this.lastValueFormatted=lastValueFormatted;
        this.lastValue=lastValue;
        this.activated=activated;
        this.location=location;
        this.orderName=orderName;
        this.message=message;
        this.signal=isSignal;
        this.color=color;
    }
    
    public AlertHistory(JSONObject json) {
        fromJSON(json);
    }
    
    public AlertHistory(int id, String json) {
        this.id=id;
        fromJSONString(json);
    }
    
    public int getId() { return id; }
    public void setId(int id) { this.id=id; }
    
    public MWInstrument getInstrument() { return instrument; }
    private void setInstrument(MWInstrument i) { 
        if(i==this.instrument) return;
        instrument=i;
    }     

    public long getActivated() { return activated; }
    /**
     * Falls back to the activation time when no location was recorded, so location 0 with
     * activated 1000 gives 1000; the location column formats this value.
     */
    public long getLocation() { return location==0 ? activated : location; }
    public String getName() { return name; }
    public String getComments() { return comments; }
    public String getMessage() { return message; }
    public String getInputKey() { return inputKey; }
    public boolean isReplay() { return replay; }
    public String getSignalName() { return signalName; }
    public boolean isSignal() { return signal; }
    public double getLastValue() { return lastValue; }
    public BarSize getBarSize() { return barSize; }
    public String getSymbol() { return instrument==null ? "" : instrument.getSymbolDisplay();  }
    
    public String getOrderName() { return orderName; }
    
    public Color getColor() { return color; }
    
    // Placeholder properties for the chart and remove columns
    public String getRemove() { return ""; }
    /**
     * These setters discard any value, so these columns always hold empty text.
     */
    public void setRemove(String s) { }
    
    public String getChart() { return ""; }
    public void setChart(String s) { }
    
    @Override
    public String formatPrice(float f) { 
        // Uses the instrument's own value formatting when an instrument is set, and the inherited
        // formatting otherwise.
        return instrument==null ? super.formatPrice(f) : instrument.formatValue(f);
    }
    
    @Override
    public String format(String colName) {
        // A null or empty column key gives empty text, and keys not matched below go to the
        // inherited format.
        if(CommonUtil.isNullOrEmpty(colName)) return "";
        if(colName.equals("name")) return getName();
        else if(colName.equals("comments")) return CommonUtil.cleanText(comments);
        else if(colName.equals("symbol")) return getSymbol();
        else if(colName.equals("chart")) return "";
        else if(colName.equals("remove")) return ""; 
        else if(colName.equals("replay")) return isReplay() ? "Y" : "N";
        else if(colName.equals("orderName")) return getOrderName();
        else if(colName.equals("signalName")) return getSignalName();
        else if(colName.equals("lastValue")) return lastValueFormatted;
        else if(colName.equals("activated")) {
            // Non-positive times show as empty text instead of a formatted date, and the effective
            // time zone is read on every call.
            long l=getActivated();
            if (l <= 0) return "";
            return TimeFormat.formatDateTime(l, PlatformSettings.getEffectiveTimeZone());
        }
        else if(colName.equals("location")) {
            long l=getLocation();
            if (l <= 0) return "";
            return TimeFormat.formatDateTime(l, PlatformSettings.getEffectiveTimeZone());
        }
        else if(colName.equals("barSize")) {
            // A missing bar size shows as N/A rather than as empty text.
            if(barSize == null) {
                return "N/A";
            } else {
                return barSize.toString();
            }
        }
        else return super.format(colName);
    }
    
    @Override
    public List getNVPs() {
        // The keys match fromJSON; graphId comes from AlertBase, and the id field is left out.
        return CommonUtil.nvpList(
                booleanNameValue("replay", replay),
                longNameValue("graphId", getGraphId()),
                quotedNameValue("inputKey", inputKey),
                quotedNameValue("name", name),
                longNameValue("activated", activated),
                longNameValue("location", location),
                doubleNameValue("lastValue", lastValue),
                quotedNameValue("lastValueFormatted", lastValueFormatted),
                quotedNameValue("orderName", orderName),
                booleanNameValue("signal", signal),
                quotedNameValue("signalName", signalName),
                nameValuePair("instr", instrument),
                nameValuePair("barSize", barSize),
                colorNameValue("color", color),
                stringNameValue("comments", comments),
                stringNameValue("message", message));
    }

    
    @Override
    public void fromJSON(JSONObject json) {
        replay=json.is("replay");
        // Only the id is restored and no graph object is attached, so getGraph returns null unless
        // setGraph is called later.
        graphId=json.getLong("graphId");
        inputKey=json.str("inputKey");
        name=json.str("name");
        comments=json.str("comments");
        activated=json.getLong("activated");
        location=json.getLong("location");
        lastValue=json.getDouble("lastValue");
        lastValueFormatted=json.str("lastValueFormatted");
        orderName=json.str("orderName");
        signal=json.is("signal");
        signalName=json.str("signalName");
        color=json.getColor("color");
        // The instrument and bar size are rebuilt from their serialized values by inherited
        // helpers.
        setInstrument(getInstrumentValue(json, "instr"));
        barSize=getBarSizeValue(json, "barSize");
        message=json.str("message");
    }

}
