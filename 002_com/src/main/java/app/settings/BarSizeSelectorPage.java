package app.settings;

import com.melsanex.common.Util;
import com.melsanex.common.ui.fx.ListReorderDragHandler;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.sdk.common.BarSize;

import ui.panels.BasePage;
import ui.panels.PageContext;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

/**
 * Settings page that edits the list of bar sizes.
 */
public class BarSizeSelectorPage extends BasePage {

	/**
	 * Page that holds an ordered list of bar sizes, seeded from the stored list and saved through
	 * AppConfig.
	 */
	public BarSizeSelectorPage(PageContext ctx) {
		super(ctx, "TITLE_BAR_SIZE_SELECTOR", "MSG_BAR_SIZE_SELECTOR");
	}

	@Override
	protected void buildContent() {
		// Bar sizes list
		ListView<BarSize> list = createListView(true);
		// Dragging a row to a new position only flags the page as changed, so the new order is
		// what gets saved.
		new ListReorderDragHandler((from, to) -> markChanged()).install(list);

		// Buttons
		Button addBtn = createButton("BTN_ADD", e -> {
			BarSizeDialog dialog = new BarSizeDialog(list.getItems());
			dialog.showAndWait();
			if (dialog.isCancelled()) return;
			BarSize bs = dialog.getBarSize();
			// A null result or a duplicate is dropped without a message, so the list never holds
			// the same bar size twice.
			if (bs != null && !list.getItems().contains(bs)) {
				list.getItems().add(bs);
				// The list is re-sorted after each add, so a new entry lands in sorted order
				// rather than at the end.
				Util.sort(list.getItems());
				markChanged();
			}
		});

		Button removeBtn = createButton("BTN_REMOVE", e -> {
			// The selection is copied before removal, because removing items changes the live
			// selection list.
			List<BarSize> selected = new ArrayList<>(list.getSelectionModel().getSelectedItems());
			if (Util.isEmpty(selected)) return;
			list.getItems().removeAll(selected);
			markChanged();
		});

		Button resetBtn = createButton("BTN_RESET", e -> {
			// Reset replaces the whole list with the defaults, discarding both added entries and
			// the dragged order.
			list.getItems().setAll(AppConfig.getDefaultBarSizes(null));
			markChanged();
		});

		// Layout - buttons row
		HBox btns = createHBox(addBtn, removeBtn, resetBtn);

		addRow(btns);
		GridPane.setVgrow(list, Priority.ALWAYS);
		addRow(list);

		// Load data
		list.getItems().setAll(AppConfig.getBarSizeSelector(null));

		// Update enabled state
		setUpdateAction(() -> {
			addBtn.setDisable(false);
			// Reset is disabled while the list already equals the defaults.
			resetBtn.setDisable(Util.compare(list.getItems(), AppConfig.getDefaultBarSizes(null)));
			removeBtn.setDisable(Util.isEmpty(list.getSelectionModel().getSelectedItems()));
		});

		onSave(() -> AppConfig.setBarSizeSelector(list.getItems()));

		// True while the list differs from the stored bar sizes
		setModifiedCheck(() -> !Util.compare(AppConfig.getBarSizeSelector(null), list.getItems()));
	}
}
