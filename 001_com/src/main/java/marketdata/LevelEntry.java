/*
 * Orders the entries at one price level by time, breaking timestamp ties with the sequence number.
 */
package marketdata;

/** An entry at a given price level in the book */
class LevelEntry implements Comparable
{
	long sequence;
	long timestamp;
	float quantity;
	int precision;

	LevelEntry(long sequence, long timestamp, float quantity, int precision)
	{
		this.sequence = sequence;
		this.timestamp = timestamp;
		this.quantity = quantity;
		this.precision = precision;
	}
	
	public int compareByTimestamp(LevelEntry e2) 
	{ 
		// Example: both timestamps are 100 and the sequences are 3 and 5, which gives -1, so
		// sequence 3 sorts first.
		int n = Long.compare(timestamp, e2.timestamp);
		return n != 0 ? n : Long.compare(sequence, e2.sequence);
	}
	/**
	 * An equal timestamp and sequence compare as 0, so PriceLevel's TreeSet rejects the second
	 * such entry as a duplicate.
	 */
	@Override
	public int compareTo(Object o)
	{
		return compareByTimestamp((LevelEntry)o);
	}
}
