/*
 * Dialog for adding or editing a CustomTool, built from a name field, a base-tool menu that is
 * enabled only when adding, one color picker per tool color, and a Customize button. Customize
 * opens a properties editor on a working component. Nothing is written to the tool until the
 * default button is pressed, which then stores the trimmed name, the normalized picker colors and,
 * if one was built, the working component.
 */
package ratio;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.ui.console.Console;
import com.melsanex.platform.ui.util.ChartWindow;
import com.melsanex.platform.ui.util.ColorPickerButton;
import com.melsanex.platform.ui.util.FormDialog;

import chart.fibonacci.WaveModel;
import chart.fibonacci.WaveModelDialog;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class CustomToolDialog extends FormDialog
{
  private TextField nameField;
  private Button customizeButton;
  private List colorPickers;
  private ToolMenuButton baseToolMenu;
  private CustomTool tool;
  /**
   * Working component; null means OK keeps the tool's current component.
   */
  private ComponentInstance component = null;

  public CustomToolDialog(CustomTool tool, boolean isNew)
  {
    super(false);
    setTitle(translate(isNew ? "TITLE_ADD_CUSTOM_TOOL" : "TITLE_EDIT_CUSTOM_TOOL"));
    setIcon(isNew ? Enums.Icon.PLUS : Enums.Icon.PENCIL);

    setTop("MSG_CUSTOM_TOOL_DIALOG", 500);

    setBottomButtons(createDefaultButton(), createCancelButton());

    this.tool = tool;

    nameField = createTextField(tool.getName(), 250, true);
    baseToolMenu = new ToolMenuButton(tool.getDefinition().getInfo());

    // Copies the tool's component on first use, so cancelling leaves the tool's own model
    // unchanged; wave models get their own dialog.
    customizeButton = createButton("BTN_CUSTOMIZE", e -> {
      if (component == null)
        component = tool.getComponent().copy();
      ChartWindow parent = getParentWindow();
      // With no parent chart window, the console hosts the properties dialog.
      if (parent == null)
        parent = Console.getInstance();
      if (component instanceof WaveModel)
        new WaveModelDialog((WaveModel)component, parent.getContentPane()).showAndWait();
      else
        new ComponentPropertiesDialog(component, parent.getContentPane()).showAndWait();
    });

    defaultButton.setOnAction(e-> {
      tool.setName(CommonUtil.trim(nameField.getText()));
      List list = new ArrayList();
      for(Iterator it = colorPickers.iterator(); it.hasNext(); )
        list.add(UIUtil.normalizeColor(((ColorPickerButton)it.next()).getColor2()));
      tool.setColors(list);
      if (component != null)
        tool.setComponent(component);
      closeAndSetClosable(false);
    });

    // Picking another base tool rebuilds the form and replaces the working component with a fresh
    // one for that definition.
    baseToolMenu.selectedItem.addListener(( property, oldValue, newValue) -> showModel((DoubleInfo)newValue));
    baseToolMenu.setDisable(!isNew);
    showModel(tool.getDefinition().getInfo());

    // showModel overwrote the field with the definition's name, so the tool's own name is restored
    // here.
    nameField.setText(tool.getName());

    // Drops the component built by the first showModel, so OK keeps the tool's component unless
    // the user customizes or picks another base tool.
    component = null;

    addNode(nameField);
  }

  public CustomTool getTool()
  {
    return tool;
  }

  /**
   * Looks up the definition, creates a new component for it and rebuilds the grid. The pickers
   * start from the tool's current colors, not the new icon, so their count is the tool's color
   * count.
   */
  void showModel(DoubleInfo info)
  {
    ActionDefinition definition = ActionRegistry.getDefinition(info.getId());

    nameField.setText(definition.getInfo().getName());
    component = ActionRegistry.createComponent(definition, null);

    colorPickers = new ArrayList();

    for(Iterator it = tool.getColors().iterator(); it.hasNext(); )
    {
      Color clr = (Color)it.next();
      colorPickers.add(createColorPicker(clr));
    }

    GridPane grid = createGridPane();
    int row = 0;
    grid.addRow(row++, createLabel("LBL_NAME"), nameField);
    grid.addRow(row++, createLabel("LBL_BASE_TOOL"), baseToolMenu);

    // Labels count from 1, so the picker at index 0 is labelled with 1.
    for(int i=1; i<=colorPickers.size(); i++)
      grid.addRow(row++, createLabel(formatText("LBL_ICON_COLOR", i)), (Node)colorPickers.get(i-1));

    grid.addRow(row++, createRawLabel(""), customizeButton);

    setCenter2(grid);
  }

  public void destroy()
  {
    super.destroy();

    if (baseToolMenu != null)
      baseToolMenu.destroy();
    baseToolMenu = null;
  }
}
