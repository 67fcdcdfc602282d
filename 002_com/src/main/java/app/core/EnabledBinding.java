package app.core;

import app.action.BooleanStateProperty;
import app.chart.bars.ChartFigure;
import app.ui3.GraphBinding;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.BaseInfo;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import java.util.List;

import javafx.beans.property.ObjectProperty;

/**
 * Whether a chart action is enabled, worked out again whenever the active graph or its selection
 * changes. With a graph condition it is the condition on the active graph; with an item condition
 * or a flag name it is true only when figures are selected and every one passes: the condition, or
 * having the flag as a property (a Boolean or a BaseInfo). No active graph gives false.
 */
public class EnabledBinding extends BooleanStateProperty {
	private ObjectProperty graphProperty;
	private GraphBinding binding;
	private GraphCondition graphCondition;
	private ItemCondition itemCondition;
	private String flag;

	public EnabledBinding(ObjectProperty graphProperty, GraphCondition condition) {
		this.graphCondition = condition;
		bindTo(graphProperty);
	}

	public EnabledBinding(ObjectProperty graphProperty, ItemCondition condition) {
		this.itemCondition = condition;
		bindTo(graphProperty);
	}

	public EnabledBinding(ObjectProperty graphProperty, String flag) {
		this.flag = flag;
		bindTo(graphProperty);
	}

	private void bindTo(ObjectProperty graphProperty) {
		this.graphProperty = graphProperty;
		binding = new GraphBinding(graphProperty, () -> refresh());
		refresh();
	}

	@Override
	public void refresh() {
		if (binding == null) return;
		CompositeGraph active = (CompositeGraph) graphProperty.get();
		if (active == null) {
			set(false);
			return;
		}
		if (graphCondition != null) {
			set(graphCondition.test(active));
			return;
		}
		List<ChartFigure> items = binding.getMarkers();
		boolean b = !Util.isEmpty(items);
		for (ChartFigure item : items) {
			if (!b) break;
			if (item == null) continue;
			if (itemCondition != null) b = itemCondition.test(active, item);
			else if (item.getStyle() != null) {
				Object value = item.getStyle().getProperty(flag);
				b = value instanceof Boolean || value instanceof BaseInfo;
			}
		}
		set(b);
	}

	@Override
	public void destroy() {
		if (binding != null) binding.destroy();
		unbind();
	}
}
