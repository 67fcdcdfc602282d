/*
 * Multi-select list of every bar input value for one optimisation key, kept in step with the list
 * stored under that key in OptimizeSettings. The constructor selects the saved history when there
 * is one, otherwise the given default, then commits once so the settings hold a list before any
 * edit. commit replaces that list's contents with the current selection.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.InputInfo;
import com.melsanex.platform.ui.util.EditorComponent;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.ListView;
import javafx.scene.layout.HBox;

public class BarInputPane extends HBox implements EditorComponent {
  private ListView inputList;
  private OptimizeSettings settings;
  private String key;

  public BarInputPane(String key, Object value, OptimizeSettings settings) {
    this.setSpacing(5);
    setAlignment(Pos.CENTER_LEFT);
    this.settings = settings;
    this.key = key;

    inputList = createListView(180, 110, true);
    inputList.getItems().setAll(Enums.BarInput.values());

    List<Enums.BarInput> history = settings.getBarInputs(key);
    if(!CommonUtils.isEmpty(history)) for(Enums.BarInput in : history) inputList.getSelectionModel().select(in);
    else {
      // A default wrapped in InputInfo is unwrapped first. A value that is not a BarInput leaves
      // nothing selected.
      if(value instanceof InputInfo) value = ((InputInfo)value).getValue();
      if(value instanceof Enums.BarInput) inputList.getSelectionModel().select((Enums.BarInput)value);
    }

    getChildren().add(inputList);
    commit();

    disableProperty().addListener((obs, ov, val) -> updateEnabled());
  }

  @Override
  public void updateEnabled() {
    inputList.setDisable(isDisable());
  }

  @Override
  public void commit() {
    List<Enums.BarInput> list = settings.getBarInputs(key);
    // When the key has no list, a new one is created and stored. It is then cleared and refilled
    // in place, so any holder of the stored list sees the new selection.
    if(list == null) settings.setBarInputs(key, (list = new ArrayList<Enums.BarInput>()));
    list.clear();
    list.addAll(inputList.getSelectionModel().getSelectedItems());
  }
}
