/*
 * Edits one alert condition as a row of JavaFX controls. The row holds an input combo, an operator
 * combo, either a target option combo or a value spinner or target input combo chosen by a check
 * box, and add/delete buttons. The owning AlertConditionsPane holds the shared rows list, and a
 * row's choices depend on whether it is first, so rows must be in that list before buildLayout
 * runs. Listeners keep the spinner range, operator list, layout and disabled state in step with
 * the controls. getCondition reads the controls back into a new AlertCondition.
 */
package app.alert.ui;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.AlertInput;
import com.melsanex.platform.common.Enums.AlertOperator;
import com.melsanex.platform.common.PlatformUiUtil;
import com.melsanex.platform.databean.AlertCondition;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Enums.ValueType;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.ui.draw.graph.GraphData;
import com.melsanex.platform.ui.draw.graph.Graph;
import com.melsanex.platform.ui.draw.graph.VerticalAxis;
import com.melsanex.platform.ui.util.Refreshable;
import chart.drawings.PointGroupDrawing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;

/**
 * Implements Refreshable through updateDisabledState, which copies the row's own disable flag onto
 * each child control.
 */
class AlertConditionRow extends HBox implements Refreshable {
    /**
     * Owning pane; its rows list and alert decide this row's options and layout.
     */
    final AlertConditionsPane pane;
    private ComboBox inputCombo;
    private Spinner valueSpinner;
    private Button addButton;
    private Button deleteButton;
    private CheckBox useTargetCheck;
    private ComboBox operatorCombo;
    private ComboBox targetOptionCombo;
    private ComboBox targetInputCombo;

    /**
     * Whether this row is first is judged by pane.rows being empty at construction, so rows must
     * be created and appended one at a time, in order.
     */
    AlertConditionRow(AlertConditionsPane alertConditionsPane, AlertCondition alertCondition) {
        super(5.0);
        this.pane = alertConditionsPane;
        this.setAlignment(Pos.CENTER_LEFT);
        Graph graph = alertConditionsPane.alert.getGraph();
        // Candidate inputs are numeric (DOUBLE or INTEGER) graph data when the alert has a graph;
        // otherwise there is one GraphData per AlertInput that the alert's instrument supports.
        ArrayList inputs = new ArrayList();
        if (graph != null) {
            // the first row only offers the alert graph's own values, later rows offer values of all graphs
            if (alertConditionsPane.rows.isEmpty()) {
                for (GraphData graphData : (Collection<GraphData>) graph.getDataList()) {
                    if (!CommonUtil.isOneOf(graphData.getValueType(), new Object[]{ValueType.DOUBLE, ValueType.INTEGER})) continue;
                    inputs.add(graphData);
                }
            } else {
                for (Graph chartGraph : (Collection<Graph>) graph.getChart().getGraphs()) {
                    for (GraphData graphData : (Collection<GraphData>) chartGraph.getDataList()) {
                        if (!CommonUtil.isOneOf(graphData.getValueType(), new Object[]{ValueType.DOUBLE, ValueType.INTEGER})) continue;
                        inputs.add(graphData);
                    }
                }
            }
        } else {
            for (AlertInput alertInput : AlertInput.values()) {
                if (!alertInput.isSupported(alertConditionsPane.alert.getInstrument())) continue;
                inputs.add(new GraphData(alertInput));
            }
        }
        GraphData inputData = null;
        GraphData targetData = null;
        // Saved keys are resolved back to chart data so the combos can preselect them; without a
        // graph only the input is restored from its AlertInput, and the target input stays
        // unselected.
        if (graph != null) {
            inputData = graph.getChart().findData(alertCondition.getInput());
            targetData = graph.getChart().findData(alertCondition.getTargetInput());
        } else if (alertCondition.getInputAI() != null) {
            inputData = new GraphData(alertCondition.getInputAI());
        }
        this.inputCombo = this.createComboBox(inputs, inputData);
        this.targetInputCombo = this.createComboBox(inputs, targetData);
        // Placeholder range; updateSpinnerRange below replaces it from the chosen input's axis or
        // ticker.
        this.valueSpinner = this.createSpinner(0.0, -99.0, 99.0, 1.0);
        // Target options come from the alert's drawing component. The first option is the default,
        // replaced by the one whose NVP value equals the saved target option; if several match,
        // the last one wins.
        if (alertConditionsPane.alert.getComponent() != null && !CommonUtil.isEmpty((Collection) alertConditionsPane.alert.getComponent().getTargetOptions())) {
            List options = alertConditionsPane.alert.getComponent().getTargetOptions();
            Object selected = options.get(0);
            if (alertCondition.getTargetOption() != null) {
                Iterator iterator = options.iterator();
                while (iterator.hasNext()) {
                    Object option = iterator.next();
                    if (!CommonUtil.isEqual((Object)alertCondition.getTargetOption(), (Object)((NVP)option).getValue())) continue;
                    selected = option;
                }
            }
            this.targetOptionCombo = this.createComboBox(options, selected);
        } else {
            this.targetOptionCombo = this.createEmptyComboBox();
        }
        // Toggling the check box swaps the spinner for the target input combo, so the layout is
        // rebuilt, queued through UIUtil.runLater rather than done inside the listener.
        this.useTargetCheck = this.createCheckBox("LBL_INDICATOR", alertCondition.isUseTargetInput());
        this.useTargetCheck.selectedProperty().addListener((observable, oldValue, newValue) -> UIUtil.runLater(this::buildLayout));
        // The first row offers getOperators with CROSSES as default; later rows offer the
        // secondary operators with GTE as default. A saved operator overrides either default.
        this.operatorCombo = alertConditionsPane.rows.isEmpty() ? this.createComboBox(this.getOperators(), alertCondition.getOperator() == null ? AlertOperator.CROSSES : alertCondition.getOperator()) : this.createComboBox(AlertOperator.getSecondary(), alertCondition.getOperator() == null ? AlertOperator.GTE : alertCondition.getOperator());
        this.inputCombo.valueProperty().addListener((observable, oldValue, newValue) -> this.updateSpinnerRange());
        // Operators allowed for the first row depend on the chosen target option, so the list is
        // refilled on change. The selection falls back to the first allowed operator when the old
        // one is no longer offered.
        this.targetOptionCombo.valueProperty().addListener((observable, oldValue, newValue) -> {
            List operators = alertConditionsPane.rows.isEmpty() || this == alertConditionsPane.rows.get(0) ? this.getOperators() : AlertOperator.getSecondary();
            this.operatorCombo.getItems().setAll(operators);
            if (!operators.contains(this.operatorCombo.getValue())) {
                this.operatorCombo.setValue(operators.get(0));
            }
        });
        // The row is removed from the shared list before rebuild, so the remaining rows recompute
        // which one is first.
        this.deleteButton = this.createButton(Enums.Icon.DELETE.create(new Paint[]{Color.RED}), event -> {
            alertConditionsPane.rows.remove(this);
            this.destroy();
            alertConditionsPane.rebuild();
        });
        // New rows start with GTE and, since rows is not empty, get the secondary operators and
        // the values of all chart graphs.
        this.addButton = this.createButton(Enums.Icon.PLUS.create(new Paint[]{UIUtil.darkTheme ? Color.LIGHTGREEN : Color.GREEN}), event -> {
            alertConditionsPane.rows.add(new AlertConditionRow(alertConditionsPane, new AlertCondition(AlertOperator.GTE)));
            alertConditionsPane.rebuild();
        });
        // The range is set before the saved value, so the value is applied to the new spinner
        // settings; the saved target value is only restored when the condition has an input.
        this.updateSpinnerRange();
        if (alertCondition.getInput() != null) {
            this.valueSpinner.getValueFactory().setValue(alertCondition.getTargetValue());
        }
        this.disableProperty().addListener((observable, oldValue, newValue) -> this.updateDisabledState());
    }

    @Override
    public void updateDisabledState() {
        // Guard for calls made before the constructor has created the controls.
        if (this.deleteButton == null) {
            return;
        }
        this.deleteButton.setDisable(this.isDisable());
        this.addButton.setDisable(this.isDisable());
        this.inputCombo.setDisable(this.isDisable());
        this.operatorCombo.setDisable(this.isDisable());
        this.targetOptionCombo.setDisable(this.isDisable());
        this.targetInputCombo.setDisable(this.isDisable());
        this.valueSpinner.setDisable(this.isDisable());
        this.useTargetCheck.setDisable(this.isDisable());
    }

    /**
     * Rebuilds the row's children; called from the pane's rebuild and when the check box toggles.
     */
    void buildLayout() {
        ToolBar toolBar;
        boolean first = !CommonUtil.isEmpty((Collection) this.pane.rows) && this.pane.rows.get(0) == this;
        // Delete is offered unless this is the only row or the first one, so the first condition
        // can never be removed.
        if (this.pane.rows.size() != 1 && !first) {
            toolBar = new ToolBar(new Node[]{this.deleteButton, this.addButton});
        } else {
            toolBar = new ToolBar(new Node[]{this.addButton});
        }
        List list = CommonUtil.toList(new Node[]{this.inputCombo, this.operatorCombo});
        // The first row of a component alert compares against a target option; other rows compare
        // against a fixed value or, with the check box selected, against another input.
        if (first && this.pane.alert.getComponent() != null) {
            list.add(this.targetOptionCombo);
        } else {
            list.add(this.useTargetCheck.isSelected() ? this.targetInputCombo : this.valueSpinner);
            list.add(this.useTargetCheck);
        }
        list.add(toolBar);
        this.getChildren().setAll(list);
    }

    /**
     * Builds a fresh condition from the controls. The target input is kept only while the check
     * box is selected, and the target option only for the first row of a component alert. The
     * spinner value is always passed on, even when a target input is used.
     */
    AlertCondition getCondition() {
        GraphData inputData = (GraphData)this.inputCombo.getValue();
        GraphData targetData = (GraphData)this.targetInputCombo.getValue();
        if (!this.useTargetCheck.isSelected()) {
            targetData = null;
        }
        String targetInput = targetData == null ? null : targetData.getKey();
        String targetOption = null;
        if (this.pane.alert.getComponent() != null && !CommonUtil.isEmpty((Collection) this.pane.rows) && this.pane.rows.get(0) == this) {
            NVP nvp = (NVP)this.targetOptionCombo.getValue();
            if (nvp != null) {
                targetOption = CommonUtil.asString(nvp.getValue());
            }
        }
        return new AlertCondition(inputData.getKey(), (AlertOperator)this.operatorCombo.getValue(), CommonUtil.toDouble(this.valueSpinner.getValue()), targetOption, targetInput, this.useTargetCheck.isSelected());
    }

    /**
     * Operators come from the component for the currently selected target option, or from
     * AlertOperator's primary list when there is no component or it returns none. A new list is
     * returned each call.
     */
    private List getOperators() {
        NVP nvp = (NVP)this.targetOptionCombo.getValue();
        PointGroupDrawing pointGroupDrawing = this.pane.alert.getComponent();
        ArrayList operators = new ArrayList();
        if (pointGroupDrawing == null || CommonUtil.isEmpty((Collection) pointGroupDrawing.getAlertOperators(nvp))) {
            for (AlertOperator alertOperator : (List<AlertOperator>) AlertOperator.getPrimary()) {
                operators.add(alertOperator);
            }
        } else {
            for (AlertOperator alertOperator : (List<AlertOperator>) this.pane.alert.getComponent().getAlertOperators(nvp)) {
                operators.add(alertOperator);
            }
        }
        return operators;
    }

    /**
     * Configures the spinner from the vertical axis the input is plotted on. The step is the axis
     * interval, the bounds are ±interval×9.9999999E07, and the start is the latest numeric value,
     * else one interval; an interval of 0.5 gives step 0.5 and bounds ±49999999.5. Price-axis
     * inputs and alerts without a graph use resetDefaultValue instead.
     */
    final void updateSpinnerRange() {
        GraphData graphData = (GraphData)this.inputCombo.getValue();
        Graph graph = this.pane.alert.getGraph();
        if (graph == null || graphData == null) {
            this.resetDefaultValue();
            return;
        }
        // the value may belong to another graph of the chart
        if (!graph.contains(graphData)) {
            for (Graph chartGraph : (Collection<Graph>) graph.getChart().getGraphs()) {
                if (!chartGraph.contains(graphData)) continue;
                graph = chartGraph;
                break;
            }
        }
        VerticalAxis axis = graph.getAxis(graphData);
        // values on the price axis use the ticker based defaults
        if (graph.hasPriceAxis() && graph.getPriceAxis() == axis) {
            this.resetDefaultValue();
            return;
        }
        double interval = axis.getInterval();
        double max = interval * 9.9999999E07;
        double min = -max;
        double value = interval;
        Object latest = graph.getLatestValue(graphData.getKey());
        if (latest != null && latest instanceof Number) {
            value = CommonUtil.toDouble(latest);
        }
        UIUtil.configureSpinner(this.valueSpinner, value, min, max, interval);
    }

    /**
     * Sets ticker-based defaults and does nothing without a ticker or a selected input. DAY_VOLUME
     * gets the range 0 to 999999999 in steps of 1, starting at the day volume. Otherwise the start
     * is the latest graph value or, without a graph, the ticker property behind the AlertInput; it
     * is rounded by the ticker and shown in the ticker's format.
     */
    private void resetDefaultValue() {
        Graph graph = this.pane.alert.getGraph();
        Ticker ticker = this.pane.alert.getTicker();
        if (ticker == null) {
            return;
        }
        // The bounds here only reject an out-of-range latest value: with tick size 0.01 they are
        // ±999999.99, so a latest value of 2000000 falls back to one tick.
        double tickSize = ticker.getTickSize();
        double max = tickSize * 9.9999999E07;
        double min = -max;
        double value = tickSize;
        GraphData graphData = (GraphData)this.inputCombo.getValue();
        if (graphData == null) {
            return;
        }
        if (graphData.getAlertInput() == AlertInput.DAY_VOLUME) {
            UIUtil.configureSpinner(this.valueSpinner, ticker.getDayVolume(), 0.0, 999999999.0, 1.0);
            return;
        }
        if (graph != null) {
            // the value may belong to another graph of the chart
            if (!graph.contains(graphData)) {
                for (Graph chartGraph : (Collection<Graph>) graph.getChart().getGraphs()) {
                    if (!chartGraph.contains(graphData)) continue;
                    graph = chartGraph;
                    break;
                }
            }
            Object latest = graph.getLatestValue(graphData.getKey());
            if (latest != null) {
                value = CommonUtil.toDouble(latest);
            }
            if (value > max || value < min) {
                value = tickSize;
            }
        } else if (graphData.getAlertInput() != null) {
            value = CommonUtil.toDouble(ticker.getProperty(graphData.getAlertInput().getTickerProperty()));
        }
        PlatformUiUtil.applyTickerFormat(this.valueSpinner, ticker);
        this.valueSpinner.getValueFactory().setValue(ticker.round(value));
    }
}
