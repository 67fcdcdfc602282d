package com.melsanex.platform.databean;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TableConfigTest {

  @Test
  void defaultSortColumnIsCountedInTheKeptColumns() {
    TableColumnInfo symbol = new TableColumnInfo("symbol", "Symbol", 80);
    TableColumnInfo price = new TableColumnInfo("price", "Price", 60);
    // The empty slot is skipped, so the price is the second column kept.
    TableConfig config = new TableConfig(new TableColumnInfo[] {null, symbol, price}, price, false);
    assertEquals(1, config.getDefaultSortColumn());
  }
}
