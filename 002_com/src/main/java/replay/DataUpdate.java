/*
 * Describes one change to a bar series: the operation, ascending order, the bars, instrument, bar
 * size and an index range. All values are set once in the constructor.
 */
package replay;

import com.melsanex.platform.common.Enums.DataOp;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;

import java.util.List;

public class DataUpdate {
	private boolean ascending;
	private DataOp operation;
	private MWInstrument instrument;
	private BarSize barSize;
	private List items;
	/**
	 * count holds the start index and maxItems the end index of the range, as getStartIndex and
	 * getEndIndex return them.
	 */
	private int count;
	private int maxItems;

	/**
	 * The sixth argument is the start index and the seventh is the end index.
	 */
	public DataUpdate(DataOp operation, boolean ascending, List items, MWInstrument instrument, BarSize barSize, int count, int maxItems) {
		this.ascending = ascending;
		this.operation = operation;
		this.instrument = instrument;
		this.barSize = barSize;
		this.items = items;
		this.count = count;
		this.maxItems = maxItems;
	}

	public boolean isAscending() {
		return ascending;
	}

	public DataOp getOperation() {
		return operation;
	}

	public MWInstrument getInstrument() {
		return instrument;
	}

	public BarSize getBarSize() {
		return barSize;
	}

	public List getBars() {
		return items;
	}

	/** Index of the first bar of the range (the first visible bar for VISIBLE_RANGE). */
	public int getStartIndex() {
		return count;
	}

	/** Index of the last bar of the range. */
	public int getEndIndex() {
		return maxItems;
	}
}
