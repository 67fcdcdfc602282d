/*
 * Represents one tile in the quick menu: a recent study, a favourite or a chart template, built
 * from a menu name or a ChartTemplate. The constructor looks up the study's wrapper and info, lays
 * out up to three text blocks and fixes the tile's bounds in the panel's content coordinates. The
 * panel routes pointer events through updateHover, updatePress and handleClick. Each returns true
 * only when a flag changed, so a repaint is needed, and getBackground and paint read those same
 * flags. A small icon at the top right opens a shortcut editor and shows a tooltip, but only when
 * a shortcut is registered under getShortcutKey.
 */
package app.ui3;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.common.KeyMapStore;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.draw.Text;
import com.melsanex.platform.ui.draw.graph.StudyKey;
import com.melsanex.platform.ui.draw.settings.ChartTemplate;

import app.action.ShortcutRegistry;
import app.settings.ShortcutEditDialog;
import app.study.FavoriteStudy;
import app.study.StudyFactory;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Objects;

import javafx.scene.input.KeyCombination;
import javafx.scene.input.MouseEvent;

class QuickMenuItem {
  final QuickMenuPanel owner;
  String studyId;
  StudyInfo studyInfo;
  /**
   * Wrapper found by menu name; when StudyFactory has none it stays null, and the tile never gets
   * a custom colour.
   */
  FavoriteStudy template;
  /**
   * Chart template this tile applies when clicked; null for study tiles.
   */
  ChartTemplate setting;
  Rectangle2D bounds;
  Rectangle2D shortcutIconBounds;
  /**
   * hoverChanged stays set while the pointer is anywhere over the tile and drives the hover
   * colour; hovered is set only while the pointer is over a registered shortcut icon and drives
   * the tooltip.
   */
  boolean hoverChanged = false, hovered = false, clicked = false, pressed = false;
  Text nameText, subtitleText, tagText;

  QuickMenuItem(QuickMenuPanel owner, ChartTemplate template, double x, double y) {
    // Template tiles use the template id as their menu name, so their shortcut key becomes
    // "STUDY:" followed by that id.
    this(owner, template, template.getId()+"", x, y);
  }

  QuickMenuItem(QuickMenuPanel owner, String menuName, double x, double y) {
    this(owner, null, menuName, x, y);
  }

  QuickMenuItem(QuickMenuPanel owner, ChartTemplate template, String menuName, double x, double y) {
    this.owner = Objects.requireNonNull(owner);
    this.studyId = menuName;
    this.setting = template;
    this.template = StudyFactory.getWrapper(menuName);
    // Study info comes from the factory first, then from the wrapper's model when the factory has
    // none.
    this.studyInfo = StudyFactory.findStudyInfo(menuName);
    if (studyInfo == null && this.template != null) {
      studyInfo = this.template.getModel().getStudyInfo();
    }
    // Template tiles ask for the taller popup height; the template parameter here is the
    // ChartTemplate, not the field of the same name.
    bounds = owner.owner.createRect2D(x, y, StudyChooser.getCharWidth(), StudyChooser.getPopupHeight(template != null));
    // The shortcut icon is a 12 by 12 square, inset 15 from the tile's right edge and 7 from its
    // top.
    shortcutIconBounds = owner.owner.createRect2D(bounds.getMaxX()-15, y+7, 12, 12);

    TextStyle style = AppConfig.getStudyChooserBtnSettings().getFont().getTextStyle();
    // The label uses the wrapper name first, then the study info name, then the template name, and
    // is empty when all three are missing; it wraps to the tile width less 10.
    nameText = owner.owner.createText(this.template == null ? studyInfo == null ? (template == null ? "" : template.getName()) : studyInfo.getName() : this.template.getName(), style, StudyChooser.getCharWidth()-10);
    // A label that wraps is shrunk by one point, and if it still wraps, by two points from the
    // original size; no third size is tried, so it can still span two lines.
    if (nameText.getLines().size() > 1) {
      nameText.setFont(style.withSize(style.getFont().getSize2D()-1).getFont());
      nameText.layout(StudyChooser.getCharWidth()-10);
      if (nameText.getLines().size() > 1) {
        nameText.setFont(style.withSize(style.getFont().getSize2D()-2).getFont());
        nameText.layout(StudyChooser.getCharWidth()-10);
      }
    }
    if (studyInfo != null) {
      String p = "";
      // The subtitle is the localized strategy prefix, when the study is a strategy, followed by
      // the overlay or plot label; it and the menu-path tag use a non-bold font 3 points smaller
      // and half the tile width less 10.
      if (studyInfo.isStrategy()) p += owner.owner.localize("LBL_STRATEGY")+" - ";
      p += owner.owner.localize(studyInfo.isOverlay() ? "LBL_OVERLAY" : "LBL_PLOT");
      style = style.withBold(false).withSize(style.getFont().getSize2D()-3);
      if (!Util.isEmpty(p) && AppConfig.getStudyChooserBtnSettings().isShowType())
        subtitleText = owner.owner.createText(p, style, StudyChooser.getCharWidth()/2-10);
      if (AppConfig.getStudyChooserBtnSettings().isShowMenus()) {
        tagText = owner.owner.createText(StudyChooser.getMenuPath(studyInfo), style, StudyChooser.getCharWidth()/2-10);
      }
    }
  }

  /**
   * Clears every interaction flag; the panel calls this when the pointer leaves the tile it was
   * tracking.
   */
  void reset() {
    pressed = clicked = hovered = hoverChanged = false;
  }

  boolean contains2(double x, double y) {
    return bounds.contains(x, y);
  }

  /**
   * Returns true when a repaint is needed. Trace: entering away from the icon sets hoverChanged
   * and returns true, and further moves return false; stepping onto the icon sets hovered and
   * returns true; leaving the tile clears both flags and returns true once.
   */
  boolean updateHover(double x, double y) {
    if (contains2(x, y)) {
      if (!hovered && isShortcutHit(owner.owner.createPoint(x, y))) {
        hovered = true;
        hoverChanged = true;
        return true;
      }
      else if (hovered && !isShortcutHit(owner.owner.createPoint(x, y))) {
        hovered = false;
        hoverChanged = true;
        return true;
      }
      if (hoverChanged) {
        return false;
      }
      hovered = isShortcutHit(owner.owner.createPoint(x, y));
      hoverChanged = true;
      return true;
    }
    hovered = false;
    if (!hoverChanged) {
      return false;
    }
    hoverChanged = false;
    return true;
  }

  /**
   * Tracks whether the pointer is inside the tile while pressed, and returns true only when it
   * moves in or out.
   */
  boolean updatePress(double x, double y) {
    if (contains2(x, y)) {
      if (pressed) return false;
      pressed = true;
      return true;
    }
    if (!pressed) return false;
    pressed = false;
    return true;
  }

  /**
   * A click inside either edits the shortcut or applies the tile. Once clicked is set, further
   * clicks are ignored until a call with a point outside clears it.
   */
  boolean handleClick(MouseEvent evt, double x, double y) {
    if (contains2(x, y)) {
      if (clicked) return false;
      // An icon hit counts only when a shortcut is already registered, because isShortcutHit
      // returns false otherwise; this branch returns without setting clicked.
      if (isShortcutHit(owner.owner.createPoint(x, y))) {
        KeyCombination existing = ShortcutRegistry.getShortcutById(getShortcutKey());
        ShortcutEditDialog popup = new ShortcutEditDialog(getDisplayName(), Enums.Icon.NO_ICON.toNode(20), existing, getShortcutKey());
        // showAndWait blocks until the dialog closes. The binding is stored only when the dialog
        // was not cancelled and returned a different combination object.
        popup.showAndWait();
        if (!popup.isCancelled() && popup.getShortcut() != existing) {
          KeyMapStore.updateBinding(new StudyKey(getShortcutKey()), existing, popup.getShortcut());
        }
        return true;
      }
      else {
        // Holding Ctrl or Meta sets the chooser's strategyOnly flag, which also keeps the chooser
        // open after a template is applied.
        owner.owner.strategyOnly = evt.isControlDown() || evt.isMetaDown();
        if (setting != null) {
          GlobalActions.applyTemplate(setting, owner.owner.studyProperty.get());
          if (!owner.owner.strategyOnly) {
            owner.owner.hide();
          }
        }
        else {
          owner.owner.applySelection(studyId);
        }
      }
      clicked = true;
      return true;
    }
    if (!clicked) return false;
    clicked = false;
    return true;
  }

  String getShortcutKey() {
    return "STUDY:"+studyId;
  }

  String getDisplayName() {
    // Unlike the tile label, this skips the wrapper name: it uses the study info name, then the
    // template name, then the empty string.
    return studyInfo == null ? setting == null ? "" : setting.getName() : studyInfo.getName();
  }

  /**
   * Tests the point against the icon square with rounded corners. It returns false whenever no
   * shortcut is registered, so the icon area then behaves like the rest of the tile.
   */
  boolean isShortcutHit(Point2D loc) {
    KeyCombination shortcut = ShortcutRegistry.getShortcutById(getShortcutKey());
    if (shortcut == null) return false;
    return owner.owner.roundRect(shortcutIconBounds, 10, 10).contains(loc);
  }

  boolean isInVisibleArea() {
    // Visible when the tile overlaps the favourites area vertically after scrolling, always using
    // the favourites scroll and area. For example, bounds 300 to 345 with scroll 100 become 200 to
    // 245, which overlaps an area spanning 50 to 275.
    double y = bounds.getY()-owner.favouritesScroll;
    return bounds.getMaxY()-owner.favouritesScroll > owner.favouritesArea.getY() && y < owner.favouritesArea.getMaxY();
  }

  Color getBackground() {
    // Pressed overrides hover among the theme colours. An enabled wrapper colour replaces both,
    // brightened by 0.2 on hover and then darkened by 0.1 on press, so a tile that is both hovered
    // and pressed gets both changes.
    Color bgColor = owner.owner.getTheme().getCard();
    if (hoverChanged) bgColor = owner.owner.getTheme().getCardHover();
    if (pressed) bgColor = owner.owner.getTheme().getCardPressed();
    if (template != null && template.getColor().isEnabled() && template.getColor().getValue() != null) {
      bgColor = template.getColor().getValue();
      if (hoverChanged) bgColor = UIUtil.adjustBrightness(bgColor, 0.2);
      if (pressed) bgColor = UIUtil.adjustBrightness(bgColor, -0.1);
    }
    return bgColor;
  }

  void paint(FXGraphics2D g) {
    // The body is drawn at the tile's screen origin, while the icon is drawn at shortcutIconBounds
    // in the caller's current coordinates.
    paintAt(g, owner.owner.toScreenOrigin(bounds));
    KeyCombination shortcut = ShortcutRegistry.getShortcutById(getShortcutKey());
    if (shortcut != null) {
      Rectangle2D bnd = shortcutIconBounds;
      Color defColor = owner.owner.alphaColor(UIUtil.darkMode ? 220 : 80), backColor = getBackground();
      // Chooses between two alpha levels so the icon stands out against the current background.
      Color mask = UIUtil.pickContrastColor(defColor, backColor, owner.owner.alphaColor(220), owner.owner.alphaColor(110));
      Enums.Icon.SHORTCUT.paint(g, bnd.getX(), bnd.getY(), bnd.getWidth(), mask);
    }
  }

  void paintAt(FXGraphics2D g, Point2D p) {
    double height = 0, startY, width = 0, startX;
    // Everything below is drawn relative to p; the finally block undoes the shift even if drawing
    // throws.
    g.translate(p.getX(), p.getY());
    try {
      Color backColor = getBackground();
      g.setColor(backColor);
      g.fillRoundRect2D(0, 0, bounds.getWidth(), bounds.getHeight(), 5, 5);

      height = nameText.getHeight();
      if (subtitleText != null) height += subtitleText.getHeight();
      if (tagText != null) height += tagText.getHeight();
      // The text blocks are stacked and centred vertically as one group.
      startY = (bounds.getHeight()-height)/2;

      width = nameText.getWidth();
      if (subtitleText != null && subtitleText.getWidth() > width) width = subtitleText.getWidth();
      if (tagText != null && tagText.getWidth() > width) width = tagText.getWidth();
      startX = (bounds.getWidth()-width)/2;
      // The left edge centres the widest block but is never more than 10. A 150-wide tile with
      // widest text 100 gives 25, which is clamped to 10; widest text 140 gives 5.
      if (startX > 10) startX = 10;
      Color textClr = UIUtil.contrastColor(owner.owner.alphaColor(UIUtil.darkMode ? 255 : 0), backColor);
      nameText.setTextColor(textClr);
      nameText.setLocation(startX, startY);
      nameText.draw(g);
      double y = startY+nameText.getHeight();
      if (subtitleText != null) {
        subtitleText.setTextColor(textClr);
        subtitleText.setLocation(startX, y);
        subtitleText.draw(g);
        y += subtitleText.getHeight();
      }
      if (tagText != null) {
        tagText.setTextColor(textClr);
        tagText.setLocation(startX, y);
        tagText.draw(g);
      }
    }
    finally {
      g.translate(-p.getX(), -p.getY());
    }
  }

  void paintShortcutTooltip(FXGraphics2D g) {
    // Drawn only while the pointer is over a registered shortcut icon.
    if (!hovered) return;

    KeyCombination shortcut = ShortcutRegistry.getShortcutById(getShortcutKey());
    if (shortcut == null) return;

    TextLabel txt = ChartUtil.createLabel(shortcut.getDisplayText(), AppFonts.getInterTextStyle(16));
    double y = shortcutIconBounds.getY()-txt.getHeight()-10;
    // The label sits 10 above the icon, or 10 below it when placing it above would put its top
    // above 80.
    if (y < 80) y = shortcutIconBounds.getMaxY()+10;
    // The bubble is centred on the icon's left edge.
    Rectangle2D bnd = owner.owner.createRect2D(shortcutIconBounds.getX()-txt.getWidth()/2, y, txt.getWidth(), txt.getHeight());
    g.setColor(owner.owner.alphaColor(UIUtil.darkMode ? 40 : 240));
    g.fill(owner.owner.toShape(owner.owner.roundRect(bnd, 8, 4)));
    txt.draw(g, bnd.getX(), bnd.getY());
  }
}
