/*
 * Holds the controls for one follower account in the copy-trade dialog: an account choice, a
 * quantity spinner, and mirror and enabled checkboxes, all seeded from a FollowerSettings. The
 * owning dialog supplies the account list. Picking an account asks the dialog to refresh every row
 * and the lead list. refreshAccounts is what the dialog calls back on each row during that
 * refresh.
 */
package app.trading;

import app.zalmevik.FollowerSettings;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.ui.util.Refreshable;

import java.util.Collections;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;

class FollowerRow implements Refreshable {
    ComboBox accountBox;
    Spinner quantitySpinner;
    CheckBox mirrorCheck;
    CheckBox enabledCheck;
    final ZalmeVikAccountDialog dialog;

    FollowerRow(ZalmeVikAccountDialog dialog,  FollowerSettings f) {
    	this.dialog = dialog;
        // findAccount returns null for a blank id, so a follower with no saved account starts with
        // an empty selection.
        Account account = dialog.findAccount(f.getAccountId());
        List accounts = dialog.getAvailableFollowerAccounts(account);
        if (account != null && !accounts.contains(account)) 
        	accounts.add(0, account);
        
        this.accountBox = createComboBox(accounts, account);
        
        // Quantity runs from 0.01 to 999 in steps of 0.01, starting at the saved value.
        this.quantitySpinner = createSpinner(f.getQuantity(), 0.01, 999.0, 0.01);
        this.mirrorCheck = createCheckBox(f.isMirror());
    	this.enabledCheck = createCheckBox(f.isEnabled());

        // Clears to null and changes made while the dialog is rebuilding lists are ignored. The
        // rebuild itself sets values, so without this check it would start another refresh.
        this.accountBox.valueProperty().addListener((ChangeListener<Object>) (a, oldV,newV) -> {
        	if (newV != null && !dialog.refreshing)
        		dialog.refreshFollowers();
        });
    }

    /**
     * Rebuilds this row's choices from the accounts the dialog still reports as free, keeping the
     * current account. If the current account is now the lead account, the first free account is
     * taken instead. Setting null before the real value makes the combo fire a change even when
     * the same account is selected again.
     */
    void refreshAccounts() {
    	List accounts = dialog.getAvailableFollowerAccounts((Account)accountBox.getValue());
    	Account curValue = (Account)accountBox.getValue();
    	// A follower cannot follow the lead account itself
    	if (curValue == dialog.leadAccountBox.getValue() && !accounts.isEmpty())
			curValue = (Account)accounts.get(0);
			
        if (curValue != null && !accounts.contains(curValue)) 
        	accounts.add(0, curValue);
        Collections.sort(accounts);
        accountBox.getItems().setAll(accounts);
        accountBox.setValue(null);
        accountBox.setValue(curValue);
    }
}
