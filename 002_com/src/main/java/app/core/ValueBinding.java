package app.core;

import app.action.BooleanStateProperty;
import app.ui3.GraphBinding;

import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import javafx.beans.property.ObjectProperty;

/**
 * Whether a chart toggle that no property backs shows as on: the condition on the active graph,
 * worked out again whenever the graph or its selection changes. No active graph gives false.
 */
public class ValueBinding extends BooleanStateProperty {
	private ObjectProperty graphProperty;
	private GraphBinding binding;
	private GraphCondition condition;

	public ValueBinding(ObjectProperty graphProperty, GraphCondition condition) {
		this.graphProperty = graphProperty;
		this.condition = condition;
		binding = new GraphBinding(graphProperty, () -> refresh());
		refresh();
	}

	@Override
	public void refresh() {
		if (binding == null) return;
		CompositeGraph active = (CompositeGraph) graphProperty.get();
		set(active != null && condition.test(active));
	}

	@Override
	public void destroy() {
		if (binding != null) binding.destroy();
		unbind();
	}
}
