/*
 * Multi-select list of every moving average method, mirrored into the optimize settings under the
 * descriptor's id. Saved methods are restored, or else the descriptor's default is selected. The
 * constructor saves once so the settings hold a list from the start, and the box passes its
 * disabled state to the list.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Pos;
import javafx.scene.control.ListView;
import javafx.scene.layout.HBox;

public class MAMethodSelector extends HBox implements Refreshable {
  private ListView listView;
  private MAMethodDescriptor descriptor;
  private OptimizeSettings settings;

  public MAMethodSelector(MAMethodDescriptor desc, OptimizeSettings settings) {
    setSpacing(5);
    setAlignment(Pos.CENTER_LEFT);

    this.settings = settings;
    this.descriptor = desc;
    listView = createListView(140, 110, true);
    listView.getItems().setAll(Enums.MAMethod.values());
    List<Enums.MAMethod> vals = settings.getMethodValues(desc.getId());
    if(!Util.isEmpty(vals)) {
      for(Enums.MAMethod val : vals) listView.getSelectionModel().select(val);
    } else {
      listView.getSelectionModel().select(desc.getDefaultValue());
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
    // The stored list is cleared and refilled in place so holders of it see the change; a new list
    // is registered only when none exists for the id.
    List list = settings.getMethodValues(descriptor.getId());
    if(list == null) {
      list = new ArrayList();
      settings.setMethodValues(descriptor.getId(), list);
    }
    list.clear();
    List vals = listView.getSelectionModel().getSelectedItems();
    list.addAll(vals);
  }
}
