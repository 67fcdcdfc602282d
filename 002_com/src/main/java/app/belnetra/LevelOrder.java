package app.belnetra;

/**
 * One order resting at a level. Orders are ordered by timestamp and then by order number, so
 * equal timestamps do not collide.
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
		int c = compareByTimestamp((LevelOrder)o);
		return c != 0 ? c : Long.compare(orderNumber, ((LevelOrder)o).orderNumber);
	}

}
