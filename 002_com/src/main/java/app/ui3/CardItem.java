/*
 * Models one row of the component card list: its bounds in content coordinates, its icon and
 * texts, and the hit areas of its heart and shortcut icons. CardListView creates one card per key
 * and routes pointer events through handlePress, handleRelease and handleClick. Each returns true
 * when the card's flags changed and a repaint is needed. drawCard paints the background from those
 * flags, then the icon, the title and categories, and then the heart and shortcut icons.
 * drawTooltip runs in a later pass so the shortcut label sits above neighbouring cards.
 */
package app.ui3;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.platform.common.ItemListStore;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.draw.Text;
import com.melsanex.platform.common.KeyMapStore;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import app.action.ShortcutRegistry;
import app.icons.ComponentDescriptor;
import app.icons.ComponentRegistry;
import app.icons.ComponentTool2;
import app.icons.ToolAction;
import app.settings.ShortcutEditDialog;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.MouseEvent;

class CardItem
{
  String key;
  Rectangle2D bounds;
  boolean hovered, selected, pressed, heartActive, shortcutActive;
  Text titleText, categoryText;
  Rectangle2D heartBounds, shortcutBounds;
  FXIcon icon;
  final CardListView list;

  CardItem(CardListView list, String key, double x, double y)
  {
    this.list = list;
    hovered = selected = pressed = heartActive = shortcutActive = false;
    // Each card spans the list width minus a 5 px margin on each side and has the fixed 44 px
    // height.
    bounds = list.panel.rectAt(x, y, list.width-10, list.getCardHeight());
    this.key = key;
    TextStyle ts = AppConfig.getToolBtnSettings().getFontSetting().getTextStyle();

    ComponentDescriptor info = ComponentRegistry.getInfo(key);
    // With no descriptor the card keeps a null icon, texts and hit areas, so it draws only its
    // background and the heart and shortcut tests return false.
    if (info == null) return;

    icon = info.getIcon();
    titleText = list.createText(ComponentRegistry.getDisplayName(key), ts, 160);
    String catText = "";
    // Category names are joined with a comma and a space; for example, two categories become "A,
    // B".
    for(ComponentCategory cat : (List<ComponentCategory>) info.getCategories())
    {
      if (catText != "") catText += ", ";
      catText += cat.toString();
    }
    categoryText = list.createText(catText, ts, 350);
    // The 16 px heart sits 32 px in from the card's right edge and is centred vertically: on a 44
    // px card its top is 14 px below the card top.
    heartBounds = list.panel.rectAt(bounds.getMaxX()-16*2, bounds.getY()+(bounds.getHeight()-16)/2, 16, 16);
    // The 12 px shortcut icon is placed 24 px left of the heart, and only when a shortcut is
    // registered for the key when the card is built. A binding added later shows no icon until the
    // cards are rebuilt.
    if (ShortcutRegistry.getShortcutById(key) != null)
      shortcutBounds = list.panel.rectAt(heartBounds.getX()-24, bounds.getY()+(bounds.getHeight()-12)/2, 12, 12);
  }

  void clearState()
  {
    pressed = selected = hovered = false;
  }

  boolean isInView()
  {
    // A card counts as visible when any part of it overlaps the 0–600 px viewport after the scroll
    // offset is subtracted. For example, a card at 640–684 with offset 50 maps to 590–634 and is
    // drawn.
    double offset = list.scrollOffset;
    double y1 = bounds.getY()-offset;
    double y2 = bounds.getMaxY()-offset;

    return y2 > 0 && y1 < 600.0;
  }

  boolean contains4(double x, double y)
  {
    return bounds.contains(x,y);
  }

  // Updates the hover state of the card, its heart and its shortcut icon; returns true when a repaint is needed
  boolean handlePress(double fx, double fy)
  {
    // Checks run in priority order: on the shortcut icon, leaving the shortcut icon, on the heart,
    // plain hover, and then clearing a stale heart or shortcut highlight. The shortcut test takes
    // a point converted by panel.toLocal, while the heart test takes the raw coordinates.
    if (contains4(fx, fy))
    {
      if (isOnShortcut(list.panel.toLocal(fx, fy)))
      {
        boolean ret = !shortcutActive;
        heartActive = false;
        shortcutActive = true;
        hovered = true;
        return ret;
      }
      else if (shortcutActive && !isOnShortcut(list.panel.toLocal(fx, fy)))
      {
        shortcutActive = false;
        heartActive = isOnHeart(fx, fy);
        hovered = true;
        return true;
      }
      else if (isOnHeart(fx, fy))
      {
        if (!heartActive || !hovered)
        {
          heartActive = true;
          hovered = true;
          return true;
        }
        return false;
      }
      else if (!hovered)
      {
        hovered = true;
        return true;
      }
      if (heartActive || shortcutActive)
      {
        heartActive = shortcutActive = false;
        return true;
      }
    }
    else if (hovered || heartActive || shortcutActive)
    {
      heartActive = shortcutActive = hovered = false;
      return true;
    }
    return false;
  }

  /**
   * Sets pressed while the pointer is inside the card and clears it once the pointer leaves;
   * pressed gives the strongest background in drawCard.
   */
  boolean handleRelease(double fx, double fy)
  {
    if (contains4(fx, fy))
    {
      if (!pressed)
      {
        pressed = true;
        return true;
      }
    }
    else if (pressed)
    {
      pressed = false;
      return true;
    }
    return false;
  }

  boolean handleClick(MouseEvent e, double fx, double fy)
  {
    if (contains4(fx, fy))
    {
      // A card already marked selected ignores further clicks inside it until a click outside
      // clears the flag.
      if (!selected)
      {
        // Clicking the heart toggles the key's membership in ItemListStore without selecting the
        // card.
        if (isOnHeart(fx, fy))
        {
          if (!ItemListStore.getItems().contains(key))
            ItemListStore.addItem(key);
          else
            ItemListStore.removeItem(key);

          return true;
        }
        else if (isOnShortcut(list.panel.toLocal(fx, fy)))
        {
          KeyCombination shortcut = ShortcutRegistry.getShortcutById(key);
          ToolAction action = new ToolAction(key);
          // showAndWait blocks until the dialog closes. The binding is updated only when the
          // dialog was not cancelled and the returned KeyCombination is a different object from
          // the current one.
          ShortcutEditDialog dlg = new ShortcutEditDialog(action.getLongName(), (action.getGraphic() == null ? Enums.Icon.NO_ICON.createGraphic(20) : action.getIcon().createGraphic(20)), shortcut, key);
          dlg.showAndWait();
          if (!dlg.isCancelled() && dlg.getShortcut() != shortcut)
          {
            KeyMapStore.updateBinding(action, shortcut, dlg.getShortcut());
          }
          return true;
        }
        // Any other click chooses the component: its key is published through idProperty and, when
        // the component is enabled, moved to the front of the secondary list. Removing the key
        // first stops it from appearing twice.
        list.panel.idProperty.set(key);
        if (ComponentRegistry.isEnabled(key))
        {
          ItemListStore.getSecondaryItems().remove(key);
          ItemListStore.getSecondaryItems().add(0, key);
        }
        list.panel.hide();
        selected = true;
        return true;
      }
    }
    else if (selected)
    {
      selected = false;
      return true;
    }
    return false;
  }

  String getKey()
  {
    return key;
  }

  String getDisplayName()
  {
    return ComponentRegistry.getDisplayName(key);
  }

  boolean isOnShortcut(Point2D local)
  {
    if (shortcutBounds == null) return false;
    return list.panel.inset(shortcutBounds, 10, 10).contains(local);
  }

  boolean isOnHeart(double x, double y)
  {
    if (heartBounds == null) return false;
    return list.panel.inset(heartBounds, 16, 16).contains(x, y);
  }

  void draw(FXGraphics2D g)
  {
    if (!isInView()) return;

    Point2D origin = list.panel.originOf(bounds);
    drawCard(g, origin);
  }

  void drawCard(FXGraphics2D g, Point2D origin)
  {
    Color bg = null;
    // Later checks override earlier ones, so the background priority is pressed, then hovered,
    // then the list's selected key. A card matching none of these leaves its background unpainted.
    if (Util.compare(list.selectedKey, key))
      bg = list.panel.getTheme().getCard();

    if (hovered)
      bg = list.panel.getTheme().getCardHover();

    if (pressed)
      bg = list.panel.getTheme().getCardPressed();

    // Icon and text coordinates are relative to the card origin, and the finally block undoes the
    // translation even if drawing throws.
    g.translate(origin.getX(), origin.getY());
    try
    {
      if (bg != null)
      {
        g.setColor(bg);
        g.fill(list.panel.rectShape(0, 0, bounds.getWidth(), bounds.getHeight()));
      }

      List<Color> colors = null;
      ComponentTool2 tool = ComponentRegistry.getCustom(key);
      if (tool != null)
        colors = tool.getColors();

      int xoffset = 10;
      if (icon != null)
      {
        // The 28 px icon uses the custom tool's colours when one is registered, and it pushes the
        // title 36 px to the right.
        icon.draw(g, xoffset, 8, 28, colors == null ? null : colors.toArray(new Color[0]));
        xoffset += 36;
      }
      double h = bounds.getHeight();
      if (titleText != null)
      {
        titleText.setLocation(xoffset, (h-titleText.getHeight())/2);
        titleText.draw(g);
        // The categories start 10 px after the title's getMaxWidth() and are centred vertically in
        // the same way as the title.
        categoryText.setLocation(titleText.getX()+titleText.getMaxWidth()+10, (h-categoryText.getHeight())/2);
        categoryText.draw(g);
      }
    }
    finally
    {
      g.translate(-origin.getX(), -origin.getY());
    }

    // The heart and shortcut icons are drawn after the translation is undone, at their stored
    // bounds. The heart is red when the key is in ComponentMenuButton.getAvailableIds() and uses
    // panel.alphaColor otherwise; either colour is brighter while heartActive is set.
    Color color = (!ComponentMenuButton.getAvailableIds().contains(key) ? list.panel.alphaColor((heartActive ? 110 : 100)) : list.panel.rgbColor((heartActive ? 200 : 180), 0, 0));
    if (heartBounds != null)
      Enums.Icon.HEART.draw(g, heartBounds.getX(), heartBounds.getY(), heartBounds.getWidth(), color);
    Rectangle2D screenRect = shortcutBounds;
    if (screenRect != null)
      Enums.Icon.SHORTCUT.draw(g, screenRect.getX(), screenRect.getY(), screenRect.getWidth(), list.panel.alphaColor((UIUtil.darkMode ? 220 : 80)));
  }

  void drawTooltip(FXGraphics2D g)
  {
    // The tooltip is drawn only while the pointer is on the shortcut icon of a visible card and a
    // shortcut is still bound to the key.
    if (shortcutBounds == null || !shortcutActive || !isInView()) return;

    KeyCombination shortcut = ShortcutRegistry.getShortcutById(key);
    if (shortcut == null) return;

    TextLabel label = ChartUtil.createLabel(shortcut.getDisplayText(), AppFonts.getInterTextStyle(16));
    // For example, an icon top of 100 and a 20 px label give y = 70, which is below the 80 px
    // limit, so the label moves to the icon's bottom plus 10.
    double y = shortcutBounds.getY()-label.getHeight()-10;
    // Show the tooltip below the icon when there is no room above it
    if (y < 80.0)
      y = shortcutBounds.getMaxY()+10;
    // The label is centred horizontally on the icon's left edge.
    Rectangle2D bounds = list.panel.rectAt(shortcutBounds.getX()-label.getWidth()/2, y, label.getWidth(), label.getHeight());

    g.setColor(list.panel.alphaColor((UIUtil.darkMode ? 40 : 240)));
    g.fill(list.panel.toShape(list.panel.inset(bounds, 8, 4)));
    label.draw(g, bounds.getX(), bounds.getY());
  }
}
