/*
 * Immutable pair of a label and an enabled flag.
 */
package app.wave;

public class RatioOption {
  public final String label;
  public final boolean enabled;

  RatioOption(String label, boolean enabled) {
    this.label = label;
    this.enabled = enabled;
  }
}
