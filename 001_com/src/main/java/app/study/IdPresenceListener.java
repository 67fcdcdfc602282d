/*
 * Runs the assigned action whenever a model-change notification lists the watched id; action must
 * be set first, as it is not null-checked.
 */
package app.study;

import app.drawing.FigureModel;
import app.drawing.FigureModelListener;

import java.util.List;

class IdPresenceListener implements FigureModelListener
{
  Runnable action;
  final Long id;

  IdPresenceListener(Long id)
  {
    this.id = id;
  }

  @Override
  public void onModelChanged(FigureModel model, List ids)
  {
    if (ids.contains(id))
      action.run();
  }
}
