/*
 * Mirrors the add record for a removed study: apply passes it to owner.onStudyRemoved, and revert
 * passes it to owner.onStudyUpdated.
 */
package app.study.data;

import app.analysis.StudyBase;
import app.analysis.StudyCollection;

public class RemoveEdit implements Edit
{
    private StudyBase item;
    private StudyCollection owner;

    public RemoveEdit(StudyBase item, StudyCollection owner)
    {
        this.item = item;
        this.owner = owner;
    }
    
    public void apply()
    {
        owner.onStudyRemoved(item);
    }

    public void revert()
    {
        owner.onStudyUpdated(item);
    }

    @Override
    public StudyBase find(long id)
    {
        // A null item or a null id means no match; the stored item itself is returned.
        if (item != null && item.getId() != null && item.getId() == id) return item;
        return null;
    }

    @Override
    public boolean isEmpty()
    {
        return item == null;
    }
}
