/*
 * Presents several SingleGraphModel instances as one StudyContainer, and treats the first model as
 * the top one. Lookups run in list order, so the top model wins when ids repeat, while merged
 * lists are built from the last model back to the first. The top model alone gets replace, change
 * and remove calls. Add, attach, detach, add notices and edits go to the study's own owner, and
 * listener and update calls go to every model.
 */
package chart.study;

import modeledit.DataEvent;
import com.melsanex.common.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class MultiplePriceModel extends StudyContainer{
	private List models;

	public MultiplePriceModel(List models) {
		super(-1);
		this.models = models;
	}

	@Override
	public boolean isSameAs(StudyContainer model) {
		if(this == model)
			return true;
		// This is an identity check only: it is true for this wrapper or a wrapped model object,
		// never for an equal copy.
		for(SingleGraphModel m: (List<SingleGraphModel>)models)
			if(m == model)
				return true;
		return false;
	}
	
	public boolean containsId(long id) {
		if(this.id == id)
			return true;
		for(SingleGraphModel m: (List<SingleGraphModel>)models) {
			if(m.id == id)
				return true;
		}
		return false;
	}

	@Override
	public ChartElement getStudyAt(long id) {
		ChartElement study = null;
		// Returns the first non-null hit in list order.
		for(SingleGraphModel m: (List<SingleGraphModel>)models) {
			study = m.getStudyAt(id);
			if(study != null)
				return study;
		}
		return null;
	}

	@Override
	public List getItems() {
		if(models.size() == 1)
			return ((SingleGraphModel)models.get(0)).getItems();

		ArrayList items = new ArrayList();
		SingleGraphModel topModel = (SingleGraphModel)models.get(0);
		// Each study from a lower model is kept only if the top model has no study with its id.
		// Example: models [A, B] that both hold id 7 give B's other items first, then all of A's
		// items, including A's study 7.
		for(SingleGraphModel m: (List<SingleGraphModel>)models.reversed()) {
			for(ChartElement study: (List<ChartElement>)m.getItems())
				if(m == topModel || topModel.findStudy(study.getId()) == null)
					items.add(study);
		}
		return items;
	}

	@Override
	public List getChildren() {
		if(models.size() == 1)
			return ((SingleGraphModel)models.get(0)).getChildren();

		ArrayList items = new ArrayList();
		// Unlike getItems, children from every model are joined with no check for repeated ids.
		for(SingleGraphModel m: (List<SingleGraphModel>)models.reversed()) {
			items.addAll(m.getChildren());
		}
		return items;
	}

	@Override
	public ChartElement findStudy(long id) {
		ChartElement study = null;
		ChartElement potentialStudy = null;
		// Prefers a hit whose owner is the model that returned it; otherwise it returns the last
		// mismatched hit. The warning is also logged when nothing matches, and null is returned.
		for(SingleGraphModel m: (List<SingleGraphModel>)models) {
			study = m.findStudy(id);
			if(study == null) continue;
			if(study.getOwner() == m)
				return study;
			potentialStudy = study;
		}
		CommonUtil.logger.warning("MultiplePriceModel::get() found matching model but parent does not match!");
		return potentialStudy;
	}

	@Override
	public void addStudy(ChartElement study) {
		// Any id a model has recorded as removed is refused silently, so a removed study does not
		// come back.
		for(SingleGraphModel m: (List<SingleGraphModel>)models)
			if(m.removedIds.contains(study.getId()))
				return;

		StudyContainer pm = study.getOwner();
		if (pm != null) {
			pm.addStudy(study);
			reset();
		}
		else
			CommonUtil.logger.warning("MultiplePriceModel::remove() parent model missing: " + study.getId());
	}

	@Override
	public void replaceStudy(ChartElement study) {
		// With no models nothing is forwarded, but reset still runs.
		if(!models.isEmpty())
			((SingleGraphModel)models.getFirst()).replaceStudy(study);
		reset();
	}

	@Override
	public void attachStudy(ChartElement study) {
		StudyContainer pm = study.getOwner();
		if (pm != null)
			pm.attachStudy(study);
		else
			CommonUtil.logger.warning("MultiplePriceModel::moveToTop() parent model missing: " + study.getId());
	}

	@Override
	public void detachStudy(ChartElement study) {
		StudyContainer pm = study.getOwner();
		if (pm != null)
			pm.detachStudy(study);
		else
			CommonUtil.logger.warning("MultiplePriceModel::moveToBottom() parent model missing: " + study.getId());
	}

	@Override
	public void onStudyAdded(ChartElement study) {
		StudyContainer pm = study.getOwner();
		if (pm != null) {
			pm.onStudyAdded(study);
			reset();
		}
		else
			CommonUtil.logger.warning("MultiplePriceModel::undoUpdate() parent model missing: " + study.getId());
	}

	@Override
	public void onStudyChanged(ChartElement study) {
		if(!models.isEmpty())
			((SingleGraphModel)models.getFirst()).onStudyChanged(study);
		reset();
	}

	@Override
	public void removeStudy(ChartElement study) {
		if(!models.isEmpty())
			((SingleGraphModel)models.getFirst()).removeStudy(study);
		reset();
	}

	@Override
	public void addEntry(ModelListener entry) {
		models.forEach(m->((SingleGraphModel)m).addEntry(entry));
	}

	@Override
	public void removeEntry(ModelListener entry) {
		models.forEach(m->((SingleGraphModel)m).removeEntry(entry));
	}

	@Override
	public void beginUpdate() {
		models.forEach(m->((SingleGraphModel)m).beginUpdate());
	}

	@Override
	public void removeAll() {
		models.forEach(m->((SingleGraphModel)m).removeAll());
	}

	@Override
	public void endUpdate() {
		models.forEach(m->((SingleGraphModel)m).endUpdate());
	}

	/**
	 * Left empty: removal notices are not passed on to the wrapped models.
	 */
	@Override
	public void onStudyRemoved(ChartElement study) { }

	@Override
	public MultiplePriceModel duplicate() {
		try {
		// The copy gets a new list that holds a duplicate of each wrapped model instead of the
		// original list; on any failure the stack trace is printed and null is returned.
		MultiplePriceModel copy = (MultiplePriceModel)super.duplicate();
		copy.models = new ArrayList();
		for(SingleGraphModel m: (List<SingleGraphModel>)models)
			copy.models.add(m.duplicate());
		return copy;
		}catch(Exception exc){exc.printStackTrace();}
		return null;
	}

	@Override
	public Object clone() { return duplicate(); }

	@Override
	public void postEdit(DataEvent evt) {
		StudyContainer pm = evt.getSource().getOwner();
		if (pm != null)
			pm.postEdit(evt);
		else
			CommonUtil.logger.warning("MultiplePriceModel::postEdit() parent model missing: " + evt.getSource().getId());
	}
  
}
