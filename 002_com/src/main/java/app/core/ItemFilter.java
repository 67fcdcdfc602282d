/*
 * Keeps a boolean state that is true only when the current markers all pass a test. The test is
 * either having a style property named tagName or being accepted by an ItemSelector. The
 * GraphBinding calls refresh whenever the marker property changes.
 */
package app.core;

import app.action.BooleanStateProperty;
import app.chart.bars.ChartFigure;
import app.ui3.GraphBinding;

import com.melsanex.common.Util;

import java.util.List;

import javafx.beans.property.ObjectProperty;

public class ItemFilter extends BooleanStateProperty {
	private GraphBinding binding;
	private String tagName;
	private ItemSelector selector;

	public ItemFilter(ObjectProperty markerProp, String tagName) {
		this.tagName = tagName;
		binding = new GraphBinding(markerProp, () -> refresh());
	}

	public ItemFilter(ObjectProperty markerProp, ItemSelector selector) {
		this.selector = selector;
		binding = new GraphBinding(markerProp, () -> refresh());
	}	
	
	@Override
	public void destroy() {
		binding.destroy();
		unbind();
	}

	@Override
	public void refresh() {
		// The binding field stays null until the GraphBinding constructor returns, so any refresh
		// callback made during that construction does nothing.
		if (binding==null) return;
		List<ChartFigure> items = binding.getMarkers();
		// The state is false for an empty marker list. Otherwise it starts true and each marker
		// can only turn it false; markers with no style are skipped. tagName wins over selector,
		// and with neither set any non-empty list gives true. For example, with markers [a, b, c]
		// where b lacks the tag, a keeps true, b makes it false, and the loop stops before c.
		boolean b = false;
		if (!Util.isEmpty(items)) {
			b = true;
			for(ChartFigure item : items) {
				if (item==null || item.getStyle()==null) continue;
				if (!Util.isEmpty(tagName)) {
					b = b && item.getStyle().hasProperty(tagName);
				} else if (selector!=null)
					b = b && selector.selected(item);
				if (!b) break;
			}
		}
		set(b);
	}	
}
