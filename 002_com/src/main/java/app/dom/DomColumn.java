/*
 * Base for price-ladder columns that share one table model: it turns a row index into a price
 * level's label, wraps background fills, and paints the order breakdown inside a size bar.
 * paintOrders first splits the bar into one segment per resting order, sized by quantity. It then
 * overlays a marker for each working limit order at that price, showing its queue position and
 * remaining quantity.
 */
package app.dom;

import app.ui3.TextLabel;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.sdk.common.DOMOrder;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.table.TableColumn2;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

abstract class DomColumn extends TableColumn2 {
    DomColumn(DomTable model, String key, String label, double width) {
        super(key, label, width);
        this.model = model;
        padding = 5;
    }

    @Override
    protected String getRowValue(int row) {
        PriceLevel info = (PriceLevel) model.rowModel.getRowAt(row);
        // Empty rows yield null, as does any subclass that keeps the default labelFor.
        return (info == null) ? null : labelFor(info);
    }

    protected String labelFor(PriceLevel info) { return null; }

    /** Fills the cell with the color, shaded on alternate rows; row -1 leaves it unshaded. */
    void fillCell(FXGraphics2D g, com.melsanex.platform.sdk.common.ColorInfo color, com.melsanex.platform.ui.table.CellSize size, int row) { drawColor(g, color, size, row); }

    void fillCell(FXGraphics2D g, Color color, com.melsanex.platform.ui.table.CellSize size, int row) { drawColor(g, color, size, row); }

    void fillBackground(FXGraphics2D g, com.melsanex.platform.sdk.common.ColorInfo color, com.melsanex.platform.ui.table.CellSize size, int row) { drawColor(g, color, size, row); }

    void fillBackground(FXGraphics2D g, Color color, com.melsanex.platform.ui.table.CellSize size, int row) { drawColor(g, color, size, row); }

    void paintOrders(FXGraphics2D g, PriceLevel info, boolean bid, Rectangle2D r, boolean left, Color color, int col) {
        float total = bid ? info.getBidSize() : info.getAskSize();

        if (model.settings.isShowOrders()) {
            List<DOMOrder> orders = bid ? info.getBidOrders() : info.getAskOrders();

            if (!orders.isEmpty()) {
                double x = left ? r.getX() : r.getMaxX();
                TextStyle textStyle = bid ? model.askTextStyle : model.bidTextStyle;
                Color orderColor = bid ? model.bidColor : model.askColor;
                // When orders are shown, the total becomes the sum of their quantities, so the
                // segments and the queue markers below scale against that sum rather than the
                // level size. For example, quantities 2, 3 and 5 in a 100-wide bar give segments
                // of 20, 30 and 50.
                total = 0;

                for (DOMOrder order : orders) total += order.getQuantity();
                for (DOMOrder order : orders) {
                    float f = order.getQuantity() / total;
                    if (f > 1) f = 1;
                    double w = f * r.getWidth();
                    // For right-aligned bars x starts at the right edge and steps left before each
                    // fill, so the first order sits at the edge.
                    if (!left) x -= w;

                    // Segments 4 units wide or less, or below the model's textOffset quantity, are
                    // not painted but still advance x.
                    if (w > 4 && order.getQuantity() >= model.textOffset) {
                        g.setColor(orderColor);
                        g.fill(UIUtil.rectangle(x, 0, w - 1, r.getHeight()));
                        if (model.showRowText && w > 5) {
                            Map<Float, TextLabel> localCache = bid ? DomTable.bidLabelCache : DomTable.askLabelCache;
                            TextLabel text = localCache.get(order.getQuantity());
                            // Measured labels are cached per quantity in maps held by DomTable,
                            // kept separately for bids and asks, and a label is drawn only if it
                            // fits its segment.
                            if (text == null) localCache.put(order.getQuantity(), text = measureText(model.formatVolume(order.getQuantity()), textStyle));
                            if (text.getWidth() <= w) text.draw(g, x + (w - text.getWidth()) / 2, model.textBaseline, null);
                        }
                    }
                    if (left) x += w;
                }
            }
        }

        List<MWOrder> workingOrders = model.workingOrders;
        if (workingOrders.isEmpty()) return;

        // Mark where the working limit orders at this price sit in the queue
        List<Float> queue = new ArrayList<>(), qty = new ArrayList<>();
        for (MWOrder order : workingOrders) {
            if (order.isLimit()) {
                if (model.roundPrice(order.getLimitPrice(), order.isBuy()) == info.price) {

                    float f = order.getPositionInQueue();
                    // A negative queue position falls back to the estimate; if both are negative
                    // the order gets no marker.
                    if (f < 0) f = order.getEstPositionInQueue();

                    if (f >= 0) {
                        queue.add(f);
                        qty.add(order.getQuantity() - order.getFilled());
                    }
                }
            }
        }

        for (int i = 0; i < queue.size(); i++) {
            Float x = queue.get(i);
            Float q = qty.get(i);
            // Example: total 50, bar width 100, queue position 20 and 10 left to fill give offset
            // 40 and width 20. A position at or past the total pins the marker to the bar's far
            // end, and the width is raised to 2 when narrower or when total is 0.
            double o = (x >= total ? r.getWidth() : x / total * r.getWidth());
            double w = q / total * r.getWidth();
            if (w < 2 || total == 0) w = 2;
            double barX = left ? r.getX() + o : r.getMaxX() - o - w;

            g.setColor(model.neutralColor);
            g.fill(UIUtil.rectangle(barX, r.getMinY(), w, r.getHeight()));

            if (w > 5) {
                TextLabel text = measureText(model.formatVolume(q), model.volumeTextStyle);
                if (text.getWidth() < w) text.draw(g, barX + (w - text.getWidth()) / 2, model.textBaseline);
            }
        }
    }

    final DomTable model;
}
