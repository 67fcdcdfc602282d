/*
 * Offers three ways to sign in: Google, Apple, or a link sent to an email address. Each button
 * hands its work to TaskRunner.runAsync, which calls the matching PasswordCipher method with this
 * dialog, so the click handler does not wait for it. The Send button is enabled only while
 * BarFactory.isValidEmail accepts the typed text, and the address is trimmed before sending. The
 * dialog's own button bar holds only Close.
 */
package app.meltarel;

import com.melsanex.common.Enums;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.TaskRunner;
import com.melsanex.common.ui.ImageLoader;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.ui.util.BaseDialog;

import app.font.PasswordCipher;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class SignInDialog extends BaseDialog {

  public SignInDialog() {
    super(UIUtil.getMainWindow(), false);

    setTitle(localize("TITLE_SIGN_IN"));
    setIcon(Enums.Icon.LICENSE);
    setButtons(createButton("BTN_CLOSE"));
    Button googleBtn = createButton("BTN_SIGNIN_GOOGLE", e -> TaskRunner.runAsync(() -> PasswordCipher.signInGoogle(this)));
    ImageView iv = new ImageView(ImageLoader.load("images/logos/google_logo_24x24.png"));
    iv.setFitWidth(24);
    iv.setPreserveRatio(true);
    iv.setSmooth(true);
    googleBtn.setGraphic(iv);
    googleBtn.setGraphicTextGap(10);
    Button appleBtn = createButton("BTN_SIGNIN_APPLE", e -> TaskRunner.runAsync(() -> PasswordCipher.signInApple(this)));
    appleBtn.setGraphic(Enums.Icon.APPLE_LOGO.get(19, 24, UIUtil.toPaint(UIUtil.rgb(245, 245, 247))));
    appleBtn.setGraphicTextGap(10);
    HBox socialBtns = createHBox(googleBtn, createHSpacer(20), appleBtn);
    socialBtns.setAlignment(Pos.CENTER);

    TextField emailField = createTextField(asText(""));
    emailField.setMaxWidth(Double.MAX_VALUE);
    emailField.setPromptText("<Email Address That you Registered With>");
    // The field is read and trimmed at click time, so surrounding spaces do not reach
    // sendEmailLink.
    Button sendEmailBtn = createButton("BTN_SEND_EMAIL", e -> TaskRunner.runAsync(() -> PasswordCipher.sendEmailLink(this, CommonUtils.trim(emailField.getText()))));
    // Starts disabled because the field starts empty; the listener below enables it once the text
    // passes the check.
    sendEmailBtn.setDisable(true);
    HBox.setHgrow(emailField, Priority.ALWAYS);
    HBox emailBox = createHBox(createKeyLabel("LBL_EMAIL"), emailField, sendEmailBtn);
    emailBox.setAlignment(Pos.CENTER_LEFT);

    HBox orLabel = createHBox(createKeyText("OR"));
    orLabel.setAlignment(Pos.CENTER);

    VBox content = createVBox(
        createMessage("MSG_SIGNIN_CONTENT_DLG", 650),
        createSpacer(10),
        socialBtns,
        createSpacer(10),
        orLabel,
        createMessage("MSG_SIGNIN_CONTENT2", 650),
        emailBox,
        createSpacer(10));

    BorderPane.setMargin(content, insets(0, 0, 0, 10));

    setContent(content);

    // Rechecks on every text change, using the raw text rather than the trimmed value that is
    // sent.
    emailField.textProperty().addListener(o -> sendEmailBtn.setDisable(!BarFactory.isValidEmail(emailField.getText())));
    UIUtil.bindWithFields(sendEmailBtn, emailField);
  }
}
