/*
 * Runs action when a removal notification from a StudyCollection lists the id given at
 * construction. The caller sets action before any removal arrives.
 */
package app.study;

import java.util.List;

import app.analysis.ModelListener;
import app.analysis.StudyCollection;

class IdFilterListener implements ModelListener {
  final Long id;
  Runnable action;

  IdFilterListener(StudyWrapper2 wrapper, Long id) {
    this.id = id;
  }

  @Override
  public void onModelsRemoved(StudyCollection c, List ids) {
    if(ids.contains(id))
      action.run();
  }
}
