/*
 * A top-level window that wraps one standalone ObnoViaPanel. Its instrument, tool bar visibility
 * and chart link are bound both ways to the panel's properties, so a change on either side reaches
 * the other. Changes to compact mode, options or tool bar visibility re-run layoutPanels,
 * instrument changes retitle the window, and the chart link chooses the icon. getNVPs writes the
 * saved state and fromJSON reads it back.
 */
package obnovia;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.ChartLink;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.ui.component.ServiceStatusBar;
import com.melsanex.platform.ui.component.ChartLinkBar;
import com.melsanex.platform.ui.component.StatusPanel;
import com.melsanex.platform.ui.util.ChartWindow;
import com.melsanex.platform.ui.util.StatusBar;
import com.melsanex.platform.ui.util.UpdateStatus;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.MenuBar;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import org.json.JSONObject;

public class ObnoViaWindow extends ChartWindow {
	private StatusBar contextPane;
	private ServiceStatusBar filterPanel;
	private ChartLinkBar linkSelector;
	private StatusPanel statusPanel;

	private ObnoViaPanel obnoViaPanel;
	private boolean updatingTitle = false;

	public ObnoViaWindow(MWInstrument inst) {
		this();
		// updatingTitle mutes the instrument listener, so the title is set once here instead of
		// also being queued on the FX thread.
		updatingTitle = true;
		setInstrument(inst);
		updateTitle();
		updatingTitle = false;
		layoutPanels();
	}

	public ObnoViaWindow() {
		setIcon(Enums.Icon.TIME_SALES);

		contextPane = new StatusBar();
		filterPanel = new ServiceStatusBar();
		statusPanel = new StatusPanel();
		linkSelector = new ChartLinkBar(chartLinkProperty(), false);
		contextPane.setOnContextMenuRequested(e -> showContextMenu(e));

		// Built with no instrument and no chart, so the panel runs standalone and gets its
		// instrument through the binding below.
		obnoViaPanel = new ObnoViaPanel((MWInstrument)null);

		obnoViaPanel.instrumentProperty().bindBidirectional(instrumentProperty);
		obnoViaPanel.toolBarVisibleProperty().bindBidirectional(toolBarVisibleProperty());

		obnoViaPanel.chartLinkProperty().bindBidirectional(chartLinkProperty);

		compactProperty().addListener((value, oldValue, newValue) -> layoutPanels());
		optionsProperty().addListener((value, oldValue, newValue) -> layoutPanels());
		toolBarVisibleProperty().addListener((value, oldValue, newValue) -> layoutPanels());
		instrumentProperty().addListener((value, oldValue, newValue) -> {
			if (updatingTitle)
				return;
			UIUtil.runOnFxThread(() -> updateTitle());
		});

		// With no link the default icon is shown; otherwise the link's own icon is used.
		chartLinkProperty().addListener((value, oldLink, newLink) -> {
			if (newLink == null) 
				setIcon(Enums.Icon.TIME_SALES);
			else 
				setIcon(((ChartLink)newLink).getFXIcon());
		});

		// onCreated is called last, after the panel, bindings and listeners exist.
		setSize(550, 600);
		onCreated();
	}

	@Override
	protected MenuBar createMenuBar() {
		// Passes the panel to the menu bar so its Options menu can toggle the panel's tool bar.
		return new ObnoViaMenuBar(this, obnoViaPanel);
	}

	@Override
	protected String getWindowId() {
		return "time_sales";
	}

	@Override
	public void destroy() {
		// The panel and filter bar are destroyed before the base window.
		obnoViaPanel.destroy();
		filterPanel.destroy();
		super.destroy();
	}

	public ObnoViaPanel getObnoViaPanel() {
		return obnoViaPanel;
	}

	@Override
	public List getChildPanels() {
		// Returns an empty list when there is no panel, else a list holding just the panel.
		return (obnoViaPanel == null) ? new ArrayList() : CommonUtil.toList(obnoViaPanel);
	}

	@Override
	public Node getContent() {
		return obnoViaPanel;
	}
			
	@Override
	public void focusInstrument() {
		// Focusing the instrument opens the panel's instrument chooser.
		obnoViaPanel.getAvailableLinks();
	}
	
	@Override
	public List getNVPs() {
		// Adds the instrument and the panel's settings JSON to the base pairs. fromJSON reads them
		// back under the same keys, instr and settings.
		List vals = super.getNVPs();
		vals.add(nameValuePair("instr", obnoViaPanel.getInstrument()));
		vals.add(nameValuePair("settings", obnoViaPanel.toJSON()));
		return vals;
	}

	@Override
	public void fromJSON(JSONObject obj) {
		// Panel settings are applied first. The panel's fromJSON returns at once when given null.
		obnoViaPanel.fromJSON(obj.obj("settings"));
		
		if (obj.has("link")) {
			try {
				// A link string that cannot be parsed is ignored.
				setChartLink(ChartLink.fromString(obj.str("link")));
			}
			catch (Exception e) {
			}
		}
		
		// Same muting as the constructor: the resolved instrument is passed through
		// resolveExpiredContract, set without the listener retitling, and the title is then
		// updated once.
		updatingTitle = true;
		instrumentProperty.set(MWInstrument.resolveExpiredContract(resolveInstrument(obj, "instr")));
		updateTitle();
		updatingTitle = false;
		super.fromJSON(obj);
		
	}

	@Override
	protected void layoutPanels() {
		// In expanded mode the bottom strip is rebuilt, with the update button only when
		// UpdateStatus reports one. The panel always takes the remaining height through Vgrow
		// ALWAYS, and the strip is added below it only when expanded.
		VBox pane = (VBox)getMainPane();
		if (isExpanded()) {
			List items = CommonUtil.toList(createSpacer(5), filterPanel);
			if (UpdateStatus.isUpdateAvailable()) 
				items.add(updateButton);
			items.add(createSpacer(5));
			items.add(linkSelector);
			items.add(createSeparator());
			items.add(statusPanel);
			items.add(createSpacer(5));
			contextPane.getChildren().setAll(items);
		}
		
		List items = new ArrayList();
		if (hasLeftPanel())
			items.add(createLeftPanel());
		VBox.setVgrow(obnoViaPanel, Priority.ALWAYS);
		items.add(obnoViaPanel);
		if (isExpanded()) 
			items.add(contextPane);
		pane.getChildren().setAll(items);
	}

	@Override
	public void updateTitle() {
		// With no instrument the symbol stays empty, so TITLE_TS is localized with an empty
		// argument.
		String sym = "";
		MWInstrument instr = getInstrument();
		if (instr != null) 
			sym = instr.getSymbolDisplay();
		setTitle(localize("TITLE_TS", sym));
	}
}
