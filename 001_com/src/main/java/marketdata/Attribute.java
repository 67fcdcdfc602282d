/*
 * Holds one named numeric value; OrderEntry.addAttribute creates and stores these.
 */
package marketdata;

public class Attribute { 
	String name;
	double value;
	public Attribute(String name, double value) {
		this.name = name;
		this.value = value;
	}
}
