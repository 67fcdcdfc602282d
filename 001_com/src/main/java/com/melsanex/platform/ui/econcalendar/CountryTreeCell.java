/*
 * Draws each row of the country tree as a checkbox kept in two-way sync with its CheckBoxTreeItem,
 * followed by either a region name with a selected/total count or a flag and country name. Because
 * a cell is reused for many items, each update first drops the bindings to the item it showed
 * before.
 */
package com.melsanex.platform.ui.econcalendar;

import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.CheckBox;
import javafx.scene.control.CheckBoxTreeItem;
import javafx.scene.control.Label;
import javafx.scene.control.TreeCell;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;

import com.melsanex.platform.common.Messages;

/** Cell of the region/country multi-select tree. */
class CountryTreeCell extends TreeCell<CountryTreeValue>
{
  final CountryTree tree;
  /**
   * One checkbox per cell, reused for every item the cell shows.
   */
  private final CheckBox checkBox = new CheckBox();
  private CheckBoxTreeItem<CountryTreeValue> boundItem;

  CountryTreeCell(CountryTree tree)
  {
    this.tree = tree;
  }

  @Override
  protected void updateItem(CountryTreeValue item, boolean empty)
  {
    super.updateItem(item, empty);
    // Unbinding first keeps a reused cell from still toggling the item it showed before.
    if (boundItem != null)
    {
      checkBox.selectedProperty().unbindBidirectional(boundItem.selectedProperty());
      checkBox.indeterminateProperty().unbindBidirectional(boundItem.indeterminateProperty());
      boundItem = null;
    }
    setText(null);
    // Empty cells and items that are not CheckBoxTreeItem get no graphic and stay unbound.
    if (empty || item == null || !(getTreeItem() instanceof CheckBoxTreeItem<?> rawItem0))
    {
      setGraphic(null);
      return;
    }
    @SuppressWarnings("unchecked")
    var rawItem = (CheckBoxTreeItem<CountryTreeValue>) rawItem0;
    boundItem = rawItem;
    checkBox.selectedProperty().bindBidirectional(rawItem.selectedProperty());
    checkBox.indeterminateProperty().bindBidirectional(rawItem.indeterminateProperty());

    var row = new HBox(8, checkBox);
    row.setAlignment(Pos.CENTER_LEFT);
    if (item.getCountry() == null)
    {
      // region row: name ... selected/total count
      var countries = tree.countriesByRegion.getOrDefault(item.getRegion(), List.of());
      // Counts over the whole region, not just the rows the filter leaves visible; for example, 2
      // selected of 5 countries shows "2 of 5" even when the filter hides three of them.
      long selected = countries.stream().filter(tree.selectedCountries::contains).count();
      var spacer = new Region();
      HBox.setHgrow(spacer, Priority.ALWAYS);
      row.getChildren().addAll(EconControls.label(item.getRegion(), "econ-tree-region"), spacer,
          EconControls.label(Messages.format("ECON_N_OF_M", selected, countries.size()), "econ-tree-count"));
    }
    else
    {
      // country row: flag + name after its checkbox
      row.getChildren().addAll(CountryTree.createFlag(item.getCountry(), 16),
          new Label(EconRegions.countryName(item.getCountry())));
    }
    row.setMaxWidth(Double.MAX_VALUE);
    setGraphic(row);
  }
}
