/*
 * Lets the user pick any number of MAMethod values for one moving-average parameter and stores the
 * picks in OptimizeSettings under the descriptor's id. The selection is restored from a saved
 * non-empty list, else the descriptor's default is selected; refresh then copies the list view's
 * selection into the stored list, creating and registering that list if it is absent.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.ui.util.Refreshable;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.ListView;
import javafx.scene.layout.HBox;

public class MAMethodPane extends HBox implements Refreshable
{
  private ListView methodList;
  private MAMethodDescriptor descriptor;
  private OptimizeSettings settings;

  public MAMethodPane(MAMethodDescriptor descriptor, OptimizeSettings settings)
  {
    setSpacing(5);
    setAlignment(Pos.CENTER_LEFT);

    this.settings = settings;
    this.descriptor = descriptor;
    methodList = createListView(140, 110, true);
    methodList.getItems().setAll(MAMethod.values());
    List<MAMethod> inputs = settings.getSelectedMethods(descriptor.getId());
    if (!CommonUtil.isEmpty(inputs)) {
      for (MAMethod method : inputs)
        methodList.getSelectionModel().select(method);
    }
    else {
      methodList.getSelectionModel().select(descriptor.getDefaultValue());
    }
    getChildren().add(methodList);
    refresh();

    disableProperty().addListener((src, oldValue, newValue) -> updateDisabledState());
  }

  @Override
  public void updateDisabledState()
  {
    methodList.setDisable(isDisable());
  }

  @Override
  public void refresh()
  {
    List<MAMethod> list = settings.getSelectedMethods(descriptor.getId());
    if (list == null) {
      list = new ArrayList<>();
      settings.setSelectedMethods(descriptor.getId(), list);
    }
    // The stored list is cleared and refilled in place, so the settings keep the same list
    // instance across refreshes.
    list.clear();
    list.addAll(methodList.getSelectionModel().getSelectedItems());
  }
}
