/*
 * Receives each edit, single or compound, that the undo manager posts to its history.
 */
package app.study.data;

public interface EditListener
{
    void onEdit(Edit edit);
}
