/*
 * Shows a menu button for picking one flag to filter a watch list by. The shared selectedFlag
 * property holds the chosen Flag, or null for no filter. A listener on that property swaps the
 * button's icon. Each time the menu opens, show() rebuilds its content from the flags now on the
 * list's instruments, and choices in the menu go straight back into the same property.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Enums;
import com.melsanex.platform.databean.Flag;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.WatchList;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.MenuButton;
import javafx.scene.control.Tooltip;

public class FlagFilterButton extends MenuButton implements Refreshable
{
  /**
   * Shared with FlagFilterMenu, which sets it to a Flag or to null; updateGraphic casts a non-null
   * value to Flag.
   */
  ObjectProperty selectedFlag;
  private WatchList watchList;

  public FlagFilterButton(ObjectProperty selectedFlag, WatchList watchList)
  {
    this(selectedFlag);
    this.watchList=watchList;
  }

  private FlagFilterButton(ObjectProperty selectedFlag)
  {
    this.selectedFlag=selectedFlag;
    setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    setStyle("-fx-background-color: transparent;");
    // The background stays transparent except while the pointer is over the button.
    setOnMouseEntered(e -> setStyle(""));
    setOnMouseExited(e -> setStyle("-fx-background-color: transparent;"));
    selectedFlag.addListener((ChangeListener)(ObservableValue obs, Object oldVal, Object newVal) -> updateGraphic());
    updateGraphic();
    setTooltip(new Tooltip(getString("LBL_FILTER_BY_FLAG")));
    setFocusTraversable(false);

  }
  
  private void updateGraphic()
  {
    if (selectedFlag.get()==null) setGraphic(Enums.Icon.FILTER.createGraphic());
    else setGraphic(((Flag)selectedFlag.get()).getGraphic());
  }

  @Override public void show()
  {
    // Offer only the flags that are in use on this watch list
    List flags=new ArrayList();
    // Each flag is added once, in the order its first ticker appears, since contains compares with
    // equals; instruments with no flag are skipped.
    for(Ticker t : watchList.getTickers())
    {
      Flag f=t.getInstrument().getFlag();
      if (f!=null && !flags.contains(f)) flags.add(f);
    }
    // Passing true lets a click inside the custom content close the menu.
    CustomMenuItem flagSelector=new CustomMenuItem(new FlagFilterMenu(this, flags), true);
    flagSelector.setMnemonicParsing(false);
    flagSelector.getStyleClass().add("color-choice");
    getItems().setAll(flagSelector);
    super.show();
    
  }
  
  
}
