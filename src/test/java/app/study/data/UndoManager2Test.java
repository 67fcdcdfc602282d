package app.study.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.analysis.StudyBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class UndoManager2Test {

  /** Records the order in which undo restores the edits of a group. */
  private static Edit edit(String name, List<String> undone) {
    return new Edit() {
      public void apply() { undone.add(name); }
      public void revert() {}
      public StudyBase find(long id) { return null; }
      public boolean isEmpty() { return false; }
    };
  }

  @Test
  void undoOfAGroupRestoresItsEditsNewestFirst() {
    List<String> undone = new ArrayList<>();
    UndoManager2 undo = new UndoManager2();
    undo.beginUpdate2();
    undo.postEdit2(edit("first", undone));
    undo.postEdit2(edit("second", undone));
    undo.endUpdate2();
    undo.undo2();
    // The first edit's before state is the original one, so it must be restored last.
    assertEquals(List.of("second", "first"), undone);
  }
}
