package marketdata;

/**
 * Holds a threshold with parallel arrays of labels and weights.
 */
public class EconGroup
{
	private double threshold;
	private String[] labels;
	private double[] weights;
	
	/** Create an EconGroup using the specified threshold, labels and weights */
	public EconGroup(double threshold, String[] labels, double[] weights)
	{
		this.threshold = threshold;
		// The arrays are stored and returned as given, so changes made by a caller are seen here.
		this.labels = labels;
		this.weights = weights;
	}
	
	/** Obtain the threshold for this group. */
	public double getThreshold() { return threshold; }

	/** Get the labels for this group. */
	public String[] getLabels() { return labels; }
	
	/** Get the weights for this group. */
	public double[] getWeights() { return weights; }
}
