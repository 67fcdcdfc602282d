/*
 * Shows every BarInput value in a multi-select list and mirrors the selection into
 * OptimizeSettings under the input's name. The constructor restores a saved selection or, failing
 * that, selects the default value, then calls refresh so the settings hold a list before the user
 * changes anything; later selection changes reach the settings only when refresh is called again,
 * since no selection listener is installed here.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.InputInfo;
import com.melsanex.platform.ui.util.Refreshable;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.ListView;
import javafx.scene.layout.HBox;

public class BarInputListPane extends HBox implements Refreshable
{
  private ListView inputList;
  private String inputName;
  private OptimizeSettings settings;

  public BarInputListPane(String inputName, Object defaultValue, OptimizeSettings settings)
  {
    setSpacing(5);
    setAlignment(Pos.CENTER_LEFT);

    this.settings = settings;
    this.inputName = inputName;
    inputList = createListView(180, 110, true);
    inputList.getItems().setAll(BarInput.values());
    // A non-empty saved list wins over the default; a null or empty list falls through to the
    // default.
    List<BarInput> inputs = settings.getSelectedInputs(inputName);
    if (!CommonUtil.isEmpty(inputs)) {
      for (BarInput input : inputs)
        inputList.getSelectionModel().select(input);
    }
    else {
      // An InputInfo default is unwrapped to its value, so either a wrapped or a bare BarInput
      // gets selected; any other type leaves nothing selected.
      if (defaultValue instanceof InputInfo)
        defaultValue = ((InputInfo)defaultValue).getValue();
      if (defaultValue instanceof BarInput)
        inputList.getSelectionModel().select((BarInput)defaultValue);
    }
    getChildren().add(inputList);
    refresh();

    disableProperty().addListener((src, oldValue, newValue) -> updateDisabledState());
  }

  @Override
  public void updateDisabledState()
  {
    inputList.setDisable(isDisable());
  }

  @Override
  public void refresh()
  {
    List<BarInput> list = settings.getSelectedInputs(inputName);
    if (list == null) {
      list = new ArrayList<>();
      settings.setSelectedInputs(inputName, list);
    }
    // The list stored in the settings is cleared and refilled in place rather than replaced, so
    // any holder of that same list sees the new selection.
    list.clear();
    list.addAll(inputList.getSelectionModel().getSelectedItems());
  }
}
