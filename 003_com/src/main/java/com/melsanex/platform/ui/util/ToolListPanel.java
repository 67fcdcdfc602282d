/*
 * Lays out, paints and hit-tests a chooser of tool icons drawn inside a data table cell, in one of
 * two modes picked by panel.showAll. Grid mode shows horizontally scrollable rows of recent ids
 * and current graph tools above a wrapped favourites grid, or only a wrapped grid when selectable
 * ids are given. Section mode stacks one ToolSection for custom tools and one per enabled,
 * non-empty component category. setSize calls rebuildItems, which fixes every item position,
 * content size and label offset. paint, itemAt and dispatchToItem read those positions back,
 * shifted by the vertical scroll and by the per-row or per-section horizontal scroll, and every
 * visible state change ends in a host refresh.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.BuildEdition;
import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.platform.common.Fonts;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.GraphTool;
import com.melsanex.platform.ui.table.CellRenderer;
import com.melsanex.platform.ui.table.DataTable;

import java.awt.Font;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *  A cell renderer for Data Table that renders a list of ToolItems (actions), either as
 *  rows of recents, tools and favourites or as category sections, and shows a drop
 *  indicator while an item is dragged.
 */
class ToolListPanel implements CellRenderer
{
  /**
   * Owning chooser; supplies the mode flag, the id lists, the theme and the factories for points,
   * rectangles and colours used below.
   */
  final ToolChooser panel;
  /**
   * gridScroll is the vertical offset in grid mode and listScroll the one in section mode; the
   * content widths and label Y values are measured by rebuildItems and read by paint and the
   * scroll limits.
   */
  double width, height, gridScroll, listScroll, recentsScrollX, toolsScrollX, recentsContentWidth, toolsContentWidth, contentHeight, recentsLabelY, toolsLabelY, favouritesLabelY;
  List<ToolItem> recents = new ArrayList<>();
  List<ToolItem> tools = new ArrayList<>();
  List<ToolItem> favourites = new ArrayList<>();
  /**
   * Concatenation of recents, tools and favourites, in that order, which grid-mode dispatch walks.
   */
  List<ToolItem> allItems = new ArrayList<>();
  List<ToolSection> groups = new ArrayList<>();
  DataTable host;
  ItemListInputHandler scrollHandler;
  /**
   * pressedItem survives between pointer events so that the next event tests it first and can
   * release it once the pointer leaves it.
   */
  ToolItem hoverItem = null, dropTarget = null, pressedItem = null;
  ToolSection activeGroup = null;
  boolean dropAfter = false, overTitleButton = false, pressed = false, dragging = false;
  boolean overLeftArrow = false, overRightArrow = false;
  Point2D dragPoint;
  Rectangle2D dropIndicator, titleButtonBounds, recentsArea, toolsArea;

  ToolListPanel(ToolChooser panel, DataTable host) {
    this.panel = panel;
    this.listScroll = this.recentsScrollX = this.toolsScrollX = this.recentsContentWidth = this.toolsContentWidth = this.contentHeight = 0;
    // Start with empty areas so the fields are non-null before the first rebuild.
    this.recentsArea = panel.rectangle(0,0,0,0);
    this.toolsArea = panel.rectangle(0,0,0,0);
    this.host = host;
    this.scrollHandler = new ItemListInputHandler(panel, host, this);
  }

  /**
   * Width is one button plus a 5 px gap per column, plus 5. In grid mode the column count is the
   * longest of the three lists, capped at the icon-per-row count; for example, button 30, row
   * limit 8 and longest list 5 give 35*5+5 = 180. The lists are built first if favourites is still
   * empty.
   */
  int getPreferredWidth() {
    int size = ToolChooser.getIconSize();
    if (panel.showAll) {
      if (favourites.isEmpty()) rebuildItems();
      size = panel.min(panel.max(recents.size(), tools.size(), favourites.size()), size);
    }
    return (ToolChooser.getButtonSize() +5)*size+5;
  }

  /**
   * Section mode always asks for 600. Grid mode sums rows and caps the result at 600; for example,
   * 20 ids with 8 per row give ceil(2.5) = 3 rows, so a popup height of 30 gives 3*30+3*5 = 105
   * before the label and row allowances are added.
   */
  int getPreferredHeight() {
    if (!panel.showAll) return 600;

    int lh = 20;
    if (CommonUtil.isEmpty(panel.selectableIds)) {
      int rows = (int) Math.ceil(((float)ToolChooser.getAllIds().size())/ToolChooser.getIconSize());
      int h = rows*ToolChooser.getPopupHeight() +rows*5;
      // Recent ids add room for their label and one row.
      if (!ToolChooser.getRecentIds().isEmpty()) { h +=20; h += ToolChooser.getPopupHeight()+lh; }
      // Room for one more label, one tools row with its 10 px gap, and a trailing label height.
      h += lh + (ToolChooser.getPopupHeight()+10) + lh;
      return panel.min(600, h);
    }
    int rows = (int) Math.ceil(((float)panel.selectableIds.size())/ToolChooser.getIconSize());
    int h = rows*ToolChooser.getPopupHeight() +rows*5+5;
    return panel.min(600, h);
  }

  @Override
  public CellOverlay getOverlay() { return scrollHandler; }

  void requestRepaint() { host.refresh(true); }

  double getScrollOffset() { return panel.showAll ? gridScroll : listScroll; }

  /**
   * The visible height is taken as 600, matching the preferred-height cap. The offset is clamped
   * to 0..contentHeight-600; for example, content 800, offset 0 and amount 300 give 300, which is
   * clamped to 200.
   */
  void scroll(double amount) {
    double visibleH = 600;
    if (contentHeight <= visibleH) return;
    if (panel.showAll) {
      gridScroll += amount;
      if (gridScroll < 0) gridScroll = 0;
      if (contentHeight - gridScroll < visibleH) gridScroll = contentHeight - visibleH;
    } else {
      listScroll += amount;
      if (listScroll < 0) listScroll = 0;
      if (contentHeight - listScroll < visibleH) listScroll = contentHeight - visibleH;
    }
    requestRepaint();
  }

  /**
   * Finds if some item is at the specified point. Returns null if none.
   */
  ToolItem itemAt(Point2D p) {
    // Favourites are tested before tools and recents. Each horizontal row adds its own scroll to
    // x, because its items keep unscrolled coordinates.
    if (panel.showAll) {
      double y = p.getY()+getScrollOffset();
      for (ToolItem g : favourites) if (g.contains4(p.getX(), y)) return g;
      for (ToolItem g : tools) if (g.contains4(p.getX()+toolsScrollX, y)) return g;
      for (ToolItem g : recents) if (g.contains4(p.getX()+recentsScrollX, y)) return g;
    }
    else {
      ToolSection group = groupAt(p);
      if (group != null) {
        // Section items are positioned relative to their section's top and horizontal scroll, so
        // the point is converted into that frame.
        double y = p.getY()+getScrollOffset()-group.bounds.getY();
        double x = p.getX()+group.scrollOffset;
        for (ToolItem g : group.items) if (g.contains4(x, y)) return g;
      }
    }
    return null;
  }

  ToolSection groupAt(Point2D p) {
    // Sections exist only in section mode.
    if (panel.showAll) return null;
    double y = getScrollOffset()+p.getY();
    for (ToolSection group : groups) if (group.contains(p.getX(), y)) return group;
    return null;
  }

  /**
   * Finds the drop target under the drag point and positions the drop indicator
   */
  void updateDropTarget() {
    dropIndicator = null;
    // Reordering needs at least two favourites and a drag in progress; the indicator is cleared
    // first so it vanishes when no item is under the pointer.
    if (favourites.size() <= 1 || dragPoint == null) return;
    dropTarget = itemAt(dragPoint);
    if (dropTarget == null) return;

    double x = dropTarget.bounds.getX(), y = dropTarget.bounds.getY();
    dropAfter = false;
    // Past the target's centre the drop goes after it. For bounds x = 40, width 30, the centre is
    // 55; a drag at x = 60 moves x to 75, so the 5 px bar covers 70..75 instead of 35..40.
    if (dragPoint.getX() > dropTarget.bounds.getCenterX()) {
      x = dropTarget.bounds.getMaxX()+5;
      dropAfter = true;
    }
    dropIndicator = panel.rect(x-5, y, 5, dropTarget.bounds.getHeight());
  }

  /**
   * doCheck reports whether the item handled the event. The pressed item is retested first, in its
   * own frame; if the pointer has left it, it is reset and cleared, and the search continues over
   * the other items.
   */
  boolean dispatchToItem(double cx, double cy, ItemHitTester p) {
    if (pressedItem != null) {
      double px = cx, py = cy+getScrollOffset();
      // A non-null column marks an item owned by a section; grid items carry none and are told
      // apart by list membership.
      if (pressedItem.column != null) {
        px += pressedItem.column.scrollOffset;
        py -= pressedItem.column.bounds.getY();
      }
      else if (recents.contains(pressedItem)) px += recentsScrollX;
      else if (tools.contains(pressedItem)) px += toolsScrollX;
      if (!pressedItem.contains4(px, py)) {
        pressedItem.reset();
        pressedItem = null;
        requestRepaint();
      }
      else if (p.doCheck(pressedItem, px, py)) { requestRepaint(); return true; }
    }
    if (panel.showAll) {
      for (ToolItem icon : allItems) {
        double x = cx;
        if (recents.contains(icon)) x += recentsScrollX;
        else if (tools.contains(icon)) x += toolsScrollX;
        // In grid mode an item becomes pressed only when the callback handles the event, while in
        // section mode below any item under the pointer becomes pressed first.
        if (p.doCheck(icon, x, cy+getScrollOffset())) {
          pressedItem = icon;
          requestRepaint();
          return true;
        }
      }
    } else {
      ToolSection group = groupAt(panel.point(cx, cy));
      if (group != null) {
        double y = cy+getScrollOffset()-group.bounds.getY();
        double x = cx+group.scrollOffset;
        for (ToolItem icon : group.items) {
          if (icon.contains4(x, y)) {
            pressedItem = icon;
            if (p.doCheck(icon, x, y)) {
              requestRepaint();
              return true;
            }
          }
        }
      }
    }
    return false;
  }

  /**
   * The left arrow zone is a 15 px strip at the left edge, 24 px tall around the centre of the
   * first recents item, and exists only when the recents row is scrolled.
   */
  boolean isOverScrollLeft(double x, double y) {
    if (recentsScrollX <= 0 || CommonUtil.isEmpty(recents) || !panel.showAll)
      return false;
    double rowY = recents.getFirst().bounds.getCenterY();
    return x < 15 && y > rowY-12 && y < rowY+12;
  }

  boolean isOverScrollRight(double x, double y) {
    // The right arrow exists only while the recents row extends past the visible width.
    if (recentsContentWidth - recentsScrollX <= width || CommonUtil.isEmpty(recents) || !panel.showAll)
      return false;
    double rowY = recents.getFirst().bounds.getCenterY();
    return x > width-15 && y > rowY-12 && y < rowY+12;
  }

  void updateHover(double cx, double cy) {
    // Previous values are kept so a repaint is requested only when a hover flag actually changes.
    boolean ol = overLeftArrow, or = overRightArrow;
    overLeftArrow = isOverScrollLeft(cx, cy);
    overRightArrow = isOverScrollRight(cx, cy);
    if (ol != overLeftArrow || or != overRightArrow)
      requestRepaint();
    dispatchToItem(cx, cy, (item, px, py) -> item.updateHover(px, py));
    boolean old = overTitleButton;
    overTitleButton = titleButtonBounds.contains(cx, cy);
    if (old != overTitleButton) requestRepaint();

    ToolSection group = groupAt(panel.point(cx, cy));
    if (group != null) {
      boolean oldLeftHover = group.leftArrowHovered, oldRightHover = group.rightArrowHovered;
      group.leftArrowHovered = group.isOverLeftArrow(cx, cy);
      group.rightArrowHovered = group.isOverRightArrow(cx, cy);
      if (oldLeftHover != group.leftArrowHovered || oldRightHover != group.rightArrowHovered)
        requestRepaint();
    }
  }

  void onPress(double cx, double cy) {
    // Presses on any scroll arrow are swallowed so they do not start pressing an item underneath.
    if (isOverScrollLeft(cx, cy)) return;
    if (isOverScrollRight(cx, cy)) return;

    ToolSection group = groupAt(panel.point(cx, cy));
    if (group != null) {
      if (group.isOverLeftArrow(cx, cy)) return;
      if (group.isOverRightArrow(cx, cy)) return;
    }

    dispatchToItem(cx, cy, (item, px, py) -> item.updatePress(px, py));
  }

  void onClick(double cx, double cy) {
    // Click targets are checked in order: title button, recents arrows, section arrows, then
    // items.
    if (titleButtonBounds.contains(cx, cy)) {
      // The dialog is modal; when it returns, the items are rebuilt so changed settings take
      // effect.
      new Dialogs.BaseDialog(PlatformSettings.getFxToolButtonSettings(), "TITLE_TOOL_GROUP_PREF", "", 450, -1).showAndWait();
      rebuildItems();
      requestRepaint();
      return;
    }

    if (isOverScrollLeft(cx,cy)) {
      // One click pages by a full row of buttons; for example, button 30 and 8 per row give 280
      // px.
      scrollRecents(-(ToolChooser.getButtonSize() +5)*ToolChooser.getIconSize());
      return;
    }
    if (isOverScrollRight(cx,cy)) {
      scrollRecents((ToolChooser.getButtonSize() +5)*ToolChooser.getIconSize());
      return;
    }

    ToolSection group = groupAt(panel.point(cx, cy));
    if (group != null) {
      if (group.isOverLeftArrow(cx, cy)) {
        group.scroll(-(ToolChooser.getButtonSize() +5)*ToolChooser.getIconSize());
        return;
      }
      if (group.isOverRightArrow(cx, cy)) {
        group.scroll((ToolChooser.getButtonSize() +5)*ToolChooser.getIconSize());
        return;
      }
    }

    // A click that an item handles closes the chooser.
    if (dispatchToItem(cx, cy, (item, px, py) -> item.handleClick(px, py))) {
      panel.hide();
    }
  }

  void scrollRecents(double amount) {
    // Same clamp as vertical scrolling; for example, content 500, width 300, offset 0 and amount
    // 280 give 280, clamped to 200.
    if (recentsContentWidth <= width) return;
    recentsScrollX += amount;
    if (recentsScrollX < 0) recentsScrollX = 0;
    if (recentsContentWidth - recentsScrollX < width) recentsScrollX = recentsContentWidth - width;
    requestRepaint();
  }

  void scrollTools(double amount) {
    // Same clamp as scrollRecents, applied to the tools row.
    if (toolsContentWidth <= width) return;
    toolsScrollX += amount;
    if (toolsScrollX < 0) toolsScrollX = 0;
    if (toolsContentWidth - toolsScrollX < width) toolsScrollX = toolsContentWidth - width;
    requestRepaint();
  }

  void rebuildItems() {
    int lh = 20;
    double y = 2;
    // The title button is a 20 px square at the top-right, so it depends on the current width.
    titleButtonBounds = panel.rect(width-20, y+2, 20,20);
    recents.clear(); favourites.clear(); allItems.clear();
    groups.clear(); tools.clear();
    // Areas are reset so a missing row leaves an empty area instead of a stale one.
    recentsArea = panel.rectangle(0,0,0,0); toolsArea = panel.rectangle(0,0,0,0);

    if (panel.showAll) { // build separate groups for recents and favourites
      if (CommonUtil.isEmpty(panel.selectableIds)) {
        y = 5;
        double x = 5;
        List<String> recentIds = ToolChooser.getRecentIds();
        if (!recentIds.isEmpty()) {
          recentsLabelY = y+10;
          y += lh;
          for (int i = 0; i < recentIds.size(); i++) {
            // A null column marks the item as a grid item.
            recents.add(new ToolItem(this, recentIds.get(i), null, x, y));
            x += ToolChooser.getButtonSize()+5;
          }
          // Content width includes the trailing 5 px gap after the last button.
          recentsContentWidth = x;
          recentsArea = panel.rect(0,y,width,ToolChooser.getPopupHeight());
          y += (ToolChooser.getPopupHeight()+10);
        }
        x = 5;
        CompositeGraph graph = panel.contextProperty.get();
        // With no graph in context the tools row is left out.
        List<GraphTool> toolList = graph == null ? Collections.emptyList() : graph.getToolbar().getTools();
        if (!toolList.isEmpty()) {
          toolsLabelY = y+10;
          y += lh;
          for (GraphTool gt : toolList) {
            tools.add(new ToolItem(this, gt.getId(), null, x, y));
            x += ToolChooser.getButtonSize()+5;
          }
          toolsContentWidth = x;
          toolsArea = panel.rect(0, y, width, ToolChooser.getPopupHeight());
          y += (ToolChooser.getPopupHeight()+10);
        }
        x = 5;
        List<String> ids = ToolChooser.getAllIds();
        if (!ids.isEmpty()) {
          favouritesLabelY = y+10;
          y += lh;
          for (int i = 0; i < ids.size(); i++) {
            // Wraps after every row-limit icons; with 8 per row, index 8 starts a new row at x =
            // 5.
            if (i != 0 && i % ToolChooser.getIconSize() == 0) { y += ToolChooser.getPopupHeight()+5; x = 5; }
            favourites.add(new ToolItem(this, ids.get(i), null, x, y));
            x += ToolChooser.getButtonSize()+5;
          }
        }
        allItems.addAll(recents);
        allItems.addAll(tools);
        allItems.addAll(favourites);
      } else {
        int x = 5;
        List<String> ids = panel.selectableIds;
        for (int i = 0; i < ids.size(); i++) {
          if (i != 0 && i % ToolChooser.getIconSize() == 0) { y += ToolChooser.getPopupHeight()+5; x = 5; }
          favourites.add(new ToolItem(this, ids.get(i), null, x, y));
          x += ToolChooser.getButtonSize()+5;
        }
        allItems.addAll(favourites);
      }
      // y is the top of the last row, so one row height plus 5 gives the full content height.
      contentHeight = y + (ToolChooser.getPopupHeight()+5);
    }

    // build groups for categories
    else {
      // Sections are stacked top to bottom, each starting where the previous one's bounds end.
      double gy = 0;
      if (!CommonUtil.isEmpty(ToolActions.ActionRegistry.getCustomTools())) {
        List<String> ids = new ArrayList<>();
        for (ToolActions.CustomTool ct : ToolActions.ActionRegistry.getCustomTools())
          ids.add(ct.getToolId());
        ToolSection g = new ToolSection(this, panel.getString("LBL_CUSTOM"), gy, ids);
        gy += g.bounds.getHeight();
        groups.add(g);
      }
      for (ComponentCategory ccat : ComponentCategory.values()) {
        // Categories whose feature is disabled in this build, or that have no actions, get no
        // section.
        if (!BuildEdition.isEnabled(ccat.getFeature())) continue;
        List<ToolActions.ActionDefinition> actions = ToolActions.ActionRegistry.getActions(ccat);
        if (CommonUtil.isEmpty(actions)) continue;
        ArrayList<String> ids = new ArrayList<>();
        for (ToolActions.ActionDefinition cd : actions) ids.add(cd.getDescriptor().getId());
        ToolSection g = new ToolSection(this, ccat.toString(), gy, ids);
        gy += g.bounds.getHeight();
        groups.add(g);
      }
      contentHeight = gy+5;
    }
  }

  @Override
  public void setSize(double w, double h) {
    // Rebuild only on a real size change, because rebuilding recreates every item and the title
    // button bounds.
    if (w == width && h == height) return;
    width = w;
    height = h;
    rebuildItems();
  }

  @Override
  public void paint(FXGraphics2D g) {
    g.setColor(panel.getTheme().getMenuBg());
    g.fillRectangle(0,0,width, height);

    // Everything below is drawn shifted up by the active vertical scroll; the last line undoes
    // this.
    g.translate(0,-getScrollOffset());
    Font font = Fonts.getLabelFont();
    if (panel.showAll) {
      if (CommonUtil.isEmpty(panel.selectableIds)) {
        if (!CommonUtil.isEmpty(recents)) {
          g.setColor(panel.getTheme().isDark() ? Colors.white : panel.getGray(80));
          g.setFont(font);
          g.drawText(panel.getText("LBL_RECENTS"), 7, recentsLabelY);

          // Only the icons move with the row scroll; the translation is undone before the label
          // and arrows, which stay fixed.
          g.translate(-recentsScrollX, 0);
          recents.forEach(r -> r.paint(g));
          g.translate(recentsScrollX, 0);
          ToolItem first = recents.getFirst();
          double recentsY = first.bounds.getY();
          double recentsYC = first.bounds.getHeight()/2.0;
          // Right-pointing triangle drawn 12 px from the right edge while more of the row lies to
          // the right.
          if (recentsContentWidth - recentsScrollX > width) {
            g.translate(0, recentsY);
            g.translate(width-12, 0);
            Path2D r = new Path2D.Double();
            r.moveTo(4, recentsYC -10);
            r.lineTo(12, recentsYC);
            r.lineTo(4, recentsYC +10);
            r.closePath();
            g.setColor(panel.getGray(overRightArrow ? 160 : 140));
            g.fill(r);
            g.translate(-(width-12), 0);
            g.translate(0, -recentsY);
          }
          // Left-pointing triangle at the left edge while the row is scrolled.
          if (recentsScrollX > 0) {
            g.translate(0, recentsY);
            Path2D r = new Path2D.Double();
            r.moveTo(0, recentsYC);
            r.lineTo(10, recentsYC -10);
            r.lineTo(10, recentsYC +10);
            r.closePath();
            g.setColor(panel.getGray(overLeftArrow ? 160 : 140));
            g.fill(r);
            g.translate(0, -recentsY);
          }
        }

        if (!tools.isEmpty()) {
          g.setColor(panel.getTheme().isDark() ? Colors.white : panel.getGray(80));
          g.setFont(font);
          g.drawText(panel.getText("LBL_TOOLS"), 7, toolsLabelY);

          g.translate(-toolsScrollX, 0);
          tools.forEach(r -> r.paint(g));
          g.translate(toolsScrollX, 0);
          ToolItem first = tools.getFirst();
          double y = first.bounds.getY();
          double yc = first.bounds.getHeight()/2.0;
          if (toolsContentWidth - toolsScrollX > width) {
            g.translate(0, y);
            g.translate(width-12, 0);
            Path2D r = new Path2D.Double();
            r.moveTo(4, yc -10);
            r.lineTo(12, yc);
            r.lineTo(4, yc +10);
            r.closePath();
            g.setColor(panel.getGray(140));
            g.fill(r);
            g.translate(-(width-12), 0);
            g.translate(0, -y);
          }
          if (toolsScrollX > 0) {
            g.translate(0, y);
            Path2D r = new Path2D.Double();
            r.moveTo(0, yc);
            r.lineTo(10, yc -10);
            r.lineTo(10, yc +10);
            r.closePath();
            g.setColor(panel.getGray(140));
            g.fill(r);
            g.translate(0, -y);
          }
        }
      }

      if (!favourites.isEmpty()) {
        if (CommonUtil.isEmpty(panel.selectableIds)) {
          g.setColor(panel.getTheme().isDark() ? Colors.white : panel.getGray(80));
          g.setFont(font);
          g.drawText(panel.getText("LBL_FAVOURITES"), 7, favouritesLabelY);
        }
        favourites.forEach(r -> r.paint(g));
      }

      // While dragging, the hovered item's icon follows the drag point, centred on it.
      if (hoverItem != null && dragPoint != null) {
        Point2D p = dragPoint;
        FXIcon icon = panel.getIcon(hoverItem.actionId);
        if (icon != null) {
          int iconSize = ToolChooser.getButtonPadding();
          icon.paint(g, p.getX()-iconSize/2, p.getY()-iconSize/2, iconSize);
        }
      }

      if (dropIndicator != null) {
        g.setColor(panel.color(150, 150, 0));
        g.fill(dropIndicator);
      }
      // Tooltips are painted after all icons so none of them covers a tooltip.
      allItems.forEach(f -> f.paintTooltip(g));
    }

    // render tool groups
    else {
      // Chrome of every section is painted before any items, so items are never covered by a later
      // section's chrome.
      for (ToolSection group : groups) group.paintChrome(g);
      for (ToolSection group : groups) group.paintItems(g);
    }

    // Restores the translation so the graphics state matches how it was on entry.
    g.translate(0, getScrollOffset());
  }
}
