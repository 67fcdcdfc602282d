/*
 * Price-range figure built on RatioBase that adds a "rangeAlign" alignment setting, reads it from
 * XML and copies it into a RangeComponent renderer. Every instance shares one static definition
 * from PriceRangeDefinition2.
 */
package figures;

import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.Enums.RatioComponent;
import com.melsanex.platform.databean.Settings.Definition;

import org.w3c.dom.Element;

import app.analysis.StudyBase;
import app.icons.RatioModel;
import chart.settings.CoordinatePoint;
import com.melsanex.platform.ui.draw.figure.component.general.RangeComponent;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import settings.EnumValue;

public class PriceRange extends RatioBase {
	
	public PriceRange() {}
	
	public PriceRange(CoordinatePoint pt1, CoordinatePoint pt2) {
		// The two points are stored as the top-left and bottom-right corners.
		setPoint(Coordinate.TOP_LEFT, pt1);
		setPoint(Coordinate.BOTTOM_RIGHT, pt2);
	}
	
	@Override
	public StudyBase createDefaultRenderer() {
		// The renderer is created without a graph and gets the figure's settings; the alignment is
		// then wrapped in an EnumValue and onSettingsChanged is called so the renderer picks it
		// up.
		RangeComponent descr = new RangeComponent();
		RatioModel study = (RatioModel) descr.createDrawing((ChartGraph) null);
		applyToFigure(study, descr);
		study.getSettings().set("rangeAlign", new EnumValue(getDefaultPreset()));
		study.onSettingsChanged();
		return study;
	}
	
	@Override
	public String getTypeId() {
		return "range";
	}

	@Override
	public boolean supportsFill() {
		return true;
	}

	@Override
	public boolean supportsUnderlay() {
		return true;
	}

	@Override
	public RatioComponent getRatioComponent() {
		// isGannRatio chooses between the Gann and Fibonacci price-range component.
		return isGannRatio() ? RatioComponent.GANN_PRICE_RANGE : RatioComponent.FIB_PRICE_RANGE;
	}

	@Override
	public float getDefaultLineWidth() {
		return 2F;
	}
	
	public void setRangeAlign(Align align) {
		set("rangeAlign", align);
	}
	
	public Align getDefaultPreset() {
		return (Align) get("rangeAlign");
	}

	@Override
	protected void readXml(Element e) {
		super.readXml(e);
		try {
			// An absent or unknown attribute value makes valueOf throw, and the exception is
			// ignored, so the current alignment is kept.
			setRangeAlign(Align.valueOf(e.getAttribute("rangeAlign")));
		}
		catch (Exception ignore) {}
	}

	@Override
	public Definition getDefinition() {
		return definition;
	}

	private static Definition definition = new PriceRangeDefinition2();
}
