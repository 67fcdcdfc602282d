/*
 * Shows a combo box of languages. On OK, the chosen locale is stored in StringResolver and
 * AppSettings, the settings are saved, and the user is told to restart; the dialog closes when
 * that message is dismissed.
 */
package app.dialogs;

import app.cloud.AppSettings;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.StringResolver;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.ChartUtil;

import java.util.Locale;

import javafx.scene.control.ComboBox;

public class LanguageDialog extends ValidatedDialog {

  public LanguageDialog() {
    super(UIUtil.getMainStage());

    setTitle(getString("TITLE_CHOOSE_LANGUAGE"));
    setTopMessage("MSG_CHOOSE_LANGUAGE", 400);
    setIcon(Enums.Icon.LANGUAGE);

    // Locale.ROOT is shown as US English, and on OK, US is stored back as ROOT, so the two count
    // as one choice. Both checks compare by identity.
    var locale = StringResolver.getLocale() == Locale.ROOT ? Locale.US : StringResolver.getLocale();
    ComboBox<Locale> cb = createComboBox(ChartUtil.getLanguages(), locale);
    createComboBox(cb, (object) -> object.getDisplayName(locale));
    var hbox = createHBox(createLabel("LBL_LANGUAGE"), cb);
    hbox.setPadding(UIUtil.insets(20, 10, 20, 10));
    
    setCenterNode(hbox);

    setBottomButtons(
        createOkButtonHandled((event) -> {
          var loc = cb.getValue();
          if (loc == Locale.US) loc = Locale.ROOT;
          StringResolver.setLocale(loc);
          AppSettings.setLocale(loc);
          AppSettings.saveSettings();
          showInfoDialog("TITLE_RESTART", "MSG_RESTART", (evt) -> forceClose(false));
        }),
        createDefaultCancelButton());
  }
}
