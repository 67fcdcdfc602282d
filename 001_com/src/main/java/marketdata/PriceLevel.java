package marketdata;

import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/** Represents a price level in the book */
public class PriceLevel implements Comparable
{
	float price;
	float size;
	int precision;
	int count;
	/**
	 * Entries are ordered by timestamp and then by sequence, so the set acts as a time-ordered
	 * queue.
	 */
	SortedSet entries = new TreeSet();
	boolean fromBook;
	boolean accumulating;


	/** Create a PriceLevel object with the specified attributes */
	public PriceLevel(float price, int precision, float size, int count, boolean fromBook)
	{
		this.price = price;
		this.precision = precision;
		this.size = size;
		this.count = count;
		this.fromBook = fromBook;
		// A level made with zero size and zero count builds its totals from entries; one made with
		// known totals keeps them fixed.
		accumulating = (size == 0 && count == 0);
	}

	public PriceLevel(float price, int precision, boolean fromBook) 
	{ 
		this(price, precision, 0, 0, fromBook);
	}

	public boolean isFromBook() { return fromBook; }

	/** Get the price for this level */
	public float getPrice() { return price; }

	/** Get the size available at this level */
	public float getSize() { return size; }

	/** Get the number of orders at this level */
	public int getCount() { return count; }


	void insert(LevelEntry le) 
	{ 
		boolean added = entries.add(le); 
		// An entry with the same timestamp and sequence as an existing one is dropped and not
		// counted twice.
		if (!added) return;
		// only adjust if we manage the count and size
		if (accumulating) {
			// For example, adding quantities 5 and 3 to an empty accumulating level gives count 2
			// and size 8.
			count++;
			size += le.quantity;
		}
	}
	

	/** Adds an entry to this level 
		@param	sequence			An ordered sequence number used to break ties when two timestamps are identical
		@param timestamp		The timestamp when the entry was added
		@param quantity			The quantity of the entry
	*/
	public void addEntry(long sequence, long timestamp, float quantity)
	{
		insert(new LevelEntry(sequence, timestamp, quantity, precision));
	}

	/**
	 * Levels are ordered by price alone, so in a sorted set two levels at the same price count as
	 * the same level.
	 */
	public int compareByPrice(PriceLevel p2) 
	{ 
		return Float.compare(price, p2.price);
	}
	
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("Price: " + price + " Size: " + size + " Count: " + count + " order: ");
		for (Iterator i = entries.iterator(); i.hasNext();) {
			LevelEntry le = (LevelEntry)i.next();
			sb.append(le.quantity+":"+le.sequence+":"+le.timestamp+", ");
		}
		return sb.toString();
	}
	
	@Override
	public int compareTo(Object o)
	{
		return compareByPrice((PriceLevel)o);
	}
}
