/*
 * Records a study's settings before and after a change. The constructor snapshots the study and
 * stores its owner and id. captureChange must run after the change to take the second snapshot.
 * apply then hands a copy of the first snapshot back to the owner, and revert hands back a copy of
 * the second.
 */
package app.study.data;

import app.analysis.StudyBase;
import app.analysis.StudyCollection;

public class ChangeEdit implements Edit
{
    private StudyBase item;
    private StudyBase initialState;
    private StudyBase changedState;
    private StudyCollection owner;
    private Long key;
    /**
     * When true, an unchanged study still keeps both snapshots.
     */
    private boolean keepNoOp;
    
    public ChangeEdit(StudyBase item)
    {
        this(item, false);
    }

    public ChangeEdit(StudyBase item, boolean keepNoOp)
    {
        this.keepNoOp = keepNoOp;
        this.item = item;
        owner = this.item.getCollection();
        key = this.item.getId();
        initialState = this.item.copy();
    }

    public Long getKey()
    {
        return key;
    }

    public StudyBase getItem()
    {
        return item;
    }
    
    public StudyBase find(long id)
    {
        // Returns the pre-change snapshot, which is null after a no-op capture.
        if (key != null && key == id) return initialState;
        return null;
    }

    public StudyBase getInitialState()
    {
        return initialState;
    }
    
    public void apply()
    {
        if (initialState == null) return;
        StudyBase si = initialState.copy();
        // The copy carries key as its id, so the owner receives the same study id as before.
        si.setId(key);
        if (owner != null) owner.onStudyAdded(si);
    }

    public void revert()
    {
        if (changedState == null) return;
        StudyBase item = changedState.copy();
        item.setId(key);
        if (owner != null) owner.onStudyAdded(item);
    }

    public void captureChange()
    {
        if (isEmpty()) return;
        // Only the first capture counts; later calls keep the first after-state.
        if (changedState != null) return;
        item.onSettingsChanged();
        changedState = item.copy();
        // Nothing changed: drop both states so the edit counts as empty
        if (!keepNoOp && changedState.equals(initialState))
        {
            initialState = null;
            changedState = null;
        }
    }

    public void post()
    {
        owner.addStudyData(this);
    }
    
    public boolean isEmpty()
    {
        return changedState == null && initialState == null;
    }
}
