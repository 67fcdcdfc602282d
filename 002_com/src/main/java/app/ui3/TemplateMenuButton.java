/*
 * A graphic-only menu button whose items are built from a trade panel template each time the menu
 * is shown.
 */
package app.ui3;

import com.melsanex.common.Enums;
import com.melsanex.common.util.Copyable;
import com.melsanex.platform.common.GlobalActions;

import order.TradePanelTemplate;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.ContentDisplay;
import javafx.scene.control.MenuButton;

public class TemplateMenuButton extends MenuButton implements Copyable
{
  private TradePanelTemplate template;
  
  public TemplateMenuButton(TradePanelTemplate tpTemplate)
  {
    super("", Enums.Icon.TEMPLATE.createGraphic());
    setFocusTraversable(false);
    setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    template=tpTemplate;
  }

  public void destroy()
  {
    // After destroy, show clears the items and does not open the menu.
    template=null;
  }

  @Override
  public void show()
  {
    if(template==null)
    {
      getItems().clear();
      return;
    }
    List items=new ArrayList();
    // Rebuilding on each show picks up any changes to the template since the last opening.
    GlobalActions.buildPrinoRaTemplateMenu(items, template);
    getItems().setAll(items);
    super.show();
  }
}
