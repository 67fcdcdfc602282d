/*
 * Runs the callback once per change notification without walking its sub-changes, so a batched
 * list update triggers a single call.
 */
package app.ui3;

import com.melsanex.platform.ui.util.Refreshable;
import javafx.collections.ListChangeListener;

class RunnableListChangeListener implements ListChangeListener {

  final Runnable callback;

  RunnableListChangeListener(Refreshable owner, Runnable callback) {
    this.callback = callback;
  }

  @Override
  public void onChanged(Change change) {
    callback.run();
  }
}
