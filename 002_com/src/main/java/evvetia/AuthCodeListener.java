/*
 * Watches the embedded browser's location. When it reaches a localhost redirect whose state
 * matches the dialog's own, it stores the code value in the dialog and closes it; any other
 * location is ignored.
 */
package evvetia;

import com.melsanex.common.Util;

import java.util.Objects;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

class AuthCodeListener implements ChangeListener<String>
{
  final OAuthDialog dialog;
  AuthCodeListener(OAuthDialog dlg) { this.dialog = Objects.requireNonNull(dlg); }
  
  @Override
  public void changed(ObservableValue<? extends String> observable, String oldLoc, String newLoc) {
    if (newLoc == null || !newLoc.startsWith("http://localhost")) return;
    final String code = queryParam(newLoc, "code");
    if (code == null) return;
    if (Util.isEmpty(dialog.state) || !dialog.state.equals(queryParam(newLoc, "state"))) return;
    dialog.authCode = code;
    if (!Util.isEmpty(dialog.authCode))
      dialog.close();
  }

  private static String queryParam(String url, String name) {
    final int q = url.indexOf('?');
    if (q < 0) return null;
    final int end = url.indexOf('#', q);
    final String query = end < 0 ? url.substring(q + 1) : url.substring(q + 1, end);
    for (String p : query.split("&")) {
      final int eq = p.indexOf('=');
      // Names match case-insensitively and values are returned still URL-encoded. A pair with no
      // name, such as =x, is skipped.
      if (eq > 0 && p.substring(0, eq).equalsIgnoreCase(name)) return p.substring(eq + 1);
    }
    return null;
  }
}
