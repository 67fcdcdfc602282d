/*
 * Edits the list of bar sizes the platform offers. The list view starts with the saved sizes from
 * PlatformSettings. The add, remove and reset buttons change only the view, and the save action
 * writes the view's items back. The refresh handler and the dirty check both compare the view with
 * the saved list, so reset is greyed out while the two already match.
 */
package app.prefs;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.fx.ListViewHelper;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.sdk.common.BarSize;
import app.config.ConfigPage;
import app.config.PageContext;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

public class BarSizeSelectorPage extends ConfigPage {

  public BarSizeSelectorPage(PageContext ctx) {
	super(ctx, "TITLE_BAR_SIZE_SELECTOR", "MSG_BAR_SIZE_SELECTOR");
  }

  @Override
  protected void buildContent() {
	final ListView list = createListView(true);
	new ListViewHelper((first, second) -> markChanged()).install(list);

	Button add = createButton("BTN_ADD", e -> {
	  BarSizeDialog dlg = new BarSizeDialog(list.getItems());
	  dlg.showAndWait();
	  if (dlg.isCancelled()) return;
	  BarSize bs = dlg.getBarSize();
	  // A null result or a size already in the list is ignored, so duplicates never enter.
	  // Otherwise the size is added and the list is resorted.
	  if (bs != null && !list.getItems().contains(bs)) {
		list.getItems().add(bs);
		CommonUtil.sortItems(list.getItems());
		markChanged();
	  }
	});
	Button remove = createButton("BTN_REMOVE", e -> {
	  // The selection is copied first because removing items changes the selection model's live
	  // list while removeAll would still be reading it.
	  List<BarSize> selected = new ArrayList<>(list.getSelectionModel().getSelectedItems());
	  if (CommonUtil.isEmpty(selected)) return;
	  list.getItems().removeAll(selected);
	  markChanged();
	});
	Button reset = createButton("BTN_RESET", e -> {
	  list.getItems().setAll(PlatformSettings.getBarSizesFor(null));
	  markChanged();
	});
	addRow(buttonBar(add, remove, reset));

	GridPane.setVgrow(list, Priority.ALWAYS);
	addRow(list);
	list.getItems().setAll(PlatformSettings.getBarSizesFor(null));
	setRefreshHandler(() -> {
	  add.setDisable(false);
	  reset.setDisable(CommonUtil.sameItems(list.getItems(), PlatformSettings.getBarSizesFor(null)));
	  remove.setDisable(CommonUtil.isEmpty(list.getSelectionModel().getSelectedItems()));
	});
	setSaveAction(() -> PlatformSettings.saveBarSizes(list.getItems()));
	setDirtyCheck(() -> !CommonUtil.sameItems(PlatformSettings.getBarSizesFor(null), list.getItems()));
  }
}
