/*
 * Registers the cross square tool with the grid icon and the CMP_CROSS_SQUARE name.
 */
package app.quameto;

import app.icons.PathIcon;

@SuppressWarnings("rawtypes")
public class CrossSquareDescriptor extends CrossSquareDescriptorBase {

	public CrossSquareDescriptor() {
		super("cross_square", "CMP_CROSS_SQUARE", PathIcon.Grid);
	}
}
