/*
 * Draws one price-bar series: each PriceBarShape in bars is painted in order, and each one gets
 * the last non-null shape drawn before it so it can compare itself to that bar. After the bars, an
 * optional tag label is drawn at tagX, tagY, with an optional background box. A hit test succeeds
 * when any non-null shape contains the point.
 */
package settings.ui;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.sdk.common.PriceBarInfo;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.util.TextLayout;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.util.List;

/**
 * Helper object used to render a group of drawing items.
 */
class PriceBarPainter {

    List bars;
    PriceBarInfo barInfo;
    /**
     * All three start as NaN; when the tag value is shown, the chart formats tagValue into the
     * label.
     */
    double tagValue = Double.NaN, tagX = Double.NaN, tagY = Double.NaN;
    TextLayout tagLabel;

    PriceBarPainter(StudyGraphItem chart, PriceBarInfo barInfo, List bars) {
        this.barInfo = barInfo;
        this.bars = bars;
    }

    boolean hitTest(Point2D p) {
        for (int i=0; i < bars.size(); i++) {
            PriceBarShape s = (PriceBarShape)bars.get(i);
            if (s == null) continue;
            if (s.hitTest(p)) return true;
        }
        return false;
    }

    void drawSeries(FXGraphics2D gc, StudyGraphItem chart) {
        PriceBarShape pb = null, prevPb;
        for (int i=0; i < bars.size(); i++) {
            PriceBarShape s = (PriceBarShape)bars.get(i);
            // Null entries are skipped before pb moves, so the next bar still receives the last
            // drawn bar as its predecessor.
            if (s == null) continue;
            prevPb = pb;
            pb = s;
            pb.draw(gc, chart, prevPb);
        }

        if (barInfo.isShowTag() && (!CommonUtil.isEmpty(barInfo.getTag()) || barInfo.isShowTagValue())) {
            TextStyle style = barInfo.getTagStyle();
            // A plain tag label is built once and reused. A label that shows the value is rebuilt
            // on every draw so the formatted tagValue stays current. The style's background is
            // removed from the layout so that the box drawn below paints it instead.
            if (tagLabel == null || barInfo.isShowTagValue()) {
                String s = barInfo.getTag();
                if (barInfo.isShowTagValue()) {
                    if (CommonUtil.isEmpty(s)) s = chart.formatValue(tagValue);
                    else s += (" " + chart.formatValue(tagValue));
                }
				tagLabel = new TextLayout(s, style.withBgColor(null));
			}

            int sh = tagLabel.getHeight();
            double sw = tagLabel.getWidth();
			Color bg = style.getBgColor();
			if (bg != null) {
				gc.setColor(bg);
				Shape r = UIUtil.createRect(tagX+5, tagY-(sh/2)-1, sw+7, sh+3);
				gc.fill(r);
			}
			tagLabel.draw(gc, tagX+8, tagY-(sh/2)+1);
		}
	}
}
