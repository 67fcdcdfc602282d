/*
 * A combo box of trading accounts that follows either a single instrument property or an explicit
 * instrument list, and keeps its selected value and a separate account property in step.
 * Instrument changes, an ACCOUNT config update and session start all end in refresh, which runs
 * loadAccounts on the FX thread to rebuild the items and pick the account. The syncing flag is
 * shared by loadAccounts, onSessionEnd and the value listener, so that values set in code are not
 * echoed back into accountProp. A replay account narrows the list to itself alone. destroy
 * detaches the config, instrument and session registrations.
 */
package app.order.ui;

import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ConfigListener;
import com.melsanex.platform.common.Enums.ConfigOption;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.SessionListener;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.control.ComboBox;

public class AccountSelector extends ComboBox implements Refreshable, ConfigListener, SessionListener {
  /**
   * syncing mutes the value listener while code sets the value itself; suppressBinding stops a
   * value that came from accountProp from being written back to it; ownsBinding is true only when
   * the selector created its own instrument property.
   */
  private boolean syncing = false, ownsBinding = false, destroyed = false, strict = false, includeTradeCopiers = true, suppressBinding = false;
  private ObjectProperty instrumentProp;
  private ObjectProperty accountProp = new SimpleObjectProperty();
  private List instruments = new ArrayList();
  /**
   * Kept in a field so destroy can remove the same listener instance.
   */
  private ChangeListener instrumentListener = (obs, ov, nv)->refresh(false);
  private Runnable destroyCallback;
  /**
   * A forced reload kept as one reusable task for the delayed submit in onSessionStart.
   */
  private Runnable refreshTask = ()->refresh(true);

  public AccountSelector() {
    this(true);
  }

  public AccountSelector(boolean includeTradeCopiers) {
    this(new SimpleObjectProperty(), includeTradeCopiers);
    // Set after the chained constructor returns, so only this constructor and the no-argument one
    // mark the instrument property as owned; destroy then unbinds it.
    ownsBinding = true;
  }

  public AccountSelector(ObjectProperty property) {
    this(property, true);
  }

  public AccountSelector(ObjectProperty instrumentProp, boolean includeTradeCopiers) {
    this.includeTradeCopiers = includeTradeCopiers;
    this.instrumentProp = instrumentProp;
    // The first load runs before the instrument listener is attached, so the starting instrument
    // is handled here rather than by a change event.
    refresh(false);
    this.instrumentProp.addListener(instrumentListener);
    ServiceManager.register(this);
    // If either the old or the new account is a replay account the list is rebuilt, since a replay
    // account is shown alone and leaving it must bring the full list back; the new value then goes
    // to accountProp unless accountProp started this change.
    valueProperty().addListener((ChangeListener<Account>)(obs, oldAccount, newAccount)->{
        if (syncing) return;
        syncing = true;
        if (oldAccount != null && oldAccount.isReplay())
          refresh(false);
        else if (newAccount != null && newAccount.isReplay())
          refresh(false);
        if (!suppressBinding)
          accountProp.set(newAccount);
        syncing = false;
    });

    // Posted to the FX thread; suppressBinding around setValue keeps the value listener from
    // writing the same account back into accountProp.
    accountProp.addListener((obs, oldAccount, newAccount)->UIUtil.postToFxThread(()->{
      suppressBinding = true;
      setValue(newAccount);
      suppressBinding = false;
    }));
    setMinWidth(60);
    setMaxWidth(220);
    AppConfig.addListener(this);
  }

  public MWInstrument getInstrument() {
    return (MWInstrument)instrumentProp.get();
  }

  public void setInstrument(MWInstrument instrument) {
    instrumentProp.set(instrument);
  }

  public ObjectProperty instrumentProperty() {
    return instrumentProp;
  }

  public Account getAccount() {
    return (Account)accountProp.get();
  }

  public void setAccount(Account account) {
    accountProp.set(account);
  }

  public ObjectProperty<Account> accountProperty() {
    return accountProp;
  }

  @Override
  public void destroy() {
    // Guarded so a second call does nothing, which also means the destroy callback runs at most
    // once.
    if (destroyed) return;
    destroyed = true;
    AppConfig.removeListener(this);
    instrumentProp.removeListener(instrumentListener);
    if (ownsBinding)
      instrumentProp.unbind();
    valueProperty().unbind();
    ServiceManager.unregister(this);
    if (destroyCallback != null)
      destroyCallback.run();
  }

  @Override
  public void onSessionStart() {
    // Delayed by 50 ms and forced, so the items are replaced even when the new list compares equal
    // to the old one.
    Globals.submitUpdateDelayed(refreshTask, 50L);
  }

  @Override
  public void onSessionEnd() {
    MWInstrument instr = getInstrument();
    // With no instrument set, the first entry of the instruments list picks the account. The
    // syncing flag keeps the value listener quiet; accountProp and the list are updated here.
    if (instr == null && !Util.isEmpty(instruments))
      instr = (MWInstrument)instruments.get(0);
    // When no account is found the current selection is left untouched.
    Account act = ServiceManager.findAccountFor(instr);
    if (act != null) {
      syncing = true;
      setValue(act);
      syncing = false;
      // Set directly because syncing kept the value listener from copying the value into
      // accountProp.
      accountProp.set(act);
      refresh(false);
    }
  }

  private void refresh(boolean force) {
    // A non-empty instruments list wins over the instrument property; with neither, getInstrument
    // may pass null, which loadAccounts treats as all accounts.
    UIUtil.runOnFxThread(()->{
      if (!Util.isEmpty(instruments)) {
        loadAccounts(force, (MWInstrument[])instruments.toArray(new MWInstrument[0]));
      } else {
        loadAccounts(force, getInstrument());
      }
    });
  }

  /**
   * Returns without change for a null or empty array, but a one-element array holding null passes:
   * for example loadAccounts(false, null instrument) lists every account.
   */
  private void loadAccounts(boolean force, MWInstrument... instr) {
    if (instr == null || instr.length == 0) return;
    // Held for the whole body and cleared in finally, so the setValue calls below neither refresh
    // again nor write accountProp; setAccount at the end does that write.
    syncing = true;
    try {
      // Check for a replay account
      Account replayAccount = (Account)getValue();
      // With nothing selected, the default account for the first instrument is tested for replay
      // instead.
      if (replayAccount == null)
        replayAccount = ServiceManager.findAccountFor(instr[0]);
      if (replayAccount != null && replayAccount.isReplay()) {
        // In strict mode the replay account must still be found by its ID; if not, the normal list
        // is built and the default account for the first instrument is used as the starting
        // choice.
        if (!strict || ServiceManager.findAccount(replayAccount.getAccountID()) != null) {
          // Items are replaced only when forced or when the list is not already exactly this one
          // account by reference, so repeated refreshes do not reset the selection.
          if (force || (getItems().size() != 1 || getItems().get(0) != replayAccount)) {
            getItems().setAll(new Account[]{replayAccount});
            // When the value already is this account only the selection model is updated, so the
            // combo shows it again after setAll.
            if (getValue() == replayAccount)
              getSelectionModel().select(replayAccount);
            else
              setValue(replayAccount);
          }
          return;
        }
        replayAccount = ServiceManager.findAccountFor(instr[0]);
      }

      List<Account> accounts = new ArrayList<Account>();
      for(MWInstrument i : instr) {
        // A null instrument contributes every account; accounts from several instruments are
        // merged in first-seen order without duplicates, and trade copiers are skipped when
        // includeTradeCopiers is false.
        for(Account acct : (i == null ? ServiceManager.allAccounts() : ServiceManager.accountsFor(i))) {
          if (acct == null) {}
          else if (!includeTradeCopiers && acct.isTradeCopier()) {}
          else if (accounts.contains(acct)) {}
          else
            accounts.add(acct);
        }
      }
      // Without force, a list that matches the current items under Util.compareRef leaves the
      // items and the selection as they are.
      if (!force && Util.compareRef(getItems(), accounts)) {
        return;
      }
      // The earlier account is matched by ID so the instance taken from the new list is selected,
      // not an older object with the same ID.
      Account act = replayAccount;
      if (act != null) {
        for(Account acct : accounts) {
          if (Util.compare(act.getAccountID(), acct.getAccountID())) {
            act = acct;
            break;
          }
        }
      }

      // If that account is not listed, the default for the first instrument is tried and then the
      // first list entry; act stays null only when that default is null and the list is empty.
      if (!accounts.contains(act))
        act = ServiceManager.findAccountFor(instr[0]);

      if (act == null && !Util.isEmpty(accounts))
        act = accounts.get(0);
      getItems().clear();
      getItems().setAll(accounts);
      Account oldAct = (Account)getValue();
      // A change by both reference and ID, or to or from null, is set once; the same object or the
      // same ID is cleared first so that a value change still fires after the items were replaced.
      if (oldAct != act && (oldAct == null || act == null || !Util.compare(oldAct.getAccountID(), act.getAccountID()))) {
        setValue(act);
      } else {
        setValue(null);
        setValue(act);
      }
      // The accountProp listener then posts setValue(act) to the FX thread, which sets the value
      // it already holds.
      setAccount(act);
    } catch (Exception e) {
      // Errors are printed and the finally block still clears syncing.
      e.printStackTrace();
    } finally {
      syncing = false;
    }

  }

  @Override
  public void updated(ConfigOption option) {
    // Only account configuration changes reload the list, and they always force it.
    if (option == ConfigOption.ACCOUNT) {
      refresh(true);
    }

  }

  /**
   * Stores the caller's list by reference; once it is non-empty it takes priority over the
   * instrument property in refresh.
   */
  public void setInstruments(List instruments) {
    this.instruments = instruments;
    refresh(false);
  }

  public List getInstruments() {
    return instruments;
  }

  public void setDestroyCallback(Runnable callback) {
    this.destroyCallback = callback;
  }

  /**
   * Affects only how replay accounts are checked in loadAccounts and starts no refresh itself.
   */
  public void setStrict(boolean value) {
    strict = value;
  }
}
