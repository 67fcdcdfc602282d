/*
 * Builds a dialog that saves the given component instance as a custom tool. A CustomTool with a
 * fresh id is created up front, and the form shows its name and one colour picker per tool colour.
 * Both save buttons run one shared routine that copies the form values into that tool and hands it
 * to ActionRegistry.save. The favourites button also adds the tool's id to FavouritesStore, and
 * cancel leaves the registry untouched.
 */
package ratio;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.FavouritesStore;
import com.melsanex.platform.ui.util.ColorPickerButton;
import com.melsanex.platform.ui.util.FormDialog;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class SaveCustomToolDialog extends FormDialog {
  public SaveCustomToolDialog(ComponentInstance instance) {
    super(false);
    setTitle(getString("TITLE_SAVE_AS_CUSTOM_TOOL"));
    setIcon(Enums.Icon.PLUS);
    setMessage("MSG_SAVE_AS_CUSTOM_TOOL_DIALOG", 500);

    CustomTool tool = new CustomTool(CommonUtil.newId(), instance);
    tool.setName(tool.getDefinition().getTemplate().getName());
    TextField nameField = createTextField(tool.getName(), 250, true);
    List<ColorPickerButton> colorBtns = new ArrayList<>();
    for (Color c : (List<Color>) tool.getColors()) {
      colorBtns.add(createColorButton(c));
    }

    GridPane grid = createGridPane();
    int row = 0;
    grid.addRow(row++, createLabel("LBL_NAME"), nameField);
    // Colour labels are numbered from 1 while the button list is indexed from 0, so two colours
    // give rows labelled 1 and 2.
    for (int i = 1; i <= colorBtns.size(); i++) {
      grid.addRow(row++, createLabel(getMessage("LBL_ICON_COLOR", i)), colorBtns.get(i - 1));
    }

    setCenter2(grid);

    // Form values are read only when a save button runs this, so the tool keeps its defaults until
    // then.
    Runnable save = () -> {
      tool.setName(CommonUtil.trim(nameField.getText()));
      List<Color> colors = new ArrayList<>();
      for (ColorPickerButton cp : colorBtns) {
        colors.add(UIUtil.toAWTColor(cp.getColor2()));
      }
      tool.setColors(colors);
      ActionRegistry.save(tool);
    };

    defaultButton = createButton("BTN_SAVE", e -> {
      save.run();
      close(false);
    });

    setBottomButtons(defaultButton, createSecondaryButton("BTN_SAVE_TO_FAVOURITES", e -> {
      save.run();
      FavouritesStore.add(tool.getId());
      close(false);
    }), createCancelButton());
    setInitialFocus(nameField);
  }
}
