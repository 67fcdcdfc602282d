/*
 * Holds one queued price, size and order count for DepthSubscription, plus optional named
 * attributes.
 */
package marketdata;

import java.util.ArrayList;
import java.util.List;

public class OrderEntry { 
	float price;
	float size;
	int orderCount;
	List attributes;
	OrderEntry(float price, float size, int orderCount)
	{ 
		this.price = price;
		this.size = size;
		this.orderCount = orderCount;
	}
	public void addAttribute(String name, double value) {
		// The list is created on the first attribute, so it stays null for entries without any.
		if (attributes == null) attributes = new ArrayList();
		attributes.add(new Attribute(name, value));
	}
}
