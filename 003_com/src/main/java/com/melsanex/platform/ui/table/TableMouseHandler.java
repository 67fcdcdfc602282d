/*
 * Turns JavaFX mouse and scroll events over a Table into column resizing, column reordering, row
 * drag-and-drop, drag and wheel scrolling, row selection, sorting and menus. A press hit-tests the
 * point against the table's header and body bounds and column edges, then records the gesture in
 * this handler's fields and in the table's own drag fields (pressedColumn, table.draggedColumn,
 * table.draggedRow, dragging, scrollbarDrag). Drag events then change widths, drop indices or the
 * scroll position. Release commits column and row moves, clears the table's drag state and may
 * schedule a finishing scroll refresh. handleClick deals with the header buttons, sorting, the row
 * click listener, selection and cell events, and the constructor links the handler to the table
 * through table.cellOverlay.
 */
package com.melsanex.platform.ui.table;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.dock.DockStation;
import com.melsanex.common.ui.fx.CursorType;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.ui.util.CellOverlay;
import com.melsanex.platform.ui.util.Refreshable;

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
 * Mouse handler for Table.
 */
public class TableMouseHandler extends CellOverlay implements Refreshable {
  protected Table table;
  /**
   * Where the last press or mouse-down happened, or (-1,-1) before any press; handleClick tests
   * its bounds against this point, and drags measure the 5 px axis threshold from it.
   */
  protected Point2D pressPoint = UIUtil.point(-1, -1);
  /**
   * Previous drag position; each drag takes its delta from here, and release uses it to work out
   * the fling velocity.
   */
  protected Point2D lastPoint = UIUtil.point(-1, -1);
  protected long pressTime = 0;
  /**
   * Time of the last drag event that had non-zero movement; on release, a gap over 50 ms cancels
   * the fling velocity.
   */
  protected long lastDragTime = 0;
  /**
   * Null until a scroll drag picks its axis; true when vertical movement won (dy >= dx) and
   * selects y-axis scrolling, false selects x.
   */
  protected Boolean horizontalDrag;
  /**
   * True for a body press that scrolls by dragging rather than dragging a row; cleared again if
   * the chosen axis cannot scroll.
   */
  protected boolean dragging = false;
  /**
   * True when the press hit the scrollbar thumb, so drag deltas are scaled by the
   * thumb-to-viewport ratio.
   */
  protected boolean scrollbarDrag = false;
  /**
   * Set on every press and cleared by reset; clearPressedState does nothing while it is true.
   */
  protected boolean active = true;
  /**
   * When true, a click inside the body sends both scroll offsets back to 0.
   */
  protected boolean resetOnClick = true;
  /** This is the column press down on the column boundary */
  protected TableColumn2 pressedColumn;
  /**
   * Axis chosen for the current wheel or trackpad gesture; onScrollEnd sets it back to null so the
   * next gesture decides afresh.
   */
  protected Boolean horizontalScroll = null;
  protected AccountRowClickListener clickListener;
  protected AccountRowClickListener mouseClickListener;
  protected ScrollListener scrollListener;
  protected TableContextMenuListener contextMenuProvider;
  /**
   * Most recent column menu; while it is still showing, handleClick hides it and swallows that
   * click.
   */
  protected ContextMenu contextMenu;

  /**
   * Scheduled 250 ms after a release that ends without a fling; it passes table.finishScroll to
   * UIUtil.runLater.
   */
  private Runnable refreshTask = () -> UIUtil.runLater(() -> table.finishScroll());

  /**
   * Stores itself in table.cellOverlay, so the table points back at this handler; a second handler
   * built for the same table replaces that link.
   */
  public TableMouseHandler(Node node, Table table) {
    super(node);
    this.table = table;
    table.cellOverlay = this;
  }

  public void setClickListener(AccountRowClickListener clickListener) { this.clickListener = clickListener; }

  public AccountRowClickListener getClickListener() { return clickListener; }

  public boolean isResetOnClick() { return resetOnClick; }

  public void setResetOnClick(boolean resetOnClick) { this.resetOnClick = resetOnClick; }

  public void setMouseClickListener(AccountRowClickListener clickListener) { this.mouseClickListener = clickListener; }

  public AccountRowClickListener getMouseClickListener() { return mouseClickListener; }

  public void setContextMenuProvider(TableContextMenuListener provider) {
    this.contextMenuProvider = provider;
  }

  public TableContextMenuListener getContextMenuProvider() {
    return contextMenuProvider;
  }

  public void setScrollListener(ScrollListener listener) { this.scrollListener = listener; }

  public ScrollListener getScrollListener() { return scrollListener; }

  @Override
  public void updateCursor(MouseEvent e) {
    // A null event restores the default cursor; the cursor is always set inside runOnFxThread.
    UIUtil.runOnFxThread(() -> {
      if (e == null) {
        setCursor(Enums.Cursor.DEFAULT);
        return;
      }
      setCursor(computeCursor(e));
    });
  }

  @Override
  public CursorType computeCursor(MouseEvent e) {
    Point2D p = UIUtil.getPoint(e);
    if (table.headerBounds.contains(p)) {
      if (table.isOverColumnMenuButton(e) || table.isOverScrollLeftButton(e) || table.isOverScrollRightButton(e)) return Enums.Cursor.DEFAULT;
      double x = -table.columnOffset + table.getColumnsStartX();
      double psw = table.getColumnsStartX();
      double sw = table.getScaleWidth();
      List<TableColumn2> columns = table.getVisibleColumns();
      for (int i = 0; i < columns.size(); i++) {
        TableColumn2 tc = columns.get(i);
        double w = tc.getScaledWidth(sw);
        if (i < table.getFrozenColumnCount()) {
          psw += w;
          if (p.getX() > psw - 15 && p.getX() < psw + 15) {
            return Enums.Cursor.H_RESIZE;
          }
          // Frozen widths are added to x as well, so the first scrolling column starts after all
          // frozen ones.
          x += w;
        }
        else {
          if (p.getX() > x + w - 15 && p.getX() < x + w + 15) {
            return Enums.Cursor.H_RESIZE;
          }
          x += w;
        }
      }
    }
    return table.draggedRow >= 0 ? Enums.Cursor.CLOSED_HAND : Enums.Cursor.DEFAULT;
  }

  @Override
  public void onMouseMoved(MouseEvent e) {
    updateCursor(e);
  }

  @Override
  public void onMouseExited(MouseEvent e) {
    updateCursor(e);
  }

  /**
   * Pulls scroll offsets back into range before a gesture: a negative X or Y goes to 0, and X
   * above its maximum goes to that maximum only when the maximum is positive. Y is only clamped at
   * zero here.
   */
  public void clampScroll() {
    boolean clamped = true;
    if (table.getScrollX() < 0) {
      table.setScrollX(0);
      clamped = true;
    }
    if (table.getScrollX() > table.getMaxScrollX() && table.getMaxScrollX() > 0) {
      table.setScrollX(table.getMaxScrollX());
      clamped = true;
    }
    if (table.getScrollY() < 0) {
      table.setScrollY(0);
      clamped = true;
    }
    if (clamped) table.updateScroll();
  }

  @Override
  public void onScrollEnd(ScrollEvent e) {
    horizontalScroll = null;
  }

  @Override
  public void onScrollStart(ScrollEvent e) {
    // Example: deltaY -30 and deltaX 4 give true, so the gesture scrolls vertically.
    horizontalScroll = Math.abs(e.getDeltaY()) > Math.abs(e.getDeltaX());
  }

  @Override
  public void onScroll(ScrollEvent e) {
    int yDiff = (int)Math.round(e.getDeltaY());
    int xDiff = (int)Math.round(e.getDeltaX());
    // A pure-axis event overrides the gesture's choice: deltaX 0 forces true and deltaY 0 forces
    // false. When both are 0 the second test wins, giving false and an x step of 0; magnitude
    // decides only when both deltas are non-zero and no axis is set yet.
    if (e.getDeltaX() == 0) horizontalScroll = true;
    if (e.getDeltaY() == 0) horizontalScroll = false;
    if (horizontalScroll == null) horizontalScroll = (Math.abs(e.getDeltaY()) > Math.abs(e.getDeltaX()));
    // Despite its name, a false horizontalScroll means x movement, which moves the scroll position
    // by the negated x delta. A true value scrolls vertically with the dominant delta negated.
    if (!horizontalScroll) {
      table.setScrollDirection(xDiff < 0 ? Table.AxisDirection.right : Table.AxisDirection.left);
      table.setScrollPosition(table.getScrollPosition()-xDiff);
      table.updateScroll();
      e.consume();
      horizontalScroll = false;
      return;
    }
    horizontalScroll = true;
    // The larger of the two rounded deltas is negated. Example: yDiff -40 and xDiff 3 give diff
    // 40, direction down, and the position grows by 40.
    int diff = (Math.abs(yDiff) > Math.abs(xDiff) ? yDiff : xDiff) * -1;

    // Columns and the scroll listener see the event before the table moves.
    for (TableColumn2 col : table.getVisibleColumns()) col.onScroll(e);
    if (scrollListener != null) scrollListener.run(e);
    table.setScrollDirection(diff < 0 ? Table.AxisDirection.up : Table.AxisDirection.down);
    table.setScrollPosition(table.getScrollPosition()+diff);
    table.updateScroll();
    e.consume();
  }

  @Override
  public void onMouseHovered(MouseEvent e) {
  }

  /**
   * A header click within 15 px of a column's right edge sets that column back to its preferred
   * width, raised to its minimum width if lower. Edges run from the columns' start and ignore
   * columnOffset. Columns whose preferred width is 0 or less are skipped and add nothing to the
   * running edge.
   */
  protected void resizeColumn(MouseEvent e) {
    if (!table.headerBounds.contains(e.getX(), e.getY())) return;
    double psw = table.getColumnsStartX();
    List<TableColumn2> columns = table.getVisibleColumns();
    for (int i = 0; i < columns.size(); i++) {
      TableColumn2 tc = columns.get(i);
      if (tc.getPreferredWidth() <= 0) continue;
      double w = tc.getScaledWidth(table.getScaleWidth());
      psw += w;
      if (e.getX() > psw - 15 && e.getX() < psw + 15) {
        double nw = tc.getPreferredWidth();
        if (nw < tc.getMinWidth()) nw = tc.getMinWidth();
        tc.setWidth(nw);
        table.columnsChanged();
        table.repaint();
        return;
      }
    }
  }

  @Override
  public void onMouseClicked(MouseEvent e) {
    // Clicks on the header buttons are left to handleClick.
    if (table.isOverScrollLeftButton(e) || table.isOverScrollRightButton(e) || table.isOverColumnMenuButton(e)) return;
    // Runs before the body test, because resizeColumn itself returns when the point is outside the
    // header.
    resizeColumn(e);
    if (!table.bodyBounds.contains(e.getX(), e.getY())) return;
    // The scroll is clamped and optionally reset before getRowAt, so the row lookup uses the
    // updated offsets.
    clampScroll();

    if (resetOnClick) {
      table.setScrollX(0);
      table.setScrollY(0);
    }
    table.updateScroll();
    Object row = table.getRowAt(e.getX(), e.getY());
    if (mouseClickListener != null && row != null) {
      mouseClickListener.onClick(e, row, table.getColumnAt(e.getX()));
    }
  }

  @Override
  public void onMousePressed(MouseEvent e) {
    clampScroll();
    lastPoint = pressPoint = UIUtil.point(e.getX(), e.getY());
    Point2D p = pressPoint;
    pressedColumn = null;
    table.draggedColumn = null;
    // The chained assignment sets the column drop index, dragged row and row drop index all to -1.
    table.columnDropIndex = table.draggedRow = table.rowDropIndex = -1;
    horizontalDrag = null;
    scrollbarDrag = false;
    dragging = false;
    active = true;
    // A point within 15 px of a column's right edge starts a resize. A point at least 15 px inside
    // both edges of a scrolling column starts a column move, if moving is enabled. Frozen columns
    // can only be resized. Example: a column at x 200 with width 100: a press at 290 resizes it
    // and a press at 250 drags it.
    if (table.headerBounds.contains(p)) {
      double x = -table.columnOffset + table.getColumnsStartX();
      double sx = table.getColumnsStartX();
      double sw = table.getScaleWidth();
      List<TableColumn2> columns = table.getVisibleColumns();
      for (int i = 0; i < columns.size(); i++) {
        TableColumn2 tc = columns.get(i);
        double w = tc.getScaledWidth(sw);
        if (i < table.getFrozenColumnCount()) {
          sx += w;
          if (p.getX() > sx - 15 && p.getX() < sx + 15) {
            pressedColumn = tc;
            break;
          }
          x += w;
        }
        else {
          if (p.getX() > x + w - 15 && p.getX() < x + w + 15) {
            pressedColumn = tc;
            break;
          }
          else if (p.getX() >= x + 15 && p.getX() <= x + w - 15 && table.isColumnMoveEnabled()) {
            table.draggedColumn = tc;
            table.draggedColumnX = x;
            break;
          }
          else {
            x += w;
          }
        }
      }
    }
    else if (table.bodyBounds.contains(p)) {
      // A hit on the visible thumb means a scrollbar drag. Otherwise a draggable row starts a row
      // drag, and anything else becomes a content scroll drag.
      Rectangle2D r = table.getScrollbarThumb();
      if (table.isScrollbarVisible() && r != null && r.contains(e.getX(), e.getY())) {
        dragging = true;
        scrollbarDrag = true;
      }
      else if (table.isRowDragEnabled()) {
        Object row = table.getRowAt(e.getX(), e.getY());
        TableColumn2 col = table.getColumnAt(e.getX());
        if (row != null && col != null && table.canDragRow(row, col)) {
          table.draggedRow = table.getRowIndexAt(e.getX(), e.getY());
          table.draggedRows.clear();
          // If the pressed row is selected, all selected rows travel together; otherwise only that
          // row does.
          if (table.getSelectedIndices().contains(table.draggedRow)) table.draggedRows.addAll(table.getSelectedIndices());
          else table.draggedRows.add(table.draggedRow);
          updateCursor(e);
        }
        else {
          dragging = true;
        }
      }
      else {
        dragging = true;
      }
    }
    table.mousePressed = true;
  }

  @Override
  public void onMouseDragged(MouseEvent e) {
    Point2D p = UIUtil.point(e.getX(), e.getY());
    Point2D delta = UIUtil.point(p.getX() - lastPoint.getX(), p.getY() - lastPoint.getY());
    lastPoint = p;

    // The local copy can drop to null for this event when the chosen axis cannot scroll, while the
    // field keeps its value; dragging is cleared as well, so later drags in the gesture do not
    // scroll.
    Boolean horizontalDrag = this.horizontalDrag;
    if (dragging) {
      if (horizontalDrag == null) {
        double dy = Math.abs(p.getY() - pressPoint.getY());
        double dx = Math.abs(p.getX() - pressPoint.getX());
        // The axis locks once the pointer is more than 5 px from the press point in either
        // direction; ties go to the y axis.
        if (dy > 5 || dx > 5) {
          horizontalDrag = this.horizontalDrag = dy >= dx;
          if (horizontalDrag && !table.isVerticalScrollEnabled()) horizontalDrag = null;
          else if (!horizontalDrag && !table.isHorizontalScrollEnabled()) horizontalDrag = null;
          if (horizontalDrag == null) dragging = false;
        }
      }
      if (horizontalDrag != null) {
        if (horizontalDrag) table.setScrollDirection(delta.getY() < 0 ? Table.AxisDirection.up : Table.AxisDirection.down);
        else table.setScrollDirection(delta.getX() < 0 ? Table.AxisDirection.left : Table.AxisDirection.right);
        table.verticalScrolling = table.getScrollAxis() == Table.Axis.vertical;
        table.horizontalScrolling = table.getScrollAxis() == Table.Axis.horizontal;
      }
    }
    // Column resize and move use the raw x delta. Scroll drags use the negated delta on the locked
    // axis, or 0 before the axis is locked.
    double dragXY = delta.getX();
    if (dragging) {
      if (horizontalDrag == null) dragXY = 0;
      else if (horizontalDrag) dragXY = -delta.getY();
      else dragXY = -delta.getX();
    }

    if (Math.abs(dragXY) > 0) lastDragTime = System.currentTimeMillis();

    TableColumn2 draggedColumn = table.draggedColumn;
    TableColumn2 draggedScaleColumn = pressedColumn;
    int draggedRow = table.draggedRow;
    double sw = table.getScaleWidth();
    if (dragging && horizontalDrag != null) {
      // Scroll by dragging
      if (scrollbarDrag) {
        // Thumb height is viewport height squared over content height, and the delta is divided by
        // the thumb's share of the viewport. Example: viewport 400 and 100 rows of 20 give a thumb
        // of 80 and a ratio of 0.2. Moving the pointer down 10 makes dragXY -10, then -50, and the
        // position grows by 50. This is the opposite sign to a content drag.
        double height = table.getViewport().getHeight();
        double gripH = height * (height / (table.getRows().size() * table.getRowHeight()));
        double ratio = gripH / height;
        dragXY = dragXY / ratio;

        double x = table.getScrollPosition() - dragXY;
        table.setScrollPosition(x);
        table.repaint();
      }
      else {
        table.setScrollPosition(table.getScrollPosition()+dragXY);
        table.repaint();
      }
    }
    else if (draggedScaleColumn != null) {
      // Ratio columns store their new width as a share of the scale width, and a neighbour takes
      // up the difference so the ratios sum to 1 again. Example: scale width 1000, ratios
      // 0.3/0.3/0.4, and column 0 dragged +50 gives 0.35, a sum of 1.05, and column 1 becomes
      // 0.25.
      if (draggedScaleColumn.getRatio() > 0) {
        double w = draggedScaleColumn.getScaledWidth(sw);
        double newW = w + dragXY;
        draggedScaleColumn.setRatio(newW / sw);

        // Adjust the column ratio on the next column to make it add up to 100%
        double rsum=0;
        for (TableColumn2 col : table.getVisibleColumns()) rsum += col.getRatio();
        if (rsum != 1) {
          double diff = rsum - 1;
          List<TableColumn2> columns = table.getVisibleColumns();
          if (columns.size() > 1) {
            int i = columns.indexOf(draggedScaleColumn);
            // The next column is the neighbour, or the previous one for the last column; a column
            // not found counts as index 0 and so adjusts index 1.
            if (i < 0) i = 0;
            if (i >= columns.size()-1) i--;
            else i++;
            TableColumn2 col = columns.get(i);
            double ratio = col.getRatio();
            ratio -= diff;
            col.setRatio(ratio);
          }
        }
      }
      else {
        double w = draggedScaleColumn.getScaledWidth(sw);
        double newW = w + dragXY;
        draggedScaleColumn.setWidth(newW);
        // Fixed-width columns are clamped to their min and max after the new width is set.
        if (draggedScaleColumn.getWidth() < draggedScaleColumn.getMinWidth()) draggedScaleColumn.setWidth(draggedScaleColumn.getMinWidth());
        if (draggedScaleColumn.getWidth() > draggedScaleColumn.getMaxWidth()) draggedScaleColumn.setWidth(draggedScaleColumn.getMaxWidth());
      }

      table.layoutColumns();
      table.repaint();
    }
    else if (draggedColumn != null) {
      // The moving column's left edge follows the pointer, and its centre picks the target column.
      // The left half drops before it and the right half after it, using indices in table.columns.
      // Example: dragged index 2 with the centre in the right half of index 1 gives 2, which
      // leaves the column where it is, so the index becomes -1.
      table.draggedColumnX += dragXY;
      double x = -table.columnOffset + table.getColumnsStartX();
      double center = table.draggedColumnX + draggedColumn.getScaledWidth(sw)/2;
      int draggedIndex = table.columns.indexOf(draggedColumn);
      for (TableColumn2 tc : table.getVisibleColumns()) {
        double w = tc.getScaledWidth(sw);
        if (center >= x && center <= x + w) {
          int idx = table.columns.indexOf(tc);
          if (center < x + w / 2) table.columnDropIndex = idx;
          else table.columnDropIndex = idx + 1;

          if (table.columnDropIndex == draggedIndex || table.columnDropIndex == draggedIndex+1) table.columnDropIndex = -1;
          break;
        }
        x += w;
      }

      table.layoutColumns();
      table.repaint();
    }
    else if (draggedRow >= 0) {
      // The drop goes after the row under the pointer when the pointer is below that row's
      // midpoint; outside any row the previous drop index stays.
      int row = table.getRowIndexAt(e.getX(), e.getY());
      if (row < 0) return;
      double y = table.getRowTop(e.getX(), e.getY());
      y = y + table.getRowHeight()/2;
      if (e.getY() > y) row++;
      table.rowDropIndex = row;
      table.repaint();
    }
  }

  @Override
  public void onMouseReleased(MouseEvent e) {
    TableColumn2 draggedColumn = table.draggedColumn;
    TableColumn2 draggedScaleColumn = pressedColumn;
    int dropIndex = table.columnDropIndex;
    SafeList<TableColumn2> columns = table.getColumnList();
    // Removing the column shifts later indices down by one, so a drop index beyond the old
    // position is reduced first. Example: old 1 and drop 4 insert at 3; a drop at or past the end
    // appends.
    if (draggedColumn != null && dropIndex != -1) {
      int oldIndex = columns.indexOf(draggedColumn);
      if (oldIndex < dropIndex) dropIndex--;
      columns.remove(draggedColumn);
      if (dropIndex >= columns.size()) columns.add(draggedColumn);
      else columns.insert(dropIndex, draggedColumn);
    }
    // Column listeners hear of any resize or move press, even one that changed nothing.
    if (draggedScaleColumn != null || draggedColumn != null) {
      table.columnsChanged();
    }
    if (table.draggedRow >= 0 && table.rowDropIndex >= 0) {
      table.moveRows(table.draggedRow, table.rowDropIndex);
    }
    table.draggedColumn = null;
    table.draggedColumnX = 0;
    table.columnDropIndex = table.rowDropIndex = table.draggedRow = -1;
    table.repaint();
    updateCursor(e);

    Boolean horizontalDrag = this.horizontalDrag;
    // The velocity is pixels per second of the final movement since the last drag event, and it
    // counts as 0 when more than 50 ms have passed. A near-zero velocity with the offset in range
    // schedules refreshTask. An x-axis fling with columns narrower than the body snaps the scroll
    // back to 0. Example: 8 px in 20 ms gives 400, and no refresh is scheduled here.
    if (dragging && horizontalDrag != null) {
      long timeDiff = System.currentTimeMillis() - lastDragTime;
      Point2D delta = UIUtil.point(e.getX() - lastPoint.getX(), e.getY() - lastPoint.getY());

      double dragVelocity = timeDiff == 0 ? 0 : (horizontalDrag ? (delta.getY() / timeDiff) *1000 : (delta.getX() / timeDiff) * 1000);
      double pageOffset = horizontalDrag ? table.getScrollY() : table.getScrollX();
      double max = horizontalDrag ? table.getMaxScrollY() : table.getMaxScrollX();
      if (timeDiff > 50) dragVelocity = 0;

      if (Math.abs(dragVelocity) <= .1 && pageOffset >= 0 && pageOffset <= max) TaskScheduler.schedule(refreshTask, 250);
      else if (!horizontalDrag && table.getColumnsWidth() < table.bodyBounds.getWidth()) table.setScrollX(0);
    }
    else TaskScheduler.schedule(refreshTask, 250);
  }

  /**
   * Clears the column gesture and marks the handler inactive, which lets clearPressedState act;
   * the row drag fields are left alone.
   */
  public void reset() {
    pressedColumn = null;
    table.draggedColumn = null;
    table.columnDropIndex = -1;
    horizontalDrag = null;
    dragging = false;
    active = false;
    table.repaint();
  }

  @Override
  public void onMouseDown(MouseEvent e) {
    // Also overwrites pressPoint, which handleClick later reads.
    clampScroll();
    pressPoint = UIUtil.point(e.getX(), e.getY());
    pressTime = System.currentTimeMillis();
  }

  /**
   * With the shortcut key, a click on a selected row deselects it. Without the shortcut, a
   * single-select table ignores that click. Shift in a multi-select table fills from the nearest
   * selected index to the clicked row. Otherwise the shortcut adds the row, and a plain click
   * replaces the selection. Example: with {2, 9} selected, a shift-click on 6 picks 9 (distance 3
   * against 4) and adds 6 to 9. Ties keep the lower index.
   */
  protected void selectRow(MouseEvent e) {
    int row = table.getRowIndexAt(e.getX(), e.getY());
    if (row >= 0 && table.canSelect(table.getRows().get(row), table.getColumnAt(e.getX()))) {
      SortedSet<Integer> indices = table.getSelectedIndices();
      if (indices.contains(row)) {
        if (UIUtil.isShortcutDown(e)) {
          indices.remove(row);
          table.selectionChanged();
          table.repaint();
          return;
        }
        else if (!table.isMultiSelect()) return;
      }
      if (table.isMultiSelect() && e.isShiftDown() && !CommonUtil.isEmpty(indices)) {
        int index = indices.first();
        for (Integer i : indices) {
          if (Math.abs(row - i) < Math.abs(row - index)) {
            index = i;
          }
        }
        int start = Math.min(index, row);
        int end = Math.max(index, row);
        for (int i = start; i <= end; i++) indices.add(i);
        table.selectionChanged();
        table.repaint();
      }
      else {
        if (!table.isMultiSelect() || !UIUtil.isShortcutDown(e)) {
          indices.clear();
        }
        indices.add(row);
        table.selectionChanged();
        table.repaint();
      }
    }
  }

  /**
   * Checked items list visible, hideable columns and unchecked items list hidden ones; choosing an
   * item moves the column between the column list and the hidden list. Items are labelled with
   * each column's value key.
   */
  void showColumnMenu(MouseEvent e) {
    ContextMenu menu = new ContextMenu();

    for (int i = 0; i < table.getVisibleColumns().size(); i++) {
      TableColumn2 tc = table.getVisibleColumns().get(i);
      if (table.canHideColumn(tc.toColumnInfo())) {
        final TableColumn2 col = tc;
        RadioMenuItem mi = new RadioMenuItem(col.getValueKey());
        mi.setMnemonicParsing(false);
        mi.setSelected(true);
        mi.setOnAction(ev -> {
          table.getColumnList().remove(col);
          table.getHiddenColumns().add(col);
          table.columnsChanged();
          table.updateColumns();
          table.repaint();
        });
        menu.getItems().add(mi);
      }
    }

    for (TableColumn2 col : table.getHiddenColumns()) {
      if (table.canHideColumn(col.toColumnInfo())) {
        RadioMenuItem mi = new RadioMenuItem(col.getValueKey());
        mi.setMnemonicParsing(false);
        mi.setSelected(false);
        mi.setOnAction(ev -> {
          table.getColumnList().add(col);
          table.getHiddenColumns().remove(col);
          table.columnsChanged();
          table.updateColumns();
          table.repaint();
        });
        menu.getItems().add(mi);
      }
    }

    table.setColumnMenuShowing(true);
    menu.setOnHidden(ev -> table.setColumnMenuShowing(false));
    contextMenu = menu;

    // The outer DockStation is preferred when stations are nested. If there is none, or it is not
    // floating, the menu hangs from the table at the viewport's width, just under the header; a
    // floating station shows it at the pointer.
    DockStation station = (DockStation) UIUtil.getAncestor(table.getComponent(), DockStation.class);
    if (station != null) {
      DockStation parentStation = (DockStation) UIUtil.getAncestor(station, DockStation.class);
      if (parentStation != null) station = parentStation;
    }
    if (station == null || !station.isFloating()) {
      menu.show(table.getComponent(), Side.LEFT, table.getViewport().getWidth(), table.getHeaderHeight()+2);
      return;
    }
    menu.show(getNode(), e.getScreenX(), e.getScreenY());
  }

  @Override
  public void handleClick(MouseEvent e) {
    // An open menu takes the click, the menu button toggles the column menu, and the scroll
    // buttons step 15 px. Bounds tests use the press point, while row lookups in the body use the
    // event's coordinates.
    Point2D p = pressPoint;
    if (contextMenu != null && contextMenu.isShowing()) {
      contextMenu.hide();
      return;
    }
    if (table.isOverColumnMenuButton(e)) {
      if (table.isColumnMenuShowing()) table.setColumnMenuShowing(false);
      else showColumnMenu(e);
      return;
    }
    else if (table.isOverScrollLeftButton(e)) {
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

    if (table.bodyBounds.contains(p)) {
      Object row = table.getRowAt(e.getX(), e.getY());
      // The click listener runs before selection changes.
      if (clickListener != null && row != null)
        clickListener.onClick(e, row, table.getColumnAt(e.getX()));
      if (table.isSelectable()) selectRow(e);
    }

    double sw = table.getScaleWidth();
    if (table.headerBounds.contains(p)) {
      // Scrolling columns are matched 5 px inside their edges using getScrollX, then frozen
      // columns override when the point is left of their right edge. Sorting cycles: a new key
      // sorts ascending, the same key then goes descending, then unsorted. Columns without a
      // tooltip never sort.
      double x = -table.getScrollX()+table.getColumnsStartX();
      TableColumn2 column = null;
      List<TableColumn2> columns = table.getVisibleColumns();
      for (TableColumn2 tc : columns) {
        double w = tc.getScaledWidth(sw);
        if (p.getX() >= x + 5 && p.getX() <= x + w - 5) {
          column = tc;
          break;
        }
        x += w;
      }

      double psx = table.getColumnsStartX();
      for (int i = 0; i < table.getFrozenColumnCount(); i++) {
        TableColumn2 tc = columns.get(i);
        psx += tc.getScaledWidth(sw);
        if (p.getX() < psx) {
          column = tc;
          break;
        }
      }

      if (column != null && column.tooltip != null && table.isSortable()) {
        if (CommonUtil.isEqual(table.sortKey, column.tooltip)) {
          if (table.sortDescending) table.sortKey = null;
          else table.sortDescending = true;
        }
        else {
          table.sortKey = column.tooltip;
          table.sortDescending = false;
        }
        table.sortRows();
        table.sortChanged();
        table.repaint();
      }
    }
    else if (!table.isFooterVisible() || !table.footerBounds.contains(p)) {
      // Outside the header and footer, the cell under the press point gets a hit event with its
      // column and row geometry; this also follows body selection.
      Object row = table.getRowAt(p.getX(), p.getY());
      TableColumn2 col = table.getColumnAt(p.getX());
      if (row == null || col == null) return;
      col.onEvent(col.createHit(e, table.getColumnX(col), table.getRowY(row), col.getScaledWidth(sw), table.getRowHeight(), row, null, null, table.getRowState(row)));
    }
  }

  @Override
  public void onContextMenu(MouseEvent e) {
    // Header items are added only over the header, the provider may receive a null row, and an
    // empty menu is not shown.
    super.onContextMenu(e);
    ContextMenu menu = new ContextMenu();
    if (table.isOverHeader(e)) table.addHeaderMenuItems(menu.getItems());
    Object tr = table.getRowAt(e.getX(), e.getY());
    if (contextMenuProvider != null) {
      contextMenuProvider.addItems(e, menu, tr);
    }
    if (menu.getItems().isEmpty()) return;
    menu.show(getNode(), e.getScreenX(), e.getScreenY());
  }

  public void clearPressedState() {
    // Only acts after reset; a new press sets active again, so between a press and a reset this
    // does nothing.
    if (active) return;
    table.draggedColumn = null;
    table.draggedColumnX = 0;
    table.columnDropIndex = -1;
    table.repaint();
  }
}
