/*
 * Builds the create-or-edit dialog for the gauge in gaugeData, choosing the create title and plus
 * icon when ComponentStore.findGauge finds no gauge with its id. It adds a general page and a
 * display page, and forwards type and statistic changes from the first to the second. OK and Apply
 * stay disabled until the general page reports isStudyReady. On close, gaugeData.release() runs
 * after the superclass's close.
 */
package app.gauge;

import com.melsanex.common.Enums;
import com.melsanex.platform.common.Enums.GaugeStatistic;
import com.melsanex.platform.common.Enums.GaugeType;

import ui.panels.PageContext;

public class GaugeDialog extends PageContext
{
  ComponentStore gaugeData;

  public GaugeDialog(ComponentStore gaugeData)
  {
    boolean isNew = ComponentStore.findGauge(gaugeData.getGaugeId()) == null;

    setTitle(isNew
        ? translate("TITLE_CREATE_GAUGE")
        : translate("TITLE_EDIT_GAUGE", gaugeData.getName()));

    setIcon(isNew ? Enums.Icon.PLUS : Enums.Icon.PENCIL);

    setTopMessage("MSG_GAUGE_HEADER", 600);

    // This assignment must come before the pages are built, because the GaugeGeneralPanel
    // constructor already reads dialog.gaugeData to create its type and statistic combos.
    this.gaugeData = gaugeData;

    var genPanel = new GaugeGeneralPanel(this);
    var dispPanel = new GaugeDisplayPanel(this);

    addPage(genPanel);
    addPage(dispPanel);

    // The properties are raw ObjectProperty values, so the new value is cast to the enum before it
    // is passed on.
    genPanel.typeProperty().addListener((val, old, type) -> {
      dispPanel.setGaugeType((GaugeType) type);
    });

    genPanel.statisticProperty().addListener((val, old, stat) -> {
      dispPanel.setGaugeStatistic((GaugeStatistic) stat);
    });

    setUpdateAction(() -> {
      okButton.setDisable(!genPanel.isStudyReady());
      applyButton.setDisable(!genPanel.isStudyReady());
    });
  }

  @Override
  public int getWidth2()
  {
    return 600;
  }

  @Override
  public int getHeight2()
  {
    return 500;
  }

  @Override
  protected void onClose()
  {
    super.onClose();
    gaugeData.release();
  }
}
