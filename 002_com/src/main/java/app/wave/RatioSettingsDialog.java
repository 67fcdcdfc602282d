/*
 * Dialog for one ratio's settings, titled with its label and sized 600 by 400, holding a general
 * tab and a level selection tab. Both tabs read the ratio through the package field.
 */
package app.wave;

import app.chart.bars.ChartFigure;
import app.core.ChartActions;
import ui.panels.BasePage;
import ui.panels.PageContext;

import java.util.List;

public class RatioSettingsDialog extends PageContext {
  private ChartFigure study;
  Ratio ratio;

  public RatioSettingsDialog(ChartFigure study, Ratio ratio) {
    super();
    setTitle(localize("TITLE_EW_RATIO_SETTINGS", ratio.getLabel()));

    this.study = study;
    this.ratio = ratio;
    GeneralTab rd = new GeneralTab(this, this);
    addPage(rd);
    addPage(new RatioSelectionTab(this, this));
  }

  @Override
  public int getWidth2() { return 600; }

  @Override
  public int getHeight2() { return 400; }

  /** Applies the changes of every modified page */
  @Override
  protected void applyAll() {
    // Saving every changed page inside one runWithUndo call.
    ChartActions.runWithUndo(study, () -> {
      for(BasePage page : (List<BasePage>)panels) {
        if (page.hasChanges())
          page.saveIfModified();
      }
    });
  }
}
