/*
 * Copies the page load worker's workDone value into the OAuth dialog's progress bar.
 */
package evvetia;

import java.util.Objects;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.ProgressBar;

class ProgressListener implements ChangeListener<Number>
{
  final ProgressBar progressBar;
  /**
   * The dialog is only null-checked here and is not kept.
   */
  ProgressListener(OAuthDialog dlg, ProgressBar pb) { progressBar = pb; Objects.requireNonNull(dlg);}
  
  @Override
  public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
    // intValue drops any fractional part of the new value before it is set.
    progressBar.setProgress(newValue.intValue());
  }
}
