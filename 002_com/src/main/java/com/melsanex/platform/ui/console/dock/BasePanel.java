/*
 * Base for panels shown in the owner's dock station. ensureInit runs the onInit hook once.
 * updateTitle finds the dock item whose content is this very panel, compared by identity, and sets
 * its title from getTitle. Subclasses override onInit, getTitle and refresh, which by default do
 * nothing or return Untitled.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.platform.databean.ExecutionReport;

import javafx.scene.layout.BorderPane;

class BasePanel extends BorderPane implements Refreshable {
  BasePanel(ReportPane _owner) { owner = _owner; }

  void ensureInit() {
    if (initialized) return;
    // The flag is set before onInit runs, so a nested ensureInit call made from onInit returns at
    // once.
    initialized = true;
    onInit();
  }

  void updateTitle() {
    DockItem item = null;
    var it = owner.dockStation.getItems().iterator();
    while(it.hasNext()) {
      var i = it.next();
      if (i.getContent() == this ) {
        item = i;
        break;
      }
    }
    // When no dock item holds this panel, the title is left unchanged.
    if (item == null) return;
    item.setTitle(getTitle()); 
  }

  String getTitle() { return "Untitled"; } 

  /** A combo box of the values, showing the one given (or none). */
  <T> javafx.scene.control.ComboBox<T> createCombo(T[] values, T value) { return createComboBox(values, value); }
  <T> javafx.scene.control.ComboBox<T> createCombo(T[] values) { return createComboBox(values); }
  <T> javafx.scene.control.ComboBox<T> comboOf(T[] values, T value) { return createComboBox(values, value); }

  javafx.scene.layout.HBox createToolbar() { return createHBox(); }

  void onInit() {}
  public void refresh() {}

  boolean initialized = false;
  ExecutionReport report;
  final ReportPane owner;
}
