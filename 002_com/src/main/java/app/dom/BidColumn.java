/*
 * Draws the bid side of a price ladder. Each row shows the resting bid size at that price as an
 * optional bar scaled against the table's shared maximum, with individual orders and working-order
 * markers painted inside the bar, plus optional size text. The total row shows the cumulative
 * total held by the table model, and drawCell sends every ordinary cell to paintRow.
 */
package app.dom;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Resources;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.table.CellSize;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

class BidColumn extends DomColumn {
    BidColumn(DomTable model) {
        super(model, "bid", Resources.translate("LBL_BID", new Object[0]), 100.0);
    }

    @Override
    protected String labelFor(PriceLevel price) { return model.formatVolume(price.getBidSize()); }

    @Override
    public double getPreferredWidth() { return super.getPreferredWidth() + 100.0; }

    public void paintRow(FXGraphics2D g, PriceLevel info, TextStyle style, int col, CellSize size) {
        float bidSize = info.getBidSize();
        // The background is filled before the zero-size check, so rows with no bid are still
        // cleared to the background color.
        fillBackground(g, model.settings.getBackgroundColor(), size, col);
        if (bidSize == 0f) return;

        if (model.settings.isShowSizeBars()) {
            double offset = 0;

            // Bars are shifted to make room for the size text when both are shown
            if (model.settings.isOffsetBarsForText() && model.settings.isShowSizeText()) offset = model.bidTextWidth;
            Color color = model.settings.getBidBarColor();
            boolean left = model.settings.getBarAlign() == Align.LEFT;
            // The returned box is the bar's drawn area, which paintOrders then splits into
            // per-order segments and queue markers.
            Rectangle2D box = drawBar(g, size, model.settings.getBarAlign(), model.settings.getTextAlign(), bidSize, model.scaleMax, offset, alternateColor(color, col));
            paintOrders(g, info, true, box, left, color, col);
        }
        if (model.settings.isShowSizeText()) drawText(g, model.formatVolume(bidSize), size, model.settings.getTextAlign(), null, null, model.settings.bidTextColor());
    }

    @Override
    public void paintTotal(FXGraphics2D g, CellSize size) { drawText(g, model.formatVolume(model.cumulativeTotals.longValue), size, model.settings.getTextAlign(), model.getHeaderTextStyle()); }

    @Override
    public void drawCell(FXGraphics2D g, Object value, TextStyle style, int col, CellSize size) { paintRow(g, (PriceLevel) value, style, col, size); }
}
