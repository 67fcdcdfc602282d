/*
 * Static helpers for drag-and-drop in list, table and tree-table views. toItems unwraps cells and
 * tree items to the values they carry. removeItems deletes those values from a TableView, matched
 * by equality through removeAll. It deletes from a TreeTableView by identity, walking the tree
 * from its root.
 */
package com.melsanex.common.ui.fx;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.Cell;
import javafx.scene.control.TableView;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableView;
import javafx.scene.input.DataFormat;

public class DragDropUtil {
  /**
   * ListReorderDragHandler stores the dragged cell's index on the dragboard under this format.
   */
  final static DataFormat rowIndexFormat = new DataFormat("application/row-index");
  static List dragItems = null;
  static Node dragSource = null;

  /**
   * For example, a list of a cell holding TreeItem x, a TreeItem y and a plain value z gives x's
   * value, y's value and z.
   */
  static List toItems(List l) {
    List items = new ArrayList();
    for (Object ob : l) {
      if (ob instanceof Cell) {
        Object item = ((Cell)ob).getItem();
        if (item instanceof TreeItem) items.add(((TreeItem)item).getValue());
        else items.add(item);
      } else if (ob instanceof TreeItem) items.add(((TreeItem)ob).getValue());
      else items.add(ob);
    }
    return items;
  }

  static void clearSelection(Node node) {
    if (node instanceof TableView) ((TableView)node).getSelectionModel().clearSelection();
    else if (node instanceof TreeTableView) ((TreeTableView)node).getSelectionModel().clearSelection();
  }

  @SuppressWarnings("unchecked")
  static void removeItems(Node node, List items) {
    if (node instanceof TableView) ((TableView)node).getItems().removeAll(toItems(items));
    else if (node instanceof TreeTableView) removeFromTree(((TreeTableView)node).getRoot(), items);
  }

  static void removeFromTree(TreeItem parent, List items) {
    // The loop iterates over a copy because matching children are removed from the live list. Only
    // leaves are compared, against each item or against its value, by identity. Non-leaf nodes are
    // searched recursively and never removed themselves.
    for (TreeItem child : new ArrayList<TreeItem>(parent.getChildren())) {
      if (child.isLeaf()) {
        for (Object ob : items) 
          if (ob == child || child.getValue() == ob) parent.getChildren().remove(child);
      } else removeFromTree(child, items);
    }
  }
}
