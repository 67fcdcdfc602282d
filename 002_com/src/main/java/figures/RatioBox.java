/*
 * RatioGrid variant that turns on both the top and bottom fans when built from two points, and
 * sets "extendBox" to true on the renderer that RatioGrid builds.
 */
package figures;

import app.analysis.StudyBase;
import chart.settings.CoordinatePoint;

public class RatioBox extends RatioGrid {

	public RatioBox() {}
	
	public RatioBox(CoordinatePoint pt1, CoordinatePoint pt2) {
		super(pt1, pt2);
		setShowTopFan(true);
		setShowBottomFan(true);
	}

	@Override
	public StudyBase createDefaultRenderer() {
		// The parent renderer is reused and only "extendBox" is added before onSettingsChanged
		// runs again.
		StudyBase r = super.createDefaultRenderer();
		r.getSettings().set("extendBox", true);
		r.onSettingsChanged();
		return r;
	}
	
	@Override
	public String getTypeId() {
		return "ratioBox";
	}

	@Override
	public boolean supportsUnderlay() {
		return true;
	}
}
