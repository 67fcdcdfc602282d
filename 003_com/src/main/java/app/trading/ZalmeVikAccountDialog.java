/*
 * Edits a trade-copier account: its name, the lead account whose trades are copied, and a list of
 * follower rows. The lead combo, each follower row and getAvailableFollowerAccounts filter their
 * lists by the other selections. Any account change calls refreshFollowers, which rebuilds every
 * combo on a later UI pulse while the refreshing flag holds off nested refreshes. Saving turns the
 * rows into FollowerSettings inside new ZalmeVikData and adds the account to PlatformSettings if
 * it is not there yet.
 */
package app.trading;

import app.zalmevik.ZalmeVikData;
import app.zalmevik.FollowerSettings;
import app.zalmevik.TradeCopierSettings;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.util.FormDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;

public class ZalmeVikAccountDialog extends FormDialog {
	private OptimizeResult followerList;
	private TextField nameField;
	ComboBox leadAccountBox;
	private TradeCopierSettings zalmeVikAccount;
	// Set while the combo boxes are rebuilt, so their listeners do not trigger another refresh
	boolean refreshing = false;

	public ZalmeVikAccountDialog(TradeCopierSettings acct) {
		super(true);
		setTitle(getString("TITLE_COPY_TRADE_ACCOUNT"));
		setTop("MSG_COPY_TRADE_ACCOUNT", 600);

		// A delete button is offered only when the account already exists in AccountService.
		if (AccountService.getAccount(acct.getAccountID()) != null) {
			Button delBtn = createButton(getString("BTN_DELETE"), Enums.Icon.DELETE, e-> acct.delete(getDialogWindow(), ()->dismiss(false)));
			setBottomButtons(createDefaultButton(), delBtn, createCancelButton());
		}
		else
			setBottomButtons(createDefaultButton(), createCancelButton());
		
		String leadAcctId = null;
		ZalmeVikData data = acct.getCopyData();
		// Without copy data the lead id stays null, and findAccount then returns null.
		if (data != null) leadAcctId = data.getLeadAccountId();
		
		zalmeVikAccount = acct;
		nameField = createTextField(acct.getAccountName(), true);

		Account leadAcct = findAccount(leadAcctId);
		ArrayList<Account> accounts = new ArrayList<>(AccountService.getAccounts());
		if (leadAcct != null && !accounts.contains(leadAcct)) 
			accounts.add(0, leadAcct);
		// Loops over a copy so removing trade-copier accounts does not disturb the iteration;
		// copiers never appear as lead choices.
		for (Account a : new ArrayList<>(accounts))
			if (a.isTradeCopier())
				accounts.remove(a);
		
		Collections.sort(accounts);
		
		// With no saved lead, the first account in sorted order is chosen; an empty list leaves
		// the lead null.
		if (leadAcct == null && !CommonUtil.isEmpty(accounts))
			leadAcct = accounts.get(0);
		
		leadAccountBox = createComboBox(accounts, leadAcct);
		
		List<FollowerSettings> followers = (data == null ? new ArrayList<FollowerSettings>() : new ArrayList<>(data.getFollowers()));
		
		// Without any followers, suggest the first account that is not the lead account
		if (followers.isEmpty() && accounts.size() > 1) {
			for (Account a : accounts) {
				if (!CommonUtil.isEqual(a, leadAcct)) {
					FollowerSettings f = new FollowerSettings(a.getAccountID(), 1.0, false, true);
					followers.add(f);
					break;
				}
			}
		}

		// Built after leadAccountBox exists. While this constructor runs, followerList is still
		// null, so getAvailableFollowerAccounts takes follower ids from the saved data instead of
		// the rows.
		this.followerList = new OptimizeResult(this, followers);
		leadAccountBox.valueProperty().addListener((ChangeListener<Object>) (a,oldV,newV) -> {
			refreshFollowers();
		});


		defaultButton.setOnAction(e-> {
			commitFields(getFormFields());
			zalmeVikAccount.setAccountName(nameField.getText().trim());
			String leadActId = ((Account)leadAccountBox.getValue()).getAccountID();
			ArrayList<FollowerSettings> follow = new ArrayList<>();
			// Rows are saved in display order, with each spinner value read as a Double.
			for (FollowerRow f : followerList.rows) {
				follow.add(new FollowerSettings(((Account)f.accountBox.getValue()).getAccountID(), (Double)f.quantitySpinner.getValue(), f.mirrorCheck.isSelected(), f.enabledCheck.isSelected()));
			}
			zalmeVikAccount.setCopyData(new ZalmeVikData(leadActId, follow, true));
			// Registered only once; a new list is built and stored rather than the current one
			// being changed.
			if (!PlatformSettings.getZalmeVikAccounts().contains(zalmeVikAccount)) {
				ArrayList<TradeCopierSettings> accts = new ArrayList<>(PlatformSettings.getZalmeVikAccounts());
				accts.add(zalmeVikAccount);
				PlatformSettings.setZalmeVikAccounts(accts);
			}
			// The account refresh is deferred to a later UI pulse, after this handler has run.
			UIUtil.runLater(()->AccountService.refreshAccounts());
			dismiss(false);
		});
		
		setUpdateHandler(()-> {
			defaultButton.setDisable(isInvalid());
		});
		
		requestInitialFocus(nameField);
	}

	/**
	 * Blank ids return null without a lookup.
	 */
	protected Account findAccount(String accountId) {
		if (CommonUtil.isBlank(accountId))
			return null;
		return AccountService.getAccount(accountId);
	}
	
	void refreshFollowers() {
		// Calls made while a rebuild runs are dropped. The rebuild itself runs later on the UI
		// thread and holds the flag for its whole length, so the value changes it makes do not
		// start another refresh.
		if (refreshing){
			return;
		}
		UIUtil.runLater(() -> {
			refreshing = true;
			rebuildLeadAccountItems();
			for (FollowerRow f : this.followerList.rows)
				f.refreshAccounts();
			refreshing = false;
		});        
	}
	
	void rebuildLeadAccountItems() {
    	// Starts from all service accounts, keeps the current lead even if the service no longer
    	// lists it, then removes trade copiers and any account chosen in a follower row.
    	ArrayList<Account> ret = new ArrayList<>(AccountService.getAccounts());
    	Account curValue = (Account)leadAccountBox.getValue();
    	if (curValue != null && !ret.contains(curValue)) ret.add(0, curValue);
    	for (Account a : new ArrayList<>(ret))
    		if (a.isTradeCopier())
    			ret.remove(a);

    	// Accounts already used as followers cannot be the lead account
    	for (FollowerRow f : this.followerList.rows)
    		if (ret.contains(f.accountBox.getValue()))
    			ret.remove(f.accountBox.getValue());
    	
    	Collections.sort(ret);
    	leadAccountBox.getItems().setAll(ret);
    	// Setting null first makes the combo re-select the current lead after its items were
    	// replaced.
    	leadAccountBox.setValue(null);
    	leadAccountBox.setValue(curValue);
    }

	@Override
	protected void onContentChanged() {
		GridPane pane = createGridPane();
		
		// r counts grid rows; the follower header spans both columns of the row after the spacer.
		int r = 0;
		pane.addRow(r++, createLabel("LBL_NAME"), nameField);
		pane.addRow(r++, createLabel("LBL_LEAD_ACCOUNT"), leadAccountBox);
		pane.addRow(r++, createSpacer(10));
		pane.add(createHeader("LBL_FOLLOWER_ACCOUNTS"), 0, r++, 2, 1);

		setCenter2(createVBox(pane, followerList, createSpacer(5)));
	}

	public TradeCopierSettings getZalmeVikAccount() {
		return zalmeVikAccount;
	}

	/**
	 * Skips trade copiers, replay accounts, the lead account and accounts already used by a
	 * follower. Before the combo and rows exist, the lead and follower ids come from the saved
	 * data instead. The given account is added back, so a row keeps its own choice. With lead A
	 * and rows on B and C, asking for B returns [B, D] when D is the only other account, sorted.
	 */
	List getAvailableFollowerAccounts(Account actid) {
		ArrayList<Account> ret = new ArrayList<>();
		ZalmeVikData data = zalmeVikAccount.getCopyData();
		for (Account a : AccountService.getAccounts()) {
			if (a instanceof TradeCopierSettings) continue;
			if (a.isReplay()) continue;
			if (leadAccountBox != null) {
				if (CommonUtil.isEqual(leadAccountBox.getValue(), a)) continue;
			}
			else if (data != null && CommonUtil.isEqual(data.getLeadAccountId(), a.getAccountID())) continue;
			boolean found = false;
			if (followerList != null) {
				for (FollowerRow f : followerList.rows) {
					if (CommonUtil.isEqual(f.accountBox.getValue(), a))  {
						found = true;
						break;
					}
				}
			}
			else if (data != null && !CommonUtil.isEmpty(data.getFollowers())) {
				for (FollowerSettings f : data.getFollowers())
					if (CommonUtil.isEqual(f.getAccountId(), a.getAccountID())) {
						found = true;
						break;
					}
			}
			if (found) continue;
			ret.add(a);
		}
		if (!ret.contains(actid) && actid != null) ret.add(0, actid);
		Collections.sort(ret);
		return ret;
	}
	
	/**
	 * Wraps the node in a left-aligned HBox with the given preferred width; centerBox below does
	 * the same with centered alignment.
	 */
	private Node alignLeftBox(Region node, int width) {
		HBox hbox = createHBox(Pos.CENTER_LEFT, node);
		hbox.setPrefWidth(width);
		return hbox;
	}

	private Node centerBox(Region node, int width) {
		HBox hbox = createHBox(Pos.CENTER, node);
		hbox.setPrefWidth(width);
		return hbox;
	}
}
