/*
 * Settings that a BarDataSource reads: instrument, bar size, realtime, cache and historical-only
 * flags, roll settings, and JavaFX properties for the data mode and percent-change bar.
 */
package replay;

import app.bars.Bar2;

import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.Enums.DataMode;
import com.melsanex.platform.common.Enums.PercentChangeBar;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.RollSettings;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarData;

import javafx.beans.property.ObjectProperty;

public interface DataSourceSettings {
	MWInstrument getInstrument();

	BarSize getBarSize();

	boolean isRealTime();

	BarType getBarType();

	BarData getBarData();

	boolean isCacheEnabled();

	boolean isHistoricalOnly();

	RollSettings getRollSettings();

	ObjectProperty dataModeProperty();

	ObjectProperty percentChangeBarProperty();

	Bar2 getBarSeries(String seriesKey);

	PercentChangeBar getPercentChangeBar();

	void refresh();

	default DataMode getDataMode() {
		// Casts the property's value, so dataModeProperty must hold a DataMode or null.
		return (DataMode) dataModeProperty().get();
	}

	default boolean isPercentChange() {
		return getDataMode() == DataMode.PERCENT_CHANGE;
	}
}
