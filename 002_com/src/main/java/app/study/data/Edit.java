/*
 * Undoable step with apply, revert, a study lookup by id and an emptiness test.
 */
package app.study.data;

import app.analysis.StudyBase;

public interface Edit
{
    void apply();

    void revert();
    
    StudyBase find(long id);
    
    boolean isEmpty();
}
