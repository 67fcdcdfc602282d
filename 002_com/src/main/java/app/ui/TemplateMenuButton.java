/*
 * An icon-only menu button whose items are rebuilt from GlobalActions for its template target each
 * time it opens.
 */
package app.ui;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.util.Copyable;
import com.melsanex.platform.common.GlobalActions;

import java.util.ArrayList;

import javafx.scene.control.ContentDisplay;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;

public class TemplateMenuButton extends MenuButton implements Copyable
{
  private TemplateTarget template;

  public TemplateMenuButton(TemplateTarget template)
  {
    super("", Icon.TEMPLATE.getGraphic());
    setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    this.template = template;
    setFocusTraversable(false);
  }

  @Override
  public void destroy() { template = null; }

  @Override
  public void show()
  {
    // After destroy the target is null, so the menu is emptied and not opened.
    if (template == null)
    {
      getItems().clear();
      return;
    }

    ArrayList<MenuItem> items = new ArrayList<>();
    GlobalActions.addTemplateItems(items, template);
    getItems().setAll(items);
    super.show();
  }
}
