/*
 * Turns pointer and scroll input on a Table into scrolling, column resizing and reordering, row
 * dragging, sorting, row selection and context menus. A gesture starts in onMouseDoubleClick,
 * which clears state and decides from the start point what was hit: a header border (resize), a
 * header body (move), the scroll thumb, an editable cell (row drag) or plain data area (scroll).
 * onMouseMoved then applies each movement to that choice, and onMouseWheel commits column and row
 * moves and clears the shared state. Gesture state lives partly here and partly in Table fields
 * such as insertColumn, insertIndex, hoverIndex and anchorIndex. onMouseDragged handles the add
 * button, row clicks, header sorting and cell clicks, and onMouseMove builds the context menu.
 */
package com.melsanex.platform.ui.table;

import app.ui3.InputHandler;
import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.platform.common.Enums.Cursor;
import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.CursorProvider;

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

public class TableMouseHandler extends InputHandler implements Refreshable {
  protected Table table;

  /**
   * Where the current gesture began, set by onMouseDoubleClick and onMouseEnter; (-1,-1) until
   * then. It drives the 5-pixel drag threshold and the hit tests in onMouseDragged.
   */
  protected Point2D startPoint = UIUtil.createPoint(-1, -1);
  /**
   * Previous pointer position; onMouseMoved derives per-move deltas from it and onMouseWheel the
   * final segment for the velocity estimate.
   */
  protected Point2D lastPoint = UIUtil.createPoint(-1, -1);
  protected long pressTime = 0;
  /**
   * Time of the last move with a non-zero delta along the active axis; a gap over 50 ms at gesture
   * end counts as stopped.
   */
  protected long lastMoveTime = 0;
  /**
   * Null until the pointer has moved more than 5 px from startPoint; then true for vertical and
   * false for horizontal.
   */
  protected Boolean dragAxis;
  protected boolean dragging = false;
  /**
   * True when the press hit the scroll thumb, so movement is scaled from track pixels into content
   * pixels.
   */
  protected boolean thumbDragging = false;
  /**
   * Set at each gesture start and cleared by reset(); resetDrag only clears insertion state while
   * this is false.
   */
  protected boolean armed = true;
  /**
   * When true, onMouseClicked returns both scroll offsets to 0 after clamping.
   */
  protected boolean autoFit = true;
  /**
   * Column whose right border was pressed; non-null means the gesture resizes it.
   */
  protected TableColumn2 dragTarget;
  /**
   * Which branch onScrollUpdate takes: true for the up/down branch, false for left/right, null
   * while undecided; onScrollEnd resets it to null.
   */
  protected Boolean scrollHorizontal = null;

  /**
   * Called from onMouseDragged with the row object under the pointer; releaseHandler is called
   * from onMouseClicked and doubleClickHandler from onMouseDragged on a double click.
   */
  protected ClickHandler clickHandler;
  protected ClickHandler releaseHandler;
  protected ClickHandler doubleClickHandler;
  /**
   * Run with every up/down scroll update, after the columns see it and before the table scrolls.
   */
  protected FontValue scrollHandler;
  protected ContextMenuHandler menuHandler;
  protected ContextMenu contextMenu;

  public TableMouseHandler(Node node, Table table) {
    super(node);
    this.table = table;
    // Registers this handler on the table so the table can reach it through viewModel.
    table.viewModel = this;
  }

  public void setClickHandler(ClickHandler clickHandler) { this.clickHandler = clickHandler; }
  public ClickHandler getClickHandler() { return clickHandler; }
  public boolean isAutoFit() { return autoFit; }
  public void setAutoFit(boolean autoFit) { this.autoFit = autoFit; }

  public void setReleaseHandler(ClickHandler releaseHandler) { this.releaseHandler = releaseHandler; }
  public ClickHandler getReleaseHandler() { return releaseHandler; }

  public void setDoubleClickHandler(ClickHandler handler) { doubleClickHandler = handler; }

  public void setMenuHandler(ContextMenuHandler val) { menuHandler = val; }
  public ContextMenuHandler getMenuHandler() { return menuHandler; }

  public void setScrollHandler(FontValue val) { scrollHandler = val; }
  public FontValue getScrollHandler() { return scrollHandler; }

  @Override
  public void resetCursor(MouseEvent evt) {
    // The cursor is always set on the FX thread; a null event falls back to the default cursor.
    UIUtil.runOnFxThread(() -> {
      if (evt == null) {
        setCursor(Cursor.DEFAULT);
        return;
      }
      setCursor(getCursorAt(evt));
    });
  }

  @Override
  public CursorProvider getCursorAt(MouseEvent evt) {
    Point2D p = UIUtil.getPoint(evt);

    // Frozen columns are measured from the leading offset without horizontal scroll, the rest are
    // shifted by -horizontalScroll; both offsets grow by each column's width, so scrollable
    // columns start after the frozen ones. A band of 15 px either side of a right border gives the
    // resize cursor. Example: leading offset 0, scroll 100, no frozen columns, first column 80
    // wide: its border sits at -20, so x in (-35, 5) resizes.
    if (table.headerBounds.contains(p)) {
      double offset = -table.horizontalScroll+table.getHeaderLeadingOffset();
      double frozenOffset = table.getHeaderLeadingOffset();
      double width = table.getAvailableWidth();
      List<TableColumn2> columns = table.getColumns();
      for (int i = 0; i < columns.size(); i++) {
        TableColumn2 column = columns.get(i);
        double w = column.getWidthFor(width);
        if (i < table.getFrozenColumnCount()) {
          frozenOffset += w;
          if (p.getX() > (frozenOffset-15) && p.getX() < (frozenOffset+15))
            return Cursor.H_RESIZE;
          offset += w;
        }
        else {
          if (p.getX() > (offset+w-15) && p.getX() < (offset+w+15))
            return Cursor.H_RESIZE;
          offset += w;
        }
      }
    }
    // A non-negative hoverIndex means a row drag is under way.
    if (table.hoverIndex >= 0)
      return Cursor.CLOSED_HAND;
    return Cursor.DEFAULT;
  }

  @Override
  public void onMousePressed(MouseEvent evt) {
    resetCursor(evt);
  }

  @Override
  public void onMouseHover(MouseEvent evt) {
    resetCursor(evt);
  }

  public void clampScroll() {
    // Pulls horizontal scroll into [0, max], applying the upper bound only when max is positive;
    // vertical scroll is floored at 0 but not capped.
    boolean fireChange = true;
    if (table.getHorizontalScroll() < 0) {
      table.setHorizontalScroll(0);
      fireChange = true;
    }
    if (table.getHorizontalScroll() > table.getMaxHorizontalScroll() && table.getMaxHorizontalScroll() > 0) {
      table.setHorizontalScroll(table.getMaxHorizontalScroll());
      fireChange = true;
    }
    if (table.getVerticalScroll() < 0) {
      table.setVerticalScroll(0);
      fireChange = true;
    }
    if (fireChange)
      table.scheduleRepaint();
  }

  @Override
  public void onScrollEnd(ScrollEvent evt) {
    scrollHorizontal = null;
  }

  @Override
  public void onScroll(ScrollEvent evt) {
    // True when vertical movement dominates this event.
    scrollHorizontal = Math.abs(evt.getDeltaY()) > Math.abs(evt.getDeltaX());
  }

  @Override
  public void onScrollUpdate(ScrollEvent evt) {
    int deltaY = (int)Math.round(evt.getDeltaY());
    int deltaX = (int)Math.round(evt.getDeltaX());
    // A pure-axis event overrides the stored choice; if both deltas are zero, the deltaY test runs
    // last, so the left/right branch wins.
    if (evt.getDeltaX() == 0)
      scrollHorizontal = true;
    if (evt.getDeltaY() == 0)
      scrollHorizontal = false;

    if (scrollHorizontal == null)
      scrollHorizontal = Math.abs(evt.getDeltaY()) > Math.abs(evt.getDeltaX());

    // Left/right branch: content moves against deltaX; storing false keeps later updates on this
    // branch until onScrollEnd.
    if (!scrollHorizontal) {
      table.setAxisDirection(deltaX < 0 ? Table.AxisDirection.right : Table.AxisDirection.left);
      table.scrollTo(table.getCurrentScroll() - deltaX);
      table.scheduleRepaint();
      evt.consume();
      scrollHorizontal = false;
      return;
    }

    scrollHorizontal = true;
    // Uses the larger-magnitude delta, negated. Example: deltaY=-40, deltaX=3 gives delta 40,
    // direction down, and scroll position +40.
    int delta = ((Math.abs(deltaY) > Math.abs(deltaX)) ? deltaY : deltaX) * -1;
    for (TableColumn2 c : table.getColumns())
      c.onScroll(evt);
    if (scrollHandler != null)
      scrollHandler.run(evt);
    table.setAxisDirection(delta < 0 ? Table.AxisDirection.up : Table.AxisDirection.down);
    table.scrollTo((table.getCurrentScroll() + delta));
    table.scheduleRepaint();
    evt.consume();
  }

  /**
   * Walks columns with a positive preferred width, summing their widths from the leading offset
   * without horizontal scroll; columns with no preferred width are skipped and add nothing to the
   * offset.
   */
  protected void resizeColumn(MouseEvent evt) {
    if (!table.headerBounds.contains(evt.getX(), evt.getY()))
      return;

    double frozenOffset = table.getHeaderLeadingOffset();
    List<TableColumn2> columns = table.getColumns();
    for (int i = 0; i < columns.size(); i++) {
      TableColumn2 column = columns.get(i);
      if (column.getPreferredWidth() <= 0) continue;
      frozenOffset += column.getWidthFor(table.getAvailableWidth());
      // At the first border within 15 px, the column goes back to its preferred width, raised to
      // its minimum if needed, then layout is redone.
      if (evt.getX() > (frozenOffset-15) && evt.getX() < (frozenOffset+15)) {
        double width = column.getPreferredWidth();
        if (width < column.getMinWidth())
          width = column.getMinWidth();
        column.setWidth(width);
        table.onBeforeLayout();
        table.scheduleRelayout();
        return;
      }
    }
  }

  @Override
  public void onMouseClicked(MouseEvent evt) {
    // The resize check runs before the table-bounds test, so a click it handles still reaches it
    // even if the bounds test then returns.
    resizeColumn(evt);
    if (!table.bounds.contains(evt.getX(), evt.getY()))
      return;
    clampScroll();
    if (autoFit) {
      table.setHorizontalScroll(0);
      table.setVerticalScroll(0);
    }
    table.scheduleRepaint();
    // releaseHandler only fires when the click lands on a row object.
    Object obj = table.getObjectAt(evt.getX(), evt.getY());
    if (releaseHandler != null && obj != null)
      releaseHandler.onClick(evt, obj);
  }

  @Override
  public void onMouseDoubleClick(MouseEvent evt) {
    // Starts a gesture: every piece of drag state, here and in the table, is cleared before the
    // hit test chooses a new mode.
    clampScroll();
    // On first press, remember the point and which header column or row was clicked on.  On mouse
    // release, the column/row order may change.
    startPoint = lastPoint = UIUtil.createPoint(evt.getX(), evt.getY());
    Point2D p = startPoint;
    dragTarget = null;
    table.insertColumn = null;
    table.hoverIndex = table.anchorIndex = table.insertIndex = -1;
    dragAxis = null;
    thumbDragging = dragging = false;
    armed = true;

    // Same geometry as getCursorAt. A point within 15 px of a border resizes that column; a point
    // at least 15 px inside a scrollable column moves it when the table is focusable, recording
    // its left edge as insertOffset. Frozen columns can only be resized.
    if (table.headerBounds.contains(p)) {
      double offset = -table.horizontalScroll+table.getHeaderLeadingOffset();
      double frozenOffset = table.getHeaderLeadingOffset();
      double width = table.getAvailableWidth();
      List<TableColumn2> columns = table.getColumns();
      for (int i = 0; i < columns.size(); i++) {
        TableColumn2 column = columns.get(i);
        double w = column.getWidthFor(width);
        if (i < table.getFrozenColumnCount()) {
          frozenOffset += w;
          if (p.getX() > (frozenOffset-15) && p.getX() < (frozenOffset+15)) {
            dragTarget = column;
            break; // resizing
          }
          offset += w;
        }
        else {
          if (p.getX() > (offset+w-15) && p.getX() < (offset+w+15)) {
            dragTarget = column;
            break; // resizing
          }
          else if (p.getX() >= (offset+15) && p.getX() <= (offset+w-15) && table.isFocusable()) {
            table.insertColumn = column;
            table.insertOffset = offset;
            break; // moving
          }
          offset += w;
        }
      }
    }
    else if (table.bounds.contains(p)) {
      // A press on the thumb scrolls by thumb distance, but only when the table allows scrolling
      // and reports thumb bounds.
      Rectangle2D thumbBounds = table.getScrollThumbBounds();
      if (table.allowsScrolling() && thumbBounds != null && thumbBounds.contains(evt.getX(), evt.getY())) {
        thumbDragging = dragging = true; // Scroll thumb
      }
      else if (table.supportsRowDrag()) {
        Object obj = table.getObjectAt(evt.getX(), evt.getY());
        TableColumn2 column = table.getColumnAt(evt.getX());
        if (obj != null && column != null && table.canEditCell(obj, column)) {
          table.hoverIndex = table.getRowIndexAt(evt.getX(), evt.getY());
          // If the pressed row is already selected, the whole selection is dragged; otherwise just
          // that row.
          table.selection.clear();
          if (table.getSelectedIndices().contains(table.hoverIndex))
            table.selection.addAll(table.getSelectedIndices());
          else
            table.selection.add(table.hoverIndex);
          resetCursor(evt);
        }
        else {
          dragging = true; //scrolling
        }
      }
      else {
        dragging = true; // scrolling
      }
    }
    table.needsRepaint = true;
  }

  @Override
  public void onMouseMoved(MouseEvent evt) {
    Point2D p = UIUtil.createPoint(evt.getX(), evt.getY());
    Point2D delta = UIUtil.createPoint(p.getX() - lastPoint.getX(), p.getY() - lastPoint.getY());
    lastPoint = p;
    Boolean axis = dragAxis;
    if (dragging) {
      // The axis is fixed once movement from the start exceeds 5 px on either axis, with ties
      // going vertical. Example: dx=8, dy=3 gives horizontal. If the table needs no scrolling on
      // that axis, the drag is dropped, though dragAxis keeps its value.
      if (axis == null) { // Check if they moved enough to count as dragging
        double dy = Math.abs(p.getY() - startPoint.getY());
        double dx = Math.abs(p.getX() - startPoint.getX());
        if (dy > 5 || dx > 5) {
          axis = dragAxis = dy >= dx;
          if (axis && !table.needsVerticalScroll()) axis = null;
          else if (!axis && !table.needsHorizontalScroll()) axis = null;
          if (axis == null) dragging = false;
        }
      }
      if (axis != null) {
        if (axis) table.setAxisDirection(delta.getY() < 0 ? Table.AxisDirection.up : Table.AxisDirection.down);
        else table.setAxisDirection(delta.getX() < 0 ? Table.AxisDirection.left : Table.AxisDirection.right);
        table.showVerticalBar = table.getAxis() == Table.Axis.vertical;
        table.showHorizontalBar = table.getAxis() == Table.Axis.horizontal;
      }
    }

    TableColumn2 insertColumn, target;
    int hover;
    double delta2;

    // Distance to apply: the x delta for resize and move; for scrolling, the negated delta on the
    // locked axis so content follows the pointer, or 0 before the axis is locked.
    delta2 = delta.getX();
    if (dragging) {
      if (axis == null) delta2 = 0;
      else delta2 = (axis) ? -delta.getY() : -delta.getX();
    }
    if (Math.abs(delta2) > 0) lastMoveTime = System.currentTimeMillis();

    insertColumn = table.insertColumn;
    target = dragTarget;
    hover = table.hoverIndex;
    double width = table.getAvailableWidth();

    if (dragging && axis != null) {
      if (thumbDragging) { // Convert the thumb movement into a table scroll distance.
        // barSize = track²/tableSize, so scroll = delta2·tableSize/track. Example: track 200, 1000
        // rows of 20 px (20000): barSize 2, and a 10 px thumb move down (delta2 -10) scrolls 1000
        // px.
        double trackSize = table.getBounds().getHeight();
        double tableSize = table.getDataRows().size() * table.getRowHeight();
        double barSize = trackSize * (trackSize / tableSize);
        double scroll = delta2 / (barSize / trackSize);
        table.scrollTo(table.getCurrentScroll() - scroll);
        table.scheduleRelayout();
        return;
      }
      table.scrollTo(table.getCurrentScroll() + delta2);
      table.scheduleRelayout();
    }
    else if (target != null) {
      // Relative-width columns take the new pixel width over the available width. Example: width
      // 1000, fraction 0.3 (300 px), drag +50 gives 0.35.
      if (target.getRelativeWidth() > 0) {
        target.setRelativeWidth((target.getWidthFor(width) + delta2)/width);
        // If total column widths are not 100% after resize, adjust a neighbouring column.
        double total = 0;
        for (TableColumn2 c : table.getColumns())
          total += c.getRelativeWidth();
        // The excess over 1 is taken from the next column, or the previous one when the target is
        // last. In the example the total becomes 1.05, so the neighbour loses 0.05.
        if (total != 1) {
          double offset = (total-1);
          List<TableColumn2> columns = table.getColumns();
          if (columns.size() > 1) {
            int idx = columns.indexOf(target);
            if (idx < 0) idx = 0;
            if (idx >= columns.size()-1)
              idx--;
            else
              idx++;
            TableColumn2 column = columns.get(idx);
            column.setRelativeWidth(column.getRelativeWidth()-offset);
          }
        }
      }
      else {
        // Fixed-width columns are clamped between their minimum and maximum widths.
        target.setWidth(target.getWidthFor(width) + delta2);
        if (target.getWidth() < target.getMinWidth())
          target.setWidth(target.getMinWidth());
        if (target.getWidth() > target.getMaxWidth())
          target.setWidth(target.getMaxWidth());
      }
      table.clearVisibleKeysCache();
      table.scheduleRelayout();
    }
    else if (insertColumn != null) {
      // The moved column's left edge follows the pointer, and its midpoint picks the slot: left
      // half of a column means before it, right half means after. Example: columns A, B, C of 100
      // px each, moving A: midpoint 160 falls in B's left half, giving 1, which equals fromIndex+1
      // and means no move; midpoint 260 gives 3.
      table.insertOffset += delta2;

      double frozenOffset = -table.horizontalScroll+table.getHeaderLeadingOffset();
      double mid = table.insertOffset+insertColumn.getWidthFor(width)/2;
      int fromIndex = table.columnList.indexOf(insertColumn);
      for (TableColumn2 column : table.getColumns()) {
        double w = column.getWidthFor(width);
        if (mid >= frozenOffset && mid <= frozenOffset + w) {
          int idx = table.columnList.indexOf(column);
          if (mid < frozenOffset+w/2)
            table.insertIndex = idx;
          else
            table.insertIndex = idx+1;
          if (table.insertIndex == fromIndex || table.insertIndex == fromIndex+1)
            table.insertIndex = -1; // no move
          break;
        }
        frozenOffset += w;
      }
      table.clearVisibleKeysCache();
      table.scheduleRelayout();
    }
    else if (hover >= 0) {
      // The anchor is the row under the pointer, plus one in its lower half, so it marks a gap
      // between rows; outside any row the anchor is left unchanged.
      int idx = table.getRowIndexAt(evt.getX(), evt.getY());
      if (idx < 0)
          return;
      double y = table.getRowYAt(evt.getX(), evt.getY());
      if (evt.getY() > (y+table.getRowHeight()/2))
          idx++;
      table.anchorIndex = idx;
      table.scheduleRelayout();
    }
  }

  @Override
  public void onMouseWheel(MouseEvent evt) {
    TableColumn2 insertColumn = table.insertColumn;
    TableColumn2 target = dragTarget;
    int insert = table.insertIndex;
    List<TableColumn2> columns = table.getColumns();

    if (insertColumn != null && insert != -1) {
      int fromIndex = columns.indexOf(insertColumn);
      // Removing the column first shifts later indices down by one. Example: A, B, C with A moved
      // to 3 becomes insert 2, then [B, C] with 2 ≥ size, so A is appended: B, C, A.
      if (fromIndex < insert) insert--;
      columns.remove(insertColumn);
      if (insert >= columns.size())
        columns.add(insertColumn);
      else
        columns.add(insert, insertColumn);
    }
    if (target != null || insertColumn != null) table.onBeforeLayout();
    // Rows move only when both a dragged row and a drop gap were recorded.
    if (table.hoverIndex >= 0 && table.anchorIndex >= 0)
      table.onRowsMoved(table.hoverIndex, table.anchorIndex);
    table.insertColumn = null;
    table.insertOffset = 0;
    table.hoverIndex = table.anchorIndex = table.insertIndex = -1;
    table.scheduleRelayout();
    resetCursor(evt);

    Boolean axis = dragAxis;
    if (dragging && axis != null) {
      // Estimate the fling velocity
      double delta = 0;
      // Velocity in px/s comes from the last segment over the time since the last move. Example:
      // 12 px in 8 ms gives 1500 px/s; any gap over 50 ms counts as zero.
      long t = System.currentTimeMillis() - lastMoveTime;
      Point2D point = UIUtil.createPoint(evt.getX()-lastPoint.getX(), evt.getY()-lastPoint.getY());
      if (t == 0)
        delta = 0;
      else if (axis)
        delta = point.getY()/(double)t*1000;
      else
        delta = point.getX()/(double)t*1000;
      double scroll = (axis) ? table.getVerticalScroll() : table.getHorizontalScroll();
      double max = (axis) ? table.getMaxScroll() : table.getMaxHorizontalScroll();
      if (t > 50) delta = 0;
      // When still moving or overscrolled, a horizontal drag returns to 0 only when all columns
      // fit; otherwise a scroll reset is scheduled 250 ms later.
      if (Math.abs(delta) > .1 || (scroll < 0 || scroll > max)) {
        if (!axis) {
          // Don't allow horizontal scrolling if we can fit on screen
          if (table.getTotalColumnsWidth() < table.bounds.getWidth())
            table.setHorizontalScroll(0);
        }
      }
      else {
        Globals.submitUpdateDelayed(repaintTask, 250);
      }
    }
    else {
      Globals.submitUpdateDelayed(repaintTask, 250);
    }
  }

  /**
   * Cancels a gesture without committing it; clearing armed lets resetDrag clear insertion state.
   * hoverIndex and anchorIndex are left as they are.
   */
  public void reset() {
    dragTarget = null;
    table.insertColumn = null;
    table.insertIndex = -1;
    dragAxis = null;
    dragging = armed = false;
    table.scheduleRelayout();
  }

  @Override
  public void onMouseEnter(MouseEvent evt) {
    // Records where and when the gesture began, after pulling scroll back into range.
    clampScroll();
    // Record where and when the gesture started
    startPoint = UIUtil.createPoint(evt.getX(), evt.getY());
    pressTime = System.currentTimeMillis();
  }

  /**
   * Selection rules: shortcut on a selected row deselects it; on a non-resizable table a plain
   * click on a selected row does nothing. Multi-select (shift range or shortcut add) needs
   * isResizable.
   */
  protected void selectRow(MouseEvent evt) {
    int rowIndex = table.getRowIndexAt(evt.getX(), evt.getY());
    if (rowIndex < 0) return;
    Object obj = table.getDataRows().get(rowIndex);
    TableColumn2 column = table.getColumnAt(evt.getX());
    if (!table.canSelectCell(obj, column)) return;

    SortedSet<Integer> indices = table.getSelectedIndices();
    if (indices.contains(rowIndex)) {
      if (UIUtil.isShortcutDown(evt)) {
        indices.remove(rowIndex);
        table.fireChange();
        table.scheduleRelayout();
        return;
      }
      else if (!table.isResizable()) {
        return;
      }
    }

    // Shift extends from the nearest selected index, with ties going to the lower one. Example:
    // selected {2, 10}, shift-click 7: nearest is 10, so 7 through 10 are added.
    if (table.isResizable() && evt.isShiftDown() && !Util.isEmpty(indices)) {
      int closestDistance = Integer.MAX_VALUE;
      int startIndex = indices.first();
      for (int index : indices) {
        int distance = Math.abs(rowIndex - index);
        if (distance < closestDistance) {
          closestDistance = distance;
          startIndex = index;
        }
      }
      int topIndex = Math.min(startIndex, rowIndex);
      int bottomIndex = Math.max(startIndex, rowIndex);
      for (int i = topIndex; i <= bottomIndex; i++)
        indices.add(i);
      table.fireChange();
      table.scheduleRelayout();
      return;
    }


    if (!(table.isResizable() && UIUtil.isShortcutDown(evt)))
      indices.clear();
    indices.add(rowIndex);
    table.fireChange();
    table.scheduleRelayout();
  }

  /**
   * Checked items list shown columns, and choosing one moves it into getSortedRows, the hidden
   * list; unchecked items move a column back. Columns failing isColumnVisible are left out. The
   * table stays expanded while the menu is open.
   */
  void showColumnMenu() {
    ContextMenu menu = new ContextMenu();

    for(int i = 0; i < table.getColumns().size(); i++) {
      final TableColumn2 column = table.getColumns().get(i);
      if(!table.isColumnVisible(column.toColumnInfo())) {
        continue;
      }

      RadioMenuItem item = new RadioMenuItem(column.getTitle());
      item.setMnemonicParsing(false);
      item.setSelected(true);
      item.setOnAction((event)-> {
        table.getColumns().remove(column);
        table.getSortedRows().add(column);
        table.onBeforeLayout();
        table.onInvalidate();
        table.scheduleRelayout();
      });
      menu.getItems().add(item);
    }

    for(int i = 0; i < table.getSortedRows().size(); i++) {
      final TableColumn2 column = table.getSortedRows().get(i);
      if(!table.isColumnVisible(column.toColumnInfo())) {
        continue;
      }

      RadioMenuItem item = new RadioMenuItem(column.getTitle());
      item.setMnemonicParsing(false);
      item.setSelected(false);
      item.setOnAction((event)-> {
        table.getColumns().add(column);
        table.getSortedRows().remove(column);
        table.onBeforeLayout();
        table.onInvalidate();
        table.scheduleRelayout();
      });
      menu.getItems().add(item);
    }
    table.setExpanded(true);
    menu.setOnHidden((event)->table.setExpanded(false));
    contextMenu = menu;
    menu.show(table.getNode(), Side.LEFT, table.getBounds().getWidth(), table.getHeaderHeight()+2);
  }

  @Override
  public void onMouseDragged(MouseEvent evt) {
    Point2D p = startPoint;
    if (contextMenu != null && contextMenu.isShowing()) {
      contextMenu.hide();
      return;
    }

    if (table.hasHeader() && table.hasAddButton() && table.getAddButtonBounds().contains(evt.getX(), evt.getY())) {
      if (table.isExpanded())
        table.setExpanded(false);
      else
        showColumnMenu();
      return;
    }

    // Detect mouse click on row
    if (table.bounds.contains(p)) {
      Object obj = table.getObjectAt(evt.getX(), evt.getY());
      if (clickHandler != null && obj != null)
        clickHandler.onClick(evt, obj);
      if (doubleClickHandler != null && obj != null && UIUtil.isDoubleClick(evt))
        doubleClickHandler.onClick(evt, obj);
      if (table.isReorderable()) {
        selectRow(evt);
      }
    }

    double width = table.getAvailableWidth();

    // See if we are in the table header
    if (table.headerBounds.contains(p)) {
      // Picks the first column whose interior, inset 5 px, contains the start point; frozen
      // columns, drawn at fixed positions, then take precedence.
      double sortOffset = -table.getHorizontalScroll()+table.getHeaderLeadingOffset();
      List<TableColumn2> columns = table.getColumns();
      TableColumn2 sortColumn = null;
      for (TableColumn2 c : columns) {
        double w = c.getWidthFor(width);
        if (p.getX() >= (sortOffset+5) && p.getX() <= (sortOffset+w-5)) {
          sortColumn = c;
          break;
        }
        sortOffset += w;
      }
      double frozenOffset = table.getHeaderLeadingOffset();
      for (int i = 0; i < table.getFrozenColumnCount(); i++) {
        TableColumn2 column = columns.get(i);
        frozenOffset += column.getWidthFor(width);
        if (p.getX() < frozenOffset) {
          sortColumn = column;
          break;
        }
      }
      if (sortColumn != null) {
        // Clicking a column cycles its sort: descending, then ascending, then no sort.
        if (sortColumn.sortKey != null && table.isSortEnabled()) {
          if (Util.compare(table.selectedKey, sortColumn.sortKey)) {
            if (table.ascending)
              table.selectedKey = null; // remove sort
            else
              table.ascending = true; // descending => ascending
          }
          else {
            table.selectedKey = sortColumn.sortKey; // add sort
            table.ascending = false; // descending
          }
          table.onLayoutDone();
          table.onDataReset();
          table.scheduleRelayout();
          return;
        }
      }
    }
    // See if we clicked on/in the footer
    else if (table.isFooterVisible() && table.footerBounds.contains(p)) {
    }
    // See if we are on a table element
    else {
      // Elsewhere, a cell hit builds an event with the cell's position, size and row index and
      // passes it to that column.
      Object obj = table.getObjectAt(p.getX(), p.getY());
      TableColumn2 column = table.getColumnAt(p.getX());
      if (obj != null && column != null) {
        double x = table.getColumnX(column);
        double y = table.getRowY(obj);
        width = column.getWidthFor(width);
        double height = table.getRowHeight();
        column.onClick(column.createEvent(evt, x, y, width, height, obj, null, null, table.indexOfRow(obj)));
      }
    }
  }

  @Override
  public void onMouseMove(MouseEvent evt) {
    super.onMouseMove(evt);
    ContextMenu menu = new ContextMenu();
    if(table.handleMouseClick(evt)) {
      table.addStandardItems(menu.getItems());
    }

    Object obj = table.getObjectAt(evt.getX(), evt.getY());
    if (menuHandler != null)
      menuHandler.addItems(evt, menu, obj);

    if (menu.getItems().isEmpty()) return;
    menu.show(getNode(), evt.getScreenX(), evt.getScreenY());
  }

  @Override
  public void onMouseExit(MouseEvent evt) {
  }

  public void resetDrag() {
    // Only after reset() has cleared armed; during an armed gesture this does nothing.
    if (!armed) {
      table.insertColumn = null;
      table.insertOffset = 0;
      table.insertIndex = -1;
      table.scheduleRelayout();
    }
  }

  /**
   * Posts resetScroll to the FX thread; onMouseWheel submits it with a 250 ms delay.
   */
  private Runnable repaintTask = () -> UIUtil.runLaterOnFxThread(() -> table.resetScroll());
}
