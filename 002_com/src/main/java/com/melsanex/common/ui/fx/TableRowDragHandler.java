/*
 * Acts as a TableView row factory that lets the user drag selected rows to a new position in the
 * same table or into another table set up the same way. Drag state lives in DragDropUtil's shared
 * dragItems and dragSource fields: a row sets them when a drag starts, and each drop handler
 * clears them in a finally block. A drop removes the items from the source, converts them with
 * DragDropUtil.toItems, inserts and selects them, and notifies the optional RowDragListener, while
 * borders or shadows on rows mark where the drop will land.
 */
package com.melsanex.common.ui.fx;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.CellRegistry;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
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

public class TableRowDragHandler implements Callback
{
  /**
   * Every row created is registered here so that the last non-empty row and the row below a given
   * row can be found by scanning.
   */
  private CellRegistry rowTracker = new CellRegistry();
  private RowDragListener dragListener;
  /**
   * Insertion slot the indicator currently marks, or null when none is shown; it lets
   * showDropIndicator skip redrawing the same slot.
   */
  private Integer dropIndex = null;
  private String rowStyleClass;
  
  public void setRowStyleClass(String s) { rowStyleClass = s; }
  
  public void install(TableView tbl)
  {
    tbl.setRowFactory(this);
    
    // Accept drops on an empty table, where no rows handle the drag events.
    tbl.setOnDragOver(e -> {
      // Both table-level handlers act only while the table has no items; with rows present they
      // return without consuming the event.
      if (!tbl.getItems().isEmpty()) return;
      e.acceptTransferModes(TransferMode.MOVE);
      e.consume();
    });
   
    tbl.setOnDragDropped(e -> {
      if (!tbl.getItems().isEmpty()) return;
      try
      {
        List items = DragDropUtil.dragItems;
        if (items == null || items.isEmpty()) return;
        Node source = DragDropUtil.dragSource;
        // A drop back onto its own empty table is ignored, and the finally block still clears the
        // shared state.
        if (source == tbl) return;
        // Remove from old table
        DragDropUtil.removeItems(source, items);
        
        // Add to new table
        List newItems = DragDropUtil.toItems(items);
        tbl.getItems().addAll(newItems);
      
        e.setDropCompleted(true);
        e.consume();
          
        // Clear old table selection
        DragDropUtil.clearSelection(source);
          
        // Make sure the new items appear selected in this table
        tbl.getSelectionModel().clearSelection();
        // Selecting each converted item makes the moved rows appear selected in this table.
        for (Object selItem : newItems)
          tbl.getSelectionModel().select(selItem);
          
        if (dragListener != null)
          dragListener.dragged(source, tbl);
       }
       finally
       {
         DragDropUtil.dragItems = null;
         DragDropUtil.dragSource = null;
       }
    });
  }
  
  public TableRowDragHandler() {}
  
  public TableRowDragHandler(RowDragListener dragListener)
  {
    this.dragListener = dragListener;
  }

  public TableRow createRow(TableView tbl)
  {
    final TableRow row = new TableRow();
    if (!Util.isEmpty(rowStyleClass))
      row.getStyleClass().add(rowStyleClass);
    rowTracker.register(row);
       
    row.setOnDragDetected(e -> {
      if (row.isEmpty()) return;
      // The row index is put on the dragboard because a drag gesture needs content; the items
      // themselves travel through DragDropUtil's fields.
      Dragboard dragboard = row.startDragAndDrop(TransferMode.MOVE);
      ClipboardContent content = new ClipboardContent();
      content.put(DragDropUtil.rowIndexFormat, row.getIndex());
      dragboard.setContent(content);
      List selItems = new ArrayList();
      for (Object item : tbl.getSelectionModel().getSelectedItems())
      {
        // Null entries in the selection are skipped.
        if (item == null) continue;
        selItems.add(item);
      }
      DragDropUtil.dragItems = selItems;
      DragDropUtil.dragSource = tbl;
      e.consume();
    });
     
    row.setOnDragOver(e -> {
      List items = DragDropUtil.dragItems;
      if (items == null || items.isEmpty())  return;
      showDropIndicator(row, e);
      e.acceptTransferModes(TransferMode.MOVE);
      e.consume(); 
    }); 

    row.setOnDragExited(e -> { clearDropIndicator(row); });

    row.setOnDragDropped(e -> {
      // Dropping on an empty row below the data targets the last non-empty row instead.
      TableRow r = row;
      if (row.isEmpty())
        r = getLastNonEmptyRow();
      clearDropIndicator(r);
      
      try
      {
        List items = DragDropUtil.dragItems;
        if (items == null || items.isEmpty())  return;
        Node source = DragDropUtil.dragSource;

        boolean sameTbl = (source == tbl);
        boolean before = isDropBefore(r, e);

        // The target item is read before removal because removing dragged rows from this table
        // shifts indices, and its position is found again with indexOf. Example: in [A,B,C,D], B
        // dropped on the lower half of D leaves [A,C,D], D is at 2, plus 1 gives 3, and the result
        // is [A,C,D,B].
        Object previousItem = r.getItem();
        // Remove items being dragged first
        DragDropUtil.removeItems(source, items);

        // Find position to insert
        int index = tbl.getItems().size();
        // An empty r leaves the index at the end. If the target item was itself dragged, indexOf
        // gives -1, and the clamp below puts the items at the top.
        if (!r.isEmpty()) {
          index = tbl.getItems().indexOf(previousItem);
          if (!before) { index++; }
        }
        if (index > tbl.getItems().size()) index = tbl.getItems().size();
        if (index < 0) index = 0;

        // Add items in new position
        List newItems = DragDropUtil.toItems(items);
        tbl.getItems().addAll(index, newItems);
          
        e.setDropCompleted(true);
        e.consume();
          
        // Clear old table selection
        if (!sameTbl)
          DragDropUtil.clearSelection(source);
          
        // Make sure the new items appear selected in this table
        tbl.getSelectionModel().clearSelection();
        // Selection is cleared and rebuilt from the new items whether or not the source was this
        // table.
        for (Object selItem : newItems)
          tbl.getSelectionModel().select(selItem);
          
        if (dragListener != null)
          dragListener.dragged(source, tbl);	  
      }
      finally
      {
        DragDropUtil.dragItems = null;	
        DragDropUtil.dragSource = null;
      }
    });

    return row;
  }
    
  void clearDropIndicator(TableRow row)
  {
    // The row below is cleared as well because an after-drop mark is drawn on the next row.
    if (row.isEmpty())
      row = getLastNonEmptyRow();
    row.setBorder(null);
    row.setEffect(null);
    TableRow r = getRowBelow(row);
    if (r != null) {
      r.setEffect(null);
      r.setBorder(null);
    }
    dropIndex = null;
  }

  TableRow getLastNonEmptyRow()
  {
    // Find last non-empty row
    List<TableRow> rows = rowTracker.getCells();
    // Searches from the end of the registry list and returns null when every registered row is
    // empty.
    for (int i=rows.size()-1; i >= 0; i--)
    {
      TableRow r = rows.get(i);
      if (!r.isEmpty()) return r;
    }
    return null;
  }

  TableRow getRowBelow(TableRow row)
  {
    // Returns the registered row whose index is one greater, or null when no such row is
    // registered.
    int index = row.getIndex();
    for (TableRow r : (List<TableRow>)rowTracker.getCells())
    {
      if (r.getIndex() == index+1)
        return r;
    }
    return null;
  }

  boolean isDropBefore(TableRow row, DragEvent e)
  {
    if (row.isEmpty())
      row = getLastNonEmptyRow();
    // Example: for a row 24 high, a pointer 10 below its top gives before, and 12 or more gives
    // after.
    return row.screenToLocal(e.getScreenX(), e.getScreenY()).getY() < row.getHeight()/2;
  }

  void showDropIndicator(TableRow row, DragEvent e)
  {
    if (row.isEmpty())
      row = getLastNonEmptyRow();
    boolean before = isDropBefore(row, e);
    Color c =  (UIUtil.darkTheme ? Color.WHITE : Color.BLACK);
    // The slot is the insertion point the mark shows: before row 6 and after row 5 are both 6, so
    // moving between those halves does not redraw.
    final int index = (before ? row.getIndex() : row.getIndex()+1);
    if (dropIndex != null && dropIndex == index) return;
    clearDropIndicator(row);
    this.dropIndex = index;

    if (before)
    {
      // A DropShadow with zero radius and a y offset of -2 draws a 2-pixel line along the row's
      // top edge; the first row gets a top border instead.
      if (index == 0)
        row.setBorder(new Border(new BorderStroke(c, BorderStrokeStyle.SOLID, CornerRadii.EMPTY, new BorderWidths(2,0,0,0))));
      else
        row.setEffect(new DropShadow(0, 0, -2, c));
    } 
    else
    {
      // After-drops are shown as a line on top of the next row, drawn as a shadow offset upward,
      // or as a bottom border when no next row exists.
      TableRow below = getRowBelow(row);
      if (below != null)
        below.setEffect(new DropShadow(0, 0, -2, c));
      else
        row.setBorder(new Border(new BorderStroke(c, BorderStrokeStyle.SOLID, CornerRadii.EMPTY, new BorderWidths(0,0,2,0))));
    }
  }
  
  /**
   * setRowFactory(this) makes the table call this for each row it creates.
   */
  @Override
  public Object call(Object tbl) { return createRow((TableView)tbl); }
}
