/*
 * Two-point SourceLineTool whose renderer is a QuadLineComponent drawing, with the figure's
 * settings applied and onSettingsChanged called.
 */
package figures;

import app.analysis.StudyBase;
import app.icons.ComponentModel;
import com.melsanex.platform.ui.draw.figure.component.general.QuadLineComponent;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import chart.settings.CoordinatePoint;

public class QuadLine extends SourceLineTool {

	public QuadLine() {}
	
	public QuadLine(CoordinatePoint pt1, CoordinatePoint pt2) {
		super(pt1, pt2);
	}

	@Override
	public StudyBase createDefaultRenderer() {
		ComponentModel r = new QuadLineComponent().createDrawing((ChartGraph) null);
		applyTo(r);
		r.onSettingsChanged();
		return r;
	}

	@Override
	public String getTypeId() {
		return "quadLine";
	}
}
