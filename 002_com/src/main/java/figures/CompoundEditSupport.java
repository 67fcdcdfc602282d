package figures;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEditSupport;

/**
 * Creates an EditGroup instead of a plain CompoundEdit
 */
class CompoundEditSupport extends UndoableEditSupport {
  /**
   * The model argument is not kept; only realSource becomes the edit source.
   */
  CompoundEditSupport(AnalysisModel model, Object realSource) {
    super(realSource);
  }

  @Override
  protected CompoundEdit createCompoundEdit() {
    // Edits grouped by beginUpdate and endUpdate are collected into an EditGroup.
    return new EditGroup();
  }
}
