/*
 * Opens the tabbed gauge editor for one gauge, titled and iconed for create or edit depending on
 * whether the gauge's id is already registered. It adds the general and display pages and forwards
 * the general page's type and statistic choices to the display page. The default button and
 * validation are enabled only while the general page is valid, and the gauge is committed after
 * OK.
 */
package app.gauge;

import com.melsanex.common.Enums.Icon;
import com.melsanex.platform.common.Enums.GaugeStatistic;
import com.melsanex.platform.common.Enums.GaugeType;

import pages.PageContext;

/**
 * A tab dialog used for creating or editing gauges widgets. Contains two pages, one for setting the general properties and one for display properties.
 */
public class GaugeDialog extends PageContext {
    ColumnRegistry gauge;

    public GaugeDialog(ColumnRegistry g) {
        boolean adding = ColumnRegistry.findById(g.getId()) == null;
        setTitle(adding ? translate("TITLE_CREATE_GAUGE") : translate("TITLE_EDIT_GAUGE", g.getName()));
        setIcon(adding ? Icon.PLUS : Icon.PENCIL);
        setTop("MSG_GAUGE_HEADER", 600);

        this.gauge = g;

        GeneralPanel gp = new GeneralPanel(this);
        DisplayPanel dp = new DisplayPanel(this);
        addPage(gp);
        addPage(dp);

        // The display page's rows follow the type and statistic combos on the general page through
        // these listeners.
        gp.typeProperty().addListener((obs, old, newV) -> dp.setGaugeType((GaugeType)newV));
        gp.statProperty().addListener((obs, old, newV) -> dp.setGaugeStatistic((GaugeStatistic)newV));

        setUpdateHandler(()->{
            defaultButton.setDisable(!gp.isValid());
            validation.setDisable(!gp.isValid());
        });
    }

    @Override
    public int getPreferredWidth() {
        return 600;
    }

    @Override
    public int getPreferredHeight() {
        return 500;
    }

    @Override
    protected void onOk() {
        super.onOk();
        // The gauge's commitChanges runs after the superclass OK handling.
        gauge.commitChanges();
    }
}
