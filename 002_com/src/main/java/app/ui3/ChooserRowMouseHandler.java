/*
 * Handles pointer input over the quick-menu panel of recents, favourites and templates. One
 * handler starts a drag of the favourites thumb, the templates thumb, the recents strip or an
 * item. The move handler turns later motion into scrolling or a new drop indicator. Another
 * handler saves the new favourites or templates order and clears all drag state. Scroll events
 * scroll the area under the pointer, and one handler builds a context menu for the item under the
 * pointer. The start handler must run before the move handler, because it sets dragStart together
 * with the flags the move handler reads.
 */
package app.ui3;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.Cursor;
import com.melsanex.platform.common.KeyMapStore;
import com.melsanex.platform.ui.draw.graph.PriceGraph;
import com.melsanex.platform.ui.draw.graph.StudyKey;
import com.melsanex.platform.ui.draw.settings.ChartTemplate;
import com.melsanex.platform.ui.draw.settings.ChartTemplateManager;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;

import app.settings.PreferencesDialog;
import app.settings.ShortcutEditDialog;
import app.action.ShortcutRegistry;
import app.study.FavoriteStudy;
import app.study.FavoriteStudyDialog;
import app.study.StudyFactory;
import app.study.StudyModel;
import analysis.dialogs.TemplateDialog;

/**
 * Mouse/hover/drag handling for recents, favourites, and templates quick-menu rows.
 */
class ChooserRowMouseHandler extends InputHandler {
	/**
	 * Panel whose drag fields (dragItem, dropTarget, dragPoint, dropIndicator) this handler writes
	 * and whose areas it hit-tests.
	 */
	QuickMenuPanel model;

	/**
	 * Last pointer position in local coordinates, moved forward on each motion event so every
	 * delta is incremental.
	 */
	Point2D dragStart = null;
	/**
	 * At most one of the three thumb flags is set at a time, and both the start and finish
	 * handlers clear all three.
	 */
	boolean draggingTopThumb = false;
	boolean draggingBottomThumb = false;
	boolean draggingSideThumb = false;

	final StudyChooser owner;

	protected ChooserRowMouseHandler(StudyChooser owner, Node canvas, QuickMenuPanel model) {
		super(canvas);
		this.owner = owner;
		this.model = model;
	}

	@Override
	public void onMouseDoubleClick(MouseEvent event) {
		// Clears any stale drop state before deciding what this press grabs.
		Point2D point = owner.toLocalPoint(event.getX(), event.getY());
		model.dropIndicator = null;
		model.dropTarget = null;
		QuickMenuItem item = model.itemAt(point);
		model.dragItem = null;
		draggingBottomThumb = false;
		draggingTopThumb = false;
		draggingSideThumb = false;
		// Tested in priority order: favourites bar, templates bar, recents area, then an item. The
		// bars use raw event coordinates and the recents area uses the converted point.
		if (model.favouritesScrollBar.contains(event.getX(), event.getY()))
			draggingTopThumb = true;
		else if (model.templatesScrollBar.contains(event.getX(), event.getY()))
			draggingBottomThumb = true;
		else if (model.recentsArea.contains(point))
			draggingSideThumb = true;
		else if (item != null)
			model.dragItem = item;
		model.dragPoint = point;
		model.requestRepaint();
		// The start point the first motion event measures from.
		dragStart = owner.toLocalPoint(event);
	}

	@Override
	public void onMouseMoved(MouseEvent event) {
		Point2D point = owner.toLocalPoint(event);
		model.dragPoint = point;
		if (draggingTopThumb) {
			// Thumb motion is scaled by area height over bar height, so with a 300px area and a
			// 100px bar a 10px move passes 30 to scrollFavourites.
			double deltaY = point.getY() - dragStart.getY();
			deltaY *= (model.favouritesArea.getHeight() / model.favouritesScrollBar.getHeight());
			model.scrollFavourites(deltaY);
		} else if (draggingBottomThumb) {
			double deltaY = point.getY() - dragStart.getY();
			deltaY *= (model.templatesArea.getHeight() / model.templatesScrollBar.getHeight());
			model.scrollTemplates(deltaY);
		} else if (draggingSideThumb) {
			// Sign is reversed, so moving the pointer left gives a positive amount to
			// scrollRecents.
			double deltaX = dragStart.getX() - point.getX();
			model.scrollRecents(deltaX);
		} else if (model.dragItem != null) {
			// Only an item drag updates the drop indicator. Thumb drags repaint through the scroll
			// calls.
			model.updateDropIndicator();
			model.requestRepaint();
		}
		dragStart = point;
	}

	@Override
	public void onMouseWheel(MouseEvent event) {
		// A reorder is saved only when an item is dropped on a different item.
		if (model.dragItem != null && model.dropTarget != null && model.dragItem != model.dropTarget) {
			if (model.favouriteItems.contains(model.dragItem)) {
				// Builds the name list from the strategy names, keeping the first occurrence of
				// each.
				List<String> strategyList = StudyChooser.getStrategyNames();
				ArrayList<String> newNames = new ArrayList<>();
				for (String name : strategyList) {
					if (!newNames.contains(name))
						newNames.add(name);
				}
				String dragId = model.dragItem.studyId;
				// The dragged id is removed first, so the target index refers to the list without
				// it. For [A,B,C] with A dropped after C, the list becomes [B,C], C is at 1,
				// dropAfter makes it 2, and since 2 equals the size A is appended to give [B,C,A].
				newNames.remove(dragId);
				int idx = newNames.indexOf(model.dropTarget.studyId);
				if (idx >= 0) {
					if (model.dropAfter)
						idx += 1;
					if (idx >= newNames.size())
						newNames.add(dragId);
					else
						newNames.add(idx, dragId);
				}
				StudyFactory.setFavoriteStudies(newNames);
			} else if (model.templateItems.contains(model.dragItem)) {
				// Same reinsert logic as above, but on ChartTemplate objects taken from the
				// template manager.
				ChartTemplate template = model.dragItem.setting;
				List<ChartTemplate> templates = ChartTemplateManager.getTemplates();
				templates.remove(template);
				int idx = templates.indexOf(model.dropTarget.setting);
				if (idx >= 0) {
					if (model.dropAfter)
						idx += 1;
					if (idx >= templates.size())
						templates.add(template);
					else
						templates.add(idx, template);
				}
				ChartTemplateManager.setTemplates(templates);
			}

			// Lays the rows out again so the saved order shows at once.
			model.layoutItems();
		}

		// Runs whether or not a reorder happened, ending every kind of drag.
		model.dropTarget = null;
		model.dragItem = null;
		model.dragPoint = null;
		model.dropIndicator = null;
		draggingBottomThumb = false;
		draggingTopThumb = false;
		draggingSideThumb = false;
		model.requestRepaint();
	}

	@Override
	public void onMouseReleased(MouseEvent event) {
		model.updateHover(event.getX(), event.getY());
	}

	@Override
	public void onMousePressed(MouseEvent event) {
		model.repainter.setCursor(Cursor.DEFAULT.getCursor());
		event.consume();
	}

	@Override
	public void onMouseDragged(MouseEvent event) {
		// Forwards the event and coordinates to the panel's click handling.
		model.handleClick(event, event.getX(), event.getY());
		event.consume();
	}

	@Override
	public void onMouseHover(MouseEvent event) {
		model.repainter.setCursor(Cursor.DEFAULT.getCursor());
		model.updateHover(event.getX(), event.getY());
		event.consume();
	}

	@Override
	public void onMouseEnter(MouseEvent event) {
		model.updatePress(event.getX(), event.getY());
		event.consume();
	}

	@Override
	public void onScrollUpdate(ScrollEvent event) {
		// Deltas are rounded to whole pixels and negated, so a deltaY of -40 scrolls by 40.
		int amt = (int) Math.round(event.getDeltaX()) * -1;
		int vert = (int) Math.round(event.getDeltaY()) * -1;
		// Recents scroll only when there is horizontal movement. Otherwise the favourites and
		// templates areas are still tested.
		if (model.recentsArea.contains(event.getX(), event.getY()) && amt != 0) {
			model.scrollRecents(amt);
		} else if (model.favouritesArea.contains(event.getX(), event.getY())) {
			model.scrollFavourites(vert);
		} else if (model.templatesArea.contains(event.getX(), event.getY())) {
			model.scrollTemplates(vert);
		}
		event.consume();
	}

	@Override
	public void onMouseMove(MouseEvent event) {
		double x = event.getX(), y = event.getY();
		QuickMenuItem item = model.itemAt(owner.toLocalPoint(x, y));
		// No menu is built when the pointer is not over an item.
		if (item == null) return;

		ContextMenu menu = new ContextMenu();
		// Items carrying a setting get template actions, items carrying a template get favourite
		// actions, and the rest are plain studies.
		if (item.setting != null) {
			owner.addMenuItem(menu, "LBL_EDIT_TEMPLATE",
					(EventHandler<ActionEvent>) actionEvent -> new TemplateDialog(item.setting, owner.studyProperty.get()).show());
			owner.addMenuItem(menu, "LBL_REMOVE_TEMPLATE",
					(EventHandler<ActionEvent>) actionEvent -> {
						ChartTemplateManager.removeTemplate(item.setting);
						model.layoutItems();
						model.requestRepaint();
					});
			owner.addMenuItem(menu, "BTN_MANAGE_TEMPLATES",
					(EventHandler<ActionEvent>) actionEvent -> PreferencesDialog.showManageTemplates(owner.studyProperty.get()));
		} else if (item.template != null) {
			owner.addMenuItem(menu, "LBL_EDIT_FAVOURITE",
					(EventHandler<ActionEvent>) actionEvent -> {
						FavoriteStudyDialog dlg = new FavoriteStudyDialog(item.template);
						dlg.showAndWait();
					});
			owner.addMenuItem(menu, "LBL_REMOVE_FAVOURITES",
					(EventHandler<ActionEvent>) actionEvent -> {
						StudyFactory.getFavoriteStudies().remove(item.studyId);
						model.layoutItems();
						model.requestRepaint();
					});
		} else {
			// A plain study offers add when it is not yet a favourite. Otherwise it offers a
			// customised copy or removal.
			if (!StudyFactory.getFavoriteStudies().contains(item.studyId))
				owner.addMenuItem(menu, "LBL_ADD_TO_FAVOURITES",
						(EventHandler<ActionEvent>) actionEvent -> {
							StudyFactory.getFavoriteStudies().add(item.studyId);
							model.layoutItems();
							model.requestRepaint();
						});
			else {
				owner.addMenuItem(menu, "LBL_CUSTOMIZE_ADD_TO_FAVOURITES",
						(EventHandler<ActionEvent>) actionEvent -> {
							// The current study's price graph is used when a study is shown,
							// otherwise null.
							PriceGraph priceGraph = owner.studyProperty.get() == null ? null : owner.studyProperty.get().getPriceGraph();
							StudyModel studyModel = StudyFactory.createStudyConfig(item.studyInfo, priceGraph);

							FavoriteStudy fs = new FavoriteStudy(Util.newGUID(), studyModel);
							FavoriteStudyDialog dlg = new FavoriteStudyDialog(fs);
							dlg.showAndWait();
							// The customised favourite is registered and listed only when the
							// dialog was not cancelled.
							if (!dlg.isCancelled()) {
								StudyFactory.registerWrapper(fs);
								StudyFactory.getFavoriteStudies().add(fs.getUniqueId());
							}
						});
				owner.addMenuItem(menu, "LBL_REMOVE_FAVOURITES",
						(EventHandler<ActionEvent>) actionEvent -> {
							StudyFactory.getFavoriteStudies().remove(item.studyId);
							// Besides dropping the id, this also removes the registered wrapper
							// for it.
							StudyFactory.removeWrapper(item.studyId);
							model.layoutItems();
							model.requestRepaint();
						});
			}
		}

		// The label shows the current key when one is bound, otherwise a plain assign prompt.
		KeyCombination keyDef = ShortcutRegistry.getShortcutById(item.getShortcutKey());
		String label = owner.translate("LBL_ASSIGN_SHORTCUT");
		if (keyDef != null)
			label = owner.translate("LBL_SHORTCUT", keyDef.getDisplayText());
		owner.addMenuItem(menu, label, (EventHandler<ActionEvent>) actionEvent -> {
			ShortcutEditDialog dlg = new ShortcutEditDialog(item.getDisplayName(), Enums.Icon.NO_ICON.createGraphic(20), keyDef, item.getShortcutKey());
			dlg.showAndWait();
			// The binding is updated only on confirm and when the returned shortcut is a different
			// object from the old one.
			if (!dlg.isCancelled() && dlg.getShortcut() != keyDef) {
				KeyMapStore.updateBinding(new StudyKey(item.getShortcutKey()), keyDef, dlg.getShortcut());
				model.layoutItems();
				model.requestRepaint();
			}
		});

		UIUtil.showContextMenu(menu, model.repainter, event);
	}
}
