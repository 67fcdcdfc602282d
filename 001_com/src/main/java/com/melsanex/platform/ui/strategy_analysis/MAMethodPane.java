/*
 * Multi-select list of all moving-average methods for one optimisation parameter, stored in
 * OptimizeSettings under the descriptor id. Saved methods are reselected when there are any,
 * otherwise the descriptor default is selected. The constructor then commits once so a list exists
 * in the settings. Selection changes are not committed by this class itself, so commit has to be
 * called to clear and refill the stored list, which is created and registered on first use.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.ui.util.EditorComponent;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.ListView;
import javafx.scene.layout.HBox;

public class MAMethodPane extends HBox implements EditorComponent {
  private ListView methodList;
  private MAMethodDescriptor descriptor;
  private OptimizeSettings settings;

  public MAMethodPane(MAMethodDescriptor descriptor, OptimizeSettings settings) {
    this.setSpacing(5);
    setAlignment(Pos.CENTER_LEFT);
    this.settings = settings;
    this.descriptor = descriptor;

    methodList = createListView(140, 110, true);
    methodList.getItems().setAll(Enums.MAMethod.values());
    List<Enums.MAMethod> history = settings.getMethods(descriptor.getId());
    if(!CommonUtils.isEmpty(history)) for(Enums.MAMethod in : history) methodList.getSelectionModel().select(in);
    else methodList.getSelectionModel().select(descriptor.getDefaultValue());

    getChildren().add(methodList);
    commit();

    disableProperty().addListener((obs, ov, val) -> updateEnabled());
  }

  @Override
  public void updateEnabled() {
    methodList.setDisable(isDisable());
  }

  @Override
  public void commit() {
    List<Enums.MAMethod> list = settings.getMethods(descriptor.getId());
    // The list is filled in place rather than replaced, so references already taken from the
    // settings stay current.
    if(list == null) settings.setMethods(descriptor.getId(), (list = new ArrayList<Enums.MAMethod>()));
    list.clear();
    list.addAll(methodList.getSelectionModel().getSelectedItems());
  }
}
