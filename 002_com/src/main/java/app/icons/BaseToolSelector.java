/*
 * A menu button for picking a component descriptor, grouped into one submenu per component
 * category from the registry. Choosing a menu item stores that item's descriptor in selectedTool,
 * and a listener on that property copies the descriptor's icon and name onto the button. Other
 * classes can listen to selectedTool to react to a new choice, or read it through getSelectedTool.
 */
package app.icons;

import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;

import java.util.ArrayList;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;

class BaseToolSelector extends MenuButton implements Refreshable {
    ObjectProperty selectedTool = new SimpleObjectProperty();

    public BaseToolSelector(ComponentDescriptor value) {
        setContentDisplay(ContentDisplay.LEFT);
        setGraphicTextGap(8);
        // The listener is added before the initial value is set, so the constructor's descriptor
        // already updates the button graphic and text.
        selectedTool.addListener((o, v, v1) -> { setGraphic(((ComponentDescriptor) v1).getIcon().createGraphic(20)); setText(((ComponentDescriptor) v1).getName()); });
        var menus = new ArrayList<Menu>();
        for (var category : Enums.ComponentCategory.values()) {
            java.util.List<ToolDescriptor> components = ComponentRegistry.getByCategory(category);
            // Categories without registered components get no submenu.
            if (Util.isEmpty(components)) continue;
            var menu = new Menu(category.toString());
            for (var c : components) {
                var comp = c.getStudy();
                var mitem = new MenuItem(comp.getName(), comp.getIcon().createGraphic(20));
                mitem.setUserData(comp);
                mitem.setMnemonicParsing(false);
                mitem.setOnAction(e -> selectedTool.set(comp));
                menu.getItems().add(mitem);
            }
            // Only submenus holding at least one item reach the button's item list.
            if (!menu.getItems().isEmpty()) menus.add(menu);
        }
        // Setting this after the listener exists fires it once, showing the starting tool on the
        // button.
        selectedTool.set(value);
        getItems().setAll(menus);
    }

    public ComponentDescriptor getSelectedTool() {
        return (ComponentDescriptor) selectedTool.get();
    }
}
