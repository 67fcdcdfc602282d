package elderio;

/**
 * One entry of a MASTER or XMASTER file: the symbol and name of an instrument and the data file
 * that holds its bars, with the layout of that file's records.
 */
class EldeRioEntry {
	String symbol;
	String name;
	String fileName;
	char fileType;
	int fieldCount;
	int recordLength;
	boolean endOfDay;
	long firstDate;
	long lastDate;
	char timeFrame;
	int baseInterval;
	boolean active;

	/**
	 * The bar size in minutes: the base interval for intraday files ('I'), 1 minute when the file
	 * names none, and a day, a week (7 days) or a month (30 days) for 'D', 'W' and 'M' files.
	 */
	int getBarSize() {
		switch (timeFrame) {
		case 'I': return baseInterval > 0 ? baseInterval : 1;
		case 'W': return 7 * 1440;
		case 'M': return 30 * 1440;
		default: return 1440;
		}
	}
}
