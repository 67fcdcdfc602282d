/*
 * Chart drawing for a text label at one origin point with a given width and label location. The
 * no-argument constructor sets the defaults that the full constructor relies on.
 * createDefaultRenderer copies the text, location, width and optional fill into a
 * TextLabelComponent instance and builds it.
 */
package app.drawing;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.StringInfo;
import com.melsanex.platform.ui.draw.figure.component.general.TextLabelComponent;
import com.melsanex.platform.ui.draw.graph.Graph;

import chart.study.ChartElement;
import app.info.DoubleInfo;
import app.info.EnumInfo;
import points.ChartPoint;
import ratio.ComponentInstance;

public class LabelLine extends ComponentModel {

  public LabelLine(ChartPoint p, int width, Enums.Location loc) {
  	// Runs the defaults first so the caller's point, location and width are applied on top of
  	// them.
  	this();
  	setPoint(Enums.Coordinate.ORIGIN, p);
  	setLabelLocation(loc);
  	setWidth(width);
  }

  /**
   * Starts with the outline off, the platform default font and the placeholder text "ABC".
   */
  public LabelLine() {
  	set("outline", false);
  	getTextSettings().setFont(FontDefaults.defaultFont());
  	getTextSettings().setText("ABC");
  }

	@Override
	public ChartElement createDefaultRenderer() {
		TextLabelComponent def = new TextLabelComponent();
		ComponentInstance cinst = def.createInstance((Graph)null);
		applyComponent(cinst);

		SettingsBase set = cinst.getSettings();
		set.set("text", new StringInfo(getTextSettings().getText()));
		// The label location must be set, since toPosition() is called on it.
		set.set("labelLoc", new EnumInfo<>(getLabelLocation().toPosition()));
		set.set("width", new DoubleInfo(getWidth()));

		// Fill is passed to the component only when a fill colour has been stored; otherwise the
		// component's own fill is kept.
		if(has("fillColor")) {
	  	cinst.setProperty("fill", new ColorInfo(getFillColor()));
		}
		cinst.build();
		return cinst;
	}

	@Override
	public String getType() {
		return "labelLine";
	}

  @Override
  public boolean supportsOutline() {
  	return true;
  }

	@Override
	public boolean hasText() {
		return true;
	}

  @Override
  public boolean supportsFill() {
  	return true;
  }

  public int getWidth() {
    // An unset width reads as 0.
    return (Integer)get("width", Integer.valueOf(0));
  }

  public void setWidth(int w) {
    set("width", w);
  }

  public Enums.Location getLabelLocation() {
    return (Enums.Location)get("labelLoc");
  }

  public void setLabelLocation(Enums.Location loc) {
    set("labelLoc", loc);
  }
  
  @Override
  public Settings.Definition getDefinition() {
  	return definition;
  }
	private static Settings.Definition definition = new LabelLineDefinition();
}
