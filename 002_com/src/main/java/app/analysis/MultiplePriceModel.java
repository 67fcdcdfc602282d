/*
 * Presents a list of SingleGraphModel instances as one StudyCollection. Reads either combine the
 * wrapped models' lists or search them in order. Writes are sent to the collection the study
 * itself points to. When a study has no collection, updates, update notices and removals go to the
 * first model instead. Listener registration and the batch calls are passed to every wrapped
 * model. The wrapper has id -1, and it clears its cache after each change it routes.
 */
package app.analysis;

import app.study.data.ChangeEdit;

import com.melsanex.common.Util;

import java.util.ArrayList;
import java.util.List;

/** A decorator for StudyCollection that combines multiple models into a single, unified model */
@SuppressWarnings("unchecked")
public class MultiplePriceModel extends StudyCollection
{
  private List<SingleGraphModel> models;

  /** Creates a decorator for the specified models */
  public MultiplePriceModel(List<SingleGraphModel> list) {
    // The combined model has id -1, which containsId also matches.
    super(-1);
    // The given list is kept as is, not copied.
    models = list;
  }

  @Override
  public boolean isSameAs(StudyCollection o) {
    if(this == o) return true;
    // Matches by identity, so only the wrapper or one of the wrapped instances counts.
    for(SingleGraphModel m : models)
      if(m == o) return true;
    return false;
  }

  /** Returns true if the specified ID is found in any of the models being managed */
  public boolean containsId(long id) {
    if(this.id == id) return true;
    for(SingleGraphModel m : models)
      if(m.id == id) return true;
    return false;
  }

  @Override
  public StudyBase findStudy(long id) {
    // The first model in list order that returns a study wins.
    for(SingleGraphModel m : models) {
      StudyBase sb = m.findStudy(id);
      if(sb != null) return sb;
    }
    return null;
  }

  @Override
  public List getStudies() {
    // With one model, its own list is returned directly rather than a combined copy.
    if(models.size() == 1) return models.get(0).getStudies();
    // The models are combined in reverse order
    List list = new ArrayList();
    // reversed() walks the list backwards, so the last model's studies come first.
    for(SingleGraphModel g : models.reversed())
      list.addAll(g.getStudies());
    return list;
  }

  @Override
  public List<app.wave.WaveModel> getAllStudies() {
    if(models.size() == 1) return models.get(0).getAllStudies();
    // The models are combined in reverse order
    List list = new ArrayList();
    for(SingleGraphModel g : models.reversed())
      list.addAll(g.getAllStudies());
    return list;
  }

  @Override
  public StudyBase getStudyById(long id) {
    StudyBase lastGood = null;
    for(SingleGraphModel m : models) {
      StudyBase sb = m.getStudyById(id);
      if(sb == null) continue;
      // A study whose collection is the model that returned it is preferred and returned at once.
      if(sb.getCollection() == m) return sb;
      lastGood = sb;
    }
    // The end of the loop is reached whether or not a mismatched match was seen, so the warning is
    // logged in both cases.
    Util.log.warning("MultiplePriceModel::get() found matching model but parent does not match!");
    return lastGood;
  }

  @Override
  public void addStudy(StudyBase sb) {
    for(SingleGraphModel m : models) {
      // An id still pending removal in any wrapped model is not added again.
      if(m.removedIds.contains(sb.getId())) return;
    }

    StudyCollection parent = sb.getCollection();
    if(parent != null) {
      parent.addStudy(sb);
      clearCache();
    }
    else Util.log.warning("MultiplePriceModel::remove() parent model missing: " + sb.getId());
  }

  @Override
  public void updateStudy(StudyBase sb) {
    // Updates always go to the first model, whatever the study's collection.
    if(!models.isEmpty()) models.getFirst().updateStudy(sb);
    clearCache();
  }

  @Override
  public void moveStudyToFront(StudyBase sb) {
    StudyCollection parent = sb.getCollection();
    if(parent != null) parent.moveStudyToFront(sb);
    else Util.log.warning("MultiplePriceModel::moveToTop() parent model missing: " + sb.getId());
  }

  @Override
  public void moveStudyToBack(StudyBase sb) {
    StudyCollection parent = sb.getCollection();
    if(parent != null) parent.moveStudyToBack(sb);
    else Util.log.warning("MultiplePriceModel::moveToBottom() parent model missing: " + sb.getId());
  }

  @Override
  public void onStudyAdded(StudyBase sb) {
    StudyCollection parent = sb.getCollection();
    if(parent != null) {
      parent.onStudyAdded(sb);
      clearCache();
    }
    else Util.log.warning("MultiplePriceModel::undoUpdate() parent model missing: " + sb.getId());
  }

  @Override
  public void onStudyUpdated(StudyBase sb) {
    if(!models.isEmpty()) models.getFirst().onStudyUpdated(sb);
    clearCache();
  }

  @Override
  public void onStudyRemoved(StudyBase sb) {
    // Nothing to do for the combined model
  }

  @Override
  public void removeStudy(StudyBase sb) {
    StudyCollection parent = sb.getCollection();
    if(parent != null) parent.removeStudy(sb);
    else if(!models.isEmpty()) models.getFirst().removeStudy(sb);
    clearCache();
  }

  @Override
  public void addDataItem(ModelListener l) {
    // Registers the listener with each wrapped model, because the wrapper sends no notices of its
    // own.
    models.forEach(m->m.addDataItem(l));
  }

  @Override
  public void removeDataItem(ModelListener l) {
    models.forEach(m->m.removeDataItem(l));
  }

  @Override
  public void beginBatch() {
    models.forEach(m->m.beginBatch());
  }

  @Override
  public void clearStudies() {
    models.forEach(m->m.clearStudies());
  }

  @Override
  public void endBatch() {
    models.forEach(m->m.endBatch());
  }

  @Override
  public void addStudyData(ChangeEdit e) {
    // The edit's item decides which model records the change.
    StudyCollection parent = e.getItem().getCollection();
    if(parent != null) parent.addStudyData(e);
    else Util.log.warning("MultiplePriceModel::postEdit() parent model missing: ${e.figureModel.id}");
  }

  @Override
  public MultiplePriceModel copyObject() {
    try {
      MultiplePriceModel model = (MultiplePriceModel)super.copyObject();
      // Each wrapped model is copied with copyObject, so the copy does not share models with the
      // original.
      model.models = new ArrayList();
      for(SingleGraphModel m : models) model.models.add(m.copyObject());
      return model;
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }

  @Override
  public Object clone() {
    return copyObject();
  }
}
