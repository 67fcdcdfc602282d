/*
 * Shows a tool action as a toolbar toggle button tied to the chart's shared tool-name property.
 * Clicking sets that property to the action's id, and every button made by createControl keeps its
 * selected state equal to whether the property matches its id. Each button's listener is kept in a
 * map so releaseNode can detach it from the property when the node is released.
 */
package app.icons;

import app.action.ActionControl;
import app.ui3.ChartActions;

import com.melsanex.common.Util;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.property.ObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.Node;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.Tooltip;

public class ToggleToolButton extends ActionControl {
	private ObjectProperty toolIdProperty;
	private Map listeners=new HashMap();
	
	public ToggleToolButton(ToolAction action, ChartActions chartActions) {
		super(action);
		this.toolIdProperty=chartActions.toolNameProperty();
		// Activating the control selects this tool by writing its id into the shared property.
		this.handler=(event)->{
			chartActions.toolNameProperty().set(action.getId());
		};
	}
	
	@Override
	public Node createControl(Node source) {
		ToggleButton button=new ToggleButton("",getGraphic());
		button.setStyle("-fx-padding: 2 4 2 4;");
		button.setFocusTraversable(false);
		if(!Util.isEmpty(getText()))
			button.setTooltip(new Tooltip(getText()));
		button.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);

		if(!action.isAllowed())
			button.setDisable(true);

		// The initial state mirrors the currently active tool.
		button.setSelected(Util.compare(action.getId(), toolIdProperty.get()));
		button.setOnAction((event)->{
			handler.handle(event);
			// The button is re-synced after the click because a ToggleButton flips itself on
			// click, and clicking the active tool should leave it selected.
			button.setSelected(Util.compare(action.getId(), toolIdProperty.get()));
		});

		ChangeListener listener=(obs,ov,nv)->button.setSelected(Util.compare(action.getId(),(String)nv));
		// The listener is stored per button so that releaseNode removes exactly the one added for
		// that node.
		listeners.put(button,listener);
		toolIdProperty.addListener(listener);
		return registerNode(button);
	}

	@Override
	protected void releaseNode(Node node) {
		ChangeListener listener=(ChangeListener)listeners.remove(node);
		if(listener!=null)
			toolIdProperty.removeListener(listener);
		super.releaseNode(node);
	}
	
}
