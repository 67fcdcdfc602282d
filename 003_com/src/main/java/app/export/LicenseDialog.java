/*
 * Lets the user enter a license key, prefilled from the current key or, when that is blank, from
 * License.loadLicense2(). A text listener disables Update whenever TimeFormat.isValidLicenseKey
 * rejects the text. Pressing Update shows a progress pane while a TaskScheduler task activates the
 * key. The task either reports success and closes the dialog or shows an error.
 */
package app.export;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.MWException;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.ui.component.ProgressPopupPane;
import com.melsanex.platform.ui.util.FormDialog;

import app.cloud.License;
import app.license.LicenseHandler;
import app.license.SettingsCipher;

import javafx.application.Platform;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

/**
 * Simple dialog to update the license key
 */
public class LicenseDialog extends FormDialog {
  
  public LicenseDialog() {
    super(UIUtil.getMainWindow(), false);
    setTitle(text("TITLE_UPDATE_LICENSE"));
    setIcon(Enums.Icon.LICENSE);
    setTop("MSG_UPDATE_LICENSE", 550);
    setBottomButtons(booleanNameValue("BTN_UPDATE", true), createCancelButton());

    String key = License.getLicenseKey();
    if(CommonUtil.isBlank(key)) key = License.loadLicense2().getKey();
    TextField tf = createTextBox(key, true);
    addField(tf);
    tf.setMaxWidth(Double.MAX_VALUE);
    HBox.setHgrow(tf, Priority.ALWAYS);
    HBox hb = createHBox(createFieldLabel("LBL_LICENSE_KEY"), tf);
    BorderPane.setMargin(hb, UIUtil.createInsets(10, 30, 5, 20));
    setCenter2(hb);

    defaultButton.setOnAction((e) -> {
      ProgressPopupPane pane = new ProgressPopupPane(0);
      pane.reset();
      pane.setMessage("LBL_ACTIVATING_LICENSE");
      // The settings cipher is initialized and reloaded with the new license before that license
      // becomes current and is saved. The license is then applied and the workspace is loaded from
      // the cloud. An exception at any step skips all later steps.
      TaskScheduler.submit(()->{
        try {
          License newLicense = new License(CommonUtil.trim(tf.getText()));
          SettingsCipher.initialize(newLicense);
          SettingsCipher.reload(newLicense);
          License.setCurrent(newLicense);
          License.saveLicense();
          LicenseHandler.apply(newLicense);
          Workspace.loadFromCloud();
          
          hideProgress();
          // The success pane and the dialog close are posted to the FX thread, since this code
          // runs inside the scheduled task.
          Platform.runLater(()->{
            showInfoPane("TITLE_LICENSE_UPDATED", "MSG_LICENSE_UPDATED");
            closeDialog(true);
          });
        }
        catch(MWException ex) {
          hideProgress();
          // The MWException's short message becomes the error title when it is not blank;
          // otherwise the generic update-license title is used.
          showError(CommonUtil.isBlank(ex.getShortMessage()) ? text("TITLE_ERROR_UPDATE_LICENSE") : ex.getShortMessage(), ex.getMessage());
        }
        catch(Exception ex) {
          ex.printStackTrace();
          hideProgress();
          showError("TITLE_ERROR_UPDATE_LICENSE", ex.getMessage());
        }
      });
      showProgressPane(pane);
    });

    tf.textProperty().addListener(v -> {
      defaultButton.setDisable(!TimeFormat.isValidLicenseKey(tf.getText()));
    });

    tf.requestFocus();
  }
}
