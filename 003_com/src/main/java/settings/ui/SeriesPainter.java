/*
 * Collects the SeriesShape pieces of one series and draws them in insertion order, followed by an
 * optional tag label at tagX, tagY. A disabled series is neither drawn nor hit-tested, and
 * tagHidden suppresses only the label.
 */
package settings.ui;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.Destroyable;
import com.melsanex.platform.sdk.common.SeriesInfo;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.util.TextLayout;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Helper object used to render a group of drawing items.
 */
class SeriesPainter implements Destroyable {
    List shapes = new ArrayList();
    SeriesInfo seriesInfo;

    TextLayout tagLabel;
    double tagValue = Double.NaN, tagX = Double.NaN, tagY = Double.NaN;

	boolean tagHidden = false;

    SeriesPainter(SeriesInfo seriesInfo) { this.seriesInfo = seriesInfo; }

	boolean hitTest(Point2D p) {
		if (!seriesInfo.isEnabled()) return false;
		for (int i=0; i < shapes.size(); i++) {
			SeriesShape s = (SeriesShape)shapes.get(i);
			// A hit is any shape whose line path contains the point; shade paths are not tested.
			if (s.linePath.contains(p)) return true;
		}
		return false;
	}

    void addShape(SeriesShape shape) { shapes.add(shape); }

    void drawSeries(FXGraphics2D gc, StudyGraphItem chart) {
        if (!seriesInfo.isEnabled()) return;
		for (int i=0; i < shapes.size(); i++) {
			SeriesShape s = (SeriesShape)shapes.get(i);
			s.draw(gc, seriesInfo, chart);
		}

		if (tagHidden) return;
		if (seriesInfo.isShowTag() && (!CommonUtil.isEmpty(seriesInfo.getTag()) || seriesInfo.isShowTagValue())) {
			TextStyle style = seriesInfo.getTagStyle();
            // A plain tag reuses its cached layout. A tag that shows the value is rebuilt on every
            // draw, and when the tag text is empty the formatted value alone is shown.
            if (tagLabel == null || seriesInfo.isShowTagValue()) {
                String s = seriesInfo.getTag();
                if (seriesInfo.isShowTagValue()) {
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
				// The background box starts at tagX and is 7 pixels wider and 2 pixels taller than
				// the text, which is inset 3 pixels from the box's left edge.
				Shape r = UIUtil.createRect(tagX, tagY-(sh/2)-1, sw+7, sh+2);
				gc.fill(r);
			}
			tagLabel.draw(gc, tagX+3, tagY-(sh/2)+1);
		}
	}
}
