/*
 * Shows the accounts that can trade the current instrument, or the union over a list of
 * instruments, and keeps a separate accountProperty in step with the selected value. Instrument
 * changes, ACCOUNT config changes and lifecycle start and stop all lead to refresh, which runs
 * updateItems on the UI thread to rebuild the items and choose a default account. The updating
 * flag mutes the value listener while this class changes the value itself, and propagating stops
 * accountProperty from being written back when it started the change. A replay account, once
 * chosen, is shown as the only item.
 */
package app.trading;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.ConfigListener;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.LifecycleListener;
import com.melsanex.platform.ui.util.Refreshable;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.control.ComboBox;

public class AccountComboBox extends ComboBox<Account> implements ConfigListener, LifecycleListener, Refreshable {
  /**
   * instrumentBound is true only for the constructors that create their own instrument property;
   * replayOnly, when set, keeps a replay default only while AccountService can still find it.
   */
  private boolean updating = false, instrumentBound = false, destroyed = false, replayOnly = false, includeTradeCopiers = true;
  private boolean propagating = false;
  private ObjectProperty<MWInstrument> instrumentProperty;
  private ObjectProperty<Account> accountProperty = new SimpleObjectProperty<>();
  /**
   * When non-empty, this list replaces instrumentProperty as the source of accounts in refresh.
   */
  private List<MWInstrument> instruments = new ArrayList<>();
  private ChangeListener<MWInstrument> instrumentListener = (obs, ov, nv) -> refresh(false);
  private Runnable onDestroy;
  private Runnable refreshTask = () -> refresh(true);
  
  public AccountComboBox() {
    this(true);
  }
  
  public AccountComboBox(boolean includeTradeCopiers) {
    this(new SimpleObjectProperty<>(), includeTradeCopiers);
    instrumentBound = true;
  }

  public AccountComboBox(ObjectProperty<MWInstrument> instrument) {
    this(instrument, true);
  }

  public AccountComboBox(ObjectProperty<MWInstrument> instrument, boolean includeTradeCopiers) {
    this.includeTradeCopiers = includeTradeCopiers;
    instrumentProperty = instrument;
    // The initial fill uses the given instrument.
    refresh(false);
    instrumentProperty.addListener(instrumentListener);
    AccountService.addLifecycleListener(this);
    
    // Sync the account property with the selected value.
    valueProperty().addListener((obs, ov, nv) -> {
      // Changes made by updateItems or onStop are ignored here. Moving to or from a replay account
      // rebuilds the items, since a replay account is shown alone.
      if (updating) return;
      updating = true;
      if (ov != null && ov.isReplay()) 
          refresh(false);
      else if (nv != null && nv.isReplay()) 
        refresh(false);
      // Skipped when accountProperty is the source, so its own listener does not set it a second
      // time.
      if (!propagating)
        accountProperty.set(nv);
      updating = false;
    });
    
    accountProperty.addListener((obs,ov,nv) -> {
      // setValue here fires the value listener with propagating true, which updates the items but
      // leaves accountProperty alone.
      UIUtil.invokeNow(() -> {
        propagating = true;
        setValue(nv);
        propagating = false;
      });
    });
    
    setMinWidth(60);
    setMaxWidth(220);
    PlatformSettings.addConfigListener(this);
  }

  public MWInstrument getInstrument() {
    return instrumentProperty.get();
  }

  public void setInstrument(MWInstrument instrument) {
    instrumentProperty.set(instrument);
  }

  public ObjectProperty<MWInstrument> instrumentProperty() {
    return instrumentProperty;
  }

  public Account getAccount() {
    return accountProperty.get();
  }

  public void setAccount(Account account) {
    accountProperty.set(account);
  }

  public ObjectProperty<Account> accountProperty() {
    return accountProperty;
  }
  
  @Override
  public void destroy() {
    // Repeated calls do nothing after the first.
    if (destroyed) return;
    destroyed = true;
    PlatformSettings.removeConfigListener(this);
    instrumentProperty.removeListener(instrumentListener);
    if (instrumentBound)
      instrumentProperty.unbind();
    valueProperty().unbind();
    AccountService.removeLifecycleListener(this);
    if (onDestroy != null) onDestroy.run();
  }
  
  @Override
  public void onStart() {
    // Schedules a forced refresh after a delay of 50 instead of refreshing inline.
    TaskScheduler.schedule(refreshTask, 50);
  }
  
  @Override
  public void onStop() {
    // Set the account back to the account selected by the instrument.
    MWInstrument instrument = getInstrument();
    // Without a single instrument, the first listed instrument picks the default account.
    if (instrument == null && !CommonUtil.isEmpty(instruments)) instrument = instruments.get(0);
    Account account = AccountService.getDefaultAccount(instrument);
    if (account != null) {
      // Updating is set so the value listener stays quiet; accountProperty and the items are updated here.
      updating = true;
      setValue(account);
      updating = false;
      accountProperty.set(account);
      // Rebuilds the items around the account restored above.
      refresh(false);
    }
  }

  /**
   * With a list of instruments, every instrument is passed; otherwise the single instrument is
   * passed, and it may be null, which updateItems reads as all accounts.
   */
  private void refresh(boolean force) {
    UIUtil.invoke(() -> {
      if (!CommonUtil.isEmpty(instruments)) 
        updateItems(force, instruments.toArray(new MWInstrument[0]));
      else 
        updateItems(force, getInstrument());
    });
  }
  
  private void updateItems(boolean force, MWInstrument... instruments) {
    // Only a missing or empty array stops here; a lone null instrument passes and lists every
    // account.
    if (instruments == null || instruments.length == 0) return;
    updating = true;
    try {
      // The current selection wins as the default; the instrument's default account is used only
      // when nothing is selected.
      Account defaultAcct = getValue();
      if (defaultAcct == null) defaultAcct = AccountService.getDefaultAccount(instruments[0]);
      // A replay default becomes the sole item. With replayOnly set it must still be found by
      // AccountService, or the instrument's default is used and the normal list is built. Without
      // force, nothing is done when that single item is already shown.
      if (defaultAcct != null && defaultAcct.isReplay()) {
        if (!replayOnly || AccountService.findAccount(defaultAcct.getAccountID()) != null) {
          if (!force && getItems().size() == 1 && getItems().get(0) == defaultAcct)
            return;
          getItems().setAll(defaultAcct);
          // select() is used when the value is already this account, since setting an equal value
          // fires no change.
          if (getValue() == defaultAcct) 
            getSelectionModel().select(defaultAcct);
          else 
            setValue(defaultAcct);
          return;
        }
        defaultAcct = AccountService.getDefaultAccount(instruments[0]);
      }
  
      // Union over all instruments, dropping nulls and, when includeTradeCopiers is false, trade
      // copiers; contains() keeps each account once, in first-seen order.
      List<Account> items = new ArrayList<>();
      for (MWInstrument i : instruments) {
        List<Account> accounts = i == null ? AccountService.getAllAccounts() : AccountService.getAccounts(i);
        for (Account acct : accounts) {
          if (acct == null || (!includeTradeCopiers && acct.isTradeCopier())) continue;
          if (!items.contains(acct))
            items.add(acct);
        }
      }
      // Rebuilds only when forced or when the accounts differ from those shown.
      if (force || !CommonUtil.sameItems(getItems(), items)) {
        if (defaultAcct != null) {
          // Swaps the default for the list entry with the same account ID, so the chosen object is
          // the one held in the items.
          for (Account acct : items) {
            if (CommonUtil.isEqual(defaultAcct.getAccountID(), acct.getAccountID())) {
              defaultAcct = acct;
              break;
            }
          }
        }
        // Fallback chain: the instrument's default account, then the first item. Example: the
        // selected account has left the list and the instrument has no default, so the first
        // listed account is chosen.
        if (!items.contains(defaultAcct)) defaultAcct = AccountService.getDefaultAccount(instruments[0]);
        if (defaultAcct == null && !CommonUtil.isEmpty(items)) defaultAcct = items.get(0);
        getItems().clear();
        getItems().setAll(items);
        Account acct = getValue();
        
        // A different account, compared by identity and then by ID, is set directly.
        if ((acct != defaultAcct) && (acct == null || defaultAcct == null || !CommonUtil.isEqual(acct.getAccountID(), defaultAcct.getAccountID()))) {
          setValue(defaultAcct);
        } else {
          // Reset the value to null first so that re-selecting the same account is shown again.
          setValue(null);
          setValue(defaultAcct);
        }
        // Set explicitly because the value listener is muted while updating is true.
        accountProperty.set(defaultAcct);
      }    
    } catch (Exception e) {
      // Errors are printed, not thrown; the finally block clears updating on every exit, including
      // the early returns.
      e.printStackTrace();
    } finally {
      updating = false;
    }
  }

  @Override
  public void updated(Enums.ConfigOption id) {
    // Only ACCOUNT config changes force a rebuild.
    if (id == Enums.ConfigOption.ACCOUNT) {
      refresh(true);
    }
  }
  
  public void setInstruments(List<MWInstrument> instruments) {
    // Stored by reference; later edits to the list take effect only at the next refresh.
    this.instruments = instruments;
    refresh(false);
  }
  
  public List<MWInstrument> getInstruments() {
    return instruments;
  }

  public void setOnDestroy(Runnable onDestroy) {
    this.onDestroy = onDestroy;
  }

  public void setReplayOnly(boolean replayOnly) {
    this.replayOnly = replayOnly;
  }
}
