/*
 * Form dialog for adding a new service connection or editing an existing one, choosing between the
 * two by whether the passed ServiceInfo is null. The constructor gathers the names already in use,
 * for a uniqueness check on the name field, and narrows the offered service types before handing
 * them to the embedded ServiceConnectionPanel. When the panel's service type changes,
 * updateValidity proposes a default name. buildServiceInfo combines the trimmed name with the
 * panel's connection settings into a new ServiceInfo.
 */
package app.connection;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.databean.ServiceInfo;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.services.ServiceConnection;
import com.melsanex.platform.ui.util.FormDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public class ServiceConnectionDialog extends FormDialog {
	private ServiceInfo service;
	private Workspace workspace;
	private TextField nameField;
	private ServiceConnectionPanel connectionPanel;
	private ServiceType lastServiceType;
	private List existingNames = new ArrayList();

	/**
	 * null service results in "Add Connection", non-null is "Edit Connection"
	 *
	 * @param service
	 */
	public ServiceConnectionDialog(Stage owner, Workspace workspace, ServiceInfo service, List existingServices) {
		super(owner);
		this.workspace = workspace;
		this.service = service;
		setTitle(getString(service == null ? "TITLE_ADD_CONNECTION" : "TITLE_EDIT_CONNECTION"));
		setIcon(Icon.PLUG);
		setTop("MSG_CONNECTION_DIALOG", 650);
		setBottomButtons(createDialogButton(getString(this.service == null ? "BTN_ADD_CONNECTION" : "BTN_UPDATE_CONNECTION"), true), createCancelButton());

		nameField = createSizedTextField((this.service == null ? "" : this.service.getName()), 250, true);
		initTextField(nameField);
		Iterator it = existingServices.iterator();
		while (it.hasNext()) {
			ServiceInfo info = (ServiceInfo)it.next();
			existingNames.add(info.getName());
		}
		if (this.workspace != null) {
			it = this.workspace.getInstances().iterator();
			while (it.hasNext()) {
				ServiceInfo info = (ServiceInfo)it.next();
				existingNames.add(info.getName());
			}
		}
		// The edited connection's own name is dropped so that keeping it unchanged does not trip
		// the uniqueness check.
		if (this.service != null) existingNames.remove(this.service.getName());
		addUniqueValidator(nameField, existingNames, "E_CONNECTION_EXISTS");

		// Copied, so removing types here leaves the list AccountService returned untouched.
		ArrayList availableServices = new ArrayList(AccountService.getServiceTypes());
		it = existingServices.iterator();
		while (it.hasNext()) {
			ServiceInfo info = (ServiceInfo)it.next();
			// A type already used by an existing connection is removed from the offer unless it
			// supports multiple connections or is the type of the connection being edited. When
			// the existing type is gateway-flagged, every gateway-flagged type is removed as well.
			// The loop walks a copy because it removes from availableServices.
			if (info.getType().supportsMultiple() || (service != null && info.getType() == service.getType())) continue;
			for (Iterator types = new ArrayList(availableServices).iterator(); types.hasNext();) {
				ServiceType type = (ServiceType)types.next();
				if (type != info.getType() && !(type.isRithmicGateway() && info.getType().isRithmicGateway())) continue;
				availableServices.remove(type);
			}
		}
		connectionPanel = new ServiceConnectionPanel(this.service, availableServices);

		HBox nameBox = createHBox(createLabel("LBL_CONNECTION_NAME"), nameField);
		VBox.setMargin(nameBox, createInsets(0, 0, 10, 0));

		setCenter2(createVBox(createHeader("LBL_GENERAL_INFO"), createHtmlPane("MSG_CONNECTION_INFO_DESC", 650), nameBox, createHeader("LBL_CONNECTION_INFO"), createHtmlPane("MSG_CONNECTION_INFO_DESC", 650), connectionPanel));
		registerInput(nameField);
	}

	@Override
	public void updateValidity() {
		// Acts only when the panel's service type differs from the one seen on the last call, so
		// later edits do not keep rewriting the name.
		if (lastServiceType == connectionPanel.getServiceType()) return;
		lastServiceType = connectionPanel.getServiceType();
		// A name the user typed is kept. An empty or default name is replaced by the type's
		// default name without slashes, numbered from 2 until unused; with "A/B" as the default
		// and "AB" and "AB2" taken, the field gets "AB3".
		if (isDefaultName() && lastServiceType != null) {
			String name = AccountService.getServiceConnection(lastServiceType).getName();
			name = CommonUtil.replace(name, "/", "");
			String newName = name;
			int cnt = 2;
			while (existingNames.contains(newName)) newName = name + (cnt++);
			nameField.setText(newName);
		}
	}

	public ServiceInfo buildServiceInfo() {
		ServiceInfo info = new ServiceInfo();
		info.setName(CommonUtil.trim(nameField.getText()));
		connectionPanel.applyTo(info);
		return info;
	}

	@Override
	public void updateEnabledState() { defaultButton.setDisable(connectionPanel.isValid() && !CommonUtil.isEmpty(nameField.getText()) ? false : true); }

	/**
	 * True when the name is empty or matches some type's slash-free default name, either as typed
	 * or after normalising.
	 */
	private boolean isDefaultName() {
		String name = nameField.getText();
		if (CommonUtil.isEmpty(name)) return true;
		for (ServiceType type : ServiceType.values()) {
			ServiceConnection def = AccountService.getServiceConnection(type);
			if (def != null && CommonUtil.matches((Object)name, (Object)CommonUtil.replace(def.getName(), "/", ""))) return true;
		}
		name = CommonUtil.normalize(name);
		for (ServiceType type : ServiceType.values()) {
			ServiceConnection def = AccountService.getServiceConnection(type);
			if (def != null && CommonUtil.matches((Object)name, (Object)CommonUtil.replace(def.getName(), "/", ""))) return true;
		}
		return false;
	}
}
