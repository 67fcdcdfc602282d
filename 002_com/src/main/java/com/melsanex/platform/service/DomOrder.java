/*
 * Represents one resting order by id, timestamp and quantity, with a row link to the DomLevel
 * holding it. Equality and hashing rest on the id alone, while ordering puts earlier timestamps
 * first.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.sdk.common.DOMOrder;

public class DomOrder implements DOMOrder, Comparable {
	long orderId;
	long timestamp;
	float quantity;
	DomLevel row;

	public DomOrder(long orderId) {
		this(orderId, 0, 0f);
	}

	public DomOrder(long orderId, long timestamp, float quantity) {
		this.orderId = orderId;
		this.timestamp = timestamp;
		this.quantity = quantity;
	}

	/**
	 * The same id compares equal whatever the timestamp. Otherwise the earlier timestamp comes
	 * first and ties go by id, e.g. (t=5, id=9) sorts before (t=7, id=1).
	 */
	public int compareOrders(DomOrder o) {
		if (o == null) return 1;
		if (orderId == o.orderId) return 0;		// the same order id compares as the same order
		return timestamp != o.timestamp ? Long.compare(timestamp, o.timestamp) : Long.compare(orderId, o.orderId);
	}

	public boolean equals(Object other) {
		if (other == this) return true;
		if (other == null) return false;
		try {
			return (orderId == ((DomOrder)other).orderId);
		}
		catch(Exception e) {
			return false;
		}
	}

	public String toString() {
		return timestamp+":"+orderId+":"+quantity;
	}

	/**
	 * Hashes the id's decimal text, so equal ids give equal hashes, matching equals.
	 */
	public int hashCode() {
	    return (orderId+"").hashCode();
	}

	public String getExchangeOrderId() {
        return orderId+"";
	}

	public long getTimestamp() {
		return timestamp;
	}

	public float getQuantity() {
		return quantity;
	}

	public float getSize() {
		return quantity;
	}

	public long getOrderId() {
		return orderId;
	}

	public DomLevel getRow() {
		return row;
	}

    public float getRowPrice() {
	    return row == null ? 0 : row.getPrice();
    }

    public int getRowPosition() {
	    return row == null ? 0 : row.getPriceInt();
    }

    public int compareTo(Object o) {
    	return compareOrders((DomOrder)o);
    }
}
