/*
 * Arrow descriptor with id "curve2" whose only change to ArrowDescriptor is returning the CUBIC
 * arrow type.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums;
import app.icons.PathIcon;

public class CurvedArrow2Component extends ArrowDescriptor {
	public CurvedArrow2Component() {
		super("curve2", "CMP_CURVED_ARROW2", PathIcon.redo);
	}
	
	@Override
	public Enums.ArrowType getArrowType() { return Enums.ArrowType.CUBIC; } 
}
