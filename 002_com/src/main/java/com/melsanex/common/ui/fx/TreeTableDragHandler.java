/*
 * Acts as the row factory for a TreeTableView and gives each row drag-and-drop handlers that move
 * the selected items within one view or between views. A drag starts only from a non-empty leaf
 * row. It publishes the selected items and the source view through static fields of DragDropUtil.
 * While the pointer moves over a row, a line is drawn at the gap above or below it. On drop, the
 * items are removed from the source, converted by DragDropUtil.toItems and wrapped in new
 * TreeItems, then inserted next to the target. Every created row is kept in a registry so the last
 * row and the next row can be found by index.
 */
package com.melsanex.common.ui.fx;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.CellRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableRow;
import javafx.scene.control.TreeTableView;
import javafx.scene.effect.DropShadow;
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

/**
 * Utility class that installs drag functionality on a JavaFX TreeTableView.
 *
 * Supports highlighting drop locations and restricts dragging to leaf nodes.
 */
public class TreeTableDragHandler implements Callback {

  /**
   * Optional row factory whose rows are decorated instead of plain TreeTableRows; null means plain
   * rows.
   */
  Callback delegate;
  /**
   * Holds every row this factory has created, so lastNonEmptyRow and nextRow can search them.
   */
  CellRegistry rowRegistry = new CellRegistry();
  DragListener dragListener;

  /**
   * Gap currently marked: the row index for "above", the row index + 1 for "below", or null when
   * no line is shown.
   */
  Integer dropIndex = null;

  public TreeTableDragHandler() {}

  /**
   * Installs the handler on the specified TreeTableView.
   */
  public void install(TreeTableView table) {
    // The table then calls call for every row it needs, which routes to createRow.
    table.setRowFactory(this);
  }

  /**
   * Returns the first child of the given item that is not a leaf.
   */
  TreeItem findFirstBranch(TreeItem item) {
    // Children are scanned in order; the result is null when there are no children or all are
    // leaves.
    for (Iterator it = item.getChildren().iterator(); it.hasNext();) {
      TreeItem child = (TreeItem) it.next();
      if (!child.isLeaf()) return child;
    }
    return null;
  }

  /**
   * Either argument may be null, in which case no listener is notified or rows are created
   * plainly.
   */
  public TreeTableDragHandler(DragListener dragListener, Callback delegate) {
    this.dragListener = dragListener;
    this.delegate = delegate;
  }

  /**
   * Creates a row. This calls the delegate if one has been supplied and then sets additional properties.
   */
  public TreeTableRow createRow(TreeTableView view) {
    // A delegate must return a TreeTableRow, or this cast fails.
    TreeTableRow row = delegate == null ? new TreeTableRow() : (TreeTableRow) delegate.call(view);
    rowRegistry.add(row);
    row.setOnDragDetected(e -> {
      if (row.isEmpty()) return;
      if (!(row.getTreeItem().isLeaf())) return; // only allow dragging of leaves

      Dragboard db = row.startDragAndDrop(TransferMode.MOVE);
      ClipboardContent cc = new ClipboardContent();
      // Only the row index goes on the dragboard; the items themselves travel through
      // DragDropUtil's static fields.
      cc.put(DragDropUtil.rowIndexFormat, row.getIndex());
      db.setContent(cc);
      ArrayList<TreeItem> dragItems = new ArrayList<>();
      // The whole selection is dragged, and the leaf check above applies only to the pressed row.
      List<TreeItem> selected = view.getSelectionModel().getSelectedItems();
      for (TreeItem item : selected)
      {
        // skip null items and items without a value
        if (item == null || item.getValue() == null)
          continue;

        dragItems.add(item);
      }
      DragDropUtil.dragItems = dragItems;
      DragDropUtil.dragSource = view;
      e.consume();
    });

    row.setOnDragOver(e -> {
      List dragItems = DragDropUtil.dragItems;
      // Without this check and acceptTransferModes, no drop is offered for drags that carry no
      // published items.
      if (dragItems == null || dragItems.isEmpty()) return;
      showDropIndicator(row, e);
      e.acceptTransferModes(TransferMode.MOVE);
      e.consume();
    });

    row.setOnDragExited(e -> {
      // Removes the line on this row and the following row and resets dropIndex.
      clearHighlight(row);
    });

    row.setOnDragDropped(e -> {
      TreeTableRow targetRow = row;
      // A drop on an empty row below the data is treated as a drop on the last non-empty row.
      if (targetRow.isEmpty()) targetRow = lastNonEmptyRow();
      clearHighlight(targetRow);
      try {
        List dragItems = DragDropUtil.dragItems;
        if (dragItems == null || dragItems.isEmpty()) return;

        Node dragSource = DragDropUtil.dragSource;
        boolean internal = (dragSource == view);
        boolean above = isDropAboveMidpoint(targetRow, e);
        // Dropping onto one of the dragged items is refused, since removal would detach the target.
        if (dragItems.contains(targetRow.getTreeItem())) return;

        // Removal comes before insertion, so the indexOf lookups below see the parent list without
        // the moved items.
        DragDropUtil.removeItems(dragSource, dragItems);
        List<TreeItem> newItems = new ArrayList<>();
        for (Object item : DragDropUtil.toItems(dragItems)) {
          if (item == null) continue;
          // Fresh TreeItems wrap the values, so the dragged TreeItems themselves are not
          // reinserted.
          newItems.add(new TreeItem(item));
        }

        // when dropping on an empty row, append to the deepest last group under the root
        if (targetRow.isEmpty()) {
          TreeItem targetGroup = view.getRoot();
          // Follows the last child downward while it is a branch, stopping at a group whose last
          // child is a leaf.
          while (!targetGroup.isLeaf()) {
            TreeItem ti = (TreeItem) targetGroup.getChildren().get(targetGroup.getChildren().size() - 1);
            if (ti.isLeaf()) break;
            targetGroup = ti;
          }
          targetGroup.getChildren().addAll(newItems);
        }
        else {
          TreeItem treeItem = targetRow.getTreeItem();
          if (treeItem.isLeaf()) {
            TreeItem parentItem = treeItem.getParent();
            if (parentItem != null) {
              // Example: with 5 children and the target at index 2, a lower-half drop gives 3; a
              // target at index 4 gives 5, which is not less than the size, so the items are
              // appended.
              int dropIndex = parentItem.getChildren().indexOf(treeItem);
              if (!above) dropIndex++;
              if (dropIndex < 0) dropIndex = 0;
              if (dropIndex >= parentItem.getChildren().size()) parentItem.getChildren().addAll(newItems);
              else parentItem.getChildren().addAll(dropIndex, newItems);
            }
          }
          else {
            // On a branch row, the upper half appends to the previous sibling's children when
            // there is one; otherwise the items become the branch's first children.
            if (above && treeItem.previousSibling() != null)
              treeItem.previousSibling().getChildren().addAll(newItems);
            else
              treeItem.getChildren().addAll(0, newItems);
          }
        }

        e.setDropCompleted(true);
        e.consume();
        // Only a different source view has its selection cleared here; this view's selection is
        // reset next.
        if (!internal) DragDropUtil.clearSelection(dragSource);

        view.getSelectionModel().clearSelection();
        for (TreeItem item : newItems) {
          view.getSelectionModel().select(item);
        }

        if (dragListener != null) dragListener.dragged(dragSource, view);
      }
      finally {
        // Runs on every exit path, including refused drops, so a later drag-over finds no stale
        // items.
        DragDropUtil.dragItems = null;
        DragDropUtil.dragSource = null;
      }

    });

    return row;
  }

  void clearHighlight(TreeTableRow row) {
    // The indicator may sit on this row or, for "below", on the next one, so both are reset.
    if (row.isEmpty()) row = lastNonEmptyRow();
    row.setBorder(null);
    row.setEffect(null);
    TreeTableRow nextRow = nextRow(row);
    if (nextRow != null) {
      nextRow.setEffect(null);
      nextRow.setBorder(null);
    }
    dropIndex = null;
  }

  TreeTableRow lastNonEmptyRow() {
    List rows = rowRegistry.getAll();
    // Searches from the registry's end; null if every registered row is empty.
    for (int i = rows.size() - 1; i >= 0; i--) {
      TreeTableRow row = (TreeTableRow) rows.get(i);
      if (!row.isEmpty()) return row;
    }
    return null;
  }

  TreeTableRow nextRow(TreeTableRow row) {
    int rowIndex = row.getIndex();
    for (Object aRowRegistry : rowRegistry.getAll()) {
      TreeTableRow nextRow = (TreeTableRow) aRowRegistry;
      // Null when the following row is not among the registered rows.
      if (nextRow.getIndex() == rowIndex + 1) return nextRow;
    }
    return null;
  }

  boolean isDropAboveMidpoint(TreeTableRow row, DragEvent e) {
    if (row.isEmpty()) row = lastNonEmptyRow();
    Point2D pt = row.screenToLocal(e.getScreenX(), e.getScreenY());
    // Example: a row of height 24 counts a pointer at local y 10 as above and one at y 12 as
    // below.
    return pt.getY() < row.getHeight() / 2;
  }

  void showDropIndicator(TreeTableRow row, DragEvent e) {
    if (row.isEmpty()) row = lastNonEmptyRow();
    boolean above = isDropAboveMidpoint(row, e);
    Color color = UIUtil.darkTheme ? Color.WHITE : Color.BLACK;
    // The lower half of row 3 and the upper half of row 4 both give gap 4, so moving between them
    // does not redraw.
    int index = !above ? (row.getIndex() + 1) : row.getIndex();
    if (dropIndex != null && dropIndex == index) return;
    clearHighlight(row);
    dropIndex = index;
    if (above) {
      // Row 0 gets a 2-pixel top border; other rows get a zero-radius shadow shifted up 2 pixels,
      // which shows as a line at their top edge.
      if (index == 0) row.setBorder(new Border(new BorderStroke(color, BorderStrokeStyle.SOLID, CornerRadii.EMPTY, new BorderWidths(2, 0, 0, 0))));
      else row.setEffect(new DropShadow(0, 0, -2, color));
    }
    else {
      TreeTableRow prev = nextRow(row);
      // The "below" line is drawn on top of the following row; nothing shows if that row is not
      // registered.
      if (prev != null) prev.setEffect(new DropShadow(0, 0, -2, color));
    }
  }

  @Override
  public Object call(Object o) {
    return createRow((TreeTableView) o);
  }
}
