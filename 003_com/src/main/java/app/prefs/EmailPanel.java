/*
 * Builds the email preferences page. Each control starts from the current PlatformSettings value
 * and writes edits back through its setter callback, and a row-building runnable shows only the
 * rows the chosen email method needs. Changing the method marks the page dirty and rebuilds the
 * rows. The registered updater ties the protocol to the port and enables the test button only when
 * a recipient is entered. The test button sends a message on a background task using the values in
 * the fields, not the saved settings.
 */
package app.prefs;

import com.melsanex.platform.common.Enums.EmailMethod;
import com.melsanex.platform.common.Enums.EmailProtocol;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import app.cloud.AppSettings;
import app.email.EmailUtil;
import config.ConfigPage;
import ui.panels.PageContext;

import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;

/**
 * Preferences page for specifying email (SMTP) settings.
 *
 */
public class EmailPanel extends ConfigPage {

  public EmailPanel(PageContext ctx) {
    super(ctx, "TITLE_EMAIL", "MSG_EMAIL");
  }

  @Override
  protected void createContent() {
    // Normal runs offer only NONE and SMTP; debug mode offers every EmailMethod value.
    EmailMethod[] emm = { EmailMethod.NONE, EmailMethod.SMTP };
    if(AppSettings.isDebugMode()) emm = EmailMethod.values();
    ComboBox<EmailMethod> emailCombo = createComboBox(emm, PlatformSettings.getEmailMethod(), v -> PlatformSettings.setEmailMethod(v));
    TextField smtpServer = createTextField(CommonUtil.nullToEmpty(PlatformSettings.getSmtpServer()), v -> PlatformSettings.setSmtpServer(CommonUtil.trimmed(v)));
    setWide(smtpServer);
    TextField portTF = createTextField(PlatformSettings.getSmtpPort(), false, v -> PlatformSettings.setSmtpPort(CommonUtil.parseIntSafe(v)));
    TextField userTF = createTextField(CommonUtil.nullToEmpty(PlatformSettings.getSmtpUsername()), v -> PlatformSettings.setSmtpUsername(CommonUtil.trimmed(v)));
    // Unlike the other text fields, the password is passed to its setter untrimmed.
    PasswordField passTF = createPasswordField(PlatformSettings.getSmtpPassword(), false, v -> PlatformSettings.setSmtpPassword(v));
    TextField fromTF = createTextField(CommonUtil.nullToEmpty(PlatformSettings.getEmailFrom()), v -> PlatformSettings.setEmailFrom(CommonUtil.trimmed(v)));
    initAddressField(fromTF);
    TextField toTF = createTextField(CommonUtil.nullToEmpty(PlatformSettings.getEmailTo()), v -> PlatformSettings.setEmailTo(CommonUtil.trimmed(v)));
    initAddressField(toTF);
    ComboBox<EmailProtocol> protocolCombo = createComboBox(EmailProtocol.values(), PlatformSettings.getEmailProtocol(), v -> PlatformSettings.setEmailProtocol(v));

    Button testBtn = createButton("BTN_SEND_TEST_EMAIL");
    testBtn.setOnAction(e -> {
      // Disabling the button and marking the page busy before the task starts blocks a second send
      // while one runs; the finally block undoes both on the UI thread whether the send succeeded
      // or threw.
      testBtn.setDisable(true);
      setBusy(true);
      TaskScheduler.runInBackground(() -> {
        EmailMethod emailType = emailCombo.getSelectionModel().getSelectedItem();
        String emailTo = CommonUtil.trimmed(toTF.getText());
        String fromAdd = CommonUtil.trimmed(fromTF.getText());
        String smtpSvr = CommonUtil.trimmed(smtpServer.getText());
        int smtpPort = CommonUtil.parseIntSafe(portTF.getText().trim());
        String smtpUser = CommonUtil.trimmed(userTF.getText());
        String smtpPass = CommonUtil.trimmed(passTF.getText());
        try {
          // The unsaved field values and the protocol combo's current value are passed directly,
          // so a test can run before the page is saved.
          EmailUtil.sendEmailByMethod(emailType, emailTo, text("TEST_EMAIL_SUBJECT"), text("TEST_EMAIL_CONTENT"), fromAdd, smtpSvr, smtpPort, smtpUser,
              smtpPass, protocolCombo.getValue());
          ThemedStage.showInfo("TITLE_TEST_EMAIL_SENT", text("MSG_TEST_EMAIL_SENT", emailTo));
        }
        catch(Exception ex) {
          CommonUtil.logger.warning("EmailPanelFX::testBtn() error sending email: " + ex.getMessage());
          ThemedStage.showError("TITLE_E_SEND_TEST_EMAIL", ex.getMessage());
        }
        finally {
          UIUtil.runLater(() -> {
            testBtn.setDisable(false);
            setBusy(false);
          });
        }
      });
    });

    // preset the port for well known SMTP servers
    smtpServer.textProperty().addListener((ob,ov,nv) -> {
      // Runs on every text change; the port is overwritten only when the trimmed text exactly
      // matches one of the listed host names, so any other server leaves the user's port alone.
      String svr = smtpServer.getText().trim();
      if(CommonUtil.equal(svr, "smtp.gmail.com")) portTF.setText("465");
      else if(CommonUtil.equal(svr, "smtp.mail.yahoo.com")) portTF.setText("995");
      else if(CommonUtil.equal(svr, "plus.smtp.mail.yahoo.com")) portTF.setText("465");
      else if(CommonUtil.equal(svr, "smtp.live.com")) portTF.setText("587");
    });

    // Clears and rebuilds all rows each time: the method row always appears, NONE stops there,
    // SMTP adds the server, port, credential and protocol rows, and any other method skips to the
    // from, to and test rows.
    Runnable r = () -> {
      clearRows();
      EmailMethod method = emailCombo.getSelectionModel().getSelectedItem();
      addLabeledRow("LBL_EMAIL_METHOD", emailCombo);
      if(method == EmailMethod.NONE) return;
      if(method == EmailMethod.SMTP) {
        addLabeledRow("LBL_SMTP_SERVER", smtpServer);
        addLabeledRow("LBL_SMTP_PORT", portTF);
        addLabeledRow("LBL_SMTP_USERNAME", userTF);
        addLabeledRow("LBL_SMTP_PASSWORD", passTF);
        addLabeledRow("LBL_SMTP_PROTOCOL", protocolCombo);
      }
      addLabeledRow("LBL_SMTP_FROM", fromTF);
      addLabeledRow("LBL_SMTP_TO", toTF);
      addLabeledRow("", testBtn);
    };

    // The listener covers later selections, and the direct call below builds the first layout from
    // the stored method.
    emailCombo.getSelectionModel().selectedItemProperty().addListener((ob, ov, nv) -> {
      markDirty();
      r.run();
    });
    r.run();

    addUpdater(() -> {
      // standard ports fix the protocol
      int port = CommonUtil.parseIntSafe(CommonUtil.trimmed(portTF.getText()));
      // Ports 25 and 587 force PLAIN and TLS, and 465 or 995 force SSL, with the combo locked; any
      // other port unlocks it but keeps the last value. For example, typing 587 and then 2525
      // leaves TLS selected but editable.
      if(port == 25) {
        protocolCombo.setValue(EmailProtocol.PLAIN);
        protocolCombo.setDisable(true);
      }
      else if(port == 587) {
        protocolCombo.setValue(EmailProtocol.TLS);
        protocolCombo.setDisable(true);
      }
      else if(CommonUtil.contains(port, 465, 995)) {
        protocolCombo.setValue(EmailProtocol.SSL);
        protocolCombo.setDisable(true);
      }
      else {
        protocolCombo.setDisable(false);
      }
      testBtn.setDisable(CommonUtil.isBlank(toTF.getText().trim()));
    });
  }
}
