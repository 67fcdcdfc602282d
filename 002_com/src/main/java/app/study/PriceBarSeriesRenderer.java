/*
 * Draws a list of price bars in order, then an optional tag label beside the series, and hit-tests
 * a point against every bar.
 */
package app.study;

import app.ui3.TextLabel;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.sdk.common.PriceBarInfo;
import com.melsanex.platform.sdk.common.TextStyle;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.List;

class PriceBarSeriesRenderer {
	PriceBarInfo info;

	/**
	 * Raw list of PriceBarGraphic; both hitTest and draw skip null entries.
	 */
	List bars;

	TextLabel tagLabel;
	double tagValue = Double.NaN;
	double tagX = Double.NaN;
	double tagY = Double.NaN;

	PriceBarSeriesRenderer(StudyWrapper2 context, PriceBarInfo info, List bars) {
		this.info = info;
		this.bars = bars;
	}

	boolean hitTest(Point2D p) {
		for (Object barObj : bars) {
			PriceBarGraphic bar = (PriceBarGraphic) barObj;
			if (bar != null && bar.hitTest(p))
				return true;
		}
		return false;
	}

	void draw(FXGraphics2D graphics, StudyWrapper2 context) {
		PriceBarGraphic prevBar = null;
		for (Object barObj : bars) {
			PriceBarGraphic bar = (PriceBarGraphic) barObj;
			
			if (bar == null)
				continue;
			bar.draw(graphics, context, prevBar);
			// prevBar tracks the last non-null bar, so a trend stick after a gap compares with the
			// bar before the gap.
			prevBar = bar;
		}
		
		if (info.isShowTag() && (!Util.isEmpty(info.getTag()) || info.isShowTagValue())) {
			TextStyle style = info.getTagStyle();
			// Once built, the label is reused, except that it is rebuilt on every draw when it
			// shows tagValue, which can change between draws.
			if (tagLabel == null || info.isShowTagValue()) {
				String tag = info.getTag();
				if (info.isShowTagValue()) {
					if (Util.isEmpty(tag))
						tag = context.formatPrice(tagValue);
					else
						tag += " " + context.formatPrice(tagValue);
				}

				tagLabel = new TextLabel(tag, style.withBgColor(null));
			}

			int h = (int) tagLabel.getHeight();
			double w = tagLabel.getWidth();

			// The label is built without a background. The background is filled here as a box
			// starting 5 pixels right of tagX and centred on tagY, and the text is inset to tagX +
			// 8.
			Color c = style.getBgColor();
			if (c != null) {
				graphics.setColor(c);
				graphics.fill(UIUtil.createRect(tagX + 5, tagY - h / 2 - 1, w + 7, h + 3));
			}

			tagLabel.draw(graphics, tagX + 8, tagY - h / 2 + 1);
		}
	}

}
