/*
 * Paints the names of the enabled per-bar statistic rows beside the VolumeImprint's last bar,
 * using the imprint's label font and bounds. Nothing is drawn without bounds or bars, or when the
 * label position falls outside the plot area.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.draw.Figure;

import java.awt.Graphics2D;
import java.awt.Rectangle;

public class ImprintLabelFigure extends Figure {
    final VolumeImprint imprint;

    protected ImprintLabelFigure(VolumeImprint imprint) {
        this.imprint = imprint;
    }

    /**
     * Draws the row labels to the right of the last bar, stacked upward from the bottom.
     */
    @Override
    public void draw(Graphics2D g, DrawContext ctx) {
        Rectangle bounds = imprint.bounds;
        if (bounds == null || Util.isEmpty(imprint.bars)) return;

        // Labels sit 5 px right of the last bar. They are skipped when that point is past the
        // right edge, or more than one bar width left of the left edge.
        int x = imprint.bars.getLast().xPosition + 5;
        if (x > bounds.x + bounds.width || x < bounds.x - ctx.getBarWidth()) return;

        g.setFont(imprint.labelFont.getFont());
        // Uses the chart's line color unless a label color setting exists and is enabled.
        g.setColor(ctx.getDefaults().getLineColor());
        if (imprint.labelColorSetting != null && imprint.labelColorSetting.isEnabled())
            g.setColor(imprint.labelColorSetting.getColor());

        // Each row is the font ascent plus 3 px. For example, ascent 12 gives 15; with bounds y 0
        // and height 300, the first baseline is at 283 + 13 = 296 and the next at 281.
        int rowHeight = g.getFontMetrics().getAscent() + 3;
        int y = bounds.y + bounds.height - rowHeight - 2;

        // Time per bar is drawn lowest and volume highest; a disabled row takes no space, so the
        // rows above it move down.
        if (imprint.showTimePerBar) {
            g.drawString(imprint.get("LBL_TIME_PER_BAR"), x, y + rowHeight - 2);
            y -= rowHeight;
        }
        if (imprint.showAvgPrice) {
            g.drawString(imprint.get("LBL_AVAP"), x, y + rowHeight - 2);
            y -= rowHeight;
        }
        if (imprint.showVolPerSec) {
            g.drawString(imprint.get("LBL_VPS"), x, y + rowHeight - 2);
            y -= rowHeight;
        }
        if (imprint.showDeltaPer) {
            g.drawString(imprint.get("LBL_DELTA_PER"), x, y + rowHeight - 2);
            y -= rowHeight;
        }
        if (imprint.showMaxDelta) {
            g.drawString(imprint.get("LBL_MAX_DELTA"), x, y + rowHeight - 2);
            y -= rowHeight;
        }
        if (imprint.showMinDelta) {
            g.drawString(imprint.get("LBL_MIN_DELTA"), x, y + rowHeight - 2);
            y -= rowHeight;
        }
        if (imprint.showDeltaChange) {
            g.drawString(imprint.get("LBL_DELTA_CHANGE"), x, y + rowHeight - 2);
            y -= rowHeight;
        }
        if (imprint.showDeltaDay) {
            g.drawString(imprint.get("LBL_DELTA_DAY"), x, y + rowHeight - 2);
            y -= rowHeight;
        }
        if (imprint.showDelta) {
            g.drawString(imprint.get("LBL_DELTA"), x, y + rowHeight - 2);
            y -= rowHeight;
        }
        if (imprint.showCumDelta) {
            g.drawString(imprint.get("LBL_CUM_DELTA"), x, y + rowHeight - 2);
            y -= rowHeight;
        }
        if (imprint.showVolume) {
            g.drawString(imprint.get("LBL_VOLUME"), x, y + rowHeight - 2);
        }
    }
}
