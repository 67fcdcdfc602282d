package replay;

/**
 * A chart area fed by a data source: the bar and time-and-sale callbacks of BarListener2, and a
 * reload once the source has loaded its data again.
 */
public interface ReplayListener extends BarListener2 {
	void onReload();
}
