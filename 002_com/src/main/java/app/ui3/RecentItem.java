/*
 * One clickable card in the bar-size popup that stands for either a bar size or a time span, with
 * its own bounds, centred label and an optional shortcut icon at its right edge. RecentsPanel
 * sends pointer events here through hover, press and release. Each of these sets or clears flag
 * fields and returns true only when something changed, so the panel knows to repaint. Release
 * applies the choice to the host's properties or opens the shortcut editor, and draw and drawAt
 * paint the card from those flags.
 */
package app.ui3;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.KeyMapStore;
import com.melsanex.platform.common.Enums.TimeSpan;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.TextAlign;
import com.melsanex.platform.sdk.draw.Text;
import com.melsanex.platform.ui.draw.graph.GraphKeyAction;

import app.action.ShortcutRegistry;
import app.settings.ShortcutEditDialog;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

class RecentItem {
  final RecentsPanel owner;
  BarSize barSize;
  TimeSpan timeSpan;
  Rectangle2D bounds, shortcutBounds;
  /**
   * dirty marks the pointer inside the card and selects the hover colour, and hovered marks it
   * over the shortcut icon for the tooltip. pressed and armed let repeated events report no
   * change.
   */
  boolean dirty = false, hovered = false, armed = false, pressed = false;
  Text text;

  RecentItem(RecentsPanel owner, BarSize barSize, TimeSpan timeSpan, double x, double y) {
    this.owner = owner;
    bounds = owner.host.createRect(x, y, BarSizeMenuButton.getPanelWidth(), BarSizeMenuButton.getPanelHeight());
    // The shortcut icon is a 12 by 12 square, 16 px in from the right edge and 7 px down, so it
    // ends 4 px before the card's right side.
    shortcutBounds = owner.host.createRect(bounds.getMaxX() - 16, y + 7, 12, 12);
    this.barSize = barSize;
    this.timeSpan = timeSpan;
    text = new Text(getLabel());
    text.setHAlign(TextAlign.HCENTER);
    text.setFont(AppConfig.getBarSizeBtnSettings().getFont().getFont());
    // Lays the label out against the card width before drawAt reads its size for centring.
    text.layout(BarSizeMenuButton.getPanelWidth());
    text.setTextColor(Colors.text());
  }

  void reset() {
    dirty = pressed = hovered = armed = false;
  }

  boolean hitTest(double x, double y) {
    return bounds.contains(x, y);
  }

  /**
   * Returns true when a flag changed. Inside the card, entering the shortcut area sets hovered and
   * leaving it clears hovered. A first visit with no such change sets dirty, and a repeat visit
   * with dirty already set reports nothing. Outside the card, hovered is cleared and dirty is
   * reset, which counts as a change only if dirty was set.
   */
  boolean hover(double x, double y) {
    if (hitTest(x, y)) {
      if (!hovered && isOverShortcut(owner.host.toPoint(x, y))) {
        hovered = true;
        dirty = true;
      } else if (hovered && !isOverShortcut(owner.host.toPoint(x, y))) {
        hovered = false;
        dirty = true;
        return true;
      } else if (dirty) {
        return false;
      } else {
        hovered = isOverShortcut(owner.host.toPoint(x, y));
        dirty = true;
      }
      return true;
    }
    hovered = false;
    if (!dirty) return false;
    dirty = false;
    return true;
  }

  /**
   * Sets pressed inside the card and clears it outside, returning true only on a transition.
   */
  boolean press(double x, double y) {
    if (hitTest(x, y)) {
      if (pressed) return false;
      pressed = true;
      return true;
    } else if (!pressed)
      return false;
    pressed = false;
    return true;
  }

  /**
   * A release over the shortcut opens the editor and returns true without arming. Any other
   * release inside selects the bar size or time span once and sets armed, so further releases
   * inside are ignored until the pointer leaves.
   */
  boolean release(double x, double y) {
    if (hitTest(x, y)) {
      if (armed) return false;
      if (isOverShortcut(owner.host.toPoint(x, y))) {
        var shortcut = ShortcutRegistry.getShortcutById(getShortcutKey());
        var dlg = new ShortcutEditDialog(getLabel(), Icon.NO_ICON.getIcon(20), shortcut, getShortcutKey());
        dlg.showAndWait();
        // The new binding is stored only when the dialog was confirmed and returned a different
        // shortcut object.
        if (!dlg.isCancelled() && dlg.getShortcut() != shortcut) {
          KeyMapStore.updateBinding(new GraphKeyAction(getShortcutKey()), shortcut, dlg.getShortcut());
        }
        return true;
      } else if (barSize != null) {
        // Selecting a bar size also moves it to the front of the recent list; removing it first
        // avoids a duplicate entry.
        owner.host.sizeProperty.set(barSize);
        var recents = AppConfig.getRecentBarSizes();
        recents.remove(barSize);
        recents.add(0, barSize);
      } else if (timeSpan != null) {
        if (owner.host.linkedProperty != null)
          ((javafx.beans.property.ObjectProperty) owner.host.linkedProperty).set(timeSpan);
      }
      armed = true;
      return true;
    }
    if (!armed) return false;
    armed = false;
    return true;
  }

  /**
   * Time-span items use the enum constant name as their key; when barSize is null, timeSpan must
   * be set or this throws.
   */
  String getShortcutKey() {
    return barSize == null ? timeSpan.name() : barSize.getKey();
  }

  String getLabel() {
    return barSize == null ? timeSpan.getName() : barSize.getName();
  }

  /**
   * Returns false when no shortcut is bound, so unbound items never report the pointer over the
   * icon. Otherwise it tests against the area host.inflate builds from shortcutBounds with 10, 10.
   */
  boolean isOverShortcut(Point2D p) {
    if (ShortcutRegistry.getShortcutById(getShortcutKey()) == null) return false;
    return owner.host.inflate(shortcutBounds, 10, 10).contains(p);
  }

  void draw(FXGraphics2D g) {
    drawAt(g, owner.host.rectOrigin(bounds));
    if (ShortcutRegistry.getShortcutById(getShortcutKey()) != null)
      Icon.SHORTCUT.draw(g, shortcutBounds.getX(), shortcutBounds.getY(),
              shortcutBounds.getWidth(), new Color[]{owner.host.alphaColor(UIUtil.darkMode ? 220 : 80)});
  }

  /**
   * Paints the card with its top-left at p, both in place and, from RecentsPanel, at the pointer
   * for a dragged favourite. The finally block undoes the translation even if painting throws.
   */
  void drawAt(FXGraphics2D g, Point2D p) {
    g.translate(p.getX(), p.getY());
    try {
      var col = owner.host.getTheme().getCard();
      if (dirty)
        col = owner.host.getTheme().getCardHover();
      // The pressed colour wins over the hover colour because it is assigned last.
      if (pressed)
        col = owner.host.getTheme().getCardPressed();
      g.setColor(col);
      g.fillRoundRectangle(0, 0, bounds.getWidth(), bounds.getHeight(), 5, 5);
      g.setColor(owner.host.alphaColor(255));
      // Centres the text in the card: for a 60 px card and a 40 px label, x is 10.
      text.setLocation((BarSizeMenuButton.getPanelWidth() - text.getWidth()) / 2.0,
              (BarSizeMenuButton.getPanelHeight() - text.getHeight()) / 2.0);
      text.draw(g);
    } finally {
      g.translate(-p.getX(), -p.getY());
    }
  }

  void drawShortcutTooltip(FXGraphics2D g) {
    if (!hovered) return;
    var shortcut = ShortcutRegistry.getShortcutById(getShortcutKey());
    if (shortcut == null)
      return;
    var font = AppFonts.getInterTextStyle(16);
    var fm = ChartUtil.createLabel(shortcut.getDisplayText(), font);
    // Puts the tooltip 10 px above the icon, or below it when that would start above y 80. For an
    // icon at y 100 and a 20 px label this gives 70, so it moves to 112 + 10 = 122.
    var y = shortcutBounds.getY() - fm.getHeight() - 10;
    if (y < 80)
      y = shortcutBounds.getMaxY() + 10;
    var b = owner.host.createRect(shortcutBounds.getX() - fm.getWidth() / 2.0, y, fm.getWidth(), fm.getHeight());
    g.setColor(owner.host.alphaColor(UIUtil.darkMode ? 40 : 240));
    g.fill(owner.host.toShape(owner.host.inflate(b, 8, 4)));
    fm.draw(g, b.getX(), b.getY());
  }
}
