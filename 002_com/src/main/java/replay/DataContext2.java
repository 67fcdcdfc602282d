package replay;

import app.bars.BarContext;
import app.bars.TickBarBuilder;

import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.RollSettings;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Bar;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Tick;

/**
 * Bar settings, limits and subscription access for data loading; BarDataSource expects beginUpdate
 * and endUpdate to be paired.
 */
public interface DataContext2 {
	BarContext getBarCollection();

	BarSize getBarSize();

	boolean isLive();

	Bar getLastBar(MWInstrument sub);

	BarType getBarType();

	BarData getBarDataType();

	Ticker getTicker();

	boolean isRegularHours();

	boolean isExtendedHours();

	boolean isPersistent();

	long getLoadLimit();

	void beginUpdate();

	void endUpdate();

	boolean isRealtime();

	RollSettings getRollSettings();

	long getServerLimit();

	boolean isLoadable(MWInstrument instrument, BarSize barSize);

	void displayMessage2(String title, String msg);

	void processTick(Tick tick);

	TickBarBuilder getBarSeriesList();
}
