package elderio;

import elderio.EldeRioReader.DataFileInfo;

import java.util.List;

/**
 * Receives the bars that EldeRioReader reads, one data file at a time.
 */
public interface BarDataConsumer {
	/**
	 * @param info - the data file the bars were read from
	 * @param bars - the bars of the file, oldest first
	 */
	void accept(DataFileInfo info, List bars);
}
