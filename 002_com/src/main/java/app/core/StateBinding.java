package app.core;

import app.action.BooleanStateProperty;
import app.chart.bars.ChartFigure;
import app.ui3.GraphBinding;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.BaseInfo;

import java.util.List;

import javafx.beans.property.ObjectProperty;

/**
 * Whether a chart toggle shows as on, worked out again whenever the active graph or its selection
 * changes: true only when figures are selected and every one passes the selector, or has the flag
 * on (a Boolean true, or an enabled BaseInfo). The action may also set it after it flipped the flag.
 */
public class StateBinding extends BooleanStateProperty {
	private GraphBinding binding;
	private ItemSelector selector;
	private String flag;

	public StateBinding(ObjectProperty graphProperty, ItemSelector selector) {
		this.selector = selector;
		binding = new GraphBinding(graphProperty, () -> refresh());
		refresh();
	}

	public StateBinding(ObjectProperty graphProperty, String flag) {
		this.flag = flag;
		binding = new GraphBinding(graphProperty, () -> refresh());
		refresh();
	}

	@Override
	public void refresh() {
		if (binding == null) return;
		List<ChartFigure> items = binding.getMarkers();
		boolean b = !Util.isEmpty(items);
		for (ChartFigure item : items) {
			if (!b) break;
			if (item == null) continue;
			if (selector != null) b = selector.selected(item);
			else if (item.getStyle() != null) {
				Object value = item.getStyle().getProperty(flag);
				b = value instanceof BaseInfo ? ((BaseInfo) value).isEnabled() : Util.toBoolean(value);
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
