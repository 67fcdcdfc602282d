package app.wave;

import app.observable.ChangeListener2;

/**
 * Listens to the settings form of a wave's properties dialog: each change brings the dialog's
 * buttons up to date.
 */
class WaveListener implements ChangeListener2 {
  private final WaveDegreeUpdater dialog;

  WaveListener(WaveDegreeUpdater dialog) {
    this.dialog = dialog;
  }

  @Override
  public void changed(Object value) {
    dialog.refresh();
  }
}
