/*
 * Handles mouse input on the trade table. Shortcut scrolling adjusts the row height, and pointer
 * movement opens a context menu of view options, where each toggle writes to the view's settings
 * and notifies listeners at once.
 */
package app.obnovia;

import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.ui.table.Table;
import com.melsanex.platform.ui.table.TableMouseHandler;

import java.util.Objects;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import settings.DoubleValueInfo;

class ObnoViaTableHandler extends TableMouseHandler {

	final ObnoViaTable view;
	
	/** Constructor */
	public ObnoViaTableHandler(ObnoViaTable view, Node node, Table table) {
		super(node, table);
		this.view = Objects.requireNonNull(view);
	}

	@Override
	public void onScroll(ScrollEvent evt) {
		// scrolling with the shortcut modifier changes the row height
		if (UIUtil.isShortcutScroll(evt)) {
			// For example, a row height of 20 with a downward scroll (negative delta) becomes 19,
			// and any other delta gives 21; the base handler is not called for this event.
			int amount = 1;
			if (evt.getDeltaY() < 0) amount = -1;
			view.settings.set("rowHeight", new DoubleValueInfo(view.getRowHeight() + amount));
			view.settings.notifyUpdated();
			return;
		}
		super.onScroll(evt);
	}

	@Override
	public void onMouseMove(MouseEvent evt) {
		ContextMenu menu = new ContextMenu();
		ObnoViaPanel panel = view.parent;
		panel.addMenuItem(menu, "LBL_PREFERENCES", Enums.Icon.PREFERENCES, (EventHandler<ActionEvent>)b -> panel.showPreferences());
		// The instrument is captured when the menu is built, so the edit action opens the wizard
		// for that instrument even if the ticker changes later.
		final MWInstrument instr = view.ticker.getInstrument();
		panel.addMenuItem(menu, "EDIT_INSTRUMENT", (EventHandler<ActionEvent>)b -> GlobalActions.openInstrumentWizard(instr));
		// Each check item starts from the current setting and inverts it when chosen.
		panel.addCheckMenuItem(menu, "LBL_SHOW_TB", view.settings.is("tb"), (EventHandler<ActionEvent>)b -> {
			view.settings.set("tb", !view.settings.is("tb"));
			view.settings.notifyUpdated();
		});
		panel.addCheckMenuItem(menu, "LBL_SHOW_HEADER", view.settings.is("header"), (EventHandler<ActionEvent>)b -> {
			view.settings.set("header", !view.settings.is("header"));
			view.settings.notifyUpdated();
		});
		panel.addCheckMenuItem(menu, "LBL_SHOW_VSCROLL", view.settings.isShowVScroll(), (EventHandler<ActionEvent>)b -> {
			view.settings.setShowVScroll(!view.settings.isShowVScroll());
			view.settings.notifyUpdated();
		});
		menu.show(panel.getOwnerWindow(), evt.getScreenX(), evt.getScreenY());
	}
}
