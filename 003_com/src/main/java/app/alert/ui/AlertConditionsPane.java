/*
 * Shows the conditions of one alert as a column of AlertConditionRow controls and converts them
 * back into AlertCondition objects. The rows list is shared with the rows, which add or remove
 * themselves and then call rebuild to lay out every row and replace the center column. The
 * disabled state is pushed down to every row, and getConditions feeds both the change check and
 * saving.
 */
package app.alert.ui;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.AlertPreferences;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Alert;
import com.melsanex.platform.databean.AlertCondition;
import com.melsanex.platform.ui.util.Refreshable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.scene.layout.BorderPane;

public class AlertConditionsPane extends BorderPane implements Refreshable {
    Alert alert;
    /**
     * Order matters: the first row gets the primary operators and the target option.
     */
    List<AlertConditionRow> rows;

    public AlertConditionsPane(Alert alert) {
        this.rows = new ArrayList<>();
        this.alert = alert;
        // A copy, so adding the default condition leaves the alert unchanged; an alert without
        // conditions starts with one using the preferred default operator, or CROSSES.
        ArrayList list = new ArrayList(alert.getConditions());
        if (list.isEmpty()) {
            list.add(new AlertCondition(AlertPreferences.getDefaults().getOperator() == null ? Enums.AlertOperator.CROSSES : AlertPreferences.getDefaults().getOperator()));
        }
        Iterator<AlertCondition> iterator = list.iterator();
        while (iterator.hasNext()) {
            this.rows.add(new AlertConditionRow(this, iterator.next()));
        }
        // Layout runs only after all rows exist, since each row checks its position in rows.
        rebuild();
        this.disableProperty().addListener((observable, oldValue, newValue) -> {
            for (AlertConditionRow row : this.rows) {
                row.updateDisabledState();
            }
        });
    }

    final void rebuild() {
        for (AlertConditionRow row : this.rows) {
            row.buildLayout();
        }
        this.setCenter(createColumn(this.rows));
    }

    /**
     * Compares the stored conditions with freshly built ones, so it relies on AlertCondition
     * equality.
     */
    public boolean isModified() {
        return !CommonUtil.collectionsEqual(this.alert.getConditions(), getConditions());
    }

    public void saveConditions() {
        this.alert.setConditions(getConditions());
    }

    public void refreshRows() {
        for (AlertConditionRow row : this.rows) {
            row.updateSpinnerRange();
        }
    }

    public List getConditions() {
        AlertCondition alertCondition;
        ArrayList conditions = new ArrayList();
        Iterator<AlertConditionRow> iterator = this.rows.iterator();
        while (iterator.hasNext()) {
            AlertConditionRow nextAlertConditionRow = iterator.next();
            if ((alertCondition = nextAlertConditionRow.getCondition()) != null) {
                conditions.add(alertCondition);
            }
        }
        return conditions;
    }
}
