/*
 * Represents one clickable cell of the tool menu. The constructor lays out the cell, its centred
 * text label and a small shortcut badge. After that, the owning panel drives it through
 * updateHover, updatePress and handleClick, passing coordinates it has already shifted into the
 * item's layout space by adding the scroll and group offsets. Each of these methods flips a state
 * flag and returns true when the panel should repaint. paint and paintTooltip then draw the cell
 * from those flags. A click on the badge edits the command's shortcut, and a click elsewhere
 * selects the command.
 */
package app.ui3;

import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.ItemListStore;
import com.melsanex.platform.common.KeyMapStore;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.Enums.TextAlign;
import com.melsanex.platform.sdk.draw.Text;
import app.icons.ComponentRegistry;
import app.icons.ToolAction;
import app.settings.ShortcutEditDialog;
import app.action.ShortcutRegistry;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Objects;

import javafx.scene.input.KeyCombination;

class MenuItem2 {
   /**
    * Id used to look up this item's icon, label, shortcut and action.
    */
   String commandKey;
   /**
    * Null for strip and grid items; when set, tooltip placement and the panel's hit tests offset
    * by this group's bounds.
    */
   ToolGroup2 group;
   final ToolMenuPanel owner;
   Rectangle2D bounds;
   /**
    * 12x12 badge square, in the same coordinate space as bounds rather than item-local.
    */
   Rectangle2D shortcutBounds;
   /**
    * True while the pointer is anywhere inside the item; paint uses it to pick the hover
    * background.
    */
   boolean hoverChanged = false;
   /**
    * True only while the pointer is over the enlarged shortcut badge; it gates paintTooltip.
    */
   boolean hovered = false;
   /**
    * Set by a click that selected the command, so repeated clicks inside are ignored until the
    * pointer leaves.
    */
   boolean clickArmed = false;
   boolean pressed = false;
   Text label;

   /**
    * x and y are in the panel's content space. The badge sits 16 px in from the right edge and 7
    * px below the top, so a cell at x=5 with width 60 ends at 65 and its badge starts at 49.
    */
   MenuItem2(ToolMenuPanel owner, String key, ToolGroup2 group, double x, double y) {
      this.owner = Objects.requireNonNull(owner);
      this.group = group;
      this.bounds = owner.owner.rectAt(x, y, ComponentMenuButton.getCellWidth(), ComponentMenuButton.getTableHeight());
      this.shortcutBounds = owner.owner.rectAt(this.bounds.getMaxX() - 16.0, y + 7.0, 12.0, 12.0);
      this.commandKey = key;
      this.label = new Text(owner.owner.getLabel(key));
      this.label.setHAlign(TextAlign.HCENTER);
      this.label.setFont(AppConfig.getToolBtnSettings().getFontSetting().getFont());
      this.label.layout(ComponentMenuButton.getCellWidth());
      this.label.setTextColor(Colors.text());
   }

   /**
    * True when the registry has no icon for this command.
    */
   boolean isMissing() {
      return ComponentRegistry.getIcon(this.commandKey) == null;
   }

   /**
    * Clears every state flag; the panel calls this when the pointer leaves the pressed item.
    */
   void reset() {
      this.pressed = false;
      this.clickArmed = false;
      this.hovered = false;
      this.hoverChanged = false;
   }

   boolean contains3(double x, double y) {
      return this.bounds.contains(x, y);
   }

   /**
    * Items without a bound shortcut never count as over the badge. The test uses the badge
    * rectangle enlarged through inflate, so pt must be in the same space as bounds.
    */
   boolean isOverShortcut(Point2D pt) {
      javafx.scene.input.KeyCombination ks = ShortcutRegistry.getShortcutById(this.commandKey);
      if (ks == null) {
         return false;
      } else {
         return this.owner.owner.inflate(this.shortcutBounds, 10.0, 10.0).contains(pt);
      }
   }

   void paint(FXGraphics2D g) {
      // Drawing happens in item-local coordinates; the finally block undoes the shift even if
      // drawing throws.
      g.translate(this.bounds.getX(), this.bounds.getY());

      try {
         Color bg = this.owner.owner.getTheme().getCard();
         if (this.hoverChanged) {
            bg = this.owner.owner.getTheme().getCardHover();
         }

         // Checked after hover so the pressed colour wins when both apply.
         if (this.pressed) {
            bg = this.owner.owner.getTheme().getCardPressed();
         }

         g.setColor(bg);
         g.fillRoundRectangle(0.0, 0.0, this.bounds.getWidth(), this.bounds.getHeight(), 5.0, 5.0);
         int ds = ComponentMenuButton.getRowHeight();
         boolean useLabel = AppConfig.getToolBtnSettings().getFontSetting().isEnabled();

         try {
            FXIcon icon = this.owner.owner.getIcon(this.commandKey);
            double height = this.bounds.getHeight();
            // leave room for the label below the icon
            if (useLabel) {
               height *= 0.75;
            }

            // The icon is centred horizontally in the cell and vertically in the top area.
            // Example: height 80 with a label gives 60, and a 32 px icon lands at y=14.
            if (icon != null) {
               icon.draw(g, (double)((ComponentMenuButton.getCellWidth() - ds) / 2), (height - (double)ds) / (double)2.0F, ds, new Color[0]);
            }
         } catch (Exception exc) {
            exc.printStackTrace();
         }

         if (useLabel) {
            g.setColor(this.owner.owner.alphaTint(UIUtil.darkTheme ? 255 : 0));
            // h is the band left under the icon: table height minus icon size minus 8. The label
            // is centred in the bottom h pixels. Example: height 80 and icon 32 give h=40, and a
            // 16 px label gets y=40+12=52.
            int h = ComponentMenuButton.getTableHeight() - ds - 8;
            this.label.setLocation(((double)ComponentMenuButton.getCellWidth() - this.label.getWidth()) / (double)2.0F, (double)ComponentMenuButton.getTableHeight() - (double)h + ((double)h - this.label.getHeight()) / (double)2.0F);
            this.label.draw(g);
         }
      } finally {
         g.translate(-this.bounds.getX(), -this.bounds.getY());
      }

      // Drawn after the translation is undone because shortcutBounds is already in panel space.
      if (ShortcutRegistry.getShortcutById(this.commandKey) != null) {
         Rectangle2D bnds = this.shortcutBounds;
         Enums.Icon.SHORTCUT.draw(g, bnds.getX(), bnds.getY(), bnds.getWidth(), new Color[]{this.owner.owner.alphaTint(UIUtil.darkTheme ? 220 : 80)});
      }

   }

   void paintTooltip(FXGraphics2D g) {
      if (this.hovered) {
         KeyCombination ks = ShortcutRegistry.getShortcutById(this.commandKey);
         if (ks != null) {
            TextLabel tl = ChartUtil.layoutText(ks.getDisplayText(), AppFonts.getInterTextStyle(16.0F));
            double tx = this.shortcutBounds.getX();
            // Placed 10 px above the badge and centred horizontally on the badge's left edge.
            double ty = this.shortcutBounds.getY() - tl.getHeight() - 10.0;
            // the panel-relative position decides whether the tooltip fits above
            double panelY = ty;
            if (this.group != null) {
               panelY += this.group.bounds.getY();
            }

            // When the tooltip would land within 80 px of the visible top, it flips below the
            // badge. Example: ty=50 at scroll 0 gives 50<80, so it goes below.
            if (panelY - this.owner.getScrollOffset() < (double)80.0F) {
               ty = this.shortcutBounds.getMaxY() + 10.0;
            }

            tx -= tl.getWidth() / (double)2.0F;
            Rectangle2D bounds = this.owner.owner.rectAt(tx, ty, tl.getWidth(), tl.getHeight());
            g.setColor(this.owner.owner.alphaTint(UIUtil.darkTheme ? 40 : 240));
            g.fill(this.owner.owner.toShape(this.owner.owner.inflate(bounds, (double)8.0F, (double)4.0F)));
            tl.draw(g, bounds.getX(), bounds.getY());
         }
      }
   }

   /**
    * When the point is inside, hovered follows the badge test and hoverChanged is set on entry.
    * When it is outside, both are cleared. True is returned only when a flag the paint code reads
    * actually moved.
    */
   boolean updateHover(double x, double y) {
      if (this.contains3(x, y)) {
         if (!this.hovered && this.isOverShortcut(this.owner.owner.pointAt(x, y))) {
            this.hovered = true;
            this.hoverChanged = true;
            return true;
         }

         if (this.hovered && !this.isOverShortcut(this.owner.owner.pointAt(x, y))) {
            this.hovered = false;
            this.hoverChanged = true;
            return true;
         }

         // Already inside with no change over the badge, so there is nothing to repaint.
         if (this.hoverChanged) {
            return false;
         }

         this.hovered = this.isOverShortcut(this.owner.owner.pointAt(x, y));
         this.hoverChanged = true;
         return true;
      } else {
         this.hovered = false;
         if (!this.hoverChanged) {
            return false;
         }

         this.hoverChanged = false;
         return true;
      }

   }

   /**
    * pressed tracks whether the point is inside; returns true only when it flips.
    */
   boolean updatePress(double x, double y) {
      if (this.contains3(x, y)) {
         if (this.pressed) {
            return false;
         }

         this.pressed = true;
         return true;
      } else {
         if (!this.pressed) {
            return false;
         }

         this.pressed = false;
         return true;
      }
   }

   boolean handleClick(double x, double y) {
      if (this.contains3(x, y)) {
         // Already selected during this visit to the cell, so the click is ignored.
         if (this.clickArmed) {
            return false;
         }

         // A badge click opens a modal editor and blocks until it closes. The binding is replaced
         // only when the dialog was not cancelled and returned a different shortcut object.
         if (this.isOverShortcut(this.owner.owner.pointAt(x, y))) {
            javafx.scene.input.KeyCombination existing = ShortcutRegistry.getShortcutById(this.commandKey);
            ToolAction action = new ToolAction(this.commandKey);
            ShortcutEditDialog dialog = new ShortcutEditDialog(action.getLongName(), action.getGraphic() == null ? Enums.Icon.NO_ICON.toGraphic(20) : action.getIcon().createGraphic(20), existing, this.commandKey);
            dialog.showAndWait();
            if (!dialog.isCancelled() && dialog.getShortcut() != existing) {
               KeyMapStore.updateBinding(action, existing, dialog.getShortcut());
               return true;
            }
            return true;
         }

         // Publishes the chosen command through the owner's id property.
         this.owner.owner.idProperty.set(this.commandKey);
         if (ComponentRegistry.isEnabled(this.commandKey)) {
            // Removing before inserting keeps the key only once, at the front of the list.
            ItemListStore.getSecondaryItems().remove(this.commandKey);
            ItemListStore.getSecondaryItems().add(0, this.commandKey);
         }

         this.clickArmed = true;
         return true;
      } else {
         // Leaving the cell disarms it, and true is returned only if it had been armed.
         if (!this.clickArmed) {
            return false;
         }

         this.clickArmed = false;
         return true;
      }

   }
}
