/*
 * Builds one editable row for an alert condition: an input source, an operator, then either a
 * component option or a target value or indicator, plus add and delete buttons. What the row
 * offers depends on where it sits in the owner's shared rows list. layoutRow picks which controls
 * are shown, updateValueRange sizes the value spinner from the chosen input, and toCondition reads
 * the controls back into an AlertCondition.
 */
package app.alert;

import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.AlertInput;
import com.melsanex.platform.common.Enums.AlertOperator;
import com.melsanex.platform.common.FxUiUtil;
import com.melsanex.platform.databean.AlertCondition;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Enums.ValueType;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.ui.draw.graph.ChartAxis;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.ValueSource;

import app.chart.bars.MultiPointDrawing;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;

class AlertConditionRow extends HBox implements Refreshable {
	final AlertConditionsPane owner;
	
	AlertConditionRow(AlertConditionsPane owner, AlertCondition dataCond) {
		super(5);
		this.owner = owner;
		setAlignment(Pos.CENTER_LEFT);
		ChartGraph g = owner.alert.getGraph();
		List inputChoices = new ArrayList();
		if(g!=null) {
			// The rows list is empty only while the first row is being built, so the first row
			// offers only the numeric (DOUBLE or INTEGER) sources visible on the alert's own
			// graph. Later rows draw from every graph of the chart controller. Without a graph,
			// the choices wrap each AlertInput the instrument supports.
			if(owner.rows.isEmpty()) {
				List ds = g.getVisibleDataList();
				for(Iterator iter=ds.iterator(); iter.hasNext();) {
					ValueSource vs = (ValueSource)iter.next();
					if(Util.in(vs.getValueType(), ValueType.DOUBLE, ValueType.INTEGER)) inputChoices.add(vs);
				}
			}
			else {
				List<ChartGraph> graphs = g.getChartController().getGraphs();
				for(ChartGraph g2 : graphs) {
					List ds = g2.getVisibleDataList();
					for(Iterator iter=ds.iterator(); iter.hasNext();) {
						ValueSource vs = (ValueSource)iter.next();
						if(Util.in(vs.getValueType(), ValueType.DOUBLE, ValueType.INTEGER)) inputChoices.add(vs);
					}
				}
			}
		}
		else for(AlertInput ai : AlertInput.values())
			if(ai.isSupported(owner.alert.getInstrument())) inputChoices.add(new ValueSource(ai));
		
		ValueSource input = null;
		ValueSource targetInput = null;
		// With a graph, stored input keys are looked up through the chart controller. Without one,
		// only the primary input's AlertInput is restored, so the target input box starts empty.
		if(g!=null) {
			input = g.getChartController().findSource(dataCond.getInput());
			targetInput = g.getChartController().findSource(dataCond.getTargetInput());
		}
		else if(dataCond.getInputAI()!=null) input = new ValueSource(dataCond.getInputAI());
		inputBox = createComboBox(inputChoices, input);
		targetInputBox = createComboBox(inputChoices, targetInput);
		// Placeholder range; updateValueRange below reconfigures the spinner from the selected
		// input.
		valueSpinner = createSpinner(0d, -99d, 99d, 1d);
		
		// With no component or no extra items, the option box stays empty. Otherwise the stored
		// target option selects the NVP with an equal value; the loop does not break, so the last
		// match wins, and the first option stays selected when nothing matches.
		if(owner.alert.getComponent()==null || Util.isEmpty(owner.alert.getComponent().getExtraItems())) optionBox = createEmptyComboBox();
		else {
			List options = owner.alert.getComponent().getExtraItems();
			Object selection = options.get(0);
			if(dataCond.getTargetOption()!=null) {
				for(Iterator iter = options.iterator(); iter.hasNext();) {
					NVP o = (NVP)iter.next();
					if(Util.compare(dataCond.getTargetOption(), o.getValue())) selection = o;
				}
			}
			optionBox = createComboBox(options, selection);
		}
		// Toggling the check box swaps the spinner for the target input box, so the row is laid
		// out again on a later UI pass.
		targetCheckBox = createCheckBox("LBL_INDICATOR", dataCond.isUseTargetInput());
		targetCheckBox.selectedProperty().addListener((obs,o,n)->UIUtil.runLater(()->layoutRow()));
		// optionBox must already exist here, because getOperatorChoices reads its selection. When
		// the condition has no operator, the first row defaults to CROSSES and later rows default
		// to GTE.
		if(owner.rows.isEmpty()) operatorBox = createComboBox(getOperatorChoices(), dataCond.getOperator()==null ? AlertOperator.CROSSES : dataCond.getOperator());
		else operatorBox = createComboBox(AlertOperator.getSecondary(), dataCond.getOperator()==null ? AlertOperator.GTE : dataCond.getOperator());
		inputBox.valueProperty().addListener((o,ov,nv)->updateValueRange());
		optionBox.valueProperty().addListener((o,ov,nv)->{
			// A new option can change the component's operators. The first row, or any row while
			// the list is empty, rebuilds its choices, and any row falls back to the first choice
			// if its operator is no longer offered.
			List choices = (!owner.rows.isEmpty() && this!=owner.rows.get(0)) ? AlertOperator.getSecondary() : getOperatorChoices();
			operatorBox.getItems().setAll(choices);
			if(!choices.contains(operatorBox.getValue())) operatorBox.setValue((AlertOperator)choices.get(0));
		});

		// The row is removed from the shared list before the pane is laid out again. layoutRow
		// never shows this button on the first or only row.
		deleteButton = createButton(Enums.Icon.DELETE.getGraphic(Color.RED), e->{
			owner.rows.remove(this);
			destroy();
			owner.layoutRows();
		});
		addButton = createButton(Enums.Icon.PLUS.getGraphic(UIUtil.darkTheme ? Color.LIGHTGREEN : Color.GREEN), e->{
			// New rows are built while the list is non-empty, so they get secondary operators and
			// inputs from all graphs.
			owner.rows.add(new AlertConditionRow(owner, new AlertCondition(AlertOperator.GTE)));
			owner.layoutRows();
		});
		updateValueRange();
		// This runs after updateValueRange so the stored target value replaces any default that
		// call installs.
		if(dataCond.getInput()!=null) valueSpinner.getValueFactory().setValue(dataCond.getTargetValue());
		disableProperty().addListener((e,o,n)->updateDisable());
	}
	
	@Override
	public void updateDisable() {
		// Returns early until the constructor has created the controls.
		if(deleteButton==null) return;
		deleteButton.setDisable(isDisable());
		addButton.setDisable(isDisable());
		inputBox.setDisable(isDisable());
		operatorBox.setDisable(isDisable());
		optionBox.setDisable(isDisable());
		targetInputBox.setDisable(isDisable());
		valueSpinner.setDisable(isDisable());
		targetCheckBox.setDisable(isDisable());
	}
	
	void layoutRow() {
		boolean first = !Util.isEmpty(owner.rows) && owner.rows.get(0)==this;
		ToolBar buttonBar = null;
		if(owner.rows.size()==1 || first) buttonBar = new ToolBar(addButton);
		else buttonBar = new ToolBar(deleteButton, addButton);
		List children = Util.list(inputBox, operatorBox);
		// The first row of an alert with a component shows the option box in place of a target.
		// Other rows show the indicator box or the spinner, depending on the check box.
		if (first && owner.alert.getComponent() != null) children.add(optionBox);
		else {
			children.add(targetCheckBox.isSelected() ? targetInputBox : valueSpinner);
			children.add(targetCheckBox);
		}
		children.add(buttonBar);
		getChildren().setAll(children);
	}
	
	AlertCondition toCondition() {
		ValueSource input = (ValueSource)inputBox.getValue();
		ValueSource targetInput = (ValueSource)targetInputBox.getValue();
		// A previously chosen target input is dropped when the check box is off, so its key is
		// stored only while the indicator is used.
		if(!targetCheckBox.isSelected()) targetInput = null;
		String targetInputId = targetInput==null ? null : targetInput.buildKey();
		String options = null;
		// Options are recorded only for the first row of an alert with a component, which matches
		// what layoutRow shows.
		if(owner.alert.getComponent()!=null && !Util.isEmpty(owner.rows) && owner.rows.get(0)==this) {
			NVP option = (NVP)optionBox.getValue();
			if(option!=null) options = Util.toString(option.getValue());
		}
		return new AlertCondition(input.buildKey(), (AlertOperator)operatorBox.getValue(),
			Util.toDouble(valueSpinner.getValue()), options, targetInputId, targetCheckBox.isSelected());
	}
	
	private List getOperatorChoices() {
		NVP option = (NVP)optionBox.getValue();
		MultiPointDrawing c = owner.alert.getComponent();
		List operators = new ArrayList();
		// Uses the component's operators for the selected option, falling back to the primary
		// operators when there is no component or it lists none.
		if(c==null || Util.isEmpty(c.getOperators(option))) for(AlertOperator o : (List<AlertOperator>)AlertOperator.getPrimary()) operators.add(o);
		else for(AlertOperator o : (List<AlertOperator>)owner.alert.getComponent().getOperators(option))
			operators.add(o);
		return operators;
	}
	
	final void updateValueRange() {
		ValueSource input = (ValueSource)inputBox.getValue();
		ChartGraph g = owner.alert.getGraph();
		if(g==null || input==null) resetSpinnerValue();
		else {
			// If the alert's graph lacks the input, the first controller graph that contains it is
			// used; if none does, the alert's graph is kept.
			if(!g.containsData(input)) for(ChartGraph g2 : g.getChartController().getGraphs())
				if(g2.containsData(input)) {
				    g = g2;
				    break;
				}
		ChartAxis s = g.getScaleForData(input);
		// On an intraday graph, an input on the price scale is sized from the ticker instead of
		// the axis.
		if(g.isIntraday() && g.getPriceScale()==s) resetSpinnerValue();
		else {
			// The step is the axis interval, and the range is that interval times 99999999 in each
			// direction. For example, an interval of 0.25 gives ±24,999,999.75 and a default of
			// 0.25, unless the graph reports a numeric current value.
			double tickSize = s.getInterval();
			double maxValue = tickSize * 99999999d;
			double minValue = -maxValue;
			double defaultValue = tickSize;

			Object val = g.getCurrentValue(input.buildKey());
			if(val!=null && val instanceof Number) defaultValue = Util.toDouble(val);
			UIUtil.configureSpinner(valueSpinner, defaultValue, minValue, maxValue, tickSize);
		}}
	}
	
	private void resetSpinnerValue() {
		ChartGraph g = owner.alert.getGraph();
		Ticker t = owner.alert.getTicker();
		// Without a ticker or a selected input, the spinner is left unchanged.
		if(t==null) return;
		double tickSize = t.getTickSize();
		double maxValue = tickSize * 99999999d;
		double minValue = -maxValue;
		double defaultValue = tickSize;
		
		ValueSource input = (ValueSource)inputBox.getValue();
		if(input==null) return;
		
		// Day volume gets step 1, a range of 0 to 999999999, and the ticker's current day volume
		// as its default.
		if(input.getAlertInput()==AlertInput.DAY_VOLUME) {
			defaultValue = t.getDayVolume();
			minValue = 0d;
			maxValue = 999999999d;
			tickSize = 1;
			UIUtil.configureSpinner(valueSpinner, defaultValue, minValue, maxValue, tickSize);
			return;
		}
		
		if(g!=null) {
			if(!g.containsData(input)) for(ChartGraph g2 : g.getChartController().getGraphs())
				if(g2.containsData(input)) {
				    g = g2;
				    break;
				}
			Object val = g.getCurrentValue(input.buildKey());
			if(val!=null) defaultValue = Util.toDouble(val);
			// Values outside ±tickSize*99999999 fall back to one tick. For example, with a tick of
			// 0.01 the bound is 999,999.99, so 2,000,000 becomes 0.01.
			if(defaultValue>maxValue || defaultValue<minValue) defaultValue = tickSize;
		}
		else if(input.getAlertInput()!=null)
			defaultValue = Util.toDouble(t.getProperty(input.getAlertInput().getTickerProperty()));
		// The computed min and max serve only the range check above; the spinner itself is
		// configured from the ticker, and the default is rounded by the ticker.
		FxUiUtil.configureTickerSpinner(valueSpinner, t);
		valueSpinner.getValueFactory().setValue(t.round(defaultValue));
	}
	
	private Button deleteButton, addButton;
	private ComboBox inputBox, targetInputBox, operatorBox, optionBox;
	private Spinner valueSpinner;
	private CheckBox targetCheckBox;
}
