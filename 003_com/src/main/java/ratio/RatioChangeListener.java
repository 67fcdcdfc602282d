/*
 * Callback that receives the ratio entry an editor adds or deletes.
 */
package ratio;

import app.info.TextStyleInfo;

public interface RatioChangeListener {
	public void run(TextStyleInfo ratio);
}
