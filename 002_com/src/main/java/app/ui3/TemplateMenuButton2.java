/*
 * Icon-only menu button whose template items come from a graph held in an externally owned
 * property. show() asks GlobalActions for items for whichever graph the binding holds at that
 * moment, and destroy() releases the binding.
 */
package app.ui3;

import com.melsanex.common.util.Copyable;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;

/**
 * Shows the template menu for the bound graph.  The menu items are
 * rebuilt each time the menu is shown.
 */
public class TemplateMenuButton2 extends MenuButton implements Copyable
{
  public TemplateMenuButton2(ObjectProperty graphProperty)
  {
    super("", Enums.Action.APPLY_TEMPLATE.getGraphic());
    setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    // The field initializer has already run at this point, so the binding attaches to the field
    // declared at the bottom.
    getTemplateProperty().bind(graphProperty);
    setFocusTraversable(false);
  }

  @Override
  public void destroy()
  {
    templateProperty.unbind();
  }

  @Override
  public void show()
  {
    CompositeGraph g = (CompositeGraph) templateProperty.get();
    // With no graph the items are cleared and super.show() is skipped, so the menu does not open.
    if (g == null)
    {
      getItems().clear();
      return;
    }

    List<MenuItem> list = new ArrayList<>();
    GlobalActions.buildTemplateMenu(list, g);
    getItems().setAll(list);
    super.show();
  }

  public ObjectProperty getTemplateProperty()
  {
    return templateProperty;
  }

  private ObjectProperty templateProperty = new SimpleObjectProperty(null);
}
