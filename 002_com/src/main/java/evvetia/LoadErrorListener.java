/*
 * Reports a failed page load in the OAuth dialog. It shows the engine's current location plus the
 * load exception's message, or a generic message when no exception is recorded.
 */
package evvetia;

import java.util.Objects;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;
import javafx.scene.web.WebEngine;

class LoadErrorListener implements ChangeListener<Worker.State>
{
  final WebEngine engine;
  final OAuthDialog dialog;
  LoadErrorListener(OAuthDialog dlg, WebEngine eng) { engine = eng; this.dialog = Objects.requireNonNull(dlg); }

  @Override
  public void changed(ObservableValue<? extends Worker.State> observable, Worker.State oldValue, Worker.State newValue) {
    // The exception is read on every state change but is used only when the new state is FAILED.
    Throwable ex = engine.getLoadWorker().getException();
    if (newValue == Worker.State.FAILED) 
      dialog.showError("Loading error...",  ex != null ?  engine.getLocation() + "\n" + ex.getMessage() : engine.getLocation() + "\nUnexpected error.");
  }
}
