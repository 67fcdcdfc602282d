/*
 * Describes a curve shape tool in the shapes category by reusing the arrow descriptor, choosing a
 * quadratic arrow type and a medium default size.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums.ArrowType;
import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.common.Enums.Size;

import app.icons.PathIcon;
import settings.EnumValue;

public class CurveComponent extends ArrowDescriptor {

	public CurveComponent() {
		super("curve", "CMP_CURVE", PathIcon.WaveUp, ComponentCategory.SHAPES);
	}
	
	@Override
	public ArrowType getArrowType() {
		return ArrowType.QUAD;
	}

	@Override
	public EnumValue getDefaultSize() {
		return new EnumValue(Size.MEDIUM, false);
	}
}
