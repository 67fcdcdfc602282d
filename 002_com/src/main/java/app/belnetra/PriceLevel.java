package app.belnetra;

import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * One price level in a book. Levels are ordered by price alone, so two levels with the same price
 * count as equal in a sorted set.
 */
public class PriceLevel implements Comparable {
	float price;
	float size;
	int count;
	/**
	 * Orders are sorted by timestamp, then by order number.
	 */
	SortedSet orders = new TreeSet();
	boolean bid;
	// a level created without size and count takes them from the orders added to it
	boolean placeholder;
	
	public PriceLevel(float price, float size, int count, boolean bid) {
		this.price = price;
		this.size = size;
		this.count = count;
		this.bid = bid;
		// For example, new PriceLevel(1.5f, true) is a placeholder and builds its size and count
		// from the orders added to it.
		placeholder = size == 0 && count == 0; 
	}
	
	public PriceLevel(float price, boolean bid) {
		this(price, 0f, 0, bid);
	}
	
	public boolean isBid() {
		return bid;
	}
	public float getPrice() {
		return price;
	}
	public float getSize() {
		return size;
	}
	public int getCount() {
		return count;
	}
	
	public void addOrder(long orderNumber, long timestamp, float quantity) {
		orders.add(new LevelOrder(orderNumber, timestamp, quantity));
		// A level given explicit size and count keeps those totals. For a placeholder, each order
		// adds 1 to count and its quantity to size.
		if (placeholder) {
			this.count++;
			this.size += quantity;
		}
	}
	
	public int compareByPrice(PriceLevel other) {
		return Float.compare(price, other.price);
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Price: "+price+" Size: "+size+" Count: "+count+" order: ");
		for (Iterator it = orders.iterator(); it.hasNext();) {
			LevelOrder lo = (LevelOrder)it.next();
			sb.append(lo.quantity+":"+lo.orderNumber+":"+lo.timestamp+", ");
		}
		return sb.toString();
	}

	public int compareTo(Object o) {
		return compareByPrice((PriceLevel)o);
	}
}
