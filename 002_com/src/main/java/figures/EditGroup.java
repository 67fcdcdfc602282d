/*
 * Exposes the edits collected by a Swing CompoundEdit to callers.
 */
package figures;

import java.util.List;

import javax.swing.undo.CompoundEdit;

public class EditGroup extends CompoundEdit {

  public List getEdits() {
    return super.edits;
  }
}
