/*
 * Draws each DOM row's traded volume as a horizontal bar scaled against the model's maximum
 * volume. The bar can be split into bid and ask parts, with value-area and point-of-control
 * highlighting and an optional number label. paint fetches the row's VolumeRow and passes the
 * model-wide settings to paintVolume, which takes volume, maximum, alignments and colours as
 * parameters.
 */
package com.melsanex.platform.ui.dom;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.profile.VolumeRow;

import java.awt.Color;

class VolumeColumn extends DomColumn {
	final DomModel dom;

	VolumeColumn(DomModel dom) {
		super(dom, "volume", BarFactory.translate("LBL_VOLUME"), 100);
		this.dom = dom;
		minWidth = 60;
	}
	
	VolumeColumn(DomModel dom, String id, String name, double width) {
		super(dom, id, name, width);
		this.dom = dom;
	}
	
	@Override
	public void paint(FXGraphics2D gc, DomRow row, TextStyle style, int rowIndex, double x, double y) {
		VolumeRow vr = dom.getVolumeRow(row);
		if (vr == null) return;

		paintVolume(gc, row, x, y, vr, vr.getVolume(), dom.getMaxVolume(), dom.settings.getVolumeAlign(),
				dom.settings.getVolumeLabelAlign(), dom.settings.getVolumeColor(), dom.settings.getVolumeColorInfo(), rowIndex);
	}
	
	public void paintVolume(FXGraphics2D gc, DomRow row, double x, double y, VolumeRow vr, double volume, double maxVolume,
			Align volumeAlign, Align volumeLabelAlign, Color volumeColor, ColorInfo colorInfo, int alpha) {

		if (dom.settings.isShowValueArea() && dom.settings.getValueAreaBackground().isEnabled() && row.price >= dom.valueAreaLow && row.price <= dom.valueAreaHigh)
			fillBackground(gc, dom.settings.getValueAreaBackground(), x, y, alpha);

		double rowHeight = dom.getRowHeight();
		// Bar length is the share of the maximum times the cell width, capped at the width, and
		// negative volumes use their magnitude. For example, volume 50 of 200 in an 80-pixel cell
		// gives 20.
		double width = (maxVolume == 0) ? 0 : (Math.abs(volume / (double)maxVolume) * x);
		if (width > x) width = x;
		
		double xxx = 0;
		// Right alignment anchors the bar to the right edge of the inner width.
		if (volumeAlign == Align.RIGHT) xxx = getInnerWidth()-width;

		// The split applies only when the volume passed in is the row's own total. The ask part
		// sits at the bar's end and bid fills the rest; for example, ask 30 of 50 in a 20-pixel
		// bar gives 12 ask and 8 bid.
		if (dom.settings.isShowAskBidSplit() && volume == vr.getVolume()) {
			double w = vr.getAskVolume() / vr.getVolume() * width;
			if (w > width) w = width;
			if (w < width) {
				gc.setColor(withAlpha(dom.settings.getBidVolumeColor(), alpha));
				gc.fillRectangle(xxx, 0, width-w, rowHeight);
			}
			gc.setColor(withAlpha(dom.settings.getAskVolumeColor(), alpha));
			gc.fillRectangle(xxx+width-w, 0, w, rowHeight);
		}
		else { // show as single value
			gc.setColor(withAlpha(volumeColor, alpha));
			gc.fillRectangle(xxx, 0, width, rowHeight);
		}

		// When pocMode is above 1, the row is compared with the model's POC key; otherwise the
		// row's own flag is used. The POC colour takes precedence over the value-area colour, and
		// either is drawn over the base bar.
		boolean isPOC = dom.pocMode > 1 ? dom.getPocKey() == row.key : vr.isPOC();
		if (dom.settings.getPocVolumeColor().isEnabled() && isPOC) {
			gc.setColor(withAlpha(dom.settings.getPocVolumeColor().getValue(), alpha));
			gc.fillRectangle(xxx, 0, width, rowHeight);
		}
		else if (dom.settings.isShowValueArea() && row.price >= dom.valueAreaLow && row.price <= dom.valueAreaHigh) {
			gc.setColor(withAlpha(dom.settings.getValueAreaColor(), alpha));
			gc.fillRectangle(xxx, 0, width, rowHeight);
		}		
		
		if (dom.settings.isShowVolumeLabel())
			drawText(gc, dom.formatNumber(volume), x, y, volumeLabelAlign, null, null, colorInfo);
	}
}
