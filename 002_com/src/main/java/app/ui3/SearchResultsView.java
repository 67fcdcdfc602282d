/*
 * Canvas-painted list of instrument search results in a fixed 350 px viewport. setInstruments caps
 * the list at 100 and rebuildRows measures the text to size columns, stacks the rows, selects the
 * first instrument and clamps the scroll. Press, drag and release go through dispatchToRow with a
 * HitTester lambda, which tracks hoveredRow. paint shows a message while loading or when there are
 * no rows; otherwise it draws the rows shifted by scrollOffset with dividers, then the scrollbar,
 * and records the scrollbar's bounds.
 */
package app.ui3;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.LineStrokes;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.draw.Text;
import com.melsanex.platform.ui.table.Renderable;
import com.melsanex.platform.ui.table.TableCanvasPane;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

class SearchResultsView implements Renderable {
    final InstrumentChooser popup;
    double width, height;

    /**
     * Kept in the range 0 to contentHeight - 350 by rebuildRows and scrollBy.
     */
    double scrollOffset = 0;
    /**
     * Y just below the last row: 5 plus headerH + 5 per row.
     */
    double contentHeight;
    List<MWInstrument> instruments = new ArrayList<>();
    List<InstrumentRow> rows = new ArrayList<>();
    /**
     * Row that last accepted an event; dispatchToRow checks it first and resets it when the
     * pointer leaves.
     */
    InstrumentRow hoveredRow = null;
    TableCanvasPane table;
    RowEventHandler rowHandler;
    /**
     * Reset to the first instrument on every rebuild; keyboard navigation in SearchBar moves it.
     */
    MWInstrument selectedInstrument;
    /**
     * A zero rectangle when content fits the viewport; otherwise a 10 px wide strip at the right
     * edge.
     */
    Rectangle2D scrollBarBounds;

    SearchResultsView(InstrumentChooser popup, TableCanvasPane table) {
        this.popup = popup;
        this.scrollBarBounds = popup.rect(0, 0, 0, 0);
        this.table = table;
        this.rowHandler = new RowEventHandler(popup, table, this);
    }

    TableCanvasPane getTable() {
        return table;
    }

    void setInstruments(List<MWInstrument> list) {
        // Show at most 100 results
        if (list.size() > 100)
            list = Util.subList(list, 0, 100);
        this.instruments = list;
        rebuildRows();
    }

    void rebuildRows() {
        rows.clear();
        // Rows start at y = 5 and are headerH + 5 apart; with headerH 30 the rows sit at 5, 40 and
        // 75, and 3 rows give a contentHeight of 110.
        int headerH = InstrumentChooser.computeHeaderHeight(), y = 5;
        // The columns start at 140 and 160 px and widen to the widest text plus 10; only the
        // description column is capped, at 250.
        double symW = 140, descW = 160;

        TextStyle symStyle = AppConfig.getQuickSearchBtnSettings().getFontSetting().getTextStyle();

        // Descriptions use the symbol style, not bold and 2 points smaller.
        TextStyle descStyle = symStyle.withBold(false).withSize(symStyle.getFont().getSize2D() - 2);

        for (MWInstrument i : instruments) {
            int w = UIUtil.stringWidth(i.getSymbolDisplay() + "." + i.getExchange(), symStyle.getFont()) + 10;
            if (w > symW)
                symW = w;
            // The title is preferred, and the description is used when the title is empty.
            String desc = i.getTitle();
            if (Util.isEmpty(desc))
                desc = i.getDescription();
            w = UIUtil.stringWidth(desc, descStyle.getFont()) + 10;
            if (w > descW)
                descW = w;
        }
        if (descW > 250)
            descW = 250;
        for (MWInstrument i : instruments) {
            rows.add(new InstrumentRow(this, i, symW, descW, 5, y));
            y += headerH + 5;
        }
        // Every rebuild, including one caused by a resize, moves the selection back to the first
        // instrument.
        selectedInstrument = instruments.isEmpty() ? null : instruments.get(0);
        this.contentHeight = y;
        // Clamp so the viewport is never below the content's end; for example, content 500 at
        // offset 300 leaves 200 visible, so the offset becomes 150, and content 200 gives max(0,
        // -150) = 0.
        if (contentHeight - scrollOffset < 350) scrollOffset = Math.max(0, contentHeight - 350);
        repaint();
    }

    /**
     * Same 350 px that scrollBy, rebuildRows and drawScrollBar use directly.
     */
    int getViewportHeight() {
        return 350;
    }

    /**
     * Supplies rowHandler as this view's InputHandler through the Renderable hook.
     */
    @Override
    public InputHandler getTooltip() {
        return rowHandler;
    }

    void repaint() {
        table.requestRedraw(true);
    }

    InstrumentRow rowAt(Point2D pt) {
        for (InstrumentRow row : rows)
            if (row.containsPoint(pt.getX(), pt.getY()))
                return row;
        return null;
    }

    /**
     * The hovered row is tested first and is dropped when the pointer has left it. Otherwise rows
     * are scanned in order, and the first one whose test accepts becomes hoveredRow. A hovered row
     * that rejects the event is tested again in the scan. The result is false when no row accepts.
     */
    boolean dispatchToRow(double x, double y, HitTester tester) {
        if (hoveredRow != null) {
            if (!hoveredRow.containsPoint(x, y)) {
                hoveredRow.resetState();
                hoveredRow = null;
                repaint();
            } else if (tester.doCheck(hoveredRow, x, y)) {
                repaint();
                return true;
            }
        }
        for (InstrumentRow row : rows) {
            if (tester.doCheck(row, x, y)) {
                hoveredRow = row;
                repaint();
                return true;
            }
        }
        return false;
    }

    /**
     * Press goes to handlePress, drag to handleHover and release to handleClick, each through
     * dispatchToRow.
     */
    void pressRow(double x, double y) {
        dispatchToRow(x, y, (row, px, py) -> row.handlePress(px, py));
    }

    void dragRow(double x, double y) {
        dispatchToRow(x, y, (row, px, py) -> row.handleHover(px, py));
    }

    void releaseRow(double x, double y) {
        dispatchToRow(x, y, (row, px, py) -> row.handleClick(px, py));
    }

    /**
     * Does nothing when content fits; otherwise the offset is clamped to [0, contentHeight - 350].
     * For example, content 600 at offset 200 with delta 100 gives 300, which is clamped to 250.
     */
    void scrollBy(double delta) {
        int viewH = 350;
        if (contentHeight <= viewH) {
            return;
        }
        scrollOffset += delta;

        if (scrollOffset < 0)
            scrollOffset = 0;
        if (contentHeight - scrollOffset < viewH)
            scrollOffset = contentHeight - viewH;
        repaint();
    }

    /**
     * An unchanged size returns early, since a rebuild resets the selection and requests a redraw.
     */
    @Override
    public void setSize(double width, double height) {
        if (width == this.width && height == this.height)
            return;
        this.width = width;
        this.height = height;
        rebuildRows();
    }

    /**
     * Draws the localized text centred in the view and wrapped to 50 px less than the width.
     */
    void drawMessage(FXGraphics2D g, String key) {
        Text msg = new Text(popup.localize(key));
        msg.setHAlign(Enums.TextAlign.HCENTER);
        msg.setFont(AppFonts.getInterFont(14));
        msg.layout((int) (width - 50));
        msg.setTextColor(Colors.text());
        msg.setLocation((width - msg.getWidth()) / 2, (height - msg.getHeight()) / 2);
        msg.draw(g);
    }

    @Override
    public void paint(FXGraphics2D g) {
        g.setColor(popup.getTheme().getMenuBg());
        g.fillRect2D(0, 0, width, height);
        // The loading message takes priority over the empty-results messages.
        if (popup.loading.get()) {
            drawMessage(g, "MSG_SEARCH_IN_PROGRESS");
            return;
        }
        if (Util.isEmpty(rows)) {
            // The empty message depends on whether loaded results or only the local search
            // produced the empty list.
            drawMessage(g, popup.resultsLoaded ? "MSG_NO_SEARCH_RESULTS" : "MSG_NO_LOCAL_SEARCH_RESULTS");
            return;
        }

        // Rows are painted in content coordinates by shifting up by scrollOffset; the shift is
        // undone before the scrollbar so the bar is drawn in viewport coordinates.
        g.translate(0, -scrollOffset);
        int headerH = InstrumentChooser.computeHeaderHeight();
        // The first divider sits 3 px below the first row's bottom at 5 + headerH, and each later
        // one follows one row pitch further down.
        int divY = headerH + 5 + 3;
        // This local shadows the height field and holds the row pitch, not the view height.
        int height = headerH + 5;
        for (int i = 0; i < rows.size(); i++) {
            if (i > 0) {
                g.setColor(popup.colorWithAlpha(80));
                g.setStroke(LineStrokes.SOLID_LINE);
                g.drawLine2D(20, divY, width - 20, divY);
                divY += height;
            }
            rows.get(i).paint(g);
        }
        g.translate(0, scrollOffset);
        drawScrollBar(g);
    }

    /**
     * Draws the thumb and records its hit bounds; with no overflow it records a zero rectangle and
     * draws nothing.
     */
    void drawScrollBar(FXGraphics2D g) {
        int viewH = 350;
        if (contentHeight <= viewH) {
            scrollBarBounds = popup.rect(0, 0, 0, 0);
            return;
        }

        Color c = popup.getTheme().getScrollBar();

        // Thumb height is the viewport times the visible fraction, at least 30; for example,
        // content 700 gives 350 * 0.5 = 175.
        double barH = viewH * (viewH / contentHeight);
        if (barH < 30) barH = 30;
        // Thumb top follows the scroll fraction; an offset of 175 on content 700 puts it at 87.5.
        double barY = (scrollOffset / contentHeight) * viewH;

        // At the top the thumb is pushed 1 px down; at the bottom it is shortened to end 1 px
        // above the viewport edge.
        if (barY <= 0) {
            barH += barY;
            barY = 1;
        } else if (barY + barH > viewH) {
            barH = viewH - barY - 1;
        }

        // The hit area is 10 px wide at the right edge, while the painted thumb is 5 px wide and
        // rounded.
        scrollBarBounds = popup.rectangle(width - 10, barY, 10, barH);

        g.setColor(c);
        g.fill(popup.roundRect(width - 6, barY, 5, barH, 5));
    }
}
