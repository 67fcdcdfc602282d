/*
 * Builds a replay account picker with two parts: a combo box of configured replay accounts tied to
 * a setting that stores the account id, and a plus button that opens a dialog to add an account.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Enums.Icon;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import prinora.ReplayAccountDialog;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.HBox;

import static com.melsanex.common.CommonUtils.first;
import static com.melsanex.common.CommonUtils.isEqual;

class ReplayAccountSelectorDescriptor extends SettingDescriptor
{
  ReplayAccountSelectorDescriptor(final String id, final String name) { super(id, name, null); }

  @Override
  public Node createControl(final SettingsBase base, boolean disable)
  {
    final ComboBox<ReplayAccount> combo = new ComboBox<>();
    // Reloads the accounts and selects the one whose id matches the stored setting, or the first
    // account if none match.
    Runnable refresh = ()->{
      List<ReplayAccount> accounts = new ArrayList<>(AppConfig.getReplayAccounts());
      ReplayAccount sel = null;
      for(ReplayAccount acc : accounts) {
        // There is no break, so if ids repeat, the last match is selected.
        if (isEqual(acc.getAccountID(), base.getString(getId()))) {
          sel = acc;
        }
      }
      combo.getItems().setAll(accounts);
      combo.setValue(sel == null ? (ReplayAccount)first(accounts) : sel);
    };

    // Added before the first refresh, so when the first account is chosen as a fallback, its id is
    // also written to the setting.
    combo.valueProperty().addListener((ChangeListener<ReplayAccount>)(o, oldVal, newVal)->{
      base.set(getId(), newVal == null ? null : newVal.getAccountID());
    });
    refresh.run();
    Button button = new Button(null, Icon.PLUS.createGraphic());
    button.setOnAction(e->{
      ReplayAccount acc = new ReplayAccount();
      new ReplayAccountDialog(acc).showAndWait();
      // If no account exists with the dialog's id, nothing changes.
      if (AccountService.getAccount(acc.getAccountID()) == null) return;
      // The id is stored before refresh so that refresh selects the new account.
      base.set(getId(), acc.getAccountID());
      refresh.run();
    });
    combo.setDisable(disable || isReadOnly());
    button.setDisable(disable || isReadOnly());
    return new HBox(5, combo, button);
  }
}
