/*
 * FigureModel defaults plus both flags set to true, "degrees" mapped to null, and four named line
 * styles of width 1.
 */
package figures;

import com.melsanex.platform.databean.Settings.Definition;

import app.analysis.LineStyle;

class PyramidPointDefinition extends Definition {
	@Override
	protected void doMapping() {
		copyFrom(new FigureModel().getDefinition());
		map("showDegrees", true);
		map("linearTime", true);
		map("degrees", (Double) null);
		map("horizontal", new LineStyle("horizontal", null, 1F, null));
		map("vertical", new LineStyle("vertical", null, 1F, null));
		map("up", new LineStyle("up", null, 1F, null));
		map("down", new LineStyle("down", null, 1F, null));
	}
}
