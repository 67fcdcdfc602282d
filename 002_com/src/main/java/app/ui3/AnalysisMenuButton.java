package app.ui3;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.AnalysisDirectory;

import java.util.ArrayList;
import java.util.List;

import analysis.dialogs.ManageAnalysesDialog;
import app.ui.ChartContext;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import app.core.ChartActions;
import app.dialogs.ImportPackDialog;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.ToggleGroup;

/**
 * Menu of the analyses saved for the bound graph's analysis key, followed by fixed analysis
 * actions.
 */
public class AnalysisMenuButton extends MenuButton implements com.melsanex.common.util.Copyable {
	private ObjectProperty analysisProperty = new SimpleObjectProperty(null);

	public AnalysisMenuButton(final ObjectProperty grfProp) {
		super("", Enums.Action.OPEN_ANALYSIS.getGraphic());
		setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
		// Bound one way to the given graph property; destroy must unbind it.
		analysisProperty().bind(grfProp);
		setFocusTraversable(false);
	}

	@Override
	public void destroy() {
		analysisProperty.unbind();
	}
	
	@Override
	public void show() {
		final CompositeGraph graph = (CompositeGraph) analysisProperty.get();
		// With no graph the menu is emptied and not shown.
		if(graph == null) {
			getItems().clear();
			return;
		}
		final List<MenuItem> items = new ArrayList<>();
		// A failure while listing names is only logged; the fixed actions are still added.
		try {
			final ToggleGroup group = new ToggleGroup();
			final List<String> names = AnalysisDirectory.getNames(graph.getGraphContext().getInstrument());
			for (String name : names) {
				final RadioMenuItem item = new RadioMenuItem(name);
				item.setMnemonicParsing(false);
				item.setToggleGroup(group);
				item.setOnAction(a -> {
					// Reads the property again when clicked, because the bound graph may have
					// changed since the menu opened.
					final ChartContext cc = ((CompositeGraph) analysisProperty.get()).getChartContext();
					if(cc == null) return;
					cc.openAnalysis(name);
				});
				// The radio item whose name equals the graph's model name is marked as current.
				item.setSelected(Util.compare(graph.getModelName(), name));
				items.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		items.add(new SeparatorMenuItem());
		items.add(UIUtil.createMenuItem(Enums.Action.NEW_ANALYSIS, e -> {
			if(getActiveChart() == null) return;
			getActiveChart().newAnalysis();
		}));
		items.add(UIUtil.createMenuItem(Enums.Action.NEW_UNTITLED, e -> {
			if(getActiveChart() == null) return;
			getActiveChart().newUntitled();
		}));
		
		final MenuItem ad = UIUtil.createMenuItem(Enums.Action.ADD_DRAWINGS, e -> {
			if(getActiveChart() == null) return;
			getActiveChart().addDrawings();
		});
		// With no active chart the item stays enabled, and clicking it does nothing.
		if(getActiveChart() != null && !getActiveChart().canAddDrawings())
			ad.setDisable(true);
		items.add(ad);
		
		items.add(UIUtil.createMenuItem(Enums.Action.IMPORT_ANALYSIS, e -> ChartActions.importAnalyses()));
		items.add(UIUtil.createMenuItem(Enums.Action.IMPORT_PACK, e -> new ImportPackDialog().show()));
		
		items.add(UIUtil.createMenuItem(Enums.Action.MANAGE_ANALYSES, e -> {
			final ChartContext chart = getActiveChart();
			if (chart == null) return;
			new ManageAnalysesDialog(chart).show();
		}));
		
		getItems().setAll(items);
		super.show();
	}
	
	// chart of the bound graph if it is shown, else the chart of the active window frame
	private ChartContext getActiveChart() {
		final CompositeGraph gr = (CompositeGraph) analysisProperty.get();
		// A chart counts as active only if it is attached to a scene.
		if(gr != null && gr.getChartContext() != null && gr.getChartContext().getScene() != null) return gr.getChartContext();
		final WindowFrame wf = (WindowFrame) UIUtil.getActiveFrame();
		return wf != null && wf.getChart() != null && wf.getChart().getScene() != null ? wf.getChart() : null;
	}

	public ObjectProperty analysisProperty() {
		return analysisProperty;
	}
}
