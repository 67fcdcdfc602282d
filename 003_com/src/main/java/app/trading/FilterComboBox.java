/*
 * Offers a choice of order filters: the fixed all, replay-only and exclude-replay entries, then
 * one entry per account from AccountService. The constructor fills the list and registers for
 * account lifecycle events. onStart2 rebuilds the list on the FX thread, and destroy removes the
 * registration. writeFilter saves the chosen filter's id under the "filter" key, and readFilter
 * restores it.
 */
package app.trading;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.LifecycleListener;
import com.melsanex.platform.ui.util.Refreshable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.scene.control.ComboBox;
import javafx.scene.text.Font;

import org.json.JSONObject;
import app.order.ui.ReplayOnlyFilter;
import app.order.ui.AccountFilter;
import app.order.ui.ExcludeReplayFilter;

public class FilterComboBox extends ComboBox implements LifecycleListener, Refreshable {
	public static final String FILTER_ALL = "all";
	public static final String FILTER_REPLAY_ONLY = "replayOnly";
	public static final String FILTER_EXCLUDE_REPLAY = "excludeReplay";

	public FilterComboBox() {
		setMinWidth(60);
		setFocusTraversable(false); // Keep this control from taking the focus
		// The maximum width tracks the selected text. A 100-pixel label gives 150 off Mac and 155
		// on Mac, and very short text is first raised to 20.
		valueProperty().addListener((o, old, value)-> {
			if (value == null) return;
			UIUtil.runLater(() -> {  // Size the combo to fit the selected text
				Font font = getEditor().getFont();
				double width = UIUtil.textWidth(value.toString(), UIUtil.convertFont(font));
				if (width < 20) width = 20.0;
				if (CommonUtil.isMac()) width += 55;
				else width += 50;
				setMaxWidth(width);
			});
		});
		// Fills the list directly before registering, so the combo already has entries when it
		// starts listening.
		onStart2();
		AccountService.addListener(this);
	}

	@Override
	public void requestFocus() {
		// No - we don't want that
	}
	
	@Override
	public void destroy() {
		AccountService.removeListener(this);
	}

	// Rebuilds the filter list from the current accounts and keeps the selected filter.
	@Override
	public void onStart2() {
		List<AccountFilter> list = new ArrayList<>();
		list.add(new AllFilter(this));
		list.add(new ReplayOnlyFilter(this));
		list.add(new ExcludeReplayFilter(this));

		List<Account> accounts = AccountService.getAccounts();
		for (Account account : accounts) {
			list.add(new AccountItemFilter(this, account));
		}
		UIUtil.runOnFxThread(()-> {
			getItems().setAll(list);
			// New filter objects replace the old ones, so the previous choice is found again by
			// id. If no id matches, the old object stays as the value, and with no value the first
			// (all) entry is chosen.
			AccountFilter f = getValue()==null ? list.get(0) : (AccountFilter)getValue();
			AccountFilter selected = f;
			for (AccountFilter fi : list) {
				if (CommonUtil.isEqual(fi.getId(), f.getId())) {
					selected = fi;
					break;
				}
			}
			setValue(selected);
		});
	}

	public void writeFilter(Map map) {
		AccountFilter f = (AccountFilter)getValue();
		// Nothing is written for no selection or for the all filter, so a missing key means all.
		if (f==null || CommonUtil.isEqual(f.getId(), "all")) return;
		map.put("filter", f.getId());
	}

	public void readFilter(JSONObject obj) {
		if (obj!=null && obj.has("filter")) {
			String accountId = obj.str("filter");
			AccountFilter item = null;
			// Only entries already in the list can match, so an unknown id or a missing key leaves
			// the selection unchanged.
			for (Object item2 : getItems()) {
				AccountFilter f = (AccountFilter)item2;
				if (CommonUtil.isEqual(f.getId(), accountId)) {
					item = f;
					break;
				}
			}
			AccountFilter selected = item;
			if (selected!=null) {
				UIUtil.runOnFxThread(()-> setValue(selected));
			}
		}
	}
}
