package app.belnetra;

/**
 * One order resting at a level. Orders are ordered only by timestamp and not by order number, so
 * equal timestamps collide.
 */
class LevelOrder implements Comparable {
	long orderNumber;
	long timestamp;
	float quantity;
	
	LevelOrder(long orderNumber, long timestamp, float quantity) {
		this.orderNumber = orderNumber;
		this.timestamp = timestamp;
		this.quantity = quantity;
	}
	
	public int compareByTimestamp(LevelOrder other) {
		return Long.compare(timestamp, other.timestamp);
	}
	
	public int compareTo(Object o) {
		return compareByTimestamp((LevelOrder)o);
	}

}
