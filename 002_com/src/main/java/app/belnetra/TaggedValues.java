/*
 * Holds one value with parallel label and value arrays; the arrays are stored and returned as the
 * same references, not copies.
 */
package app.belnetra;

public class TaggedValues {
	private String labels[];
	private double values[];
	private double value;
	public TaggedValues(double value, String[] labels, double[] values) {
		this.value = value;
		this.labels = labels;
		this.values = values;
	}
	public double getValue() {
		return value;
	}
	public String[] getLabels() {
		return labels;
	}
	public double[] getValues() {
		return values;
	}
}
