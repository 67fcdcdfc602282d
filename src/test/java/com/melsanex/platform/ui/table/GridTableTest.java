package com.melsanex.platform.ui.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melsanex.platform.databean.PropertyBean;

import java.beans.PropertyChangeListener;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Rows of a grid table moved by dragging the selection. */
class GridTableTest {

  record Row(String name) implements PropertyBean {
    @Override public void addPropertyChangeListener(PropertyChangeListener listener) { }
    @Override public void removePropertyChangeListener(PropertyChangeListener listener) { }
  }

  @Test
  void draggedRowsFromAboveAndBelowKeepTheirOrder() {
    GridTable table = new GridTable(new BaseCell2("name", "Name", 100));
    table.setItems(List.of(new Row("A"), new Row("B"), new Row("C"), new Row("D"), new Row("E")));
    // A, B and E are dragged to the gap before D.
    table.selectedItems.addAll(List.of(0, 1, 4));
    table.selection.addAll(List.of(0, 1, 4));

    table.onRowsMoved(0, 3);

    assertEquals(List.of("C", "A", "B", "E", "D"), ((List<Row>) table.getDataRows()).stream().map(Row::name).toList());
  }
}
