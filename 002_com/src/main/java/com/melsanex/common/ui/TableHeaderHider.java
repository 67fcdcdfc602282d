package com.melsanex.common.ui;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.scene.control.TableView;
import javafx.scene.layout.Pane;

/**
 * Hides the header row (with the column names) of a TableView the first time
 * the observed value is invalidated.
 */
class TableHeaderHider implements InvalidationListener {
  boolean headerHidden;
  final TableView table;

  TableHeaderHider(TableView table) {
    this.table = table;
    headerHidden = false;
  }

  @Override
  public void invalidated(Observable observable) {
    // Runs only once; later invalidations do nothing.
    if (headerHidden) return;
    // Assumes the header row exists when this fires (the table skin has been created); otherwise
    // the lookup gives null and the cast value throws.
    Pane header = (Pane)table.lookup("TableHeaderRow");
    header.setVisible(false);
    // Zeroing min, pref and max height keeps the hidden header from reserving layout space.
    header.setMaxHeight(0);
    header.setMinHeight(0);
    header.setPrefHeight(0);
    headerHidden = true;
  }
}
