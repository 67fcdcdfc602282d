package app.chart.tools;

import com.melsanex.platform.common.Enums.Tool;
import com.melsanex.platform.ui.draw.graph.ChartTool;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

/**
 * Placeholder tool that keeps all the base ChartTool behaviour.
 */
public class NoTool extends ChartTool
{
	public NoTool(CompositeGraph chart)
	{
		super(chart, Tool.NO_TOOL);
	}
}
