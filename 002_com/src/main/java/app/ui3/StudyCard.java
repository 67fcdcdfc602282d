/*
 * One row of the study list, holding a study key, its looked-up StudyInfo, prebuilt text blocks
 * and bounds in content coordinates, plus hover, press and click flags. The handle methods take
 * content-space points, update the flags and return true only when a flag changed, so the caller
 * knows to repaint. handleClick also toggles the favourite or applies the selection. drawAt paints
 * the row relative to a translated origin.
 */
package app.ui3;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.draw.Text;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import javafx.scene.input.MouseEvent;

import app.study.StudyFactory;

class StudyCard {
  final StudyListPanel owner;
  
  String key;
  StudyInfo info;
  Rectangle2D bounds;
  Text nameText, typeText, categoryText, overlayText;
  /**
   * favPressed latches after a click inside the row, so repeated calls do nothing until a point
   * outside clears it.
   */
  boolean hovered = false, favPressed = false, pressed = false, heartHovered = false;
  Rectangle2D heartBounds;
  
  StudyCard(final StudyListPanel owner, String key, double x, double y) {
    this.owner = owner;
    // The width is the panel width less 10, and the height matches the chooser header.
    this.bounds = owner.owner.rectangle(x, y, owner.width - 10, StudyChooser.getHeaderHeight());
    this.key = key;
    this.info = StudyFactory.findStudyInfo(key);
    TextStyle style = AppConfig.getStudyChooserBtnSettings().getFont().getTextStyle();
    nameText = owner.owner.createText(info.getName(), style, 320);
    typeText = owner.owner.createText(owner.owner.translate(info.isStrategy() ? "LBL_STRATEGY" : "LBL_STUDY"), style, 70);
    overlayText = owner.owner.createText(owner.owner.translate(info.isOverlay() ? "LBL_OVERLAY" : "LBL_PLOT"), style, 70);
    categoryText = owner.owner.createText(StudyChooser.getMenuPath(info), style, 175);
    
    // A 24-pixel square whose right edge sits 8 pixels inside the row (10 + 22 from the right),
    // centred vertically. For a 40-high row at y=100, its top is 108.
    heartBounds = owner.owner.rectangle(bounds.getMaxX() - 10.0 - 22.0, bounds.getY() + (bounds.getHeight()-24)/2.0, 24, 24);
  }

  void resetState() {
    pressed = hovered = favPressed = false;
  }

  boolean isVisible() {
    // Converts to view space and tests for overlap with a 450-high window. A row at y 500, 40
    // high, with scrollOffset 80 spans 420 to 460 and is visible.
    double y = bounds.getY() - owner.scrollOffset;
    return bounds.getMaxY() - owner.scrollOffset > 0 && y < 450;
  }
  
  boolean containsPoint(double x, double y) {
    return bounds.contains(x, y);
  }

  boolean handleHover(double x, double y) {
    if (containsPoint(x, y)) {
      // The heart also counts as hovering the row, so entering it from outside sets both flags at
      // once.
      if (heartBounds.contains(x, y)) {
        if (heartHovered && hovered) return false;
        heartHovered = true;
        hovered = true;
        return true;
      }
      else if (!hovered) {
        hovered = true;
        return true;
      }
      else {
        // Moving from the heart back onto the row clears only heartHovered.
        if (!heartHovered) return false;
        heartHovered = false;
        return true;
      }
    }
    if (hovered || heartHovered) {
      heartHovered = hovered = false;
      return true;
    }
    return false;
  }

  boolean handlePress(double x, double y) {
    if (containsPoint(x, y)) {
      if (pressed) return false;
      pressed = true;
      return true;
    }
    // Outside the row, a change is reported only if the row was pressed.
    if (!pressed) return false;
    pressed = false;
    return true;
  }

  boolean handleClick(MouseEvent e, double x, double y) {
    boolean ret = false;
    if (containsPoint(x, y)) {
      if (favPressed) return false;
      if (heartBounds.contains(x, y)) {
        List<String> studies = StudyFactory.getFavoriteStudies();
        if (!studies.contains(key)) 
          studies.add(key);
        else
          studies.remove(key);
      }
      else {
        // Holding Ctrl or Meta marks the selection as strategy-only before it is applied.
        owner.owner.strategyOnly = e.isControlDown() || e.isMetaDown();
        owner.owner.applySelection(key);
      }
      ret = true;
      favPressed = true;
    }
    else {
      if (!favPressed) return false;
      ret = true;
      favPressed = false;
    }
    return ret;
  }

  String getId() {
    // This prefixed key is also used to look up and store the row's shortcut binding.
    return "STUDY:" + info.getKey();
  }
  
  String getName() {
    return info.getName();
  }
  
  void draw(FXGraphics2D g2) {
    if (!isVisible()) return;
    drawAt(g2, owner.owner.originOf(bounds));
  }
  
  void drawAt(FXGraphics2D g2, Point2D pt) {
    g2.translate(pt.getX(), pt.getY());
    try {
      Color bg = null;
      // Later checks override earlier ones, so pressed beats hovered, which beats selected; with
      // no match the row is left unfilled.
      if (Util.compare(owner.selectedId, key))
        bg = owner.owner.getTheme().getCard();
      if (hovered)
        bg = owner.owner.getTheme().getCardHover();
      if (pressed)
        bg = owner.owner.getTheme().getCardPressed();
      if (bg != null) {
        g2.setColor(bg);
        g2.fill(owner.owner.roundRect(0, 0, bounds.getWidth(), bounds.getHeight()));
      }

      nameText.setLocation(10, (bounds.getHeight() - nameText.getHeight()) / 2);
      nameText.draw(g2);
      // Each column starts at the previous text's x plus its getMaxWidth plus 10, and is centred
      // vertically in the row.
      typeText.setLocation(nameText.getX() + nameText.getMaxWidth() + 10, (bounds.getHeight() - typeText.getHeight()) / 2);
      typeText.draw(g2);
      overlayText.setLocation(typeText.getX() + typeText.getMaxWidth() + 10, (bounds.getHeight() - overlayText.getHeight()) / 2);
      overlayText.draw(g2);
      categoryText.setLocation(overlayText.getX() + overlayText.getMaxWidth() + 10, (bounds.getHeight() - categoryText.getHeight()) / 2);
      categoryText.draw(g2);

      boolean isFav = StudyFactory.getFavoriteStudies().contains(key);
      // Red for favourites, neutral otherwise; brighter while the heart is hovered
      Color c = isFav ? owner.owner.getColor(heartHovered ? 210 : 180, 0, 0) : owner.owner.getNeutralColor(heartHovered ? 110 : 100);
      Enums.Icon.HEART.draw(g2, heartBounds.getX(), (bounds.getHeight()-16)/2, 16, c);
    }
    finally {
      // Undoing the translation in finally restores the graphics origin even if drawing throws.
      g2.translate(-pt.getX(), -pt.getY());
    }
  }
}
