/*
 * Wraps a standalone trade-list panel in an application window with a menu bar, the panel and an
 * optional status bar. The window's instrument, tool bar flag and chart link are bound both ways
 * to the panel. Visibility changes rebuild the layout through onLoaded, instrument changes update
 * the title through onConfigLoaded, and the link choice selects the window icon.
 */
package app.obnovia;

import app.ui3.StatusBar;
import app.ui3.UpdateManager;
import app.ui3.WindowFrame;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.ChartLink;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.ui.component.ChartLinkBar;
import com.melsanex.platform.ui.component.ClockLabel2;
import com.melsanex.platform.ui.component.ServiceStatusBar;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.scene.Node;
import javafx.scene.control.MenuBar;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import org.json.JSONObject;

public class ObnoViaWindow extends WindowFrame {

	private StatusBar content;
	private ServiceStatusBar instrumentBar;
	private ChartLinkBar chartLinkSelector;
	private ClockLabel2 statusBar;
	private ObnoViaPanel obnoViaPanel;
	private boolean initializing = false;

	public ObnoViaWindow() {
		setIcon(Enums.Icon.TIME_SALES);
		content = new StatusBar();
		instrumentBar = new ServiceStatusBar();
		statusBar = new ClockLabel2();
		chartLinkSelector = new ChartLinkBar(chartLinkProperty(), false);
		content.setOnContextMenuRequested((e) -> showContextMenu(e));
		obnoViaPanel = new ObnoViaPanel((MWInstrument)null);
		obnoViaPanel.instrumentProperty().bindBidirectional(instrumentProperty);
		obnoViaPanel.toolBarVisibleProperty().bindBidirectional(toolBarProperty());
		obnoViaPanel.chartLinkProperty().bindBidirectional(chartLinkProperty);
		
		// Toggling the menu bar, status bar or tool bar rebuilds the content pane.
		menuBarProperty().addListener((ChangeListener<Boolean>) (ob, ov, nv) -> { onLoaded(); });
		statusBarProperty().addListener((ChangeListener<Boolean>) (ob, ov, nv) -> { onLoaded(); });
		toolBarProperty().addListener((ChangeListener<Boolean>) (ob, ov, nv) -> { onLoaded(); });
		// Skipped while initializing, because the code that sets the instrument then calls
		// onConfigLoaded itself.
		instrumentProperty().addListener((ChangeListener<MWInstrument>) (ob, ov, nv) -> {
			if (initializing) return;
			UIUtil.runOnFxThread(() -> onConfigLoaded());
		});
		chartLinkProperty().addListener((ChangeListener<ChartLink>) (ob, ov, nv) -> {
			// No link falls back to the default icon.
			if (nv == null) setIcon(Enums.Icon.TIME_SALES);
			else setIcon(nv.getFXIcon());
		});
		setSize(550, 600);
		onReady();
	}
	
	/** Constructor */
	public ObnoViaWindow(MWInstrument instr) {
		this();
		// The flag suppresses the listener's deferred title update; the title is set directly and
		// the layout is built once.
		initializing = true;
		setInstrument(instr);
		onConfigLoaded();
		initializing = false;
		onLoaded();
	}
	
	@Override
	protected MenuBar createMenuBar() {
		return new ObnoViaMenuBar(this, obnoViaPanel);
	}
	
	@Override
	protected String getTypeName() { return "time_sales"; }

	@Override
	public void destroy() {
		obnoViaPanel.destroy();
		instrumentBar.destroy();
		super.destroy();
	}
	
	public ObnoViaPanel getObnoViaPanel() { return obnoViaPanel; }
	
	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List getTools() {
		// An empty list before the panel exists, otherwise just the panel.
		return obnoViaPanel == null ? new ArrayList() :
			Util.list(obnoViaPanel);
	}

	@Override
	public Node getContent() { return obnoViaPanel; }
	
	@Override
	public void onOpen() {
		obnoViaPanel.showInstrumentPicker();
	}
	
	/**
	 * Adds the instrument and the panel's settings JSON to the base pairs; fromJSON reads them
	 * back under the same keys.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List getNVPs() {
		List list = super.getNVPs();
		list.add(nvp("instr", obnoViaPanel.getInstrument()));
		list.add(nvp("settings", obnoViaPanel.toJSON()));
		return list;
	}
	
	@Override
	public void fromJSON(JSONObject obj) {
		// Panel settings are restored first and an unreadable link is ignored. The instrument is
		// then set with the listener suppressed and the title updated directly, before the base
		// class handles the object.
		obnoViaPanel.fromJSON(obj.obj("settings"));
		if (obj.has("link")) {
			try {
				setChartLink(ChartLink.fromString(obj.str("link")));
			} catch (Exception exc) { }
		}
		initializing = true;
		instrumentProperty.set(MWInstrument.resolveExpiredContract(readInstrument(obj, "instr")));
		onConfigLoaded();
		initializing = false;
		super.fromJSON(obj);
	}
	
	@Override
	protected void onLoaded() {
		// Status bar items are refilled only when it is visible. The pane then holds the menu bar
		// if shown, the panel, which takes all spare height, and the status bar if shown.
		VBox box = (VBox)getContentPane();
		if (isStatusBarVisible()) {
			List<Node> items = Util.list(createSpacer(5), instrumentBar);
			if (UpdateManager.isUpdateAvailable()) items.add(updateLabel);
			items.add(createSpacer(5));
			items.add(chartLinkSelector);
			items.add(createSpacer());
			items.add(statusBar);
			items.add(createSpacer(5));
			content.getChildren().setAll(items);
		}
		List<Node> items = new ArrayList<Node>();

		if (isMenuBarVisible()) {
			items.add(getMenuBar());
		}
		VBox.setVgrow(obnoViaPanel, Priority.ALWAYS);
		items.add(obnoViaPanel);

		if (isStatusBarVisible()) items.add(content);
		box.getChildren().setAll(items);
	}

	@Override
	public void onConfigLoaded() {
		// Without an instrument the title is formatted with an empty name.
		String name = "";
		MWInstrument ins = getInstrument();
		if (ins != null)
			name = ins.getSymbolDisplay();
		setTitle(localize("TITLE_TS", name));
	}
}
