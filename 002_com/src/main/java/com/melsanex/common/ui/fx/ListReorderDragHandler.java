/*
 * Acts as a ListView cell factory and adds drag handlers to each cell for reordering within a list
 * and moving items between lists. When a drag starts, the selected items, their sorted indices and
 * the source view are stored in static fields shared by every handler. That is how a drop on
 * another list's handler finds them. During a drag the handler draws a marker before or after the
 * hovered cell, depending on which half the pointer is over. On a drop it removes the items from
 * the source by index, inserts them at the computed position, reselects them and notifies the
 * listener. Call install first, so that empty lists also accept drops.
 */
package com.melsanex.common.ui.fx;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.CellRegistry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.cell.TextFieldListCell;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.CornerRadii;
import javafx.scene.paint.Color;
import javafx.util.Callback;

public class ListReorderDragHandler implements Callback {
  private DragListener listener;
  private Callback cellFactory;
  /**
   * Tracks the cells created here, so that the next cell and the last filled cell can be found by
   * index.
   */
  private CellRegistry cellRegistry = new CellRegistry();
  /**
   * The insertion index currently marked, used so that repeated drag-over events at the same spot
   * do not redraw.
   */
  private Integer dropIndex = null;
  static List draggedItems = null;
  /**
   * A weak reference, so the recorded source view does not keep that view in memory.
   */
  static WeakReference sourceView = new WeakReference(null);
  static List<Integer> draggedIndices = new ArrayList<>();

  /**
   * Leaves both the listener and the cell factory null, so createCell falls back to
   * TextFieldListCell.
   */
  public ListReorderDragHandler() {
    super();
  }

  public ListReorderDragHandler(DragListener listener) {
    this(listener, (tv) -> new TextFieldListCell());
  }

  public ListReorderDragHandler(DragListener listener, Callback cellFactory) {
    this.listener = listener;
    this.cellFactory = cellFactory;
  }

  public void install(ListView lv) {
    lv.setCellFactory(this);
    // Add handlers for empty list view
    lv.setOnDragOver(e -> {
      // A list that holds items leaves drag handling to its cells.
      if (!lv.getItems().isEmpty()) return;
      e.acceptTransferModes(TransferMode.MOVE);
      e.consume();
    });
    lv.setOnDragDropped(e -> {
      if (!lv.getItems().isEmpty()) return;  // Only handle drop if listView is empty (cells handle drop otherwise)
      List items = draggedItems;
      if (items == null || items.isEmpty()) return;
      ListView sv = (ListView)sourceView.get();
      // Dropping onto the source list itself is ignored. Otherwise the items are removed by value
      // from the source and appended to this list.
      if (sv == lv) return;
      sv.getItems().removeAll(items);
      lv.getItems().addAll(items);
      e.setDropCompleted(true);
      e.consume();
      sv.getSelectionModel().clearSelection();
      lv.getSelectionModel().clearSelection();
      for (Object ob : items) lv.getSelectionModel().select(ob);
      if (listener != null) listener.dragged(sv, lv);
    });
  }

  public ListCell createCell(ListView lv) {
    ListCell cell = cellFactory == null ? new TextFieldListCell() : (ListCell)cellFactory.call(lv);
    cellRegistry.register(cell);
    cell.setOnDragDetected(e -> {
      if (cell.isEmpty()) return;

      Dragboard db = cell.startDragAndDrop(TransferMode.MOVE);

      ClipboardContent content = new ClipboardContent();
      content.put(DragDropUtil.rowIndexFormat, cell.getIndex());
      db.setContent(content);

      // Capture all selected items
      List items = new ArrayList();
      // All selected items are dragged, not only the cell where the drag began.
      items.addAll(lv.getSelectionModel().getSelectedItems());
      draggedItems = items;

      // Capture the indices being moved
      draggedIndices = new ArrayList<>(lv.getSelectionModel().getSelectedIndices());
      // The indices are sorted in ascending order, which the offset in the removal loop depends
      // on.
      Collections.sort(draggedIndices, (Comparator<Integer>)(i1, i2) -> i1.compareTo(i2));

      // Keep track of the source ListView for use in onDragDropped
      sourceView = new WeakReference(lv);

      e.consume();
    });

    cell.setOnDragOver(e -> {
      List items = draggedItems;
      if (items == null || items.isEmpty()) return;
      updateDropIndicator(cell, e);
      e.acceptTransferModes(TransferMode.MOVE);
      e.consume();
    });

    cell.setOnDragExited(e -> clearDropIndicator(cell));

    cell.setOnDragDropped(e -> {
      ListCell dropCell = cell;
      // An empty cell below the items is treated as the last filled cell.
      if (dropCell.isEmpty()) dropCell = findLastCell();
      clearDropIndicator(dropCell);
      List items = draggedItems;
      if (items == null || items.isEmpty()) return;
      ListView sv = (ListView)sourceView.get();
      boolean sameList = sv == lv;  // List view is the same
      boolean before = isDropBefore(dropCell, e);

      // Taken before removal, so the target can be found again after indices shift.
      int dropPos = dropCell.isEmpty() ? -1 : dropCell.getIndex() + (before ? 0 : 1);
      int shift = 0;
      // Counts the removed items that sit before the drop position in the same list. For example,
      // dragging indices [1, 3] to after cell 4 gives dropPos 5 and shift 2, so the items go in at
      // index 3.
      if (sameList) for (Integer idx : draggedIndices) if (idx < dropPos) shift++;

      // Remove all of the selected items
      int offset = 0; // Shifts the sorted indices as earlier items are removed
      // The post-decrement lowers each later index by one for every earlier removal, so sorted
      // indices [1, 3] remove index 1 and then index 2.
      for (Integer idx : draggedIndices) sv.getItems().remove((idx + offset--));
      draggedIndices.clear(); // Clear indexes

      // With no filled cell the items go to the end; otherwise they are placed at the drop
      // position, adjusted for removed items before it.
      int target = lv.getItems().size(); // Default to end
      if (dropPos >= 0) {
        // The min call keeps the target no greater than the list's size once removal has shortened
        // it.
        target = Math.min(dropPos - shift, target);
      }
      lv.getItems().addAll(target, items);

      e.setDropCompleted(true);
      e.consume();

      lv.getSelectionModel().clearSelection();
      for (Object ob : items) lv.getSelectionModel().select(ob);

      // The source selection is cleared only when the items moved between two different lists.
      if (!sameList) sv.getSelectionModel().clearSelection();
      if (listener != null) listener.dragged(sv, lv);
    });

    return cell;
  }

  /**
   * The marker may have been drawn on this cell or on the one after it, so both are reset.
   */
  void clearDropIndicator(ListCell cell) {
    if (cell.isEmpty()) cell = findLastCell();
    cell.setBorder(null);
    cell.setStyle("");
    ListCell next = findNextCell(cell);
    if (next != null) {
      next.setBorder(null);
      next.setStyle("");
    }
    dropIndex = null;
  }

  /**
   * Scans the registered cells and returns null when none shows index idx+1.
   */
  ListCell findNextCell(ListCell cell) {
    int idx = cell.getIndex();
    for (ListCell c : (List<ListCell>)cellRegistry.getCells()) {
      if (c.getIndex() == idx+1) return c;
    }
    return null;
  }

  ListCell findLastCell() {
    List l = cellRegistry.getCells();
    // Scans from the end and returns null when every registered cell is empty.
    for (int i = l.size()-1; i >= 0; i--) {
      ListCell cell = (ListCell)l.get(i);
      if (!cell.isEmpty()) return cell;
    }
    return null;
  }

  boolean isDropBefore(ListCell cell, DragEvent e) {
    if (cell.isEmpty()) cell = findLastCell();
    if (cell == null) return true;  // No non-empty cell
    double y = cell.screenToLocal(e.getScreenX(), e.getScreenY()).getY();
    // The pointer counts as before the cell when it is in the cell's upper half.
    return y < cell.getHeight()/2;
  }

  @SuppressWarnings("unchecked")
  void updateDropIndicator(ListCell cell, DragEvent e) {
    if (cell.isEmpty()) cell = findLastCell();
    boolean before = isDropBefore(cell, e);

    Color color = UIUtil.darkTheme ? Color.WHITE : Color.BLACK;
    String pcolor = UIUtil.darkTheme ? "rgb(255,255,255)" : "rgb(0,0,0)";

    int index = before ? cell.getIndex() : cell.getIndex()+1;
    // Skips redrawing when the marker already shows this index.
    if (dropIndex != null && dropIndex == index) return; // Already indicating this spot

    clearDropIndicator(cell);
    dropIndex = index;
    if (before) {
      // At index 0 the marker is a 2-pixel top border. Elsewhere it is a zero-radius dropshadow
      // offset 2 pixels upward, which shows as a line above the cell.
      if (index == 0) cell.setBorder(new Border(new BorderStroke(color, BorderStrokeStyle.SOLID, CornerRadii.EMPTY, new BorderWidths(2, 0, 0, 0))));
      else cell.setStyle(" -fx-effect: dropshadow(one-pass-box," + pcolor + ",0,0,0,-2) ");
    } else {
      ListCell next = findNextCell(cell);
      // When no cell follows, no marker is drawn, but dropIndex still records the index.
      if (next == null) return;
      next.setStyle(" -fx-effect: dropshadow(one-pass-box," + pcolor + ",0,0,0,-2) ");
    }
  }

  @Override
  public Object call(Object lv) {
    return createCell((ListView)lv);
  }
}
