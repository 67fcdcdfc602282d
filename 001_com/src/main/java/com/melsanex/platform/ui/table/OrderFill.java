/*
 * Turns mouse and scroll gestures on a table view into scrolling, column resizing and reordering,
 * row drag-and-drop, row selection, sorting and context menus. Press, drag and release handlers
 * share the press and last points, the locked drag axis and the drag flags, plus drag markers
 * stored on the table (movingColumn, dragRowIndex, dropRowIndex, dropColumnIndex). mousePressed
 * classifies the gesture and resets that state, mouseDragged updates scroll offsets, widths or
 * drop markers, and mouseReleased commits column or row moves and clears the markers. The header
 * hit tests share one rule: fixed columns are measured from getColumnStartX without xOffset,
 * scrollable ones with it, with 15 pixels of slack around each right edge.
 */
package com.melsanex.platform.ui.table;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.Cursor;
import com.melsanex.common.LocaleSupport;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.dock.DockStation;
import com.melsanex.common.ui.fx.CursorType;
import com.melsanex.common.util.ActiveRequestList;
import com.melsanex.platform.ui.util.InputHandlerBase;
import com.melsanex.platform.ui.util.InputListener;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.SortedSet;

import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;

/**
 * Drives one Table; the constructor registers itself as the table's inputHandler, so the table and
 * this object refer to each other.
 */
public class OrderFill extends InputHandlerBase implements InputListener {
   protected Table table;
   /**
    * Both points start at (-1, -1) until the first press; lastPoint then tracks the previous drag
    * position so each drag step works on a delta.
    */
   protected Point2D pressPoint = UIUtil.createPoint(-1, -1), lastPoint = UIUtil.createPoint(-1, -1);
   /**
    * lastEventTime is set only by mouseHeld; dragStartTime is reset on every drag step that moves,
    * and mouseReleased uses it to measure the time since the last movement.
    */
   protected long lastEventTime = 0, dragStartTime = 0;
   /**
    * Null until a pan drag travels more than 5 pixels; then true when the vertical distance is at
    * least the horizontal one, false otherwise.
    */
   protected Boolean horizontalDrag;
   /**
    * dragging marks a pan or scrollbar drag, and scrollbarDrag narrows it to the scrollbar handle.
    * pending is set by each press and cleared by resetDragState; clearPendingDrag does nothing
    * while it is set.
    */
   protected boolean dragging = false, scrollbarDrag = false, pending = true;
   /**
    * When true, a double click in the content resets both scroll offsets to 0.
    */
   protected boolean fitToBounds = true;
   /**
    * The column whose right edge was pressed; while set, horizontal drag deltas change its width.
    */
   protected TableColumn2 draggedColumn;
   /**
    * Set by scrollStarted to whether the gesture is mostly vertical, cleared by scrollFinished;
    * scroll reads it as its default axis.
    */
   protected Boolean scrollHorizontal = null;

   /**
    * clickHandler gets single clicks on a row; releaseHandler is called from mouseDoubleClicked
    * with the row and column under the pointer.
    */
   protected CellClickHandler clickHandler, releaseHandler;
   protected ScrollHandler scrollHandler;
   protected ContextMenuHandler contextMenuHandler;
   /**
    * The last column visibility menu built by showContextMenu; mouseClicked hides it when it is
    * showing instead of handling the click.
    */
   protected ContextMenu contextMenu;

   public OrderFill(Node node, Table table) {
      super(node);
      this.table = table;
      table.inputHandler = this;
   }


   /**
    * Setter and getter pairs with no side effects; handlers take effect from the next event.
    */
   public void setClickHandler(CellClickHandler handler) { this.clickHandler = handler; }
   public CellClickHandler getClickHandler() { return clickHandler; }

   public boolean isFitToBounds() { return fitToBounds; }
   public void setFitToBounds(boolean fitToBounds) { this.fitToBounds = fitToBounds; }

   public void setReleaseHandler(CellClickHandler handler) { this.releaseHandler = handler; }
   public CellClickHandler getReleaseHandler() { return releaseHandler; }

   public void setContextMenuHandler(ContextMenuHandler handler) { this.contextMenuHandler = handler; }
   public ContextMenuHandler getContextMenuHandler() { return contextMenuHandler; }

   public void setScrollHandler(ScrollHandler handler) { this.scrollHandler = handler; }
   public ScrollHandler getScrollHandler() { return scrollHandler; }



   @Override
   public void updateCursor(MouseEvent e) {
      // Cursor changes are run on the FX thread; a null event resets to the default cursor.
      UIUtil.runOnFxThread(() -> {
         if (e == null) setCursor(Cursor.DEFAULT);
         else setCursor(getCursorFor(e));
      });
   }

   @Override
   public CursorType getCursorFor(MouseEvent e) {
      Point2D pt = UIUtil.getPoint(e);
      // Resize cursors appear only over the header, and the column menu and scroll buttons there
      // keep the default cursor.
      if (table.headerBounds.contains(pt)) {
         if (table.isOverColumnMenuButton(e) || table.isOverScrollLeftButton(e) || table.isOverScrollRightButton(e)) 
            return Cursor.DEFAULT;

         // startX follows column edges in scrolled coordinates and col2x in unscrolled ones.
         // Example: column start 0, xOffset 0, first column fixed and 100 wide: its edge is at
         // 100, so x between 85 and 115 gives H_RESIZE.
         double startX = -table.xOffset + table.getColumnStartX();
         double col2x = table.getColumnStartX();
         double size = table.getAvailableWidth();
         List<TableColumn2> columns = table.getColumns();
         for (int i = 0; i < columns.size(); i++) {
            double width = columns.get(i).getWidthFor(size);
            // Fixed columns do not scroll, so their edges are tested against col2x; startX still
            // advances so later scrollable edges are placed after them.
            if (i < table.getFixedColumnCount()) {
               col2x += width;
               if (pt.getX() > col2x-15 && pt.getX() < col2x+15)
                  return Cursor.H_RESIZE;
               startX += width;
            }
            else {
               if (pt.getX() > startX+width-15 && pt.getX() < startX+width+15)
                  return Cursor.H_RESIZE;
               startX += width;
            }
         }

      }
      // A row drag in progress, marked by mousePressed, shows the closed hand anywhere outside a
      // resize edge.
      if (table.dragRowIndex >= 0) return Cursor.CLOSED_HAND;
      return Cursor.DEFAULT;
   }

   @Override
   public void mouseEntered(MouseEvent e) {
      updateCursor(e);
   }

   @Override
   public void mouseMoved(MouseEvent e) {
      updateCursor(e);
   }

   /**
    * Keeps xOffset and yOffset from going negative and xOffset from passing getMaxXOffset; the
    * upper clamp is skipped when that maximum is 0 or less. Ends with updateScroll.
    */
   public void clampScrollOffset() {
      boolean updated = true;
      if (table.getXOffset() < 0) {
         table.setXOffset(0);
         updated = true;
      }
      if (table.getXOffset() > table.getMaxXOffset() && table.getMaxXOffset() > 0) {
         table.setXOffset(table.getMaxXOffset());
         updated = true;
      }
      if (table.getYOffset() < 0) {
         table.setYOffset(0);
         updated = true;
      }
      if (updated) table.updateScroll();
   }

   @Override
   public void scrollFinished(ScrollEvent e) {
      scrollHorizontal = null;
   }

   @Override
   public void scrollStarted(ScrollEvent e) {
      // Compares absolute deltas, so a diagonal gesture settles on whichever axis moved more at
      // its start.
      scrollHorizontal = Math.abs(e.getDeltaY()) > Math.abs(e.getDeltaX());
   }

   @Override
   public void scroll(ScrollEvent e) {
      int offsetY = (int)Math.round(e.getDeltaY());
      int offsetX = (int)Math.round(e.getDeltaX());

      // A delta of 0 on one axis overrides the gesture's stored axis; if both are 0 the second
      // test wins and the event is handled as horizontal.
      Boolean vertical = scrollHorizontal;
      if (e.getDeltaX() == 0) vertical = true;
      if (e.getDeltaY() == 0) vertical = false;

      // With no stored axis and both deltas nonzero, the larger absolute delta decides, as in
      // scrollStarted.
      if (vertical == null) {
         vertical = Math.abs(e.getDeltaY()) > Math.abs(e.getDeltaX());
      }

      if (!vertical) {
         // A negative horizontal delta sets the direction to right; the raw delta is added to the
         // scroll position without sign change.
         table.setScrollDirection((offsetX < 0 ? Table.AxisDirection.right : Table.AxisDirection.left));
         table.setScrollPosition(table.getScrollPosition() + offsetX);
         table.updateScroll();
         e.consume();
         return;
      }

      // Vertical scroll
      int offset = (Math.abs(offsetY) > Math.abs(offsetX) ? offsetY : offsetX) * -1;

      // Every column and then the optional scroll handler see the event before the table scrolls;
      // the event is consumed afterwards so it does not bubble further.
      for (TableColumn2 column : table.getColumns())
         column.onScroll(e);

      if (scrollHandler != null) scrollHandler.run(e);

      // Now update offsets
      table.setScrollDirection((offset < 0 ? Table.AxisDirection.up : Table.AxisDirection.down));
      table.setScrollPosition(table.getScrollPosition() + offset);
      table.updateScroll();
      e.consume();
   }


   // Sizes the column whose header edge is under the pointer to its computed width
   protected void resizeColumnOnDrag(MouseEvent e) {
      if (!table.headerBounds.contains(e.getX(), e.getY()))
         return;

      // Like the hover and press hit tests, this uses xOffset and the fixed/scrollable split.
      // Columns whose computeWidth() is 0 or less are not resized but still advance the edge
      // position.
      double startX = -table.xOffset + table.getColumnStartX();
      double col2x = table.getColumnStartX();
      double size = table.getAvailableWidth();
      List<TableColumn2> columns = table.getColumns();
      for (int i = 0; i < columns.size(); i++) {
         TableColumn2 column = columns.get(i);
         double width = column.getWidthFor(size);
         double edge;
         if (i < table.getFixedColumnCount()) {
            col2x += width;
            edge = col2x;
         }
         else edge = startX + width;
         startX += width;
         if (column.computeWidth() <= 0) continue;
         if (e.getX() > edge-15 && e.getX() < edge+15) {
            double newWidth = column.computeWidth();
            if (newWidth < column.getMinWidth())
               newWidth = column.getMinWidth();
            column.setWidth(newWidth);
            table.columnsChanged();
            table.repaint();
            break;
         }
      }
   }

   @Override
   public void mouseDoubleClicked(MouseEvent e) {
      // Double clicks on header buttons are ignored so they act only through mouseClicked.
      if (table.isOverScrollLeftButton(e)) return;
      if (table.isOverScrollRightButton(e)) return;
      if (table.isOverColumnMenuButton(e)) return;

      // See if we need to update column width
      resizeColumnOnDrag(e);


      // See if we are clicking on a row or column
      if (!table.contentBounds.contains(e.getX(), e.getY())) return;

      // Clamps offsets and then, with fitToBounds, scrolls back to the origin before the row is
      // looked up, so the row passed to releaseHandler is the one under the pointer after that
      // reset.
      clampScrollOffset();
      if (fitToBounds) {
         table.setXOffset(0);
         table.setYOffset(0);
      }
      table.updateScroll();
      Object row = table.getRowAt(e.getX(), e.getY());
      if (releaseHandler != null && row != null)
         releaseHandler.onClick(e, row, table.getColumnAt(e.getX()));
   }


   @Override
   public void mousePressed(MouseEvent e) {
      // Every drag marker and flag is reset here, so each gesture starts clean; setting pending
      // marks a press in progress for clearPendingDrag.
      clampScrollOffset();
      pressPoint = lastPoint = UIUtil.createPoint(e.getX(), e.getY());
      Point2D pt = pressPoint;
      draggedColumn = null;
      table.movingColumn = null;
      table.dropRowIndex = table.dragRowIndex = table.dropColumnIndex = -1;
      horizontalDrag = null;
      scrollbarDrag = false;
      dragging = false;
      pending = true;

      // In the header, a press within 15 pixels of a right edge starts a resize. A press inside a
      // scrollable column with 15 pixels of margin starts a reorder when enabled; fixed columns
      // cannot be reordered.
      if (table.headerBounds.contains(pt)) {
         double startX = -table.xOffset + table.getColumnStartX();
         double col2x = table.getColumnStartX();
         double size = table.getAvailableWidth();
         List<TableColumn2> columns = table.getColumns();
         for (int i = 0; i < columns.size(); i++) {
            TableColumn2 column = columns.get(i);
            double width = column.getWidthFor(size);
            if (i < table.getFixedColumnCount()) {
               col2x += width;
               if (pt.getX() > col2x-15 && pt.getX() < col2x+15) {
                  draggedColumn = column;
                  break;
               }
               startX += width;
            }
            else {
               if (pt.getX() > startX+width-15 && pt.getX() < startX+width+15) {
                  draggedColumn = column;
                  break;
               }
               else if (pt.getX() >= startX + 15 && pt.getX() <= startX+width-15 && table.isColumnReorderEnabled()) {
                   table.movingColumn = column;
                   // movingColumnX starts at the column's left edge in scrolled coordinates, and
                   // mouseDragged moves it by each drag delta.
                   table.movingColumnX = startX;
                   break;
               }
               startX += width;
            }
         }
      }
      else if (table.contentBounds.contains(pt)) {
         Rectangle2D bounds = table.getScrollbarBounds();
         // A press on a visible scrollbar starts a handle drag, which mouseDragged scales from
         // pixels to scroll units.
         if (table.isScrollbarVisible() && bounds != null && bounds.contains(e.getX(), e.getY())) {
            dragging = true;
            scrollbarDrag = true;
         }
         else if (table.isRowDragEnabled()) {
            Object row = table.getRowAt(e.getX(), e.getY());
            TableColumn2 column = table.getColumnAt(e.getX());
            // A draggable row under the pointer starts a row drag. If that row is selected the
            // whole selection is dragged, otherwise only that row. Any other content press starts
            // a pan drag.
            if (row != null && column != null && table.canDragRow(row, column)) {
               table.dragRowIndex = table.getRowIndexAt(e.getX(), e.getY());
               table.draggedRows.clear();
               if (table.getSelectedRows().contains(table.dragRowIndex))
                  table.draggedRows.addAll(table.getSelectedRows());
               else
                  table.draggedRows.add(table.dragRowIndex);
               updateCursor(e);
            }
            else dragging = true;
         }
         else {
            dragging = true;
         }
      }
      // Set for every press, including presses outside header and content.
      table.pressed = true;
   }

   @Override
   public void mouseDragged(MouseEvent mouseEvent) {
      Point2D ptThis = UIUtil.createPoint(mouseEvent.getX(), mouseEvent.getY());
      Point2D ptDelta = UIUtil.createPoint(ptThis.getX()-lastPoint.getX(), ptThis.getY()-lastPoint.getY());
      lastPoint = ptThis;

      // yDrag is a local copy of the locked axis; it may be set to null for this step while
      // horizontalDrag keeps the value it was locked to.
      Boolean yDrag = horizontalDrag;
      if (dragging) {
         if (yDrag == null) {
            double y = Math.abs(ptThis.getY()-pressPoint.getY());
            double x = Math.abs(ptThis.getX()-pressPoint.getX());
            // The axis is locked only after 5 pixels of travel from the press point. If scrolling
            // on that axis is disabled, dragging is dropped for the rest of the gesture.
            if (y > 5 || x > 5) {
               yDrag = horizontalDrag = (y >= x);

               if (yDrag && !table.isVerticalScrollEnabled()) yDrag = null;
               else if (!yDrag && !table.isHorizontalScrollEnabled()) yDrag = null;

               if (yDrag == null) dragging = false;
            }
         }

         if (yDrag != null) {
            // Dragging up or left sets the matching direction, and the table's vertical and
            // horizontal flags are derived from the resulting scroll axis.
            if (yDrag) table.setScrollDirection((ptDelta.getY() < 0 ? Table.AxisDirection.up : Table.AxisDirection.down));
            else table.setScrollDirection((ptDelta.getX() < 0 ? Table.AxisDirection.left : Table.AxisDirection.right));

            table.verticalScroll = table.getScrollAxis() == Table.Axis.vertical;
            table.horizontalScroll = table.getScrollAxis() == Table.Axis.horizontal;
         }
      }

      Point2D pt = ptDelta;

      // Without a pan drag the raw horizontal delta drives resizing and reordering. For a pan drag
      // it is the negated delta on the locked axis, or 0 before the axis is locked.
      double drag = pt.getX();
      if (dragging) {
         if (yDrag == null) drag = 0;
         else drag = (yDrag ? -pt.getY() : -pt.getX());
      }

      if (Math.abs(drag) > 0) dragStartTime = System.currentTimeMillis();
      TableColumn2 dragColumn = table.movingColumn;
      TableColumn2 column = draggedColumn;
      int rowIndex = table.dragRowIndex;
      double size = table.getAvailableWidth();

      if (dragging && yDrag != null) {
         if (scrollbarDrag) {
             double scrollHeight = table.getView().getHeight();
             // Reduces to the view height divided by the content height. Example: view 200, 50
             // rows of 20 gives 0.2, so a 10 pixel handle move becomes 50 scroll units, subtracted
             // from the position.
             double handleHeight = scrollHeight * (scrollHeight / (table.getRows().size() * table.getRowHeight())) / scrollHeight;
             drag /= handleHeight;
             table.setScrollPosition(table.getScrollPosition() - drag);
             table.repaint();
             return;
         }
         else {
            table.setScrollPosition(table.getScrollPosition() + drag);
            table.repaint();
         }
      }
      else if (column != null) {
         // For relatively sized columns the new share is (width + drag) / available width; any
         // amount by which all shares no longer sum to 1 is taken from the next column, or the
         // previous one for the last column.
         if (column.getRelativeWidth() > 0) {
            column.setRelativeWidth((column.getWidthFor(size)+drag) / size);
            double total = 0;
            for (TableColumn2 col : table.getColumns())
               total += col.getRelativeWidth();
            // Example: width 1000, a 0.3 column dragged 50 pixels becomes 0.35; total 1.05 leaves
            // 0.05 to subtract from its neighbour.
            if (total != 1) {
               total -= 1.0;
               List<TableColumn2> cols = table.getColumns();
               if (cols.size() > 1) {
                  int index = cols.indexOf(column);
                  if (index < 0) index = 0;
                  if (index >= cols.size()-1) index--;
                  else index++;
                  column = cols.get(index);
                  column.setRelativeWidth(column.getRelativeWidth()-total);
               }
            }
         }
         else {
            // Absolutely sized columns grow by the drag and are clamped to their min and max
            // widths.
            column.setWidth(column.getWidthFor(size)+drag);
            if (column.getWidth() < column.getMinWidth())
               column.setWidth(column.getMinWidth());
            if (column.getWidth() > column.getMaxWidth())
               column.setWidth(column.getMaxWidth());
         }

         table.layoutColumns();
         table.repaint();
      }
      else if (dragColumn != null) {
         // Determine location
         table.movingColumnX += drag;
         double startX = -table.xOffset + table.getColumnStartX();
         double centerX = table.movingColumnX + dragColumn.getWidthFor(size)/2;
         int index = table.columnList.indexOf(dragColumn);
         for (TableColumn2 col : table.getColumns()) {
            double width = col.getWidthFor(size);
            if (centerX >= startX && centerX <= startX+width) {
               int tgtIndex = table.columnList.indexOf(col);

               // We have column. Let's see if we are before or after
               if (centerX < startX + width / 2)
                  table.dropColumnIndex = tgtIndex;
               else
                  table.dropColumnIndex = tgtIndex + 1;

               // Show no selection if we drop at the same place
               if (table.dropColumnIndex == index || table.dropColumnIndex == index + 1)
                  table.dropColumnIndex = -1;

               break;
            }
            startX += width;
         }

         table.layoutColumns();
         table.repaint();
      }
      else if (rowIndex >= 0) {
         // Positions outside any row leave the last drop marker. Below a row's midpoint the drop
         // index moves to after that row.
         int idx = table.getRowIndexAt(mouseEvent.getX(), mouseEvent.getY());
         if (idx < 0) return;
         double y = table.getRowY(mouseEvent.getX(), mouseEvent.getY())+table.getRowHeight()/2;
         if (mouseEvent.getY() > y) idx++;
         table.dropRowIndex = idx;
         table.repaint();
      }
   }


   @Override
   public void mouseReleased(MouseEvent e) {
      TableColumn2 dragColumn = table.movingColumn;
      TableColumn2 column = draggedColumn;
      int index = table.dropColumnIndex;
      ActiveRequestList<TableColumn2> cols = table.getColumnList();

      // Removing the column first shifts later indices left, so a target after the old position is
      // decremented. Example: A,B,C,D moving A to slot 3 gives index 2 and the order B,C,A,D.
      if (dragColumn != null && index != -1) {
         if (cols.indexOf(dragColumn) < index) index--;
         cols.remove(dragColumn);
         if (index >= cols.size())
            cols.add(dragColumn);
         else
            cols.insert(index, dragColumn);
      }

      // Both a resize and a reorder gesture report column changes, even when the reorder had no
      // drop slot.
      if (column != null || dragColumn != null)
          table.columnsChanged();

      // Rows move only when both a dragged row and a drop slot were recorded; all markers are
      // cleared afterwards, whatever happened.
      if (table.dragRowIndex >= 0 && table.dropRowIndex >= 0)
         table.moveRows(table.dragRowIndex, table.dropRowIndex);

      table.movingColumn = null;
      table.movingColumnX = 0;
      table.dragRowIndex = table.dropRowIndex = table.dropColumnIndex = -1;
      table.repaint();

      updateCursor(e);

      // Determine velocity
      Boolean yDrag = horizontalDrag;
      // Velocity is the release delta per millisecond times 1000 on the locked axis. It is forced
      // to 0 when more than 50 ms have passed since the last drag movement.
      if (dragging && yDrag != null) {
         long duration = System.currentTimeMillis()-dragStartTime;
         Point2D pt = UIUtil.createPoint(e.getX()-lastPoint.getX(), e.getY()-lastPoint.getY());
         double velocity = duration == 0 ? 0 : (yDrag ? (pt.getY()/duration)*1000 : (pt.getX()/duration)*1000);
         double offset = yDrag ? table.getYOffset() : table.getXOffset();
         double max = yDrag ? table.getMaxYOffset() : table.getMaxXOffset();

         if (duration > 50) velocity = 0;

         // A slow release with the offset still in range schedules deferredRefresh. Otherwise a
         // horizontal drag over columns narrower than the content resets xOffset to 0 and nothing
         // is scheduled.
         if (Math.abs(velocity) <= .1 && offset >= 0 && offset <= max)
            LocaleSupport.schedule(deferredRefresh, 250);
         else {
            if (!yDrag && table.getTotalColumnWidth() < table.contentBounds.getWidth())
               table.setXOffset(0);
         }
      }
      else LocaleSupport.schedule(deferredRefresh, 250);
   }

   /**
    * Passed to LocaleSupport.schedule with a delay of 250, then hands table.finishScroll to
    * UIUtil.runLater.
    */
   private Runnable deferredRefresh = () -> UIUtil.runLater(() -> table.finishScroll());

   /**
    * Clears column drag state and clears pending, which lets a later clearPendingDrag act.
    * dragRowIndex and dropRowIndex are left unchanged.
    */
   public void resetDragState() {
      draggedColumn = null;
      table.movingColumn = null;
      table.dropColumnIndex = -1;
      horizontalDrag = null;
      dragging = false;
      pending = false;
      table.repaint();
   }


   @Override
   public void mouseHeld(MouseEvent e) {
      clampScrollOffset();
      // A held press moves the reference point used for axis locking to the current position.
      pressPoint = UIUtil.createPoint(e.getX(), e.getY());
      lastEventTime = System.currentTimeMillis();
   }

   /**
    * Rows rejected by isSelectable are ignored. A shortcut click on a selected row deselects it.
    * In single select mode a plain click on a selected row does nothing.
    */
   protected void toggleRowSelection(MouseEvent e) {
      int index = table.getRowIndexAt(e.getX(), e.getY());
      if (index < 0) return;
      Object row = table.getRows().get(index);
      if (!table.isSelectable(row, table.getColumnAt(e.getX()))) return;
      SortedSet<Integer> selectedRows = table.getSelectedRows();
      if (selectedRows.contains(index)) {
         if (UIUtil.isShortcutDown(e)) {
            selectedRows.remove(index);
            table.selectionChanged();
            table.repaint();
            return;
         }
         else if (!table.isMultiSelect()) return;
      }
      
      // Shift extends from the selected row nearest the click, keeping the earlier one on ties.
      // Example: selection {2,10}, shift click on 7 picks 10 and adds 7 through 10.
      if (table.isMultiSelect() && e.isShiftDown() && !CommonUtils.isEmpty(selectedRows)) {
         int orig = selectedRows.first();
         for (int i : selectedRows) {
            if (Math.abs(index-i) < Math.abs(index-orig))
               orig = i;
         }
         int start = Math.min(orig, index);
         int end = Math.max(orig, index);
         for (int i = start; i <= end; i++)
            selectedRows.add(i);
         table.selectionChanged();
         table.repaint();
         return;
      }

      // A plain click replaces the selection; a shortcut click in multi-select mode adds to it.
      if (!table.isMultiSelect() || !UIUtil.isShortcutDown(e)) selectedRows.clear();
      selectedRows.add(index);
      table.selectionChanged();
      table.repaint();
   }

   void showContextMenu(MouseEvent e) {
      ContextMenu menu = new ContextMenu();
      // Visible columns appear checked and hidden ones unchecked, each only if isListedInMenu
      // accepts its header. Choosing an item moves the column between the visible and hidden
      // lists; restored columns are appended at the end.
      for (int i = 0; i < table.getColumns().size(); i++) {
         TableColumn2 column = table.getColumns().get(i);
         if (!table.isListedInMenu(column.createHeader())) continue;
         RadioMenuItem mi = new RadioMenuItem(column.getLabel());
         mi.setMnemonicParsing(false);
         mi.setSelected(true);
         // Columns that canHideColumn rejects stay listed but disabled.
         mi.setDisable(!table.canHideColumn(column));
         mi.setOnAction(ev -> {
            table.getColumnList().remove(column);
            table.getHiddenColumns().add(column);
            table.columnsChanged();
            table.columnVisibilityChanged();
            table.repaint();
         });
         menu.getItems().add(mi);
      }

      // Add hidden columns
      for (TableColumn2 column : table.getHiddenColumns()) {
         if (!table.isListedInMenu(column.createHeader())) continue;
         RadioMenuItem mi = new RadioMenuItem(column.getLabel());
         mi.setMnemonicParsing(false);
         mi.setSelected(false);
         mi.setOnAction(ev -> {
            table.getColumnList().add(column);
            table.getHiddenColumns().remove(column);
            table.columnsChanged();
            table.columnVisibilityChanged();
            table.repaint();
         });
         menu.getItems().add(mi);
      }

      table.setColumnMenuShowing(true);
      menu.setOnHidden(ev -> table.setColumnMenuShowing(false));
      contextMenu = menu;
      // Looks up at most two DockStation levels. In a floating station the menu opens at the
      // pointer; otherwise it opens at the table pane's left side, offset by the view width and
      // just below the header.
      DockStation station = (DockStation)UIUtil.findAncestor(table.getPane(), DockStation.class);
      if (station != null) {
         DockStation st = (DockStation)UIUtil.findAncestor(station, DockStation.class);
         if (st != null) station = st;
      }
      if (station != null && station.isFloating())
         menu.show(getNode(),  e.getScreenX(), e.getScreenY());
      else
         menu.show(table.getPane(), Side.LEFT, table.getView().getWidth(), table.getHeaderHeight()+2);
   }

   @Override
   public void mouseClicked(MouseEvent e) {
      // Hit tests in the rest of this method use the press point rather than the click point.
      Point2D pt = pressPoint;
      // A click while the column menu is showing only closes it.
      if (contextMenu != null && contextMenu.isShowing()) {
         contextMenu.hide();
         return;
      }
      if (table.isOverColumnMenuButton(e)) {
         if (table.isColumnMenuShowing()) table.setColumnMenuShowing(false);
         else showContextMenu(e);
         return;
      }
      // The scroll buttons step the position by 15 in opposite directions and consume the click.
      if (table.isOverScrollLeftButton(e)) {
         table.setScrollDirection(Table.AxisDirection.left);
         table.setScrollPosition(table.getScrollPosition()+15);
         table.updateScroll();
         return;
      }
      else if (table.isOverScrollRightButton(e)) {
         table.setScrollDirection(Table.AxisDirection.right);
         table.setScrollPosition(table.getScrollPosition()-15);
         table.updateScroll();
         return;
      }
      else if (table.contentBounds.contains(pt)) {
         Object row = table.getRowAt(e.getX(), e.getY());
         if (clickHandler != null && row != null)
            clickHandler.onClick(e, row, table.getColumnAt(e.getX()));

         if (table.isSelectionEnabled()) toggleRowSelection(e);
      }

      Object row;

      double size = table.getAvailableWidth();
      if (!table.headerBounds.contains(pt)) {
         // Outside the header and footer the click goes to the cell
         if (!table.hasFooter() || !table.footerBounds.contains(pt)) {
            row = table.getRowAt(pt.getX(), pt.getY());
            TableColumn2 column = table.getColumnAt(pt.getX());
            if (row == null || column == null) return;
            column.onClick(column.createEvent(e, table.getColumnX(column), table.getRowTop(row), column.getWidthFor(size), table.getRowHeight(), row, null, null, table.getRowIndexOf(row)));
         }
         return;
      }

      // Header clicks need 5 pixels of margin from each column edge, so presses near resize edges
      // do not sort.
      double startX = -table.getXOffset() + table.getColumnStartX();
      List<TableColumn2> columns = table.getColumns();
      TableColumn2 column = null;
      for (TableColumn2 col : columns) {
         double width = col.getWidthFor(size);
         if (pt.getX() >= startX + 5 && pt.getX() <= startX + width - 5) {
            column = col;
            break;
         }
         startX += width;
      }

      // Fixed columns are tested again in unscrolled coordinates, and a match there replaces the
      // scrolled result.
      double offset = table.getColumnStartX();
      for (int i = 0; i < table.getFixedColumnCount(); i++) {
         TableColumn2 col = columns.get(i);
         offset += col.getWidthFor(size);
         if (pt.getX() < offset) {
            column = col;
            break;
         }
      }

      if (column == null) return;
      // Clicking the sorted column again switches to descending, then clears the sort
      if (column.sortKey != null && table.isSortable()) {
         if (CommonUtils.isEqual(table.sortKey, column.sortKey)) {
            if (table.sortDescending) {
               table.sortKey = null;
            }
            else table.sortDescending = true;
         }
         else {
            table.sortKey = column.sortKey;
            table.sortDescending = false;
         }
         table.sort();
         table.sortChanged();
         table.repaint();
      }
   }


   @Override
   public void popupTriggered(MouseEvent e) {
      // The menu gets the table's own items if it has any, then the handler's items for the row
      // under the pointer; an empty menu is not shown.
      super.popupTriggered(e);
      ContextMenu menu = new ContextMenu();
      if (table.hasContextMenu(e)) table.addMenuItems(menu.getItems());
      Object row = table.getRowAt(e.getX(), e.getY());

      if (contextMenuHandler != null) contextMenuHandler.addItems(e, menu, row);
      if (menu.getItems().isEmpty()) return;
      menu.show(getNode(), e.getScreenX(), e.getScreenY());
   }

   @Override
   public void mouseExited(MouseEvent mouseEvent) { }


   /**
    * While pending is set, from mousePressed until resetDragState, this returns without clearing
    * the column move markers.
    */
   public void clearPendingDrag() {
      if (pending) return;
      table.movingColumn = null;
      table.movingColumnX = 0;
      table.dropColumnIndex = -1;
      table.repaint();
   }
}
