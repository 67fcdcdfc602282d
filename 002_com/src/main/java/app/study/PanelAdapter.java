package app.study;

import com.melsanex.platform.ui.util.Refreshable;

class PanelAdapter implements Refreshable {
  /**
   * The wrapper argument is ignored.
   */
  PanelAdapter(StudyWrapper2 wrapper) {}
}
