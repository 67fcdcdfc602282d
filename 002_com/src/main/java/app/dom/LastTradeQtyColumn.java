/*
 * Table column that shows the last trade size, but only on the row whose price equals the last
 * trade price. It can fill that cell with the ask or bid highlight color.
 */
package app.dom;

import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.table.CellSize;

import java.awt.Color;

/** The last trade size column. */
class LastTradeQtyColumn extends DomColumn {
    final DomTable indicator;
    
    LastTradeQtyColumn(DomTable t) {
        super(t, "ltq", ChartUtil.getMessage("LBL_DOM_LTQ"), 65);
        indicator = t;
    }

    @Override
    protected String labelFor(PriceLevel pl) {
        // Both conditions must hold, otherwise the cell is blank. The size comes from the
        // accumulated lastTradeVolume or from the ticker's last size, depending on a setting.
        // Example: with lastTradePrice 101.25, lastTradeVolume 300 and trade volume in use, the
        // 101.25 row shows 300 formatted.
        return pl.price == indicator.lastTradePrice && indicator.lastTradeVolume != 0 ? indicator.formatVolume(indicator.settings.isUseTradeVolume()?(double)indicator.lastTradeVolume:indicator.ticker.getLastSize()):"";
    }
    
    public void drawCell(FXGraphics2D g, PriceLevel pl, TextStyle style, int col, CellSize sz) {
        String text = labelFor(pl);
        // Every row except the last-trade row returns here without drawing.
        if (Util.isEmpty(text)) return;
        Color c = null;
        if(indicator.settings.isShowLastTradeHighlight()) {
            // The color is kept so drawText can also use it as the background the text sits on.
            // When highlighting is off, c stays null.
            c = indicator.lastTradeIsAsk ? indicator.settings.getAskHighlightColor() : indicator.settings.getBidHighlightColor();
            fillCell(g, c, sz, -1);
        }
        drawText(g, text, sz, Enums.Align.RIGHT, null, c);
    }

    @Override
    public void drawCell(FXGraphics2D g, Object item, TextStyle style, int col, CellSize size) {
        drawCell(g, (PriceLevel)item, style, col, size);
    }
}
