/*
 * Records a study being added: apply passes the study to owner.onStudyUpdated, revert passes it to
 * owner.onStudyRemoved, and find returns it when its id equals the requested one.
 */
package app.study.data;

import app.analysis.StudyBase;
import app.analysis.StudyCollection;

public class AddEdit implements Edit
{
    private StudyBase item;
    private StudyCollection owner;

    public AddEdit(StudyBase item, StudyCollection owner)
    {
        this.item = item;
        this.owner = owner;
    }
    
    public void apply()
    {
        owner.onStudyUpdated(item);
    }

    public void revert()
    {
        owner.onStudyRemoved(item);
    }

    @Override
    public StudyBase find(long id)
    {
        // A study without an id is never found.
        if (item != null && item.getId() != null && item.getId() == id) return item;
        return null;
    }
    
    @Override
    public boolean isEmpty()
    {
        return item == null;
    }
}
