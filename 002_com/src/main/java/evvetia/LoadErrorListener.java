package evvetia;

import java.util.Objects;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;
import javafx.scene.web.WebEngine;

/**
 * Shows a load error, but only when the load worker has failed.
 */
class LoadErrorListener implements ChangeListener<Throwable>
{
  final WebEngine engine;
  final OAuthDialog dialog;
  LoadErrorListener(OAuthDialog dlg, WebEngine eng) { engine = eng; this.dialog = Objects.requireNonNull(dlg); }

  @Override
  public void changed(ObservableValue<? extends Throwable> observable, Throwable oldValue, Throwable newValue) {
    if (engine.getLoadWorker().getState() == Worker.State.FAILED) 
      dialog.showError("Loading error...",  newValue != null ?  engine.getLocation() + "\n" + newValue.getMessage() : engine.getLocation() + "\nUnexpected error.");
  }
}
