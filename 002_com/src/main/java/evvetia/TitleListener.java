/*
 * Shows each new page title of the OAuth browser as the dialog's title.
 */
package evvetia;

import com.melsanex.common.Util;

import java.util.Objects;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

class TitleListener implements ChangeListener<String>
{
  final OAuthDialog dialog;
  TitleListener(OAuthDialog dlg) { this.dialog = Objects.requireNonNull(dlg); }
  
  @Override
  public void changed(ObservableValue<? extends String> observable, String oldLoc, String newTitle) {
    // Null or empty titles are ignored, so the dialog keeps its previous title.
    if (Util.isEmpty(newTitle)) return;
    dialog.setTitle(newTitle);
  }
}
