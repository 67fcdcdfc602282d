/*
 * Chart button that paints a one-pixel horizontal line through its vertical middle, using the
 * supplied dash pattern with round caps and the owner's default line colour.
 */
package com.melsanex.platform.ui.draw.graph;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.ui.util.FXIcon;

import java.awt.BasicStroke;

public class DashedLineIcon extends ChartButton {
	float[] dashPattern;

	public DashedLineIcon(ChartModel cm, float[] dashPattern, ButtonListener listener) {
		super(cm, (FXIcon)null, listener);
		this.dashPattern = dashPattern;
	}

	@Override public void paint(FXGraphics2D g) {
		super.paint(g);
		// Draws in button-local coordinates; the matching negative translate restores the origin
		// afterwards.
		g.translate(bounds.getX(), bounds.getY());
		double y = bounds.getHeight()/2.0;
		g.setColor(owner.getDefaults().getLineColor());
		g.setStroke(new BasicStroke(1F, BasicStroke.CAP_ROUND  , BasicStroke.JOIN_MITER, 1F, dashPattern, 0));
		g.strokeLine(0,y,bounds.getWidth(),y);
		g.translate(-bounds.getX(), -bounds.getY());
	}
}
