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

	boolean isRealTime();

	Bar getLastBar(MWInstrument sub);

	BarType getBarType();

	BarData getBarData();

	Ticker getTicker();

	boolean isRegularSession();

	boolean isExtendedHours();

	boolean isPersistent();

	long getLatestTime();

	void beginUpdate();

	void endUpdate();

	boolean isRealtime();

	RollSettings getRollSettings();

	long getServerLimit();

	boolean isLoadable(MWInstrument instrument, BarSize barSize);

	void displayMessage2(String title, String msg);

	void processTick(Tick tick);

	TickBarBuilder getBarSeriesList();

	/** The roll settings that the context's continuous contracts follow. */
	default RollSettings getRollKey() { return getRollSettings(); }

	/** The context's own clock: live time, or the replay time in replay. */
	default long currentTime() { return getLatestTime(); }

	/** Data of the context reaches up to its current time. */
	default long getEndTime() { return currentTime(); }
}
