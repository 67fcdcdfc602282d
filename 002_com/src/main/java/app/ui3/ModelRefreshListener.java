/*
 * Refreshes the given model whenever an observed value is invalidated; which observable fired is
 * ignored, so one instance can watch several.
 */
package app.ui3;

import com.melsanex.platform.ui.util.Refreshable;
import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

class ModelRefreshListener implements InvalidationListener {

  final Refreshable model;

  ModelRefreshListener(Refreshable model) {
    this.model = model;
  }

  @Override
  public void invalidated(Observable observable) {
    model.refresh();
  }

}
