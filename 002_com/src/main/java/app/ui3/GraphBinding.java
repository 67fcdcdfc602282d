/*
 * Calls a callback, deferred through UIUtil.runLater, when the selection or the undo availability
 * of the CompositeGraph in a property changes, and when a graph gets bound. It follows graph
 * replacement by moving its two listeners from the old graph to the new one, so it only observes
 * the current graph. destroy detaches it fully.
 */
package app.ui3;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.Copyable;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import app.chart.bars.ChartFigure;
import app.chart.bars.Drawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.value.ChangeListener;

public class GraphBinding implements Copyable {
	private Runnable			callback;
	private ObjectProperty  	graphProperty;
	
	/**
	 * Kept in fields so the same listener instances can be removed later.
	 */
	private ChangeListener		itemsListener = (v,o,n) -> { UIUtil.runLater(() -> callback.run()); };
	private ChangeListener		boolListener = (v,o,n) -> { UIUtil.runLater(() -> callback.run()); };

	/**
	 * Setting the property to null only detaches from the old graph. A new graph also gets one
	 * immediate callback.
	 */
	private ChangeListener		graphListener = (v,o,n) -> {
		CompositeGraph old = (CompositeGraph) o;
		CompositeGraph graph = (CompositeGraph) n;
		if(old != null) {
			old.selectedItemsProperty().removeListener(itemsListener);
			old.undoAvailableProperty().removeListener(boolListener);
		}
		if(graph != null) {
			graph.selectedItemsProperty().addListener(itemsListener);
			graph.undoAvailableProperty().addListener(boolListener);
			UIUtil.runLater(() -> callback.run());
		}
	};
	
	/**
	 * The property must hold a CompositeGraph or null. A graph already present is attached here
	 * because graphListener only sees later changes.
	 */
	public GraphBinding(ObjectProperty graphProperty, Runnable callback) {
		this.graphProperty = graphProperty;
		graphProperty.addListener(graphListener);
		this.callback = callback;
		if(graphProperty.get() != null) {
			((CompositeGraph)graphProperty.get()).selectedItemsProperty().addListener(itemsListener);
			((CompositeGraph)graphProperty.get()).undoAvailableProperty().addListener(boolListener);
			UIUtil.runLater(() -> this.callback.run());
		}
	}

	/**
	 * Removing listeners that are not registered does nothing, so calling this twice is harmless.
	 */
	@Override
	public void destroy() {
		if(graphProperty == null) return;
		graphProperty.removeListener(graphListener);
		if(graphProperty.get() != null) {
			((CompositeGraph)graphProperty.get()).selectedItemsProperty().removeListener(itemsListener);
			((CompositeGraph)graphProperty.get()).undoAvailableProperty().removeListener(boolListener);
		}
	}

	/**
	 * Returns null when no graph is bound.
	 */
	public List getItems() {
		return graphProperty.get() == null ? null : ((CompositeGraph)graphProperty.get()).getSelectedItems();
	}
	
	/**
	 * Each selected item is cast to Drawable and only ChartFigures are kept. With no graph or an
	 * empty selection it returns an immutable empty list.
	 */
	public List getMarkers() {
		List l = getItems();
		if(Util.isEmpty(l)) return Collections.emptyList();
		ArrayList<ChartFigure> ll = new ArrayList<>();
		for(Drawable d : (List<Drawable>)l) {
			if(d instanceof ChartFigure) ll.add((ChartFigure)d);
		}
		return ll;
	}

	public CompositeGraph getGraph() {
		return (CompositeGraph) graphProperty.get();
	}
}
