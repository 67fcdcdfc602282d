package com.melsanex.platform.ui.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melsanex.platform.databean.PropertyBean;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Rows of a column table sorted by a column's values. */
class ColumnTableTest {

  public static class Row implements PropertyBean {
    private final Integer value;
    Row(Integer value) { this.value = value; }
    public Integer getValue() { return value; }
    @Override public void addPropertyChangeListener(PropertyChangeListener listener) { }
    @Override public void removePropertyChangeListener(PropertyChangeListener listener) { }
  }

  @Test
  void rowsWithoutAValueSortAfterTheOthers() {
    ColumnTable table = new GridTable(new BaseCell2("value", "Value", 100));
    List<Row> rows = new ArrayList<>();
    for (Integer v : Arrays.asList(3, null, 1, null, 2)) rows.add(new Row(v));

    rows.sort(table.createPropertyComparator("value", true));

    assertEquals(Arrays.asList(1, 2, 3, null, null), rows.stream().map(Row::getValue).toList());
  }
}
