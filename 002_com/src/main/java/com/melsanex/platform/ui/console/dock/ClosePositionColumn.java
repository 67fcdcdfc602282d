/*
 * Draws a fixed-width "close" button in each position row and, on click, asks the service layer to
 * close that position after confirmation. A click first re-reads the live Position by id, or the
 * live PositionSummary by instrument and account, and does nothing when it is gone, closed or
 * flat. Otherwise the live object goes into closingRows and the confirm-and-close call runs as a
 * background task. That entry is removed on the FX thread when the task ends, whether the call
 * returned or threw.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionBase;
import com.melsanex.platform.databean.PositionSummary;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.table.CellEvent;
import com.melsanex.platform.ui.table.CellSize;
import com.melsanex.platform.ui.table.TableColumn2;

import java.awt.Color;
import java.util.HashSet;
import java.util.Set;

import javafx.scene.input.MouseEvent;

import app.trade.PositionInfo;

class ClosePositionColumn extends TableColumn2 {
    /**
     * Owning panel; it supplies the localized button label and is handed to
     * closePositionWithConfirm.
     */
    final PositionsPanel table;
    // rows with a close request still running, so repeated clicks are ignored
    private Set closingRows = new HashSet();

    ClosePositionColumn(PositionsPanel table) {
        super("close", table.localize("BTN_CLOSE"), 75);
        this.table = table;
    }
    @Override
    public boolean isFixed() { return true; }

    @Override
    public void paintCell(FXGraphics2D gr, CellEvent e) {
        // Empty cells (null value) draw nothing.
        PositionBase pos = (PositionBase)e.getValue();
        if (pos == null) return;
        double w = e.getWidth();
        double h = e.getHeight();
        if (32 >= e.getHeight()) h = e.getHeight()-2;

        // Long positions (quantity above zero) get the sell colour, all others the blue buy
        // colour; the fill uses a darker shade of that colour.
        Color bg = Colors.getBuyBtnBlue();
        if (pos.getQuantity()>0) bg = Colors.getSellBtn();
        Color fg = bg.darker();
        MouseEvent me = e.getEvent();
        // Hover feedback applies only while the pointer is inside the cell and the event is not an
        // exit: the shade is darkened again with the primary button held and brightened otherwise.
        // Without an event the base shade is used.
        if (me != null && !Util.in(me.getEventType(), MouseEvent.MOUSE_EXITED, MouseEvent.MOUSE_EXITED_TARGET)) {
            if (e.contains(me.getX(), me.getY())) {
                if (me.isPrimaryButtonDown()) fg = fg.darker();
                else fg = fg.brighter();
            }
        }
        gr.setColor(fg);
        // Inset by one pixel at the left and top and rounded by 6 pixels; a 75x24 cell gives a
        // 73x21 rectangle at (1,1).
        gr.fillRoundRect(1, 1, (int)(w-2), (int)(e.getHeight()-3), 6, 6);

        drawText(gr, table.localize("BTN_CLOSE"), new CellSize(w, e.getHeight()-4), Align.MIDDLE, null, fg);
    }

    @Override
    public void onClick(CellEvent e) {
        PositionBase pos = (PositionBase)e.getValue();
        if (pos == null) return;
        // A close already in flight for this row is not sent a second time.
        if (closingRows.contains(pos)) return;

        if (pos instanceof Position) {
            Position p = (Position)pos;
            // The row may hold an older copy, so the current position is fetched by id; vanished
            // or no longer open positions are left alone.
            Position position = Positions.find(p.getId());
            if (position == null || !position.isOpen()) return;
            p = position;
            closingRows.add(p);
            final Position position2 = p;
            // Globals.execute runs the confirm-and-close call away from the click handler, so the
            // handler returns at once.
            Globals.execute(() -> {
                try {
                    ServiceManager.closePositionWithConfirm(new PositionInfo(position2), table);
                } finally {
                    // Removed on the FX thread once submit returns or throws, so the row unlocks once
                    // the request has been handed off or has failed.
                    UIUtil.runOnFxThread(() -> closingRows.remove(position2));
                }
            });
            return;
        }
        PositionSummary summ = (PositionSummary)pos;
        // Summaries are looked up again by instrument and account; a summary with quantity zero
        // has nothing to close.
        PositionSummary position = Positions.getSummary(summ.getInstrument(), summ.getAccount());
        if (position == null || position.getQuantity() == 0) return;
        summ = position;
        closingRows.add(summ);
        final PositionSummary summary2 = summ;
        Globals.execute(() -> {
            try {
                ServiceManager.closePositionWithConfirm(new PositionInfo(summary2), table);
            } finally {
                UIUtil.runOnFxThread(() -> closingRows.remove(summary2));
            }
        });
    }
}
