/*
 * Drop-down of account filters that is rebuilt each time a session starts: three fixed filters
 * (all, replay only, exclude replay) followed by one filter per account reported by
 * ServiceManager. A rebuild keeps the current selection by matching keys. The same key is written
 * into a state map and read back from JSON to restore a choice. The constructor registers the
 * combo as a session listener, so destroy must be called to unregister it.
 */
package app.order.ui;

import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.SessionListener;

import java.util.ArrayList;
import java.util.Map;

import javafx.scene.control.ComboBox;

import org.json.JSONObject;

public class AccountFilterCombo extends ComboBox<AccountFilter> implements Refreshable, SessionListener {
  public static final String ALL = "all";
  public static final String REPLAY_ONLY = "replayOnly";
  public static final String EXCLUDE_REPLAY = "excludeReplay";

  public AccountFilterCombo() {
    setMinWidth(60);
    setFocusTraversable(false);
    // Size the combo to fit the selected entry's text
    valueProperty().addListener((ob, old, val) -> {
      if(val == null) return;
      UIUtil.runLater(() -> {
        double w = UIUtil.getTextWidth(val.toString(), UIUtil.convertFont(getEditor().getFont()));
        // Short or empty labels still get a 20-pixel floor for their text width.
        if(w < 20.0) w = 20.0;
        // The padding added to the text width is 55 on Windows and 50 elsewhere, so text 30 wide
        // gives a max width of 85 on Windows.
        if(Util.isWindows()) setMaxWidth(w + 55.0);
        else setMaxWidth(w + 50.0);
      });
    });

    onSessionStart();
    ServiceManager.addSessionListener(this);
  }

  /**
   * Left empty, so a request for focus is ignored and the combo never takes focus that way.
   */
  @Override
  public void requestFocus() {}

  @Override
  public void destroy() {
    ServiceManager.removeSessionListener(this);
  }

  @Override
  public void onSessionStart() {
    var filters = new ArrayList<AccountFilter>();
    filters.add(new AllAccountsFilter(this));
    filters.add(new ReplayOnlyFilter(this));
    filters.add(new ExcludeReplayFilter(this));
    for(Account acct : ServiceManager.getAccounts())
      filters.add(new SingleAccountFilter(this, acct));
    UIUtil.runOnFxThread(() -> {
      getItems().setAll(filters);
      // With no prior value the all-accounts filter is chosen; otherwise the loop swaps the old
      // selection for the newly built filter with the same key.
      AccountFilter current = getValue() == null ? filters.get(0) : getValue();
      for(var f : filters)
        if(Util.compare(f.getKey(), current.getKey())) {
          current = f;
          break;
        }
      setValue(current);});
  }

  public void writeFilter(Map state) {
    var filter = getValue();
    // The default all filter is never written, so a missing 'filter' entry restores as all.
    if(filter != null && !Util.compare(filter.getKey(), ALL))
      state.put("filter", filter.getKey());
  }

  public void restoreFilter(JSONObject o) {
    if(o == null || !o.has("filter")) return;
    var id = o.str("filter");
    AccountFilter filter = null;
    // Searches the current items, so it finds nothing until onSessionStart has filled them; an
    // unknown key leaves the selection unchanged.
    for(var f : getItems()) {
      if(Util.compare(f.getKey(), id)) {
        filter = f;
        break;
      }
    }
    if(filter != null) {
      final var f2 = filter;
      UIUtil.runOnFxThread(() -> setValue(f2));
    }
  }
}
