/*
 * Describes a price setting whose DoubleSettingControl is built from a chart and a study held in
 * two static fields, which are read when createControl runs. The starting value comes from stored
 * settings, else a coordinate of the source study, else the chart's current price. Edits go to the
 * settings, or only to currentValue when the value came from a coordinate.
 */
package settings;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.IconFactory;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.PriceGraph;

import app.analysis.StudyBase;
import app.icons.ComponentModel;
import app.settings.ui.DoubleSettingControl;

import javafx.scene.Node;

public class PriceSetting extends SettingDescriptor {
	public static StudyBase settingsSource;
	public static ChartGraph chart;	

	private DoubleValueInfo currentValue;

	public PriceSetting(String id, String name) {
		this(id, name, true, false, null, "", "");
	}

	public PriceSetting(String id, String name, boolean showLabel, boolean supportsDisable, IconFactory iconFactory, String tooltip, String helpLink) {
		super(id, name, new DoubleValueInfo(0));
		this.setShowLabel(showLabel);
		this.setSupportsDisable(supportsDisable);
		this.setIconFactory(iconFactory);
		this.setDescription(tooltip);
		this.setHelpLink(helpLink);
	}

	public DoubleValueInfo getCurrentValue() {
		return currentValue;
	}

	@Override
	public Node createControl(SettingsBase settings, boolean readOnly) { 
		// The bounds span 999999999 ticks each way: a tick size of 0.25 gives -249999999.75 to
		// 249999999.75, and without a chart the tick is 0.01.
		double ts = chart == null ? 0.01 : chart.getPriceScale().getTickSize();
		double min = -1.*ts * 999999999;
		double max = ts * 999999999;
		DoubleValueInfo value = (DoubleValueInfo)settings.get(this.getId());
		ComponentModel comp = null;
		StudyBase sb = settingsSource;
		// With no stored value, start from the source study's coordinate for this id
		if(value == null || value.getValue() == 0) {
			if(sb instanceof ComponentModel) {
				ComponentModel sbc = (ComponentModel)sb;
				Coordinate c = sbc.getCoordinate(this.getId());
				if(c != null) {
					value = new DoubleValueInfo(c.getValue());
					comp = sbc;
				}
			}
		}
		// Reached only when nothing is stored and no coordinate was found; a stored 0 with no
		// coordinate stays 0.
		if(value == null) {
			if(chart != null) value = new DoubleValueInfo(chart.getPriceScale().getCurrentPrice());
			else value = new DoubleValueInfo(0.01);
		}
		Ticker t = null;
		if(chart instanceof PriceGraph) {
			t = ((PriceGraph)chart).getChartWindow().getTicker();
		}
		// Set before the listener exists; without a coordinate source the listener never updates
		// it later.
		currentValue = value;
		DoubleSettingControl control = new DoubleSettingControl(value, min, max, ts, this.isSupportsDisable(), readOnly || isReadOnly(), t);
		final ComponentModel fcm = comp;
		// When the value did not come from a coordinate, an edit equal to the default is stored as
		// null, so the settings keep only values that differ from it.
		control.valueProperty().addListener((obs, old, cv) -> {
			// Values taken from a study coordinate are kept here instead of being written to the settings
			if(fcm != null) {
				currentValue = (DoubleValueInfo)cv;
			} else 
				settings.set(PriceSetting.this.getId(), Util.compare(cv, getDefaultValue()) ? null : (DoubleValueInfo)cv);
		});
		return control;
	}

	@Override
	public Object fromJson(Object obj) {
		return DoubleValueInfo.parse(obj, (DoubleValueInfo)getDefaultValue());
	}

}
