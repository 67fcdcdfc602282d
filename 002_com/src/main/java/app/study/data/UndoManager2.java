/*
 * Keeps an undo history of Edit objects with the newest at position 0, where index counts how many
 * edits at the head are currently undone. undo2 applies the edit at index and moves index up, and
 * redo2 reverts the edit just before index and moves it down. postEdit2 records an edit at once,
 * or, between beginUpdate2 and endUpdate2, collects it into one compound edit that endUpdate2
 * records when the outermost bracket closes. Recording an edit discards any undone ones, and
 * listeners are told about every recorded edit.
 */
package app.study.data;

import com.melsanex.common.Util;
import com.melsanex.common.util.Copyable;
import com.melsanex.common.util.FileCacheLock;
import app.analysis.StudyBase;

import java.util.ArrayList;
import java.util.List;

public class UndoManager2
    implements Copyable
{
    /**
     * History cap; a value of 0 or 1 leaves the history unbounded.
     */
    private int maxSize;
    /**
     * Number of undone edits at the head of edits; 0 means there is nothing to redo.
     */
    private int index = 0;
    /**
     * Nesting depth of beginUpdate2 calls; undo and redo report unavailable while it is above 0.
     */
    private int updateLevel = 0;
    private List edits = new ArrayList();
    private CompoundEdit2 compoundEdit;
    private FileCacheLock listeners = new FileCacheLock();
    private FileCacheLock updateListeners = new FileCacheLock();
    private Runnable updateCallback;
    /**
     * While true, postEdit2 and addEdit drop edits.
     */
    private boolean suppressed = false;

    public UndoManager2()
    {
        this(100);
    }

    public UndoManager2(int maxSize)
    {
        this.maxSize = maxSize;
    }

    public StudyBase findEdit(long id)
    {
        // Searches all edits newest first, including undone ones, without regard to index.
        for(Edit e : (List<Edit>)edits) {
            StudyBase si = e.find(id);
            if (si != null) return si;
        }
        return null;
    }

    @Override
    public void destroy()
    {
        listeners.clear();
        edits.clear();
    }

    public void setUpdateCallback(Runnable r)
    {
        updateCallback = r;
    }

    public void addEditListener(EditListener il)
    {
        listeners.add(il);
    }

    public void removeEditListener(EditListener il)
    {
        listeners.remove(il);
    }
    
    public void addUpdateListener(Runnable r)
    {
        updateListeners.add(r);
    }

    public void removeUpdateListener(Runnable il)
    {
        updateListeners.remove(il);
    }

    public boolean canUndo()
    {
        if (updateLevel > 0) return false;
        return index < edits.size();
    }

    public boolean canRedo()
    {
        if (updateLevel > 0) return false;
        return index > 0;
    }

    public void suspendPosting()
    {
        suppressed = true;
    }
    
    public void undo2()
    {
        if (index >= edits.size())
        {
            Util.log.warning("UndoSupport::undo() can't undo : "+index+" "+edits.size());
            return;
        }
        Edit edit = (Edit)edits.get(index);
        edit.apply();
        index++;
    }

    public void redo2()
    {
        // Reverts the most recently undone edit, edits[index-1].
        if (index > 0 && edits.size() >= index)
        {
            Edit edit = (Edit)edits.get(index-1);
            edit.revert();
            index--;
        }
        else
            Util.log.warning("UndoSupport::redo() can't redo : "+index+" "+edits.size());
    }
    
    public void resumePosting()
    {
        suppressed = false;
    }
    
    public void beginUpdate2()
    {
        if (updateLevel < 0)
        {
            Util.log.warning("UndoSupport::beginUpdate() update level < 0 "+updateLevel);
            updateLevel = 0;
        }
        // Only the outermost begin creates a compound; nested brackets share it.
        if (updateLevel == 0)
        {
            compoundEdit = new CompoundEdit2(this);
        }
        updateLevel++;
    }

    public int getUpdateLevel()
    {
        return updateLevel;
    }
    
    public void endUpdate2()
    {
        updateLevel--;
        if (updateLevel < 0)
        {
            Util.log.warning("UndoSupport::endUpdate() update level is already 0");
            updateLevel = 0;
        }
        // Inner endUpdate2 calls only unwind the depth.
        if (updateLevel > 0) return;

        CompoundEdit2 compoundEdit = this.compoundEdit;
        if (compoundEdit == null)
        {
            Util.log.warning("UndoSupport::endUpdate() compound edit is null!");
            return;
        }
        // An empty compound is not recorded, and no listener or callback runs; the next outermost
        // beginUpdate2 replaces it.
        if (compoundEdit.isEmpty()) return;
        addEdit(compoundEdit);
        // Listeners see the compound before the field is cleared and before the update listeners
        // and the callback run.
        listeners.getAll().forEach(il -> ((EditListener)il).onEdit(compoundEdit));
        this.compoundEdit = null;
        updateListeners.getAll().forEach(ul -> ((Runnable)ul).run());

        if (updateCallback != null) updateCallback.run();

    }

    public void postEdit2(Edit edit)
    {
        if (suppressed)
        {
            return;
        }
        if (updateLevel == 0)
        {
            addEdit(edit);
            listeners.getAll().forEach(il -> ((EditListener)il).onEdit(edit));
        }
        else
        {
            CompoundEdit2 compoundEdit = this.compoundEdit;
            if (compoundEdit == null)
            {
                Util.log.warning("UndoSupport::postEdit() compound edit is null!");
                return;
            }
            compoundEdit.edits.add(edit);
        }
    }

    void addEdit(Edit edit)
    {
        if (suppressed) return;
        // Drop the undone edits at the head of the list before adding a new one
        while (index > 0 && !edits.isEmpty())
        {
            edits.remove(0);
            index--;
        }
        edits.add(0, edit);
        index = 0;
        if (maxSize <= 1) return;
        while (edits.size() > maxSize)
            edits.removeLast();
    }
}
