/*
 * Builds the email settings page, where the user picks an email method and, for SMTP, the server,
 * port, credentials, protocol and the From and To addresses. Each control writes its edits
 * straight to AppConfig through its callback. The layout runnable rebuilds the rows from the
 * selected method, and runs again whenever the selection changes. The test button sends a message
 * on a background task and posts results and re-enabling back through runLater. The refresh action
 * locks the protocol for known ports and disables the test button while the recipient is blank.
 */
package app.settings;

import app.cloud.AppSettings;
import ui.panels.BasePage;
import ui.panels.PageContext;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;

import mail.EmailSender;

public class EmailSettingsPanel extends BasePage {

  public EmailSettingsPanel(PageContext ctx) {
    super(ctx, "TITLE_EMAIL", "MSG_EMAIL");
  }

  @Override
  protected void buildContent() {
    // Only NONE and SMTP are offered normally, while demo mode lists every method.
    Enums.EmailMethod[] ems = new Enums.EmailMethod[] { Enums.EmailMethod.NONE, Enums.EmailMethod.SMTP };
    if (AppSettings.isDemoMode())
      ems = Enums.EmailMethod.values();
    var sm = createComboBox(ems, AppConfig.getEmailMethod(), (it) -> AppConfig.setEmailMethod(it));
    var svr = createTextField(Util.toString(AppConfig.getSmtpServer()), (it) -> AppConfig.setSmtpServer(Util.trim(it)));
    setWideWidth(svr);
    var spt = createNumberField(AppConfig.getSmtpPort(), false, (it) -> AppConfig.setSmtpPort(Util.toInt(it)));
    var sus = createTextField(Util.toString(AppConfig.getSmtpUsername()), (it) -> AppConfig.setSmtpUsername(Util.trim(it)));
    var spw = createPasswordField(AppConfig.getSmtpPassword(), false, (it) -> AppConfig.setSmtpPassword(it));
    var sfm = createTextField(Util.toString(AppConfig.getSmtpFrom()), (it) -> AppConfig.setSmtpFrom(Util.trim(it)));
    setMediumWidth(sfm);
    var sto = createTextField(Util.toString(AppConfig.getSmtpTo()), (it) -> AppConfig.setSmtpTo(Util.trim(it)));
    setMediumWidth(sto);
    var sp = createComboBox(Enums.EmailProtocol.values(), AppConfig.getEmailProtocol(), (it) -> AppConfig.setEmailProtocol(it));
    var btn = createButton("BTN_SEND_TEST_EMAIL");
    btn.setOnAction(e -> {
      // The button is disabled and the page marked busy before the background send starts, so a
      // second click cannot start a second send while one is running.
      btn.setDisable(true);
      setBusy(true);

      Globals.execute( () -> {
        var selected = sm.getSelectionModel().getSelectedItem();
        String to = Util.trim(sto.getText());
        String from = Util.trim(sfm.getText());
        String server = Util.trim(svr.getText());
        // The port text is trimmed and converted to an int, so a blank or non-numeric entry goes
        // through Util.toInt.
        int port = Util.toInt(spt.getText().trim());
        String username = Util.trim(sus.getText());
        String password = Util.trim(spw.getText());
        try {
          EmailSender.send(selected, to, getString("TEST_EMAIL_SUBJECT"), getString("TEST_EMAIL_CONTENT"), from, server, port, username, password, sp.getValue());
          runLater(() -> showInfo("TITLE_TEST_EMAIL_SENT", getString("MSG_TEST_EMAIL_SENT", to)));
        }
        catch (Exception ex) {
          Util.log.warning("EmailPanelFX::testBtn() error sending email: " + ex.getMessage());
          runLater(() -> showError("TITLE_E_SEND_TEST_EMAIL", ex.getMessage()));
        }
        finally {
          // Runs in finally, so the button and busy state are restored on the UI thread whether
          // the send succeeded or threw.
          runLater(() -> {
            btn.setDisable(false);
            setBusy(false);
          });
        }
      });
    });

    // When the trimmed server name matches one of a few known hostnames (case-insensitive), the
    // port field is filled in for it; any other name leaves the port as it was.
    svr.textProperty().addListener((obs, ov, nv) -> {
      String str = svr.getText().trim();
      if (Util.compareIgnoreCase(str, "smtp.gmail.com"))
        spt.setText("465");
      else if (Util.compareIgnoreCase(str, "smtp.mail.yahoo.com"))
        spt.setText("995");
      else if (Util.compareIgnoreCase(str, "plus.smtp.mail.yahoo.com"))
        spt.setText("465");
      else if (Util.compareIgnoreCase(str, "smtp.live.com"))
        spt.setText("587");
    });

    Runnable layout = () -> {
      clearRows();
      var sel = sm.getSelectionModel().getSelectedItem();
      addRow("LBL_EMAIL_METHOD", sm);
      // With NONE selected, only the method row is shown.
      if (sel == Enums.EmailMethod.NONE)
        return;
      // Server, port, credentials and protocol rows appear only for SMTP; any other method (demo
      // mode only) goes straight to From, To and the test button.
      if (sel == Enums.EmailMethod.SMTP) {
        addRow("LBL_SMTP_SERVER", svr);
        addRow("LBL_SMTP_PORT", spt);
        addRow("LBL_SMTP_USERNAME", sus);
        addRow("LBL_SMTP_PASSWORD", spw);
        addRow("LBL_SMTP_PROTOCOL", sp);
      }

      addRow("LBL_SMTP_FROM", sfm);
      addRow("LBL_SMTP_TO", sto);
      addRow("", btn);
    };

    sm.getSelectionModel().selectedItemProperty().addListener((a, b, c) -> {clearRows(); layout.run();});
    layout.run();

    // Example: port 587 sets TLS and disables the protocol box; port 465 or 995 gives SSL, 25
    // gives PLAIN, and any other port re-enables the box, keeping the user's last choice.
    setRefreshAction( () -> {
      // Set the Authentication Protocol based on the port if known, otherwise leave as what was previously set by the user
      int port = Util.toInt(Util.trim(spt.getText()));
      if (port == 25) {
        sp.setValue(Enums.EmailProtocol.PLAIN);
        sp.setDisable(true);
      }
      else if (port == 587) {
        sp.setValue(Enums.EmailProtocol.TLS);
        sp.setDisable(true);
      }
      else if (Util.in(port, 465, 995)) {
        sp.setValue(Enums.EmailProtocol.SSL);
        sp.setDisable(true);
      }
      else {
        sp.setDisable(false);
      }
      // The test button stays off until a recipient address is entered.
      btn.setDisable(Util.isEmpty(sto.getText().trim()));
    });
  }
}
