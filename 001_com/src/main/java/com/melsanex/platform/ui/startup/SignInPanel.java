/*
 * Builds the sign-in step of the startup wizard: Google and Apple sign-in buttons, an email field
 * with a send button, and a button that opens the trial registration page. Each sign-in action
 * hands the wizard to PasswordCipher inside LocaleSupport.execute rather than running it directly
 * in the click handler. A listener on the email field re-evaluates the wizard's Next button from
 * isSignedIn and toggles the send button by email validity. The panel counts as signed in once
 * License.getCurrent() returns a license.
 */
package com.melsanex.platform.ui.startup;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums;
import com.melsanex.common.LocaleSupport;
import com.melsanex.common.ui.ImageResources;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.BarFactory;

import font.AppConfig;
import app.font.License;
import app.font.PasswordCipher;
import wizard.WizardPanel;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

class SignInPanel extends WizardPanel {
  TextField emailField;

  final StartupWizard wizard;

  public SignInPanel(StartupWizard wizard) {
    // Registers this panel as SIGNIN and passes TERMS and WORKSPACE as the other two panels.
    // TermsPanel passes null and SIGNIN in the same positions.
    super(StartupWizard.Panel.SIGNIN, StartupWizard.Panel.TERMS, StartupWizard.Panel.WORKSPACE);
    this.wizard = wizard;
  }

  @Override
  protected Pane createPane() {
    BorderPane pane = new BorderPane();

    Button signInGoogle = createButton("BTN_SIGNIN_GOOGLE", (ae)->LocaleSupport.execute(()->PasswordCipher.signInWithGoogle(wizard)));
    ImageView googleLogo = new ImageView(ImageResources.getImage("images/logos/google_logo_24x24.png"));
    googleLogo.setFitWidth(24.0);
    googleLogo.setPreserveRatio(true);
    googleLogo.setSmooth(true);
    signInGoogle.setGraphic(googleLogo);
    signInGoogle.setGraphicTextGap(10.0);

    Button signInApple = createButton("BTN_SIGNIN_APPLE", (ae)->LocaleSupport.execute(()->PasswordCipher.signInWithApple(wizard)));
    signInApple.setGraphic(Enums.Icon.APPLE_LOGO.get(19, 24, UIUtil.toPaint(UIUtil.rgb(245, 245, 247))));
    signInApple.setGraphicTextGap(10.0);
    HBox signInApp = createHBox(signInGoogle, createHorizontalSpacer(20), signInApple);
    signInApp.setAlignment(Pos.CENTER);


    emailField = styleField(createTextField(""));
    emailField.setMaxWidth(Double.MAX_VALUE);
    emailField.setPromptText("<Email Address That you Registered With>");

    // The typed address goes through CommonUtils.clean before it reaches sendSignInEmail. The
    // button starts disabled until the text listener below accepts the address.
    Button registerBtn = createButton("BTN_SEND_EMAIL", (ae)->LocaleSupport.execute(()->PasswordCipher.sendSignInEmail(wizard, CommonUtils.clean(emailField.getText()))));
    registerBtn.setDisable(true);
    HBox.setHgrow(emailField, Priority.ALWAYS);
    HBox register = createHBox(createLabel("LBL_EMAIL"), emailField, registerBtn);
    register.setAlignment(Pos.CENTER_LEFT);

    Button registerTrialBtn = createButton("BTN_REGISTER_TRIAL_LICENSE", (ae)-> {
      UIUtil.openBrowser(AppConfig.getTrialRegistrationUrl());
    });
    registerTrialBtn.getStyleClass().add("button-yellow");
    HBox registerTrialBox = new HBox(registerTrialBtn);
    registerTrialBox.setAlignment(Pos.CENTER);
    HBox orBox = createHBox(createHeading("OR"));
    orBox.setAlignment(Pos.CENTER);

    VBox content = createVBox(createMessage("MSG_SIGNIN_CONTENT", 750), createVerticalSpacer(10), signInApp,
        createVerticalSpacer(10), orBox,
        createMessage("MSG_SIGNIN_CONTENT2", 750), register, createVerticalSpacer(10), createMessage("MSG_SIGNIN_REGISTER_TRIAL", 750), registerTrialBox);
    BorderPane.setMargin(content, createInsets(0, 0, 0, 10));
    pane.setCenter(content);

    // On each edit, Next follows the current license state. The send button is enabled only when
    // BarFactory.isValidEmail accepts the raw text, which has not yet been cleaned.
    emailField.textProperty().addListener((i)-> {
      navigator.setNextEnabled(isSignedIn());
      registerBtn.setDisable(!BarFactory.isValidEmail(emailField.getText()));
    });
    UIUtil.bindDefaultButton(registerBtn, emailField);
    return pane;
  }

  @Override
  public boolean isSignedIn() {
    // Signed in means a current license exists. The email field's contents play no part in this
    // result.
    return License.getCurrent()!=null;
  }

}
