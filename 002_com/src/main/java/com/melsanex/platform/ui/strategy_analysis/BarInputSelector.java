/*
 * Shows every bar input choice in a multi-select list and keeps the chosen ones in the optimize
 * settings under the given key. The constructor restores the saved selection, or else the current
 * input value, then saves once so the settings hold a list before the user touches anything. The
 * box passes its own disabled state to the list.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.InputInfo;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Pos;
import javafx.scene.control.ListView;
import javafx.scene.layout.HBox;

public class BarInputSelector extends HBox implements Refreshable {
  private ListView listView;
  private String settingKey;
  private OptimizeSettings settings;

  public BarInputSelector(String id, Object currentVal, OptimizeSettings settings) {
    setSpacing(5);
    setAlignment(Pos.CENTER_LEFT);

    this.settings = settings;
    this.settingKey = id;
    listView = createListView(180, 110, true);
    listView.getItems().setAll(Enums.BarInput.values());
    List<Enums.BarInput> vals = settings.getInputValues(id);
    if(!Util.isEmpty(vals)) {
      for(Enums.BarInput val : vals) listView.getSelectionModel().select(val);
    } else {
      // With nothing saved, an InputInfo is unwrapped to its value; anything that is not a bar
      // input leaves the list unselected.
      Object obj = currentVal instanceof InputInfo ? ((InputInfo)currentVal).getValue() : currentVal;
      if(obj instanceof Enums.BarInput) listView.getSelectionModel().select((Enums.BarInput)obj);
    }
    getChildren().add(listView);
    saveValues();
    disableProperty().addListener((ChangeListener<Boolean>)(ov, oldVal, newVal) -> updateDisabledState());
  }

  @Override
  public void updateDisabledState() {
    listView.setDisable(isDisable());
  }

  @Override
  public void saveValues() {
    // The stored list is cleared and refilled in place, so code already holding it sees the new
    // selection; a list is created and registered only when none exists for the key.
    List list = settings.getInputValues(this.settingKey);
    if(list == null) {
      list = new ArrayList();
      settings.setInputValues(settingKey, list);
    }
    list.clear();
    List vals = listView.getSelectionModel().getSelectedItems();
    list.addAll(vals);
  }
}
