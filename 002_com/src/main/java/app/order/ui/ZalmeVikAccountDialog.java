/*
 * Edits a copy trade account: its name, a lead account and a table of follower rules, taken from
 * the account's CopyInfo when it has one. A change of lead or follower account runs refreshAll,
 * which later rebuilds the lead list and every row's list, so an account chosen in one place drops
 * out of the others. On OK the controls are read back into a new CopyInfo, the account is added to
 * the configured list if it is not there yet, and accounts are reloaded later.
 */
package app.order.ui;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.service.ServiceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import zalmevik.model.CopyAccount;
import zalmevik.model.CopyInfo;
import zalmevik.model.CopyRule;

public class ZalmeVikAccountDialog extends ValidatedDialog
{
  private TextField nameField;
  private ComboBox leadAccountCombo;
  private FollowerTable followers;
  private boolean refreshing = false;
  private CopyAccount zalmeVik;

  public ZalmeVikAccountDialog(CopyAccount zalmeVik)
  {
    super(true);
    setTitle(getString("TITLE_COPY_TRADE_ACCOUNT", new Object[0]));
    setTopMessage("MSG_COPY_TRADE_ACCOUNT", 600);
    // Only an already registered copy trade account can be deleted
    if (ServiceManager.getAccount(zalmeVik.getAccountID()) != null) {
      Button deleteBtn = createButton(getString("BTN_DELETE", new Object[0]), Enums.Icon.DELETE, (e) -> {
        zalmeVik.delete(getStage(), () -> close(false));
      });
      setBottomButtons(new ButtonBase[] { createOkButton(), deleteBtn, createDefaultCancelButton() });
    }
    else {
      setBottomButtons(new ButtonBase[] { createOkButton(), createDefaultCancelButton() });
    }
    // A new account may have no CopyInfo, which leaves the lead unselected and the follower table
    // empty.
    CopyInfo info = zalmeVik.getCopyInfo();
    String crName = info == null ? null : info.getName();
    this.zalmeVik = zalmeVik;
    nameField = createTextField(zalmeVik.getAccountName(), true);
    Account curAcct = findAccount(crName);
    List<Account> l = ServiceManager.getAccounts();
    if (curAcct != null && !l.contains(curAcct)) {
      l.add(0, curAcct);
    }
    // Trade copier accounts cannot act as the lead account
    for (Account acct : new ArrayList<Account>(l)) {
      if (acct.isTradeCopier()) {
        l.remove(acct);
      }
    }
    leadAccountCombo = createComboBox(l, curAcct);
    followers = new FollowerTable(this, info == null ? Collections.emptyList() : info.getRules());
    leadAccountCombo.valueProperty().addListener((observable, oldVal, newVal) -> {
      refreshAll();
    });

    okButton.setOnAction((e) -> {
      // Pending edits are committed before any control value is read.
      commitEdits(getContentPane());
      this.zalmeVik.setAccountName(nameField.getText().trim());
      // Assumes a lead account is selected and each row has an account chosen.
      String crAcct = ((Account)leadAccountCombo.getValue()).getAccountID();
      ArrayList rules = new ArrayList();
      for (FollowerRow row : followers.rows) {
        rules.add(new CopyRule(((Account)row.accountCombo.getValue()).getAccountID(),
            ((Double)row.amountSpinner.getValue()).doubleValue(), row.mirrorCheck.isSelected(), row.enabledCheck.isSelected()));
      }
      this.zalmeVik.setCopyInfo(new CopyInfo(crAcct, rules, true));

      // The list is copied, extended and set back rather than changed in place.
      if (!AppConfig.getZalmeVikAccounts().contains(zalmeVik)) {
        List<CopyAccount> copyTrades = new ArrayList(AppConfig.getZalmeVikAccounts());
        copyTrades.add(zalmeVik);
        AppConfig.setZalmeVikAccounts(copyTrades);
      }
      UIUtil.runLater(() -> {
        ServiceManager.refreshAccounts();
      });
      close(false);
    });
    setUpdateAction(() -> {
      // OK stays disabled while validation reports errors.
      okButton.setDisable(hasErrors());
    });
    setInitialFocus(nameField);
  }

  protected Account findAccount(String accountID)
  {
    // A null or empty ID returns null without a lookup.
    if (Util.isEmpty(accountID))
      return null;
    return ServiceManager.getAccount(accountID);
  }

  /**
   * The flag is set only while the deferred refresh runs, so listener calls caused by its own
   * setValue calls return at once instead of scheduling another refresh.
   */
  void refreshAll()
  {
    if (refreshing) {
      return;
    }
    UIUtil.runLater(() -> {
      refreshing = true;
      reloadLeadAccounts();
      for (FollowerRow row : followers.rows) {
        row.refresh();
      }
      refreshing = false;
    });
  }

  /**
   * Rebuilds the lead list from all accounts without trade copiers, keeping the current choice at
   * the top even if it is no longer listed.
   */
  void reloadLeadAccounts()
  {
    List<Account> l = ServiceManager.getAccounts();
    Account selAcct = (Account)leadAccountCombo.getValue();
    if (selAcct != null && !l.contains(selAcct)) {
      l.add(0, selAcct);
    }
    for (Account acct : new ArrayList<Account>(l)) {
      if (acct.isTradeCopier()) {
        l.remove(acct);
      }
    }
    leadAccountCombo.getItems().setAll(l);
    leadAccountCombo.setValue(selAcct);
    leadAccountCombo.getSelectionModel().select(selAcct);
  }

  /**
   * Layout is name, lead account, a spacer and a follower section label spanning two columns, with
   * the follower table placed below the grid.
   */
  @Override
  protected void onFinish()
  {
    reloadLeadAccounts();

    GridPane container = createGridPane();
    int row = 0;
    container.addRow(row++, new Node[] { createLabel("LBL_NAME"), nameField });

    container.addRow(row++, new Node[] { createLabel("LBL_LEAD_ACCOUNT"), leadAccountCombo });

    container.addRow(row++, new Node[] { createSpacer(10) });
    container.add(createSectionLabel("LBL_FOLLOWER_ACCOUNTS"), 0, row++, 2, 1);

    setCenterNode(createVBox(container, followers, createSpacer(5)));
  }

  public CopyAccount getZalmeVik()
  {
    return zalmeVik;
  }

  // Accounts that are neither the lead account nor already used by a follower
  public List getAvailableAccounts()
  {
    List<Account> accounts = new ArrayList();
    CopyInfo copyInfo = zalmeVik.getCopyInfo();

    for (Account acct : ServiceManager.getAccounts()) {
      if (acct instanceof CopyAccount)
        continue;
      if (acct.isReplay()) {
        continue;
      }
      if (leadAccountCombo != null) {
        if (Util.compare(leadAccountCombo.getValue(), acct)) {
          continue;
        }
      }
      else if ((copyInfo != null) &&
        (Util.compare(copyInfo.getName(), acct.getAccountID()))) {
        continue;
      }
      boolean inUse = false;
      if (followers != null) {
        for (FollowerRow row : followers.rows) {
          if (Util.compare(row.accountCombo.getValue(), acct)) {
            inUse = true;
            break;
          }
        }
      } else if ((copyInfo != null) && (!Util.isEmpty(copyInfo.getRules()))) {
        for (CopyRule rule : copyInfo.getRules()) {
          if (Util.compare(rule.getAccountID(), acct.getAccountID())) {
            inUse = true;
            break;
          }
        }
      }
      if (inUse) {
        continue;
      }
      accounts.add(acct);
    }

    return accounts;
  }

  /**
   * Wraps n in a left-aligned HBox with preferred width w.
   */
  private Node wrapLeft(Region n, int w)
  {
    HBox b = createHBox(Pos.CENTER_LEFT, new Node[] { n });
    b.setPrefWidth(w);
    return b;
  }

  /**
   * Wraps n in a centered HBox with preferred width w.
   */
  private Node wrapCenter(Region n, int w)
  {
    HBox b = createHBox(Pos.CENTER, new Node[] { n });
    b.setPrefWidth(w);
    return b;
  }
}
