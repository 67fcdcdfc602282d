/*
 * Refreshes the given view on invalidation; a property invalidates again only after its value has
 * been read.
 */
package app.ui3;

import com.melsanex.platform.ui.util.Refreshable;
import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

class ViewRefreshListener implements InvalidationListener {

  final Refreshable view;

  ViewRefreshListener(Refreshable view) {
    this.view = view;
  }

  @Override
  public void invalidated(Observable observable) {
    view.refresh();
  }

}
