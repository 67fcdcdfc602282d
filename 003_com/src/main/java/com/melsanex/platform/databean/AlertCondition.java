/*
 * Describes one alert test: an input value is compared by an AlertOperator against a target. The
 * target is a fixed number, another input, or a level of the alert's drawing chosen by
 * targetOption. A key that names an AlertInput is read as a ticker property; any other key is a
 * graph data series, looked up on the alert's graph and then on the other graphs in its container.
 * eval(Alert) gathers both values through computeInputValue and computeTargetValue and decides
 * only the plain comparisons, while the overload that takes a history list also decides the
 * crossing and touch operators. The condition round-trips through getNVPs and fromJSON using short
 * keys.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.platform.common.Enums.AlertInput;
import com.melsanex.platform.common.Enums.AlertOperator;
import com.melsanex.platform.ui.draw.graph.Graph;
import com.melsanex.platform.ui.draw.graph.GraphData;

import chart.drawings.PointGroupDrawing;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

@SuppressWarnings({"rawtypes","unchecked"})
public class AlertCondition implements JsonSerializable {

    // Raw key as stored, either an AlertInput name or a graph data key; inputAI and targetInputAI
    // hold the enum forms once resolveAI has run.
    private String input;  // Input key 
    private String targetInput;
    private String targetOption;
    private AlertOperator operator;
    private double targetValue;
    // When true, the target comes from targetInput instead of targetValue, unless targetOption is
    // set, which takes priority in computeTargetValue.
    private boolean useTargetInput=false;

    private AlertInput inputAI;
    private AlertInput targetInputAI;
    // Guards the lazy lookup of inputAI and targetInputAI; fromJSON clears it so the keys just
    // read are looked up again.
    private boolean aiResolved=false;
    
    public AlertCondition(JSONObject json) {
        fromJSON(json);   
    }
    
    public AlertCondition(AlertOperator operator) {
        this.operator=operator;
    }
    
    public AlertCondition(String input, AlertOperator operator, double targetValue) {
        this.input=input; 
        this.targetValue=targetValue;
        this.operator=operator;
    }
    
    public AlertCondition(String input, AlertOperator operator, double target, String targetOption, String targetInput, boolean useTargetInput) {
        this(input, operator, target);
        this.targetOption = targetOption;
        this.targetInput = targetInput;
        this.useTargetInput = useTargetInput;
    }
    
    @Override
    public boolean equals(Object obj) {
       if(obj==null) return false;
       if(obj==this) return true;
       // Compares the six persisted fields only, not the resolved AlertInput fields; an argument
       // that is not an AlertCondition fails the cast and yields false.
       try {
           AlertCondition rhs=(AlertCondition)obj;
           if(operator!=rhs.operator) return false;
           if(targetValue!=rhs.targetValue) return false;
           if(useTargetInput!=rhs.useTargetInput) return false;
           if(!CommonUtil.objectsEqual(input, rhs.input)) return false;
           if(!CommonUtil.objectsEqual(targetOption, rhs.targetOption)) return false;
           return CommonUtil.objectsEqual(targetInput, rhs.targetInput);   
       }
       catch(Exception ex) { return false; }
    }
    
    public String getInput() {
        return input;
    }
    
    public boolean isInput(String in) {
        // Matches either the raw key or, when the key names an AlertInput, that input's ticker
        // property name.
        if(CommonUtil.objectsEqual(in, input)) return true;
        AlertInput ai=getInputAI();
        return (ai!=null && CommonUtil.objectsEqual(ai.getTickerProperty(), in));
    }
    
    public AlertOperator getOperator() {
        return operator;
    }
    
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

    public boolean isTargetInput(String in) {
        // A target input only counts while useTargetInput is set, even if targetInput still holds
        // a key.
        if(!useTargetInput) return false;
        if(CommonUtil.objectsEqual(in, targetInput)) return true;    
        AlertInput ai=getTargetInputAI();
        return (ai!=null && CommonUtil.objectsEqual(ai.getTickerProperty(), in));
    }

    public String getTargetOption() {
        return targetOption;
    }
    

    public boolean eval(Alert a) {
        final AlertOperator oper=getOperator();
        if(a==null || oper==null) return false;
        
        Double input=computeInputValue(a);
        // An unresolved input or target makes the condition false rather than being compared as
        // zero.
        if(input==null) return false;

        Double target = computeTargetValue(a);
        if(target==null) return false;
        
        // Only the six plain comparisons are decided here; crossing and touch operators fall
        // through to false and need the history overload.
        switch(oper) {
            case GTE: return (input >= target);
            case GT: return (input > target);
            case LTE: return (input <= target);
            case LT: return (input < target);
            // Both values are Double objects, and unboxing target makes this a numeric comparison
            // instead of a reference comparison.
            case EQUALS: return (input == target.doubleValue());
            case NOT_EQUALS: return (input != target.doubleValue());
        }
        return false;
    }
    
    /** 
     * Eval an alert from a graph using detailed data. 
     */
    public boolean eval(double in, List history, double target, double lastTouch) {
        AlertOperator oper=getOperator();
        if(oper==null) return false;
        
        // history is read only for the crossing and touch operators, so the plain comparisons
        // ignore it.
        switch(oper) {
        case GTE: return (in >= target);
        case GT: return (in > target);
        case LTE: return (in <= target);
        case LT: return (in < target);
        case EQUALS: return (in == target);
        case NOT_EQUALS: return (in != target);
        // Walks history from index 0, skipping values equal to target, and the first value on
        // either side decides. With target 10 and in 11, history [10, 9] skips 10, finds 9 below
        // and returns true; history [12] returns false; a history of only 10s breaks out to false.
        case CROSSES_ABOVE:
            if(history.isEmpty()) return false;
            
            if(in>target) {
                for(Iterator<Double> i=history.iterator(); i.hasNext();) {
                    final double v=i.next();
                    if(v>target) return false;
                    else if(v<target) return true;
                }
            }
            break;
        case CROSSES_BELOW:
            if(history.isEmpty()) return false;
            
            if(in<target) {
                for(Iterator<Double> i=history.iterator(); i.hasNext();) {
                    final double v=i.next();
                    if(v<target) return false;
                    else if(v>target) return true;
                }
            }
            break;
        // Uses the same walk as the directional cases, with the direction chosen by which side of
        // target the current value is on; a current value exactly at target never counts as
        // crossing.
        case CROSSES:
            if(history.isEmpty()) return false;
            
            if(in>target) {
                for(Iterator<Double> i=history.iterator(); i.hasNext();) {
                    final double v=i.next();
                    if(v>target) return false;
                    else if(v<target) return true;
                }
            }   
            else if(in<target) {
                for(Iterator<Double> i=history.iterator(); i.hasNext();) {
                    final double v=i.next();
                    if(v<target) return false;
                    else if(v>target) return true;
                }
            } 
            break;
        // Compares only the first history value with lastTouch, not with target. For example, in
        // 10.5, target 10, history[0] 9.8 and lastTouch 10 give true through the first branch.
        case TOUCHES:
            if(history.isEmpty()) return false;
            
            if(in>=target && ((Double)history.get(0))<lastTouch) return true;
            else if(in<=target && ((Double)history.get(0))>lastTouch) return true;
        }

        return false;
    }
    
    public int getIndex(Graph g, String input) {
        // Returns -1 when there is no graph or its study has no inputs; otherwise the graph
        // supplies the index for the key.
        if(g==null || CommonUtil.isEmpty((Collection)g.getStudy().getInputs())) 
             return -1;
        else return g.getInputIndex(input);
    }
    
    public Double computeInputValue(Alert a) {
        // An input that names an AlertInput is read from the ticker and never from the graph; a
        // missing ticker gives null, which makes eval false.
        AlertInput ai = getInputAI();
        if(ai!=null) {
            Ticker ticker=a.getTicker();
            if(ticker==null) return null;
            return CommonUtil.toDouble(ticker.getProperty(ai.getTickerProperty()));
        }
        else return resolveValue(a.getGraph(), getInput());
    }

    public Double computeTargetValue(Alert a) {
        // The priority is targetOption, then useTargetInput, then the stored targetValue. The
        // dynamic branches also store what they find in targetValue, using 0 when nothing
        // resolves, but still return null so that eval fails.
        if(!CommonUtil.isNullOrEmpty(targetOption)) {  // use dynamic target option
            PointGroupDrawing d=a.getComponent();
            Double value=(d==null ? null : d.getLevelValue(targetOption));
            setTargetValue(value==null ? 0 : value.doubleValue());            
            return value;
        }
        if(isUseTargetInput()) {  // use target from input
            AlertInput ai = getTargetInputAI();
            Double value=null;
            Ticker ticker=a.getTicker();
            // The ticker property is used only when both the resolved AlertInput and the ticker
            // exist; otherwise the raw targetInput key is looked up on the graph.
            final boolean useTickerProp = ai!=null && ticker!=null;
            if(useTickerProp) {
                value=CommonUtil.toDouble(ticker.getProperty(ai.getTickerProperty())); 
            }
            else if(a.getGraph()!=null) {
                value = resolveValue(a.getGraph(), getTargetInput());
            }
            setTargetValue(value==null ? 0 : value.doubleValue());
            return value;
        }
        return getTargetValue();        
    }
    
    // Looks up the input's value on the given graph, or failing that on another graph in the same container
    private Double resolveValue(Graph g, String inputKey) {
        if(g==null) return null;
        Double target=null;
        Graph tg=g;
        GraphData gd=g.getGraphData(inputKey);
        if(gd==null) {
            // The first other graph in container order that has data for the key wins, and the
            // index is then taken from that graph instead of the original one.
            for(Graph graph: (List<Graph>)g.getGraphContainer().getGraphs()) {
                if(graph==g) continue;
                gd=graph.getGraphData(inputKey);
                if(gd!=null) {
                    tg=graph;
                    break;
                }
            }
            if(gd==null) return target;
        }
        int ix=getIndex(tg, inputKey);
        Object val=gd.getValue(tg, ix);
        // Falls back to the previous index when the value at the current one is null; any value
        // that is not a Number yields null.
        if(val==null) val=gd.getValue(tg, ix-1);
        if(val instanceof Number) {
             target=CommonUtil.toDouble(val);
        }
        return target;
    }
    
    @Override
    public List getNVPs() {
        List nvps=CommonUtil.nvpList(
                stringNameValue("input", input),
                nameValuePair("op", operator),
                stringNameValue("ti", targetInput),
                booleanNameValueIfChanged("uti",  useTargetInput, false),
                stringNameValue("to", targetOption));
        if(!CommonUtil.isNullOrEmpty(targetOption) || isUseTargetInput()) {
            // Don't persist targetValue if targetOption is not null or empty, or useTargetInput is true
        } else {
            nvps.add(doubleNameValue("tv", targetValue));
        }
        return nvps;
    }

    
    @Override
    public void fromJSON(JSONObject json) {
        input=json.str("input");
        // An unknown or missing op leaves operator unchanged, which is null for a condition built
        // from JSON, and eval then returns false.
        try { operator=AlertOperator.valueOf(json.str("op")); } catch(Exception ex) {}
        targetInput=json.str("ti");
        targetValue=json.getDouble("tv");
        useTargetInput=json.is("uti",false);
        targetOption=json.str("to");
        // Forces the AlertInput forms to be looked up again from the keys just read.
        aiResolved=false;
    }

    public AlertInput getInputAI() { 
        if(aiResolved) return inputAI;  // Resolved lazily
        resolveAI();
        return inputAI;
    }

    public AlertInput getTargetInputAI() {
        if(aiResolved) return targetInputAI;
        resolveAI();
        return targetInputAI;        
    }
    
    synchronized private void resolveAI() {
        // valueOf throws for a null key or a name that is not an AlertInput constant, and the
        // catch skips that assignment.
        try { inputAI=AlertInput.valueOf(input); } catch(Exception ex) {}
        try { targetInputAI=AlertInput.valueOf(targetInput); } catch(Exception ex) {}
        aiResolved=true;
    }
}
