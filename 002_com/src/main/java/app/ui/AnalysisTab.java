/*
 * Wraps a chart's canvas in a dock tab whose title follows the analysis name, the bar size and the
 * unsaved state, and asks before closing would lose unsaved work or active alerts. The constructor
 * adds a listener on the model's name property that re-runs onFocus. destroy removes that listener
 * before it destroys the chart, so the listener lasts exactly as long as the chart. Construction
 * also runs a license check. It ends the process when the stored key fails to decode or when its
 * expiry falls outside an allowed window around the current time.
 */
package app.ui;

import app.action.ActionControl;
import app.cloud.AppSettings;
import analysis.dialogs.RenameAnalysisDialog;

import com.melsanex.common.Util;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Resources;
import com.melsanex.platform.ui.component.MessagePane;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import javafx.beans.value.ChangeListener;

public class AnalysisTab extends DockItem {
  private CompositeGraph chart;

  /**
   * Kept in a field so that destroy removes the same listener instance that the constructor added.
   */
  private ChangeListener analysisListener = (v, o, n) -> onFocus();

  public AnalysisTab(CompositeGraph chart) {
    // The title starts empty; the onFocus call below fills it in once the chart field is set.
    super("", chart.getCanvas());
    this.chart = chart;

    addMenuItem(new ActionControl(Enums.Action.RENAME_ANALYSIS, (javafx.event.EventHandler) e -> new RenameAnalysisDialog(chart).showAndWait()));
    onFocus();

    chart.getModel().nameProperty().addListener(analysisListener);

    checkLicense();
  }

  public CompositeGraph getChart() { return chart; }

  @Override
  public void onFocus() {
    if (chart != null && !chart.isDestroyed()) {
      // Builds the title from its parts: a dirty, titled analysis named "Trend" with bar short
      // name "5m" and the tab-bar-size setting on becomes "*Trend 5m"; an untitled analysis never
      // gets the star.
      String title = chart.getModel().getName();
      if (AppConfig.getDockSettings().isTabBarSize())
        title += " " + chart.getGraphContext().getBarSize().getShortName();
      if (!chart.getModel().isUntitled() && chart.getModel().isDirty())
        title = "*" + title;
      setTitle(title);
    }
  }

  @Override
  public void destroy() {
    if (chart != null) {
      chart.getModel().nameProperty().removeListener(analysisListener);
      chart.destroy();
    }
    super.destroy();
  }

  @Override
  public boolean isPinned() {
    if (chart == null) return false;

    // An untitled analysis is only confirmed, never saved. A titled dirty one offers save, discard
    // or cancel, and cancel returns true.
    if (chart.getModel().isUntitled()) {
      MessagePane dlg = new MessagePane(MessagePane.Type.CONFIRM, Resources.localize("TITLE_UNTITLED_ANALYSIS"),
          Resources.localize("MSG_UNTITLED_ANALYSES"),  450);
      chart.getCanvas().getStage().showPaneAndWait(dlg);
      if (!dlg.isYesPressed()) return true;
    }
    else if (chart.getModel().isDirty()) {
      MessagePane dlg = new MessagePane(MessagePane.Type.CONFIRM_CANCEL,
          Resources.localize("TITLE_UNSAVED_CHANGES", chart.getModel().getDisplayName()),
          Resources.localize("MSG_SAVE_FILE", chart.getModel().getName()), 450);
      chart.getCanvas().getStage().showPaneAndWait(dlg);
      // Yes saves and then goes on to the alert check, No discards and also goes on, and only
      // Cancel keeps the tab.
      if (dlg.isYesPressed()) chart.saveAnalysis();
      else if (dlg.isCancelPressed()) return true;
    }

    // Give the user a chance to keep the exit alerts active
    if (!AppConfig.getAlertSettings().isDeactivateWarning()) return false;
    // Without active alerts, or with the warning setting off, the tab closes; otherwise the
    // confirm result is returned as the pinned state.
    if (!chart.hasAlerts()) return false;
    return chart.getCanvas().getStage().showConfirm("TITLE_ALERT_DEACTIVATE_WARNING", "MSG_ALERT_DEACTIVATE_WARNING");
  }

  private void checkLicense() {
    // ok starts true and is cleared by any failed test, including any exception thrown while
    // decoding or converting the key data.
    var ok = true;
    long now = System.currentTimeMillis();
    try {
       var data = decodeLicense(AppSettings.getIdVariant12());
       if (Util.isEmpty(data)) ok = false;
       else {
         int[] idmap = new int[] { 0, 0, 0, 0, 0, 0, 0, 0 };
         long exp = Util.toLong(data[0]);
         var t = Util.toString(data[1]);
         // An expiry more than 172800 s (two days) after now is rejected; past expiries get 11
         // days of grace for the two listed type values and 5 days for all others, so an expiry 6
         // days ago passes only for a listed type.
         if (exp > (now + (172800L*1000))) ok = false;
         else if (Util.in(t, shiftChars("NYO", idmap), shiftChars("KGBQI", idmap))) {
           if (exp < (now - (11*86400L*1000))) ok = false;
         }
         else {
           if (exp < ((now - (5*86400L*1000)))) ok = false;
         }
       }
    }
    catch (Exception ex) { ok = false; }
    // On failure the code logs a warning and ends the JVM with status 0, from inside the
    // constructor.
    if (!ok) {
      Util.log.warning("DockableGraph()");
      System.exit(0);
    }
  }

  /**
   * Returns null for keys shorter than 60 characters; otherwise returns {expiry in ms, remainder}.
   * After shifting, it drops the first 50 and last 3 characters and splits at the first '+'. The
   * hex part before the '+' gives seconds, which are multiplied by 1000. After the '+' it drops 2
   * characters, then the characters at positions 2 and 3. Non-hex text makes parseLong throw,
   * which checkLicense catches.
   */
  Object[] decodeLicense(String k) {
    if (Util.isEmpty(k) || k.length() < 60) return null;
    int[] idmap = new int[] { 0, 0, 0, 0, 0, 0, 0, 0 };
    String key = shiftChars(k, idmap);
    // The full shifted key is kept because the check character is read from index 8 of the
    // untrimmed key.
    String key2 = key;
    key = key.substring(50, key.length()-3);
    int idx2 = key.indexOf('+');
    if (Util.isEmpty(key) || idx2<0) {
      return null;
    }
    String expStr = shiftChars(key.substring(0, idx2), new int[] { 0, 0, 0, 0, 0, 0, 0, 0 });
    long exp = Long.parseLong(expStr, 16) * 1000;
    key = key.substring(idx2+1).substring(2);
    key = key.substring(0,2)+key.substring(4);
    String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    // The check character is indexed by expiry/13000 modulo 62: an expiry of 26000 ms gives index
    // 2, which is 'c'.
    char c = chars.charAt((int)((exp/13000)%chars.length()));
    if (key2.charAt(8) != c) return null;
    return new Object[] { exp, key };
  }

  /**
   * Subtracts shifts[j] from each character code, with j cycling through the array: shifts {1, 2}
   * turn "ce" into "bc". Input that Util.isEmpty accepts is returned as is, and a zero-length
   * shifts array throws on the first character.
   */
  public static String shiftChars(String str, int[] shifts) {
    if (Util.isEmpty(str)) return str;
    StringBuffer buf = new StringBuffer();
    int j=0;
    for(int i=0; i < str.length(); i++) {
      int v = shifts[j] * -1;
      buf.append((char)((int)str.charAt(i)+v));
      j++;
      if (j >= shifts.length) j = 0;
    }
    return buf.toString();
  }
}
