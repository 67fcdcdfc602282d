/*
 * Draws a translucent grey loading label centered in the chart bounds while the volume profile
 * study loads, once loading has run two seconds; it reads the study's loading flag, start time and
 * label, and reports no hit area.
 */
package com.melsanex.platform.study.general;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.draw.Figure;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class ChartData2 extends Figure {

	protected ChartData2(VolumeProfileStudy volumeProfileStudy) {
		super();
		this.study = volumeProfileStudy;
	}

	@Override
	public boolean contains(double x, double y, DrawContext ctx) {
		return false;
	}

	final VolumeProfileStudy study;
	Font loadingFont = new Font("Inter", Font.PLAIN, 20);
	Color textColor = Util.awtColor(140, 140, 140, 120);


	@Override
	public void draw(Graphics2D gc, DrawContext ctx) {

		// Only show the loading text once loading has lasted at least 2 seconds
		if(!study.loading || System.currentTimeMillis() - study.loadStartTime < 2000)
			return;

		gc.setFont(loadingFont);

		Rectangle bounds = ctx.getBounds();

		FontMetrics fm = gc.getFontMetrics();

		String loadingVP = study.get("LBL_VP_LOADING");
		int width = (int) UIUtil.getStringWidth(loadingVP, loadingFont);
		gc.setColor(textColor);

		// Centers horizontally, e.g. bounds x 0, width 800, text width 100 gives x 350; y sits
		// half a font height above center, then 22 pixels lower.
		gc.drawString(loadingVP, bounds.x + bounds.width/2 - width/2, bounds.y + bounds.height/2 - fm.getHeight()/2 + 22);
	}
}
