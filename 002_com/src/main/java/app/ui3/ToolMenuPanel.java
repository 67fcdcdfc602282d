/*
 * Lays out, scrolls and paints the tool menu panel and routes pointer input to its MenuItem2
 * cells. The mode comes from owner.enabled. When it is true, the panel shows horizontally
 * scrolling strips of recent items and chart tools plus a wrapped favourites grid; when
 * owner.actionIds is non-empty it shows just a grid of those ids instead. When it is false, the
 * panel stacks ToolGroup2 category groups. rebuildLayout creates every item in content coordinates
 * and must run again whenever the size or tool settings change. Hit tests and painting then add
 * the mode's vertical scroll, each strip's horizontal scroll or each group's own offset.
 * dispatchToItem carries hover, press and click events to items, trying the last accepting item
 * first.
 */
package app.ui3;

import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.ui.draw.graph.ChartTool;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.table.Renderable;
import com.melsanex.platform.ui.table.TableCanvasPane;
import app.icons.ComponentRegistry;
import app.icons.ComponentTool2;
import app.icons.ToolDescriptor;
import ui.panels.SettingsDialog;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

class ToolMenuPanel implements Renderable {
   double width;
   double height;
   /**
    * Vertical scroll for the enabled mode; the category mode keeps its own value in
    * alternateScrollOffset.
    */
   double scrollOffset = 0.0;
   double alternateScrollOffset = 0.0;
   /**
    * Horizontal offsets of the recents and tools strips. Each is kept within 0 and its content
    * width minus the panel width.
    */
   double recentsScroll = 0.0;
   double toolsScroll = 0.0;
   /**
    * x just past the last cell of each strip, including the trailing 5 px gap.
    */
   double recentsContentWidth = 0.0;
   double toolsContentWidth = 0.0;
   double contentHeight = 0.0;
   /**
    * Baselines for the section headings, set by rebuildLayout.
    */
   double recentsLabelY;
   double toolsLabelY;
   double favouritesLabelY;
   List<MenuItem2> recentItems = new ArrayList<>();
   List<MenuItem2> toolItems = new ArrayList<>();
   List<MenuItem2> favouriteItems = new ArrayList<>();
   /**
    * In the enabled mode this holds recents, then tools, then favourites; that order is the scan
    * order for dispatch and tooltips.
    */
   List<MenuItem2> visibleItems = new ArrayList<>();
   List<ToolGroup2> categoryGroups = new ArrayList<>();
   TableCanvasPane host;
   ToolListHandler scroller;
   /**
    * When set along with mousePoint, paint draws this item's icon at the mouse point.
    */
   MenuItem2 dragItem = null;
   MenuItem2 hoverItem = null;
   /**
    * Item that last accepted an event; dispatchToItem tests it before scanning the others.
    */
   MenuItem2 pressedItem = null;
   ToolGroup2 hoverGroup = null;
   boolean dropRight = false;
   boolean hovered = false;
   boolean scrollDragging = false;
   boolean focused = false;
   Point2D mousePoint;
   Rectangle2D dropIndicator;
   final ComponentMenuButton owner;
   /**
    * Settings button square at the top-right corner; it is null until rebuildLayout runs, so
    * onHover and onClick need a layout first.
    */
   Rectangle2D menuButtonBounds;
   Rectangle2D recentsBounds;
   Rectangle2D toolsBounds;

   ToolMenuPanel(ComponentMenuButton owner, TableCanvasPane host) {
      this.owner = Objects.requireNonNull(owner);
      // Start as empty rectangles so they are usable before the first layout.
      this.recentsBounds = this.owner.rect(0, 0, 0, 0);
      this.toolsBounds = this.owner.rect(0, 0, 0, 0);
      this.host = host;
      this.scroller = new ToolListHandler(owner, host, this);
   }

   /**
    * The column count is capped by getItemSpacing. In the enabled mode it is also limited to the
    * largest of the three lists, after a layout if favourites are empty. Width is the cells plus 5
    * px gaps around and between them: 3 columns of 60 give 5*4+180=200.
    */
   int computeWidth() {
      int cols = ComponentMenuButton.getItemSpacing();
      if (this.owner.enabled) {
         if (this.favouriteItems.isEmpty()) {
            this.rebuildLayout();
         }

         cols = this.owner.minOf(new int[]{this.owner.maxOf(new int[]{this.recentItems.size(), this.toolItems.size(), this.favouriteItems.size()}), cols});
      }

      return 5 * (cols + 1) + cols * ComponentMenuButton.getCellWidth();
   }

   /**
    * The category mode always asks for 600 px. The grid modes sum their rows and cap the total at
    * 600. Example for the actionIds grid: 7 ids, 3 per row and row height 80 give 3 rows, so
    * 240+15+5=260.
    */
   int computeHeight() {
      if (!this.owner.enabled) {
         return 600;
      } else {
         int dividerHeight = 20;
         if (Util.isEmpty(this.owner.actionIds)) {
            // Float division makes ceil round up, so 7/3 gives 3 rows instead of 2.
            int rows = (int)Math.ceil((float)ComponentMenuButton.getAvailableIds().size() / ComponentMenuButton.getItemSpacing());
            int totalHeight = ComponentMenuButton.getTableHeight() * rows + 5 * rows;
            List<String> list = ComponentMenuButton.getRecentIds();
            if (!list.isEmpty()) {
               totalHeight += 20;
               totalHeight += ComponentMenuButton.getTableHeight() + dividerHeight;
            }

            // These lines reserve a heading and a row for the tools strip whether or not any tools
            // exist.
            totalHeight += dividerHeight;
            totalHeight += ComponentMenuButton.getTableHeight() + 10;
            totalHeight += dividerHeight;
            return this.owner.minOf(new int[]{600, totalHeight});
         } else {
            int rows = (int)Math.ceil((float)this.owner.actionIds.size() / ComponentMenuButton.getItemSpacing());
            int gridHeight = ComponentMenuButton.getTableHeight() * rows + 5 * rows + 5;
            return this.owner.minOf(new int[]{600, gridHeight});
         }
      }
   }

   @Override
   public InputHandler getTooltip() {
      // The ToolListHandler built in the constructor is what the host receives from this method.
      return this.scroller;
   }

   void requestRepaint() {
      this.host.requestRedraw(true);
   }

   double getScrollOffset() {
      // Each mode keeps its own scroll, so switching modes returns to the earlier position.
      return this.owner.enabled ? this.scrollOffset : this.alternateScrollOffset;
   }

   /**
    * Does nothing when the content fits in 600 px. Otherwise the offset is clamped to
    * 0..contentHeight-600. Example: content 900, offset 250 and delta +100 give 350, which clamps
    * to 300.
    */
   void scrollBy(double delta) {
      int visibleHeight = 600;
      if (this.contentHeight > visibleHeight) {
         if (this.owner.enabled) {
            this.scrollOffset += delta;
            if (this.scrollOffset < 0.0) {
               this.scrollOffset = 0.0;
            }

            if (this.contentHeight - this.scrollOffset < visibleHeight) {
               this.scrollOffset = this.contentHeight - visibleHeight;
            }
         } else {
            this.alternateScrollOffset += delta;
            if (this.alternateScrollOffset < 0.0) {
               this.alternateScrollOffset = 0.0;
            }

            if (this.contentHeight - this.alternateScrollOffset < visibleHeight) {
               this.alternateScrollOffset = this.contentHeight - visibleHeight;
            }
         }

         this.requestRepaint();
      }
   }

   /**
    * The point is in view coordinates. The vertical scroll is added for all items, the strip
    * scroll only for strip items, and group items also subtract the group top. Favourites are
    * tested first, then tools, then recents, and the first match wins.
    */
   MenuItem2 findItemAt(Point2D point) {
      if (this.owner.enabled) {
         double localY = point.getY() + this.getScrollOffset();

         for(MenuItem2 item : this.favouriteItems) {
            if (item.contains3(point.getX(), localY)) {
               return item;
            }
         }

         for(MenuItem2 item : this.toolItems) {
            if (item.contains3(point.getX() + this.toolsScroll, localY)) {
               return item;
            }
         }

         for(MenuItem2 item : this.recentItems) {
            if (item.contains3(point.getX() + this.recentsScroll, localY)) {
               return item;
            }
         }
      } else {
         ToolGroup2 group = this.findGroupAt(point);
         if (group != null) {
            double localY = point.getY() + this.getScrollOffset() - group.bounds.getY();
            double localX = point.getX() + group.scrollOffset;

            for(MenuItem2 item : group.items) {
               if (item.contains3(localX, localY)) {
                  return item;
               }
            }
         }
      }

      return null;
   }

   ToolGroup2 findGroupAt(Point2D point) {
      if (this.owner.enabled) {
         // Groups exist only in the category mode.
         return null;
      } else {
         double localY = this.getScrollOffset() + point.getY();

         for(ToolGroup2 group : this.categoryGroups) {
            if (group.hitTest(point.getX(), localY)) {
               return group;
            }
         }

         return null;
      }
   }

   void updateDropIndicator() {
      this.dropIndicator = null;
      // Needs at least two favourites and a known mouse point. hoverItem is updated as a side
      // effect, and it may be a strip item as well as a favourite.
      if (this.favouriteItems.size() <= 1 || this.mousePoint == null) {
         return;
      }

      this.hoverItem = this.findItemAt(this.mousePoint);
      if (this.hoverItem == null) {
         return;
      }

      double indicatorX = this.hoverItem.bounds.getX();
      double indicatorY = this.hoverItem.bounds.getY();
      this.dropRight = false;
      // Pointer in the right half puts a 5 px bar in the gap after the item, otherwise in the gap
      // before. Example: an item spanning 65..125 with the mouse at 100, past the centre at 95,
      // gets a bar from 125 to 130.
      if (this.mousePoint.getX() > this.hoverItem.bounds.getCenterX()) {
         indicatorX = this.hoverItem.bounds.getMaxX() + 5.0;
         this.dropRight = true;
      }

      this.dropIndicator = this.owner.rectAt(indicatorX - 5.0, indicatorY, 5.0, this.hoverItem.bounds.getHeight());
   }

   /**
    * The checker is one of the MenuItem2 update methods. The pressed item gets first chance, in
    * its own coordinates; if the pointer has left it, it is reset and dropped. In the enabled mode
    * every visible item is then offered the event, even items not under the pointer, which is how
    * they clear their own flags. The first that reports a change becomes pressedItem and ends the
    * scan. In the category mode only items under the pointer in the hit group are tried.
    */
   boolean dispatchToItem(double x, double y, HitChecker checker) {
      double checkX;
      double checkY;
      if (this.pressedItem != null) {
         checkX = x;
         checkY = y + this.getScrollOffset();
         // items inside a group use coordinates relative to that group
         if (this.pressedItem.group != null) {
            checkX += this.pressedItem.group.scrollOffset;
            checkY -= this.pressedItem.group.bounds.getY();
         } else if (this.recentItems.contains(this.pressedItem)) {
            checkX += this.recentsScroll;
         } else if (this.toolItems.contains(this.pressedItem)) {
            checkX += this.toolsScroll;
         }

         if (!this.pressedItem.contains3(checkX, checkY)) {
            this.pressedItem.reset();
            this.pressedItem = null;
            this.requestRepaint();
         } else {
            if (checker.doCheck(this.pressedItem, checkX, checkY)) {
               this.requestRepaint();
               return true;
            }
         }
      }

      if (this.owner.enabled) {
         for(MenuItem2 item : this.visibleItems) {
            checkX = x;
            if (this.recentItems.contains(item)) {
               checkX = x + this.recentsScroll;
            } else if (this.toolItems.contains(item)) {
               checkX = x + this.toolsScroll;
            }

            checkY = y + this.getScrollOffset();
            if (checker.doCheck(item, checkX, checkY)) {
               this.pressedItem = item;
               this.requestRepaint();
               return true;
            }
         }
      } else {
         ToolGroup2 group = this.findGroupAt(this.owner.pointAt(x, y));
         if (group != null) {
            checkY = y + this.getScrollOffset() - group.bounds.getY();
            checkX = x + group.scrollOffset;

            for(MenuItem2 item : group.items) {
               // pressedItem is set before the checker runs, so a hit item is remembered even when
               // the checker reports no change.
               if (item.contains3(checkX, checkY)) {
                  this.pressedItem = item;
                  if (checker.doCheck(item, checkX, checkY)) {
                     this.requestRepaint();
                     return true;
                  }
               }
            }
         }
      }

      return false;
   }

   void onHover(double x, double y) {
      this.dispatchToItem(x, y, MenuItem2::updateHover);
      boolean wasHovered = this.hovered;
      // Tracks the settings button separately so its highlight repaints on entry and exit.
      this.hovered = this.menuButtonBounds.contains(x, y);
      if (wasHovered != this.hovered) {
         this.requestRepaint();
      }

   }

   void onPress(double x, double y) {
      this.dispatchToItem(x, y, MenuItem2::updatePress);
   }

   void onClick(double x, double y) {
      if (this.menuButtonBounds.contains(x, y)) {
         SettingsDialog dlg = new SettingsDialog(AppConfig.getToolBtnSettings(), "TITLE_TOOL_GROUP_PREF", "", 450, -1);
         dlg.showAndWait();
         // The layout is rebuilt after the modal dialog closes because each item reads the tool
         // button settings when it is built.
         this.rebuildLayout();
         this.requestRepaint();
      } else if (this.dispatchToItem(x, y, MenuItem2::handleClick)) {
         // A click an item accepted closes the whole menu.
         this.owner.hide();
      }

   }

   /**
    * Same clamping as scrollBy, but horizontal and bounded by the panel width. Example: content
    * 400, width 300 and scroll 80 with delta +50 give 130, which clamps to 100.
    */
   void scrollRecents(double delta) {
      if (this.recentsContentWidth > this.width) {
         this.recentsScroll += delta;
         if (this.recentsScroll < 0.0) {
            this.recentsScroll = 0.0;
         }

         if (this.recentsContentWidth - this.recentsScroll < this.width) {
            this.recentsScroll = this.recentsContentWidth - this.width;
         }

         this.requestRepaint();
      }
   }

   void scrollTools(double delta) {
      if (this.toolsContentWidth > this.width) {
         this.toolsScroll += delta;
         if (this.toolsScroll < 0.0) {
            this.toolsScroll = 0.0;
         }

         if (this.toolsContentWidth - this.toolsScroll < this.width) {
            this.toolsScroll = this.toolsContentWidth - this.width;
         }

         this.requestRepaint();
      }
   }

   void rebuildLayout() {
      int dividerHeight = 20;
      double contentX = 5.0;
      double contentY = 2.0;
      // A 20x20 settings square at the right edge, 4 px from the top.
      this.menuButtonBounds = this.owner.rectAt(this.width - dividerHeight, contentY + 2.0, dividerHeight, dividerHeight);
      this.recentItems.clear();
      this.favouriteItems.clear();
      this.visibleItems.clear();
      this.categoryGroups.clear();
      this.toolItems.clear();
      // Section bounds go back to empty so a missing section leaves no stale hit area.
      this.recentsBounds = this.owner.rect(0, 0, 0, 0);
      this.toolsBounds = this.owner.rect(0, 0, 0, 0);
      if (this.owner.enabled) {
         if (Util.isEmpty(this.owner.actionIds)) {
            contentY = 5.0;
            List<String> list = ComponentMenuButton.getRecentIds();
            if (!list.isEmpty()) {
               // The heading sits 10 px below the section top, and the cells start one divider (20
               // px) lower.
               this.recentsLabelY = contentY + 10.0;
               contentY += (double)dividerHeight;

               for(int i = 0; i < list.size(); ++i) {
                  this.recentItems.add(new MenuItem2(this, list.get(i), (ToolGroup2)null, contentX, contentY));
                  // All recents stay on one row at cellWidth+5 pitch; anything past the panel
                  // width is reached by horizontal scrolling.
                  contentX += (double)(ComponentMenuButton.getCellWidth() + 5);
               }

               this.recentsContentWidth = contentX;
               this.recentsBounds = this.owner.rectAt(0.0, contentY, this.width, ComponentMenuButton.getTableHeight());
               contentY += (double)(ComponentMenuButton.getTableHeight() + 10);
            }

            contentX = 5.0;
            CompositeGraph graph = (CompositeGraph)this.owner.graphProperty.get();
            // Tools come from the currently bound graph; with no graph the tools strip is skipped.
            List<ChartTool> tools = graph == null ? Collections.emptyList() : graph.getGraphContext().getTools();
            if (!tools.isEmpty()) {
               this.toolsLabelY = contentY + 10.0;
               contentY += (double)dividerHeight;

               for(ChartTool tool : tools) {
                  this.toolItems.add(new MenuItem2(this, tool.getToolId(), (ToolGroup2)null, contentX, contentY));
                  contentX += (double)(ComponentMenuButton.getCellWidth() + 5);
               }

               this.toolsContentWidth = contentX;
               this.toolsBounds = this.owner.rectAt(0.0, contentY, this.width, ComponentMenuButton.getTableHeight());
               contentY += (double)(ComponentMenuButton.getTableHeight() + 10);
            }

            contentX = 5.0;
            List<String> ids = ComponentMenuButton.getAvailableIds();
            if (!ids.isEmpty()) {
               this.favouritesLabelY = contentY + 10.0;
               contentY += (double)dividerHeight;

               for(int i = 0; i < ids.size(); ++i) {
                  // Wraps after every getItemSpacing cells. With 4 per row, item 4 starts a second
                  // row one row height plus 5 px lower.
                  if (i != 0 && i % ComponentMenuButton.getItemSpacing() == 0) {
                     contentY += (double)(ComponentMenuButton.getTableHeight() + 5);
                     contentX = 5.0;
                  }

                  this.favouriteItems.add(new MenuItem2(this, ids.get(i), (ToolGroup2)null, contentX, contentY));
                  contentX += (double)(ComponentMenuButton.getCellWidth() + 5);
               }
            }

            this.visibleItems.addAll(this.recentItems);
            this.visibleItems.addAll(this.toolItems);
            this.visibleItems.addAll(this.favouriteItems);
         } else {
            contentX = 5.0;
            // This grid starts at y=2, the value set at the top of the method.
            List<String> ids = this.owner.actionIds;

            for(int i = 0; i < ids.size(); ++i) {
               if (i != 0 && i % ComponentMenuButton.getItemSpacing() == 0) {
                  contentY += (double)(ComponentMenuButton.getTableHeight() + 5);
                  contentX = 5;
               }

               this.favouriteItems.add(new MenuItem2(this, ids.get(i), (ToolGroup2)null, contentX, contentY));
               contentX += ComponentMenuButton.getCellWidth() + 5;
            }

            this.visibleItems.addAll(this.favouriteItems);
         }

         // Content ends one full row plus 5 px below the last row's top.
         this.contentHeight = contentY + (double)(ComponentMenuButton.getTableHeight() + 5);
      } else {
         contentY = 0.0;
         // A custom group built from the registry's custom list comes first when that list is
         // non-empty. Each later group starts at the running y, and its height comes from
         // ToolGroup2.
         if (!Util.isEmpty(ComponentRegistry.getCustomList())) {
            List<String> ids = new ArrayList<>();

            for(ComponentTool2 tool : (List<ComponentTool2>) ComponentRegistry.getCustomList()) {
               ids.add(tool.getUniqueId());
            }

            ToolGroup2 group = new ToolGroup2(this, this.owner.translate("LBL_CUSTOM", new Object[0]), contentY, ids);
            contentY += group.bounds.getHeight();
            this.categoryGroups.add(group);
         }

         for(Enums.ComponentCategory category : Enums.ComponentCategory.values()) {
            // Categories whose feature is not available, or that have no entries, get no group.
            if (FeatureAccess.hasFeature(category.getFeature())) {
               List<ToolDescriptor> descriptors = ComponentRegistry.getByCategory(category);
               if (!Util.isEmpty(descriptors)) {
                  ArrayList<String> ids = new ArrayList<>();

                  for(ToolDescriptor descriptor : descriptors) {
                     ids.add(descriptor.getStudy().getId());
                  }

                  ToolGroup2 group = new ToolGroup2(this, category.toString(), contentY, ids);
                  contentY += group.bounds.getHeight();
                  this.categoryGroups.add(group);
               }
            }
         }

         this.contentHeight = contentY + 5.0;
      }

   }

   @Override
   public void setSize(double width, double height) {
      // Rebuilds only on a real size change, since cell positions and strip bounds depend on the
      // width.
      if (width != this.width || height != this.height) {
         this.width = width;
         this.height = height;
         this.rebuildLayout();
      }

   }

   @Override
   public void paint(FXGraphics2D g) {
      g.setColor(this.owner.getTheme().getMenuBg());
      g.fillRectangle(0.0, 0.0, this.width, this.height);
      // Everything below draws in content coordinates; the translation is undone at the end.
      g.translate(0.0, -this.getScrollOffset());
      Font font = AppFonts.getBoldFont13Point5();
      if (this.owner.enabled) {
         if (Util.isEmpty(this.owner.actionIds)) {
            if (!this.recentItems.isEmpty()) {
               g.setColor(this.owner.getTheme().isDark() ? Colors.white : this.owner.alphaTint(80));
               g.setFont(font);
               g.drawText(this.owner.translate("LBL_RECENTS"), 7.0, this.recentsLabelY);
               // The horizontal shift is undone before the arrows so they stay pinned to the panel
               // edges.
               g.translate(-this.recentsScroll, 0.0);
               this.recentItems.forEach((item) -> item.paint(g));
               g.translate(this.recentsScroll, 0.0);
               // Safe to read because the list was checked non-empty; only its row y and height
               // are used to place the arrows.
               MenuItem2 firstItem = this.recentItems.getFirst();
               double itemY = firstItem.bounds.getY();
               double itemHeight = firstItem.bounds.getHeight();
               double centerY = itemHeight / (double)2.0F;
               // arrow on the right when more items follow
               if (this.recentsContentWidth - this.recentsScroll > this.width) {
                  g.translate((double)0.0F, itemY);
                  // A 20 px tall triangle in the last 12 px of the width, centred on the row.
                  double arrowX = this.width - (double)12.0F;
                  g.translate(arrowX, (double)0.0F);
                  Path2D.Double arrow = new Path2D.Double();
                  arrow.moveTo((double)4.0F, centerY - (double)10.0F);
                  arrow.lineTo((double)12.0F, centerY);
                  arrow.lineTo((double)4.0F, centerY + (double)10.0F);
                  arrow.closePath();
                  g.setColor(this.owner.alphaTint(140));
                  g.fill(arrow);
                  g.translate(-arrowX, (double)0.0F);
                  g.translate((double)0.0F, -itemY);
               }

               // arrow on the left when scrolled
               if (this.recentsScroll > (double)0.0F) {
                  g.translate((double)0.0F, itemY);
                  Path2D.Double arrow = new Path2D.Double();
                  arrow.moveTo((double)0.0F, centerY);
                  arrow.lineTo((double)10.0F, centerY - (double)10.0F);
                  arrow.lineTo((double)10.0F, centerY + (double)10.0F);
                  arrow.closePath();
                  g.setColor(this.owner.alphaTint(140));
                  g.fill(arrow);
                  g.translate((double)0.0F, -itemY);
               }
            }

            if (!this.toolItems.isEmpty()) {
               g.setColor(this.owner.getTheme().isDark() ? Colors.white : this.owner.alphaTint(80));
               g.setFont(font);
               g.drawText(this.owner.translate("LBL_TOOLS"), 7.0, this.toolsLabelY);
               g.translate(-this.toolsScroll, (double)0.0F);
               this.toolItems.forEach((item) -> item.paint(g));
               g.translate(this.toolsScroll, (double)0.0F);
               MenuItem2 firstTool = this.toolItems.getFirst();
               double toolY = firstTool.bounds.getY();
               double toolHeight = firstTool.bounds.getHeight();
               double toolCenterY = toolHeight / (double)2.0F;
               if (this.toolsContentWidth - this.toolsScroll > this.width) {
                  g.translate((double)0.0F, toolY);
                  double arrowX = this.width - (double)12.0F;
                  g.translate(arrowX, (double)0.0F);
                  Path2D.Double arrow = new Path2D.Double();
                  arrow.moveTo((double)4.0F, toolCenterY - (double)10.0F);
                  arrow.lineTo((double)12.0F, toolCenterY);
                  arrow.lineTo((double)4.0F, toolCenterY + (double)10.0F);
                  arrow.closePath();
                  g.setColor(this.owner.alphaTint(140));
                  g.fill(arrow);
                  g.translate(-arrowX, (double)0.0F);
                  g.translate((double)0.0F, -toolY);
               }

               if (this.toolsScroll > (double)0.0F) {
                  g.translate((double)0.0F, toolY);
                  Path2D.Double arrow = new Path2D.Double();
                  arrow.moveTo((double)0.0F, toolCenterY);
                  arrow.lineTo((double)10.0F, toolCenterY - (double)10.0F);
                  arrow.lineTo((double)10.0F, toolCenterY + (double)10.0F);
                  arrow.closePath();
                  g.setColor(this.owner.alphaTint(140));
                  g.fill(arrow);
                  g.translate((double)0.0F, -toolY);
               }
            }
         }

         if (!this.favouriteItems.isEmpty()) {
            // The favourites heading shows only in the recents, tools and favourites layout, not
            // in the plain actionIds grid.
            if (Util.isEmpty(this.owner.actionIds)) {
               g.setColor(this.owner.getTheme().isDark() ? Colors.white : this.owner.alphaTint(80));
               g.setFont(font);
               g.drawText(this.owner.translate("LBL_FAVOURITES"), 7.0, this.favouritesLabelY);
            }

            this.favouriteItems.forEach((item) -> item.paint(g));
         }

         if (this.dragItem != null && this.mousePoint != null) {
            Point2D pt = this.mousePoint;
            FXIcon icon = this.owner.getIcon(this.dragItem.commandKey);
            if (icon != null) {
               int ds = ComponentMenuButton.getRowHeight();
               // The icon is centred on the mouse point, using integer halves of the icon size.
               icon.draw(g, pt.getX() - (double)(ds / 2), pt.getY() - (double)(ds / 2), ds, new Color[0]);
            }
         }

         if (this.dropIndicator != null) {
            g.setColor(this.owner.rgbColor(150, 150, 0));
            g.fill(this.dropIndicator);
         }

         // Tooltips are painted after every item so they sit on top of neighbouring cells.
         this.visibleItems.forEach((item) -> item.paintTooltip(g));
      } else {
         // All group frames are drawn before any items, so no frame can cover another group's
         // items.
         for(ToolGroup2 group : this.categoryGroups) {
            group.drawGroup(g);
         }

         for(ToolGroup2 group : this.categoryGroups) {
            group.drawItems(g);
         }
      }

      g.translate(0.0, this.getScrollOffset());
   }
}
