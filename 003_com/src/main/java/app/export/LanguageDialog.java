/*
 * Lets the user pick the display language from the locales TimeFormat supports. Confirming sets
 * the locale, stores it in the user settings and saves them, then shows a restart notice whose
 * callback closes the dialog.
 */
package app.export;

import com.melsanex.common.Enums;
import com.melsanex.common.LocaleManager;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.ui.util.FormDialog;

import app.license.AppSettings;

import java.util.Locale;

import javafx.scene.control.ComboBox;
import javafx.scene.layout.HBox;

/** 
 * Dialog for choosing a new language
 */
public class LanguageDialog extends FormDialog {
  
  public LanguageDialog() {
    super(UIUtil.getMainWindow());
    
    setTitle(text("TITLE_CHOOSE_LANGUAGE"));
    setTop("MSG_CHOOSE_LANGUAGE", 400);
    setIcon(Enums.Icon.LANGUAGE);
    
    // The root locale is shown as US English, and the OK handler maps US back to ROOT before
    // storing it, so the two act as one choice.
    Locale locale = LocaleManager.getLocale()==Locale.ROOT ? Locale.US : LocaleManager.getLocale();
    ComboBox cb = createComboBox(TimeFormat.getSupportedLocales(), locale);
    // Each locale is named in the current language rather than in its own.
    setItemFormatter(cb, item->((Locale)item).getDisplayName(locale));
    
    HBox hb = createHBox(createLabel("LBL_LANGUAGE"), cb);
    hb.setPadding(UIUtil.createInsets(20, 10, 20, 10));
    setCenter2(hb);
    
    setBottomButtons(createDefaultButton((e)->{
      Locale selected = (Locale)cb.getValue();
      if(selected==Locale.US) selected = Locale.ROOT;
      LocaleManager.setLocale(selected);
      AppSettings.setUserLocale(selected);
      AppSettings.saveSettings();
      showInfoDialog("TITLE_RESTART", "MSG_RESTART", (e2)->closeDialog(false));
    }), createCancelButton());
  }
}
