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

/**
 * The state of a chart that its data and percent change views read: the active instrument, the
 * bar size, type and data, the data mode and the reference bar of percent change.
 */
public interface ChartStateSource {
	MWInstrument getActiveInstrument();

	BarSize getSeries();

	BarType getBarType();

	BarData getBarData();

	boolean isNormalData();

	DataMode getDataMode();

	ObjectProperty dataModeProperty();

	boolean isPercentChange();

	PercentChangeBar getPercentChangeBar();

	/** Picks the reference bar of percent change again. */
	void updateCurrentBar();

	ObjectProperty<Bar2> currentBarProperty();

	/** The bar of the given instrument key at the reference bar's start time, or null. */
	Bar2 getBar(String instr);

	/** The roll settings in force: the chart's own, else the active instrument's. */
	RollSettings getEffectiveRollSettings();

	boolean isSourceLocked();

	boolean isRefreshPending();
}
