/*
 * Properties dialog for a wave that also re-applies wave degrees when the degree setting changes.
 * Saving runs inside one undo batch: extra panels are applied, degrees are updated only when the
 * dialog was built from a WaveDrawing and the degree differs from its original value, then the
 * original settings take the new values and a change edit is recorded.
 */
package app.wave;

import app.chart.bars.ChartFigure;
import app.icons.ComponentPropertiesDialog;
import settings.SettingsPanel;
import app.study.data.ChangeEdit;
import app.ui.ChartContext;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;

/**
 * Properties dialog for a wave that also updates the wave degrees when the degree setting changes
 */
public class WaveDegreeUpdater extends ComponentPropertiesDialog {
  private WaveDrawing wave;

  public WaveDegreeUpdater(WaveDrawing target) {
    super(target);
    this.wave=target;
  }

  public WaveDegreeUpdater(WaveModel model, ChartContext ctx) {
    super(model, ctx);
  }

  @Override
  protected void onPanelCreated(SettingsPanel settingsPanel) {
    settingsPanel.addSettingsListener(new WaveListener(this));
    super.onPanelCreated(settingsPanel);
  }

  @Override
  protected void saveSettings() {
    // The edit is created before any change so it can capture the state the undo step returns to;
    // endBatch runs in finally so a failure still closes the batch.
    ChangeEdit edit=new ChangeEdit(component);
    if (this.undoHandler!=null) this.undoHandler.beginBatch();
    try {
      for (Object sp : this.settingsPanel.getExtraPanels()) ((app.ui3.SettingsPanel)sp).notifyApply();
      Enums.WaveDegree checkA=(Enums.WaveDegree)originalSettings.getEnum("degree");
      Enums.WaveDegree checkB=(Enums.WaveDegree)settings.getEnum("degree");
      // The degree is compared with the original settings before originalSettings is updated
      // below, because the update would make both values equal.
      if (wave!=null&&checkA!=checkB)
        WaveUtil.setDegrees(Util.list(new ChartFigure[]{wave}), checkB);
      originalSettings.update(settings);
      if (this.undoHandler!=null) this.undoHandler.addStudyData(edit);
    }
    finally {
      if (this.undoHandler!=null) this.undoHandler.endBatch();
    }
  }
}
