/*
 * Menu button for choosing a component definition. It builds one submenu for each category that
 * has registered definitions. The chosen item's info is kept in selectedItem, and the button shows
 * its icon and name.
 */
package ratio;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.ui.util.Refreshable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;

class ToolMenuButton extends MenuButton implements Refreshable
{
  /**
   * Observable selection holding a DoubleInfo; CustomToolDialog listens to it to rebuild its form.
   */
  ObjectProperty selectedItem = new SimpleObjectProperty();

  public ToolMenuButton(DoubleInfo selectedItem)
  {
    super();
    setContentDisplay(ContentDisplay.LEFT);
    setGraphicTextGap(8);

    // The listener is added before the initial set below, so the starting selection already shows
    // its icon and name.
    this.selectedItem.addListener((property, oldValue, newValue) -> {
        setGraphic(((DoubleInfo)newValue).getIcon().createNode(20));
        setText(((DoubleInfo)newValue).getName());
      } );

    List menus = new ArrayList();

    for(Enums.ComponentCategory category : Enums.ComponentCategory.values())
    {
      List actions = ActionRegistry.getDefinitions(category);
      // Categories with no registered definitions get no submenu.
      if (CommonUtil.isNullOrEmpty(actions))
        continue;
      Menu menu = createMenu(category.toString());
      for(Iterator it2 = actions.iterator(); it2.hasNext(); )
      {
        ActionDefinition action = (ActionDefinition)it2.next();
        DoubleInfo info = action.getInfo();
        MenuItem item = new MenuItem(info.getName(), info.getIcon().createNode(20));
        item.setUserData(info);
        item.setMnemonicParsing(false);
        // Choosing an item only sets the property, and the listener above updates the button.
        item.setOnAction(e -> this.selectedItem.set(info));
        menu.getItems().add(item);
      }
      if (!menu.getItems().isEmpty())
        menus.add(menu);
    }

    this.selectedItem.set(selectedItem);
    getItems().setAll(menus);
  }

  public DoubleInfo getSelectedItem()
  {
    return (DoubleInfo)selectedItem.get();
  }
}
