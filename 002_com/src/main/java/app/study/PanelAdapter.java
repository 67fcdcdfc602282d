package app.study;

import app.ui3.Refreshable;

class PanelAdapter implements Refreshable {
  /**
   * The wrapper argument is ignored.
   */
  PanelAdapter(StudyWrapper2 wrapper) {}
}
