/*
 * Table column that draws a note on a price row. It looks up two sources in order: settings from
 * the data source keyed by float price, then the table's order map keyed by integer tick. An entry
 * found in the first source is drawn and the method returns, so the order map is checked only when
 * the first source has nothing for the row.
 */
package app.dom;

import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.table.CellSize;

import java.awt.Color;
import java.util.List;
import java.util.Map;

class NotesColumn extends DomColumn {
    final DomTable indicator;

    NotesColumn(DomTable t) {
        super(t, "notes", ChartUtil.getMessage("LBL_NOTES"), 100);
        indicator = t;
    }

    public void drawCell(FXGraphics2D g, PriceLevel pl, TextStyle style, int col, CellSize size) {
        Map<Float, DomSettings> map = indicator.dataSource.getGraphSettings();
        if (map != null) {
            // This is an exact float match on the row's price. The loop below handles rows that
            // cover several ticks.
            DomSettings ds = map.get(pl.price);
            // When a row spans several ticks, look for entries that round to this row's price.
            if (ds == null && indicator.rowTicks > 1) {
                for (Float d : map.keySet()) {
                    if (indicator.roundPrice(d, null) == pl.price) {
                        ds = map.get(d);
                        if (ds != null) break;
                    }
                }
            }
            if (ds != null) {
                // A disabled background gives a null color. The label here is drawn with the
                // default text style.
                Color c = ds.getBgColor().isEnabled() ? ds.getBgColor().getColor():null;
                fillCell(g, c, size, -1);
                if (!Util.isEmpty(ds.getLabel())) drawText(g, ds.getLabel(), size, indicator.settings.getNotesAlign(), null, c);
                return;
            }
        }

        Map<Integer, List<DomSettings>> map2 = indicator.getOrderMap();
        // When several entries share a tick, only the last one in its list is drawn.
        DomSettings ds = Util.last(map2.get(pl.priceTicks));

        // When a row spans several ticks, look for entries that round to this row's price.
        if (ds == null && indicator.rowTicks > 1) {
            MWInstrument instr = indicator.ticker.getInstrument();
            for (Integer i : map2.keySet()) {
                // Tick keys are turned back into prices so they can be rounded the same way as the
                // row price.
                float price = instr.priceFromInt(i);
                if (indicator.roundPrice(price, null) == pl.price) {
                    ds = Util.last(map2.get(i));
                    if (ds != null) break;
                }
            }
        }
        if (ds == null) return;
        ColorInfo cs = ds.getBgColor();
        if (cs.isEnabled()) fillCell(g, cs.getValue(), size, col);
        if (!Util.isEmpty(ds.getLabel())) {
            // The entry's own text style applies only when its text setting is enabled. When the
            // style has a color, that color is also passed as a ColorInfo to drawText.
            TextStyle style2= ds.getText().isEnabled() ? ds.getText().getStyle():null;
            ColorInfo bg = null;
            if (style2 != null && style2.getColor() != null) bg = new ColorInfo(style2.getColor());
            drawText(g, ds.getLabel(), size, indicator.settings.getNotesAlign(), style2, cs.isEnabled() ? cs.getValue():null, bg);
        }
    }

    @Override
    public void drawCell(FXGraphics2D g, Object item, TextStyle style, int col, CellSize size) {
        drawCell(g, (PriceLevel)item, style, col, size);
    }
}
