/*
 * Takes a license key, prefilled from the current license or else from the stored info. On update,
 * it validates, saves and activates the license, then reloads the workspace from the cloud. The
 * work runs through Globals.execute behind an indeterminate progress pane. Success shows a message
 * and closes the dialog with true; failure hides the overlay and shows an error.
 */
package app.dialogs;

import app.cloud.License;
import app.cloud.LicenseClient;
import app.cloud.LicenseStore;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.Globals;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.ui.component.ProgressPopupPane;

import javafx.application.Platform;
import javafx.beans.Observable;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

public class UpdateLicenseDialog extends ValidatedDialog {

  public UpdateLicenseDialog() {
    super(UIUtil.getMainStage(), false);
    setTitle(getString("TITLE_UPDATE_LICENSE"));
    setIcon(Enums.Icon.LICENSE);
    setTopMessage("MSG_UPDATE_LICENSE", 550);
    setBottomButtons(createLabeledButtonFlag("BTN_UPDATE", true), createDefaultCancelButton());
    var licenseKey = License.getCurrentKey();
    if (Util.isEmpty(licenseKey)) {
      var store = License.getInfo();
      licenseKey = store.getKey();
    }
    var field = createTextField(licenseKey, true);
    configureNameField(field);
    field.setMaxWidth(Double.MAX_VALUE);
    HBox.setHgrow(field, Priority.ALWAYS);
    var hbox = createHBox(createLabel("LBL_LICENSE_KEY"), field);
    BorderPane.setMargin(hbox, UIUtil.insets(10, 30, 5, 20));
    setCenterNode(hbox);
    
    okButton.setOnAction(e -> {
      var panel = new ProgressPopupPane(0);
      panel.setIndeterminate();
      panel.setMessage("LBL_ACTIVATING_LICENSE");
      Globals.execute(() -> {
        // validate runs first, so if it throws, the catch skips saving, setting current and
        // activating.
        try {
          License license = new License(Util.trim(field.getText()));
          LicenseStore.validate(license);
          LicenseStore.save(license);
          License.setCurrent(license);
          License.saveLicense();
          LicenseClient.activate(license);
          Workspace.loadFromCloud();
          hideOverlay();
          Platform.runLater(() -> {showInfo("TITLE_LICENSE_UPDATED", "MSG_LICENSE_UPDATED"); forceClose(true);});
        }catch(MWException ex) {
          hideOverlay();
          // An MWException's short message, when present, becomes the error title; otherwise a
          // generic title is used.
          showError((Util.isEmpty(ex.getShortMessage())?getString("TITLE_ERROR_UPDATE_LICENSE"):ex.getShortMessage()), ex.getMessage());
        }catch(Exception ex) {
          ex.printStackTrace();
          hideOverlay();
          showError("TITLE_ERROR_UPDATE_LICENSE", ex.getMessage());
        }
      });
      showPopup(panel);
    });
    
    // The update button is enabled only while the text passes ChartUtil.isValidLicenseKey,
    // rechecked on every edit.
    field.textProperty().addListener((Observable o) -> okButton.setDisable(!ChartUtil.isValidLicenseKey(field.getText())));
    field.requestFocus();
  }
}
