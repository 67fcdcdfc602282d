package app.core;

import com.melsanex.platform.ui.draw.graph.CompositeGraph;

/**
 * Test of the active graph that decides whether a chart action is enabled (see EnabledBinding).
 */
public interface GraphCondition {
	boolean test(CompositeGraph active);
}
