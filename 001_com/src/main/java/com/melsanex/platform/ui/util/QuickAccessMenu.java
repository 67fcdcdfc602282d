/*
 * Lays out, paints and handles pointer input for a quick-access menu of items, in one of two modes
 * chosen by host.expanded. Expanded mode shows either a grid of host.customItems or three
 * sections: a horizontally scrolling recents row, a horizontally scrolling tools row from the
 * chart model, and a favourites grid. Collapsed mode stacks one MenuGroup per custom-tool set or
 * supported component category. rebuildItems computes every item position, row extent and
 * contentHeight, and setSize calls it when the size changes. paint and the input methods share the
 * scroll offsets and item lists, and input routes through visitItemAt, which maps panel
 * coordinates into item coordinates. settingsButtonRect is assigned only in rebuildItems, so
 * updateHover and handlePress rely on a rebuild having run first.
 */
package com.melsanex.platform.ui.util;

import components.ComponentDescriptor;
import components.ComponentRegistry;
import components.CustomTool;
import dialogs.SettingsDialog;
import com.melsanex.common.CollectionUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.AccountFeatures;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.ui.draw.graph.ChartModel;
import com.melsanex.platform.ui.draw.graph.ToolEntry;
import com.melsanex.platform.ui.table.MenuComponent;
import com.melsanex.platform.ui.table.TablePane;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class QuickAccessMenu implements MenuComponent {
  QuickAccessPanel host;
  double width, height;

  /**
   * Each mode keeps its own vertical position: scrollOffset is used when expanded and
   * tableScrollOffset when collapsed, and getScrollOffset picks one by host.expanded.
   */
  double scrollOffset = 0, tableScrollOffset = 0;
  /**
   * Horizontal offsets of the recents and tools rows. Hit tests add them to x, and paint
   * translates by their negatives.
   */
  double recentsScrollX = 0, toolsScrollX = 0;
  /**
   * Set in rebuildItems to the x cursor after the last item, including the leading 5 and the
   * trailing gap. For example, 3 recents with item width 60 give 5 + 3 * 65 = 200.
   */
  double recentsContentWidth = 0, toolsContentWidth = 0;
  double contentHeight = 0;

  double recentsLabelY, toolsLabelY, favouritesLabelY;
  List<MenuItem> recentItems = new ArrayList<>();
  List<MenuItem> toolItems = new ArrayList<>();
  List<MenuItem> favouriteItems = new ArrayList<>();
  /**
   * In expanded mode this holds the recents, then the tools, then the favourites. That order is
   * the order in which visitItemAt offers items to a visitor.
   */
  List<MenuItem> allItems = new ArrayList<>();
  List<MenuGroup> groups = new ArrayList<>();

  /**
   * pressedItem outlives a single call, because visitItemAt re-tests it first on the next pointer
   * event. dropTargetItem and dropAfterTarget are written by updateDropIndicator.
   */
  MenuItem pressedItem = null, dropTargetItem = null;
  MenuGroup pressedGroup = null;
  /**
   * Pointer position during a drag, in panel coordinates; null when no drag is in progress.
   */
  Point2D dragPoint;
  Rectangle2D dropIndicator;
  boolean dropAfterTarget = false;
  boolean settingsHover = false;
  boolean hasDragged = false;
  boolean hasPressedGroup = false;
  boolean leftArrowHover = false;
  boolean rightArrowHover = false;
  Rectangle2D settingsButtonRect;
  Rectangle2D recentsRowRect;
  Rectangle2D toolsRowRect;

  /**
   * When this and dragPoint are both set, paint draws this item's icon under the pointer.
   */
  MenuItem hoveredItem;
  ToolListInputHandler rootNode;
  TablePane owner;

  /**
   * Both row rectangles start empty until rebuildItems fills them, and the input handler receives
   * this menu so that it can route events back here.
   */
  QuickAccessMenu(QuickAccessPanel host, TablePane owner) {
    this.host = host;
    recentsRowRect = host.createRect(0, 0, 0, 0);
    toolsRowRect = host.createRect(0, 0, 0, 0);
    this.owner = owner;
    rootNode = new ToolListInputHandler(host, owner, this);
  }

  /**
   * In expanded mode, an empty favourites list first forces a rebuild. The column count then
   * becomes host.minOf of the largest list size and the configured columns. The result is
   * (itemWidth + 5) * columns + 5; with 3 columns and item width 60 that gives 65 * 3 + 5 = 200.
   */
  int getPreferredHeight() {
    int colCount = QuickAccessPanel.getColumns();
    if (host.expanded) {
      if (favouriteItems.isEmpty()) rebuildItems();
      colCount = host.minOf(host.maxOf(recentItems.size(), toolItems.size(), favouriteItems.size()), colCount);
    }
    return (QuickAccessPanel.getItemWidth() + 5) * colCount + 5;
  }

  /**
   * Collapsed mode always returns 600. Expanded mode sums section heights and passes the sum with
   * 600 to host.minOf. Example with no custom items: 7 favourites in 3 columns with item height 50
   * give 3 rows, 3 * 50 + 15 = 165. Recents add 20 + 50 + 20 = 90, and the tools part adds 20 + 10
   * + 50 + 20 = 100, for 355.
   */
  int computeMenuHeight() {
    if (!host.expanded) return 600;
    int labelHeight = 20;
    if (CollectionUtil.isEmpty(host.customItems)) {
      // Dividing as float before ceil counts a partly filled last row; integer division would drop
      // it.
      int rows = (int) Math.ceil(QuickAccessPanel.getFavouriteIds().size() / (float) QuickAccessPanel.getColumns());
      int h = rows * QuickAccessPanel.getItemHeight() + rows * 5;
      if (!QuickAccessPanel.getRecentIds().isEmpty()) {
        h += 20 + QuickAccessPanel.getItemHeight() + labelHeight;
      }
      // This tools-row allowance is added whether or not the chart model has tools.
      h += labelHeight + 10 + QuickAccessPanel.getItemHeight() + labelHeight;
      return host.minOf(600, h);
    }
    else {
      int rows = (int) Math.ceil(host.customItems.size() / (float) QuickAccessPanel.getColumns());
      int h = rows * QuickAccessPanel.getItemHeight() + rows * 5 + 5;
      return host.minOf(600, h);
    }
  }

  @Override
  public InputNode getRootNode() {
    return rootNode;
  }

  void repaint() {
    owner.requestUpdate(true);
  }

  double getScrollOffset() {
    return host.expanded ? scrollOffset : tableScrollOffset;
  }

  /**
   * Does nothing when the content fits in 600. Otherwise the offset is clamped to the range 0 to
   * contentHeight - 600. Example: contentHeight 800, offset 150 and delta 100 give 250; 800 - 250
   * = 550 < 600, so the offset becomes 200.
   */
  void scroll(double delta) {
    // This local height shadows the field, so the clamp uses 600 and not the current menu height.
    int height = 600;
    if (contentHeight <= height) return;

    if (host.expanded) {
      scrollOffset += delta;
      if (scrollOffset < 0)
        scrollOffset = 0;
      if (contentHeight - scrollOffset < height)
        scrollOffset = contentHeight - height;
    }
    else {
      tableScrollOffset += delta;
      if (tableScrollOffset < 0)
        tableScrollOffset = 0;
      if (contentHeight - tableScrollOffset < height)
        tableScrollOffset = contentHeight - height;
    }
    repaint();
  }

  /**
   * Expanded mode tests favourites with plain x, then tools and recents with their row scroll
   * added, and the first match wins. Collapsed mode converts the point into group-relative
   * coordinates by subtracting the group's top and adding its offsetX.
   */
  MenuItem itemAt(Point2D pt) {
    if (host.expanded) {
      double y = pt.getY() + getScrollOffset();
      for (MenuItem item : favouriteItems)
        if (item.contains(pt.getX(), y)) return item;
      for (MenuItem item : toolItems)
        if (item.contains(pt.getX() + toolsScrollX, y)) return item;
      for (MenuItem item : recentItems)
        if (item.contains(pt.getX() + recentsScrollX, y)) return item;
      return null;
    }
    else {
      MenuGroup group = groupAt(pt);
      if (group == null) return null;

      double vy = pt.getY() + getScrollOffset() - group.bounds.getY();
      double vx = pt.getX() + group.offsetX;
      for (MenuItem item : group.items)
        if (item.contains(vx, vy)) return item;
      return null;
    }
  }

  /**
   * Groups exist only in collapsed mode, so expanded mode always yields null.
   */
  MenuGroup groupAt(Point2D pt) {
    if (host.expanded)
      return null;
    else {
      double y = getScrollOffset() + pt.getY();
      for (MenuGroup g : groups) {
        if (g.containsPoint(pt.getX(), y)) return g;
      }
      return null;
    }
  }

  /**
   * Works only when there is more than one favourite and a drag point. The target comes from
   * itemAt, so it can be a recent or tool item as well. The 5-wide bar sits just left of the
   * target, or at its right edge when the pointer is past its centre. For bounds x=70 and width
   * 60, that is 65..70 before the target or 130..135 after it.
   */
  void updateDropIndicator() {
    dropIndicator = null;
    if (favouriteItems.size() > 1 && dragPoint != null) {
      dropTargetItem = itemAt(dragPoint);
      if (dropTargetItem == null) return;
      double x = dropTargetItem.bounds.getX();
      double y = dropTargetItem.bounds.getY();
      dropAfterTarget = false;
      if (dragPoint.getX() > dropTargetItem.bounds.getCenterX()) {
        x = dropTargetItem.bounds.getMaxX() + 5;
        dropAfterTarget = true;
      }
      dropIndicator = host.createRect(x - 5, y, 5, dropTargetItem.bounds.getHeight());
    }
  }

  /**
   * Returns true only when the visitor accepts an item. The held pressedItem is re-tested first:
   * if the point has left it, its press is cleared and it is dropped, and otherwise an accepting
   * visitor ends the call. Expanded mode then records the first accepting item as pressedItem.
   * Collapsed mode records every item containing the point, even when the visitor then declines.
   */
  boolean visitItemAt(double x, double y, ItemVisitor visitor) {
    boolean result = false;

    if (pressedItem != null) {
      // Items inside a group use coordinates relative to that group, so the group's horizontal
      // offset is added and its top is subtracted.
      double vx = x, vy = y + getScrollOffset();
      if (pressedItem.group != null) {
        vx += pressedItem.group.offsetX;
        vy -= pressedItem.group.bounds.getY();
      }
      if (!pressedItem.contains(vx, vy)) {
        pressedItem.clearPress();
        pressedItem = null;
        repaint();
      }
      else {
        result = visitor.doCheck(pressedItem, vx, vy);
        if (result) {
          repaint();
          return true;
        }
      }
    }

    if (host.expanded) {
      for (MenuItem item : allItems) {
        double vx = x;
        if (recentItems.contains(item))
          vx += recentsScrollX;
        else if (toolItems.contains(item))
          vx += toolsScrollX;

        if (visitor.doCheck(item, vx, y + getScrollOffset())) {
          pressedItem = item;
          repaint();
          return true;
        }
      }
    }
    else {
      MenuGroup group = groupAt(host.toPoint(x, y));
      if (group != null) {
        double vy = y + getScrollOffset() - group.bounds.getY();
        double vx = x + group.offsetX;
        for (MenuItem item : group.items) {
          if (item.contains(vx, vy)) {
            pressedItem = item;
            result = visitor.doCheck(item, vx, vy);
            if (result) {
              repaint();
              return true;
            }
          }
        }
      }
    }
    return false;
  }

  // Arrow hit detection for recents scroll navigation
  boolean isOverLeftArrow(double x, double y) {
    if (recentsScrollX <= 0 || CollectionUtil.isEmpty(recentItems) || !host.expanded) return false;
    double rowY = recentItems.getFirst().bounds.getCenterY();
    double vy = y + getScrollOffset();
    return x < 15 && vy > rowY - 12 && vy < rowY + 12;
  }

  /**
   * Live while the recents extend past the visible width after scrolling, using a 15 px strip at
   * the right edge.
   */
  boolean isOverRightArrow(double x, double y) {
    if (recentsContentWidth - recentsScrollX <= width || CollectionUtil.isEmpty(recentItems) || !host.expanded) return false;
    double rowY = recentItems.getFirst().bounds.getCenterY();
    double vy = y + getScrollOffset();
    return x > width - 15 && vy > rowY - 12 && vy < rowY + 12;
  }

  /**
   * Each part repaints only when its hover flag actually changes, which avoids a repaint on every
   * mouse move.
   */
  void updateHover(double x, double y) {
    boolean leftWas = leftArrowHover, rightWas = rightArrowHover;
    leftArrowHover = isOverLeftArrow(x, y);
    rightArrowHover = isOverRightArrow(x, y);
    if (leftWas != leftArrowHover || rightWas != rightArrowHover) repaint();

    visitItemAt(x, y, (item, itemX, itemY) -> item.updateHover(itemX, itemY));

    boolean sHover = settingsHover;
    settingsHover = settingsButtonRect.contains(x, y);
    if (sHover != settingsHover) repaint();

    MenuGroup group = groupAt(host.toPoint(x, y));
    if (group != null) {
      boolean l = group.leftHover, r = group.rightHover;
      group.leftHover = group.isOverLeft(x, y);
      group.rightHover = group.isOverRight(x, y);
      if (l != group.leftHover || r != group.rightHover)
        repaint();
    }
  }

  /**
   * Arrow hits are consumed by handlePress, so a click on an arrow is not passed on to items.
   */
  void handleClick(double x, double y) {
    if (isOverLeftArrow(x, y) || isOverRightArrow(x, y)) return;
    MenuGroup group = groupAt(host.toPoint(x, y));
    if (group != null && (group.isOverLeft(x, y) || group.isOverRight(x, y))) return;
    visitItemAt(x, y, (item, itemX, itemY) -> item.handleClick(itemX, itemY));
  }

  /**
   * Checks in order: the settings button, the recents arrows, group arrows, then items.
   * showAndWait blocks until the dialog closes, and only then are items rebuilt and repainted.
   * Arrows scroll one page, (itemWidth + 5) * columns; with width 60 and 6 columns that is 390.
   */
  void handlePress(double x, double y) {
    if (settingsButtonRect.contains(x, y)) {
      SettingsDialog dialog = new SettingsDialog(AppConfig.getToolBtnSettings(), "TITLE_TOOL_GROUP_PREF", "", 450, -1);
      dialog.showAndWait();
      rebuildItems();
      repaint();
    }
    else if (isOverLeftArrow(x, y)) {
      scrollRecents(-(QuickAccessPanel.getItemWidth() + 5) * QuickAccessPanel.getColumns());
    }
    else if (isOverRightArrow(x, y)) {
      scrollRecents((QuickAccessPanel.getItemWidth() + 5) * QuickAccessPanel.getColumns());
    }
    else {
      MenuGroup group = groupAt(host.toPoint(x, y));
      if (group != null) {
        if (group.isOverLeft(x, y))
          group.scroll(-(QuickAccessPanel.getItemWidth() + 5) * QuickAccessPanel.getColumns());
        else if (group.isOverRight(x, y))
          group.scroll((QuickAccessPanel.getItemWidth() + 5) * QuickAccessPanel.getColumns());
        else if (visitItemAt(x, y, (item, itemX, itemY) -> item.handlePress(itemX, itemY))) {
          // The menu hides only when an item's handlePress accepted the press.
          host.hide();
        }
      }
      else if (visitItemAt(x, y, (item, itemX, itemY) -> item.handlePress(itemX, itemY))) {
        host.hide();
      }
    }
  }

  /**
   * Clamped to 0 through recentsContentWidth - width. Example: content 525, width 400, scroll 0,
   * delta 390 gives 390; 525 - 390 = 135 < 400, so the scroll becomes 125.
   */
  void scrollRecents(double delta) {
    if (recentsContentWidth <= width) return;
    recentsScrollX += delta;
    if (recentsScrollX < 0) recentsScrollX = 0;
    if (recentsContentWidth - recentsScrollX < width) recentsScrollX = recentsContentWidth - width;
    repaint();
  }

  void scrollTools(double delta) {
    if (toolsContentWidth <= width) return;
    toolsScrollX += delta;
    if (toolsScrollX < 0) toolsScrollX = 0;
    if (toolsContentWidth - toolsScrollX < width) toolsScrollX = toolsContentWidth - width;
    repaint();
  }

  /**
   * Clears every list and row rectangle, then places items top-down with a y cursor and ends by
   * setting contentHeight. The settings button is placed as a 20 by 20 square at the top right.
   */
  void rebuildItems() {
    int labelHeight = 20;
    double y = 2;
    settingsButtonRect = host.createRect(width - 20, y + 2, 20, 20);

    recentItems.clear();
    favouriteItems.clear();
    allItems.clear();
    groups.clear();
    toolItems.clear();
    recentsRowRect = host.createRect(0, 0, 0, 0);
    toolsRowRect = host.createRect(0, 0, 0, 0);

    if (host.expanded) {
      if (!CollectionUtil.isEmpty(host.customItems)) {
        double x = 5;
        List<String> items = host.customItems;
        // col is recomputed by modulo on each pass, so its increment has no effect. A new row
        // starts whenever col wraps to 0 after the first item; with 3 columns, index 3 starts at
        // x=5 one itemHeight + 5 lower.
        for (int i = 0, col = 0; i < items.size(); i++, col++) {
          col = i % QuickAccessPanel.getColumns();
          if (i != 0 && col == 0) {
            y += 5 + QuickAccessPanel.getItemHeight();
            x = 5;
          }
          MenuItem item = new MenuItem(this, items.get(i), null, x, y);
          favouriteItems.add(item);
          x += 5 + QuickAccessPanel.getItemWidth();
        }
        allItems.addAll(favouriteItems);
      }
      else {
        // This branch restarts at y=5, while the custom grid starts at 2.
        y = 5;
        List<String> items = QuickAccessPanel.getRecentIds();
        double x = 5;
        if (!items.isEmpty()) {
          // The label baseline sits 10 below the section top, and the item row starts labelHeight
          // lower.
          recentsLabelY = y + 10;
          y += labelHeight;
          for (int i = 0; i < items.size(); i++) {
            MenuItem item = new MenuItem(this, items.get(i), null, x, y);
            recentItems.add(item);
            x += 5 + QuickAccessPanel.getItemWidth();
          }
          recentsContentWidth = x;
          recentsRowRect = host.createRect(0, y, width, QuickAccessPanel.getItemHeight());
          y += 10 + QuickAccessPanel.getItemHeight();
        }

        double toolX = 5;
        ChartModel model = host.chartModel.get();
        // This local list shadows the field, so the field is reached as this.toolItems below.
        List<ToolEntry> toolItems = model == null ? Collections.emptyList() : model.getDataModel().getItems();
        if (!toolItems.isEmpty()) {
          toolsLabelY = y + 10;
          y += labelHeight;
          for (ToolEntry toolItem : toolItems) {
            MenuItem item = new MenuItem(this, toolItem.getName(), null, toolX, y);
            this.toolItems.add(item);
            toolX += 5 + QuickAccessPanel.getItemWidth();
          }
          toolsContentWidth = toolX;
          toolsRowRect = host.createRect(0, y, width, QuickAccessPanel.getItemHeight());
          y += 10 + QuickAccessPanel.getItemHeight();
        }

        x = 5;
        items = QuickAccessPanel.getFavouriteIds();
        if (!items.isEmpty()) {
          favouritesLabelY = y + 10;
          y += labelHeight;
          for (int i = 0, col = 0; i < items.size(); i++, col++) {
            col = i % QuickAccessPanel.getColumns();
            if (i != 0 && col == 0) {
              y += 5 + QuickAccessPanel.getItemHeight();
              x = 5;
            }
            MenuItem item = new MenuItem(this, items.get(i), null, x, y);
            favouriteItems.add(item);
            x += 5 + QuickAccessPanel.getItemWidth();
          }
        }
        allItems.addAll(recentItems);
        allItems.addAll(this.toolItems);
        allItems.addAll(favouriteItems);
      }
      // Height runs from 0 to the bottom of the last row plus a 5 margin.
      contentHeight = y + QuickAccessPanel.getItemHeight() + 5;
    }
    else {
      // Custom tools get the first group. Then each category whose feature is supported and has
      // components gets one, and groups are stacked by their own bounds height.
      y = 0;
      if (!CollectionUtil.isEmpty(ComponentRegistry.getCustomTools())) {
        List<String> items = new ArrayList<>();
        for (CustomTool tool : ComponentRegistry.getCustomTools()) items.add(tool.getName());
        MenuGroup group = new MenuGroup(this, host.translate("LBL_CUSTOM"), y, items);
        y += group.bounds.getHeight();
        groups.add(group);
      }
      for (Enums.ComponentCategory category : Enums.ComponentCategory.values()) {
        if (AccountFeatures.isSupported(category.getFeature())) {
          List<ComponentDescriptor> components = ComponentRegistry.getComponents(category);
          if (!CollectionUtil.isEmpty(components)) {
            List<String> items = new ArrayList<>();
            for (ComponentDescriptor component : components) items.add(component.getMeta().getName());
            MenuGroup group = new MenuGroup(this, category.toString(), y, items);
            y += group.bounds.getHeight();
            groups.add(group);
          }
        }
      }
      contentHeight = y + 5;
    }
  }

  @Override
  public void setSize(double _width, double _height) {
    // Exact double comparison, so only an unchanged size skips the rebuild.
    if (_width == width && _height == height) return;
    width = _width;
    height = _height;
    rebuildItems();
  }

  /**
   * The background is filled before the scroll translation, so it stays fixed. Everything after is
   * drawn in content coordinates, and every translate is paired with its inverse.
   */
  @Override
  public void paint(FXGraphics2D g) {
    g.setColor(host.getTheme().getMenuBg());
    g.fillRect2D(0, 0, width, height);
    g.translate(0.0, -getScrollOffset());
    Font boldFont = AppFonts.getBoldFont13_5();
    if (host.expanded) {
      if (CollectionUtil.isEmpty(host.customItems)) {
        if (!CollectionUtil.isEmpty(recentItems)) {
          g.setColor(host.getTheme().isDark() ? Colors.white : host.alphaColor(80));
          g.setFont(boldFont);
          g.a(host.translateLabel("LBL_RECENTS"), 7, recentsLabelY);

          // paint recents items with the horizontal scroll offset
          g.translate(-recentsScrollX, 0);
          recentItems.forEach(cell -> cell.paint(g));
          g.translate(recentsScrollX, 0);

          // right arrow
          MenuItem firstRecent = recentItems.getFirst();
          double rowY = firstRecent.bounds.getY();
          double midY = firstRecent.bounds.getHeight() / 2.0;
          // The triangle spans x from width-8 to width and 20 px around the row centre. It lies
          // inside the hit zone tested by isOverRightArrow.
          if (recentsContentWidth - recentsScrollX > width) {
            g.translate(0, rowY);
            g.translate(width - 12, 0);
            java.awt.geom.Path2D.Double path = new java.awt.geom.Path2D.Double();
            path.moveTo(4, midY - 10);
            path.lineTo(12, midY);
            path.lineTo(4, midY + 10);
            path.closePath();
            g.setColor(host.alphaColor(rightArrowHover ? 160 : 140));
            g.fill(path);
            g.translate(-(width - 12), 0);
            g.translate(0, -rowY);
          }

          // left arrow
          if (recentsScrollX > 0) {
            g.translate(0, rowY);
            java.awt.geom.Path2D.Double path = new java.awt.geom.Path2D.Double();
            path.moveTo(0, midY);
            path.lineTo(10, midY - 10);
            path.lineTo(10, midY + 10);
            path.closePath();
            g.setColor(host.alphaColor(leftArrowHover ? 160 : 140));
            g.fill(path);
            g.translate(0, -rowY);
          }
        }

        // The tools arrows use a fixed alpha of 140, because no hover flags are kept for them.
        if (!toolItems.isEmpty()) {
          g.setColor(host.getTheme().isDark() ? Colors.white : host.alphaColor(80));
          g.setFont(boldFont);
          g.a(host.translateLabel("LBL_TOOLS"), 7, toolsLabelY);

          // paint items with the horizontal scroll offset
          g.translate(-toolsScrollX, 0);
          toolItems.forEach(cell -> cell.paint(g));
          g.translate(toolsScrollX, 0);

          // right arrow
          MenuItem firstTool = toolItems.getFirst();
          double toolRowY = firstTool.bounds.getY();
          double toolMidY = firstTool.bounds.getHeight() / 2.0;
          if (toolsContentWidth - toolsScrollX > width) {
            g.translate(0, toolRowY);
            g.translate(width - 12, 0);
            java.awt.geom.Path2D.Double path = new java.awt.geom.Path2D.Double();
            path.moveTo(4, toolMidY - 10);
            path.lineTo(12, toolMidY);
            path.lineTo(4, toolMidY + 10);
            path.closePath();
            g.setColor(host.alphaColor(140));
            g.fill(path);
            g.translate(-(width - 12), 0);
            g.translate(0, -toolRowY);
          }

          // left arrow
          if (toolsScrollX > 0) {
            g.translate(0, toolRowY);
            java.awt.geom.Path2D.Double path = new java.awt.geom.Path2D.Double();
            path.moveTo(0, toolMidY);
            path.lineTo(10, toolMidY - 10);
            path.lineTo(10, toolMidY + 10);
            path.closePath();
            g.setColor(host.alphaColor(140));
            g.fill(path);
            g.translate(0, -toolRowY);
          }
        }
      }

      // In custom mode favouriteItems holds the custom grid, which is why the favourites label is
      // drawn only without custom items.
      if (!favouriteItems.isEmpty()) {
        if (CollectionUtil.isEmpty(host.customItems)) {
          g.setColor(host.getTheme().isDark() ? Colors.white : host.alphaColor(80));
          g.setFont(boldFont);
          g.a(host.translateLabel("LBL_FAVOURITES"), 7, favouritesLabelY);
        }
        favouriteItems.forEach(cell -> cell.paint(g));
      }

      // The icon is centred on dragPoint; iconSize / 2 is integer division, so odd sizes round
      // down.
      if (hoveredItem != null && dragPoint != null) {
        Point2D p = dragPoint;
        FXIcon icon = host.getIcon(hoveredItem.iconName);
        if (icon != null) {
          int iconSize = QuickAccessPanel.getIconSize();
          icon.paintScaled(g, p.getX() - iconSize / 2, p.getY() - iconSize / 2, iconSize, new Color[0]);
        }
      }

      if (dropIndicator != null) {
        g.setColor(host.color(150, 150, 0));
        g.fill(dropIndicator);
      }
      // Overlays are drawn after every item so that they lie on top of all of them.
      allItems.forEach(cell -> cell.paintOverlay(g));
    }
    else {
      // All group backgrounds are painted before any items, so no background covers another
      // group's items.
      groups.forEach(grp -> grp.paintBackground(g));
      groups.forEach(grp -> grp.paintItems(g));
    }
    g.translate(0.0, getScrollOffset()); // undo the scroll translation
  }
}
