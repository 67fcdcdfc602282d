/*
 * Groups the edits posted between one beginUpdate2 and its matching endUpdate2, so the manager
 * stores them as a single step.
 */
package app.study.data;

import app.analysis.StudyBase;

import java.util.ArrayList;
import java.util.List;

class CompoundEdit2 implements Edit
{
    List edits;
    CompoundEdit2(UndoManager2 undoManager2)
    {
        // Throws NullPointerException for a null manager; the reference is not kept.
        undoManager2.getClass();
        edits = new ArrayList();
    }
    
    public void apply()
    {
        // Children apply newest first; revert runs in posting order.
        edits.reversed().forEach(e -> ((Edit)e).apply());
    }

    public void revert()
    {
        edits.forEach(e -> ((Edit)e).revert());
    }
    
    public StudyBase find(long id)
    {
        for(Edit e : (List<Edit>)edits.reversed()) {
            StudyBase si = e.find(id);
            if (si != null) return si;
        }
        return null;
    }
    
    public boolean isEmpty()
    {
        // Counts as empty when it has no children or when every child is empty.
        for(Edit e : (List<Edit>)edits) {
            if (!e.isEmpty()) return false;
        }
        return true;
    }
}
