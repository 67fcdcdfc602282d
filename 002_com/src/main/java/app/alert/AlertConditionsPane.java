/*
 * Holds the condition rows for one alert and converts between the alert's stored conditions and
 * those rows. Rows read the shared rows list and alert directly, and their add and delete buttons
 * change the list and call layoutRows. isModified compares the alert's conditions with those
 * rebuilt from the rows, and save writes them back.
 */
package app.alert;

import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Alert;
import com.melsanex.platform.databean.AlertCondition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.scene.layout.BorderPane;

public class AlertConditionsPane extends BorderPane implements Refreshable {
	List rows = new ArrayList();
	Alert alert;
	
	public AlertConditionsPane(Alert alert) {
		this.alert = alert;
		List dataConds = new ArrayList(alert.getConditions());
		// An alert with no conditions gets one default row using the configured operator, or
		// CROSSES when none is set.
		if(dataConds.isEmpty()) dataConds.add(new AlertCondition(AppConfig.getAlertSettings().getOperator()==null
			? Enums.AlertOperator.CROSSES : AppConfig.getAlertSettings().getOperator()));
		for(Iterator iter = dataConds.iterator(); iter.hasNext();) rows.add(new AlertConditionRow(this, (AlertCondition)iter.next()));
		layoutRows();
		// Disabling the pane disables each row's controls.
		disableProperty().addListener((e,o,n)->{for(Iterator iter=rows.iterator(); iter.hasNext();) {((AlertConditionRow)iter.next()).updateDisable();}});
	}
	
	final void layoutRows() {
		for(Iterator iter = rows.iterator(); iter.hasNext();) ((AlertConditionRow)iter.next()).layoutRow();
		setCenter(createColumn(rows));
	}
	
	public boolean isModified() {return !Util.compare(alert.getConditions(), getConditions());}
	public void save() {alert.setConditions(getConditions());}
	
	public void reset() {
		for(Iterator iter = rows.iterator(); iter.hasNext();) ((AlertConditionRow)iter.next()).updateValueRange();
	}

	public List getConditions() {
		List ret = new ArrayList();
		for(Iterator iter = rows.iterator(); iter.hasNext();) {
			AlertCondition c = ((AlertConditionRow)iter.next()).toCondition();
			if(c!=null) ret.add(c);
		}
		return ret;
	}
}
