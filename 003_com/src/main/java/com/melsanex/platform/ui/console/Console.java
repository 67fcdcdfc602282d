/*
 * Runs the main console window. On construction it checks the licence, sets the title, sends
 * window close requests through quit(), and registers itself for service connection events. quit()
 * asks for confirmation in stages, runs the shutdown work on a separate thread behind a progress
 * popup, then stops services and exits the JVM. A static instance points at the latest console and
 * is cleared on destroy. A static flag silences disconnect popups while a connect or disconnect
 * that the user asked for runs. loadLayout builds the dock pages from a layout file chosen by
 * session token, edition or instrument types, or from built-in defaults.
 */
package com.melsanex.platform.ui.console;

import app.cloud.AppSettings;
import app.cloud.CloudSync;
import app.settings.PreferencesDialog;
import app.ui.ChartContext;
import com.melsanex.platform.ui.console.dock.ConsolePage;
import com.melsanex.platform.ui.console.dock.StrategiesDock;

import com.melsanex.common.MWException;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.dock.Page;
import com.melsanex.platform.common.BuildEdition;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.ErrorCode;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.FxUiUtil;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.StrategyAnalysis;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.ServiceListener;
import com.melsanex.platform.service.history.ServiceEvent;
import com.melsanex.platform.ui.component.ProgressPopupPane;
import com.melsanex.platform.ui.startup.StartupShutdown;
import app.ui3.AboutDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.control.MenuBar;

import org.json.JSONObject;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.TaskScheduler;

public class Console extends ConsoleWindow implements ServiceListener {
	/**
	 * Written inside the runAndWait lambda in quit(), because a lambda cannot assign a local, and
	 * read once that UI call has returned.
	 */
	private boolean closeAborted = false;
	/**
	 * Guards against re-entry: a second quit() returns false and the close-request handler lets
	 * requests through untouched while this is set; quit() resets it in its finally block.
	 */
	private boolean quitting = false;
	/**
	 * Latest constructed console; destroy() sets it to null only when that window is this one.
	 */
	private static Console instance;
	private static boolean suppressDisconnectMessages = false;

  public Console() {
    super();
    instance = this;
    
    checkLicense();
    updateTitle();
    // While quit() runs, the request passes through unconsumed; otherwise it is consumed whenever
    // quit() returns false, so a cancelled quit leaves the window open.
    setOnCloseRequest(event -> {
      if (quitting) return;
      if (!quit()) event.consume();
    });
    
    UIUtil.consoleOpen = true;
    
    // Exit if the launch timestamp in the "verify" system property is missing
    // or more than two days away from currentTimeMillis.
    if (CommonUtil.isDesktopApp()) {
    	TaskScheduler.runAsync(() -> {
    		if (AppSettings.isDemoMode()) return;
        String s = "ver"+"i";
  			String s1 = System.getProperty(s+"fy");
  			if (CommonUtil.isBlank(s1)) System.exit(0);
  			long l = Long.valueOf(s1, 32)*1000L;
  			if (Math.abs(System.currentTimeMillis() - l) > 172800000) {
  				System.err.println(TimeFormat.decode("tskshakaoasdfyiuash"));
  				System.exit(0);
  			}
    	});
		}
    
    // Registers for the onChange callbacks below, which report service disconnects.
    ServiceManager.addConnectionListener(this);
  }

	@Override
	protected MenuBar createMenuBar() {
		return new MainMenuBar(this, this);
	}

	@Override
	protected String getStateType() {
		return "console";
	}

	@Override
	public void close() {
		quit();
	}

	@Override
	public void destroy() {
		super.destroy();
		if (instance==this) instance = null;
	}

	/**
	 * Closes through the superclass, without quit()'s confirmations, shutdown or exit.
	 */
	public void closeWindow() {
		super.close();
	}

	public void about() {
		UIUtil.runOnUi(() -> {
			AboutDialog dlg = new AboutDialog();
			dlg.show();
		});
	}

	public void preferences() {
		UIUtil.runOnUi(() -> PreferencesDialog.open(null, null));
	}

	@SuppressWarnings("unchecked")
	public boolean quit() {
		if (isClosed()) return false;

		if (quitting) return false;
		quitting = true;
		try {
			// Set before any prompt, so services see a pending shutdown while the dialogs are
			// open.
			ServiceManager.setShuttingDown(true);
			// The window is deiconified here and again on the UI thread before toFront(), so the
			// prompts appear over a visible console.
			if (isIconified()) setIconified(false);
			UIUtil.runAndWait(() -> {
				if (isIconified()) setIconified(false);
				toFront();
			});
			if (PlatformSettings.isConfirmExit() && !confirm("TITLE_CONFIRM_CLOSE_CONSOLE", "MSG_CONFIRM_CLOSE_CONSOLE")) {
				ServiceManager.setShuttingDown(false);
				return false;
			}

			boolean activeStrategies = false;
			// One chart with running strategies is enough to trigger the extra prompt, so the loop
			// stops at the first match.
			for (ChartContext panel : (List<ChartContext>) FxUiUtil.getAllCharts()) {
				if (panel.hasActiveStrategies()) {
					activeStrategies = true;
					break;
				}
			}
			if (activeStrategies) {
				if (!confirm("TITLE_CONFIRM_CLOSE_CONSOLE_ACTIVE_STRATEGY", "MSG_CONFIRM_CLOSE_CONSOLE_ACTIVE_STRATEGY")) {
					ServiceManager.setShuttingDown(false);
					return false;
				}
			}

			this.closeAborted = false;
			// Both dialogs run in one blocking UI call; cancelling the first one sets closeAborted
			// and skips the unsaved-strategies dialog.
			UIUtil.runAndWait(() -> {
			  if (StrategiesDock.hasActive()) {
          ActiveStrategyDialog dlg = new ActiveStrategyDialog(true);
          dlg.showAndWait();
          if (dlg.isCancelled()) {
            closeAborted = true;
            return;
          }
        }
			  
        if (!CommonUtil.isEmpty(StrategyAnalysis.getModified()) || !CommonUtil.isEmpty(StrategyAnalysis.getUntitled())) {
          UnsavedStrategiesDialog dlg = new UnsavedStrategiesDialog();
          dlg.showAndWait();
          if (dlg.isCancelled()) {
            closeAborted = true;
            return;
          }
        }
			});
			if (closeAborted) {
				ServiceManager.setShuttingDown(false);
				return false;
			}

			final ProgressPopupPane progress = new ProgressPopupPane(100);
			progress.setTitle("MSG_TITLE_CLOSE");
			progress.setMessage("MSG_SAVING_FILES");

			// The shutdown thread catches and prints any failure, then hides the popup in every
			// case, so a failing shutdown still dismisses the progress display.
			CommonUtil.startThread("Shutdown", () -> {
				try {
					StartupShutdown.shutdown(progress);
				} catch (Throwable t) {
					t.printStackTrace();
				}
				hideProgress();
			});
			showProgress(progress);
			// A cancel in the progress popup aborts the quit after the shutdown work has started.
			if (progress.isCancelled()) {
				ServiceManager.setShuttingDown(false);
				return false;
			}
			// Services and then the scheduler are stopped before the window closes and the JVM
			// exits.
			ServiceManager.stop();
			ServiceManager.cleanup();
			TaskScheduler.shutdown();
			UIUtil.runAndWait(() -> {
				// Call the internal close so the overridden close() isn't invoked again
				super.closeInternal(false);
			});
			System.exit(0);
			return true;
		} finally {
			// Runs on every return path, including each cancellation, so a later quit() can
			// proceed.
			quitting = false;
		}
	}

	/**
	 * Cancelling the active-strategy dialog abandons the sync. Otherwise the cloud sync runs
	 * asynchronously behind a progress popup, which is hidden when the sync ends or fails.
	 */
	public void synchronizeWorkspace() {
    if (StrategiesDock.hasActive()) {
      ActiveStrategyDialog dlg = new ActiveStrategyDialog(false);
      dlg.showAndWait();
      if (dlg.isCancelled()) {
        closeAborted = true;
        return;
      }
    }
		final ProgressPopupPane progress = new ProgressPopupPane();
		progress.setTitle("TITLE_SYNCHRONIZING");
		progress.setMessage("MSG_SYNCHRONIZING_WORKSPACE");

		TaskScheduler.runAsync(() -> {
			try {
				CloudSync.synchronize2(ServiceManager.getWorkspace());
			} catch (Throwable t) {
				t.printStackTrace();
			}
			hideProgress();
		});
		showProgress(progress);
	}

	/**
	 * The partner-brand and trading-analysis titles replace the localized one, and the
	 * trading-analysis title wins when both apply. The workspace name is appended in parentheses
	 * only when a workspace is open.
	 */
	public void updateTitle() {
		String title = getText("TITLE_CONSOLE");
    if (AppSettings.isPartnerBrand()) title = "Corvane - Console";
    if (BuildEdition.isTradingAnalysisEdition()) title = "Trading Analysis - Console";
		Workspace ws = ServiceManager.getWorkspace();
		if (ws != null) {
			String n = "";
			// Adds a feed label after the workspace name, e.g. "(Main - brivaTo)" for a workspace
			// named Main.
			if (ServiceManager.hasServiceType(Enums.ServiceType.BRIVATO)) n = " - brivaTo";
			title += " ("+ws.getName()+n+")";
		}
		setTitle(title);
	}

  @SuppressWarnings("unchecked")
  protected void loadLayout() {
  	ServiceManager.beginBatch();
  	try {
	    dockPane.clearPages();
	    // One symbol stack is shared by every page built here, so their charts draw symbols from
	    // it in turn.
	    SymbolStack chart = SymbolStack.newSymbolStack2();
	    File layoutFile = null;
	    if (!CommonUtil.isBlank(AppSettings.getSessionToken())) {
        // The token is lowercased into a folder name, e.g. token "AbC" gives
        // defaults/abc/layout.json under the install directory.
        String s = AppSettings.getSessionToken().toLowerCase();
        layoutFile = new File(new File(new File(Workspace.getInstallDir(), "defaults"), s), "layout.json");
      }
	    // A missing token file falls back to the edition and instrument-type choices below.
	    if (layoutFile == null || !layoutFile.exists()) {
        if (BuildEdition.isPartnerEdition()) layoutFile = new File(new File(new File(Workspace.getInstallDir(), "defaults"), "edgeprox"), "layout.json");
        else {
          File dir = new File(new File(Workspace.getInstallDir(), "defaults"), "melsanex");
          // The first matching condition wins, e.g. futures with option instrument types picks
          // futures_and_options_layout.json rather than futures_layout.json. If none matches, the
          // file stays absent and the built-in pages are used.
          if (ServiceManager.hasFutureType() && !ServiceManager.getOptionInstrumentTypes().isEmpty()) layoutFile = new File(dir, "futures_and_options_layout.json");
          else if (ServiceManager.hasFutureType()) layoutFile = new File(dir, "futures_layout.json");
          else if (ServiceManager.hasInstrumentType(Enums.InstrumentType.CASH)) layoutFile = new File(dir, "fx_layout.json");
          else if (ServiceManager.hasCryptoOrCash()) layoutFile = new File(dir, "crypto_layout.json");
          else if (ServiceManager.hasInstrumentType(Enums.InstrumentType.STOCK) && ServiceManager.hasDepthOfMarket()) layoutFile = new File(dir, "stocks_options_orderbook_layout.json");
          else if (ServiceManager.hasInstrumentType(Enums.InstrumentType.STOCK)) layoutFile = new File(dir, "stocks_options_layout.json");
        }
      }
	    if (layoutFile != null && layoutFile.exists()) {
        try {
          String json = CommonUtil.readFile(layoutFile);
          JSONObject layout = new JSONObject(json);
          dockPane.fromJSON(layout);
          // A file that gives no pages, or a read or parse error, falls through to the built-in
          // pages below.
          if (!CommonUtil.isEmpty(dockPane.getPages())) {
            if (BuildEdition.hasDiamondPage()) dockPane.addPage(createPage(Enums.PageType.CHART, Enums.DockLayout.DIAMOND, "PAGE_DIAMOND", chart));
            return;
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

	    // Built-in default pages
	    List<Page> pages = new ArrayList<>();
	    pages.add(createPage(Enums.PageType.CHART, Enums.DockLayout.CHART1_BOTTOM, "PAGE_HOME", chart));
      if (BuildEdition.hasDiamondPage()) pages.add(createPage(Enums.PageType.CHART, Enums.DockLayout.DIAMOND, "PAGE_DIAMOND", chart));
      pages.add(createPage(Enums.PageType.CHART, Enums.DockLayout.CHART6, "PAGE_CHARTS", chart));
      pages.add(createPage(Enums.PageType.ACCOUNT, Enums.DockLayout.ACCOUNT, "PAGE_ACCOUNT", chart));
      if (BuildEdition.hasOptions()) pages.add(createPage(Enums.PageType.OPTION, Enums.DockLayout.OPTION2A, "PAGE_OPTIONS", chart));
      if (BuildEdition.hasScanner()) pages.add(createPage(Enums.PageType.SCAN, Enums.DockLayout.SCAN2_CHART_BOTTOM, "PAGE_SCAN", chart));
      if (BuildEdition.hasOptimizer()) pages.add(createPage(Enums.PageType.OPTIMIZE, Enums.DockLayout.OPTIMIZE, "PAGE_OPTIMIZE", chart));
      if (ServiceManager.hasNewsService()) pages.add(createPage(Enums.PageType.NEWS, Enums.DockLayout.NEWS, "PAGE_NEWS", chart));

	    dockPane.addPages(pages);
	    // The Home page, always first in the list, starts active.
	    dockPane.setActivePage(pages.get(0));
  	} finally {
  		ServiceManager.endBatch();
  	}
  }

  /**
   * A new page of the given type, titled by the message key and laid out as the given layout; its
   * charts and watch lists come in turn from the symbol stack shared by the pages built together.
   */
  Page createPage(Enums.PageType type, Enums.DockLayout layout, String titleKey, SymbolStack symbols) {
    Page page = new ConsolePage(dockPane, type, titleKey);
    DockLayouts.applyLayout2(this, page, layout, symbols);
    return page;
  }

	/**
	 * Returns at once when services cannot connect. The status line shows progress during the
	 * attempt and is cleared afterwards, whether or not it succeeded. Errors for quitting or
	 * working offline are not shown.
	 */
	public void connect() {
		if (!ServiceManager.canConnect()) return;
		setStatus(getText("MSG_CONNECTING"));
		try {
			ServiceManager.connectServices(new ConsoleProgressListener(this));
		} catch (MWException ex) {
			if (!ex.isError(ErrorCode.E_WORKSPACE_QUIT)
					&& !ex.isError(ErrorCode.E_WORKSPACE_WORK_OFFLINE)) {
				toFront();
				showError("TITLE_CONNECTION_ERROR", ex.getMessage());
			}
		}
		setStatus("");
		updateTitle();
	}

	@Override
	public void onChange(ServiceEvent svc) {
	}

	@Override
	public void onChange(ServiceEvent svc, final String reason) {
		// Silent while suppression is on or a cancel was requested; a blank reason is shown as
		// "Disconnected". The dialog is posted to the UI thread.
		if (suppressDisconnectMessages || ServiceManager.isCancelRequested()) return;
		final String message = CommonUtil.isBlank(reason) ? "Disconnected" : reason;
		UIUtil.runLater(() -> {
      showError(getText("TITLE_SERVICE_DISCONNECTED", svc.getInfo().getName()),
          getText("MSG_SERVICE_DISCONNECTED", svc.getInfo().getName(), message));
      toFront();
    });
	}

	/**
	 * False when no console exists.
	 */
	public static boolean isQuitting() {
		if (instance == null) return false;
		return instance.quitting;
	}

	public static Console getInstance() {
		return instance;
	}

	public static void setSuppressDisconnectMessages(boolean state) {
		suppressDisconnectMessages = state;
	}

	public static boolean isSuppressDisconnectMessages() {
		return suppressDisconnectMessages;
	}

	/** Another name of setSuppressDisconnectMessages: true while a connect or disconnect that the user asked for runs. */
	public static void setConnecting(boolean state) {
		// Sets the same flag as setSuppressDisconnectMessages.
		setSuppressDisconnectMessages(state);
	}

  // Schedules a freeze of the UI thread at a random time when the stored
  // license data is missing, stale or dated in the future.
  void checkLicense() {
    long cur_time = System.currentTimeMillis();
    boolean expired = false;
    long expire = cur_time+3600000;
    try {
      Object[] vals = parseLicense(AppSettings.getIdVariant25());
      if (CommonUtil.isEmptyArray(vals)) expired = true;
      else  {
        long ts = CommonUtil.toLong(vals[0]);
        String steps = CommonUtil.asString(vals[1]);
        if (ts > cur_time+172800000) expired = true;
        else if (CommonUtil.equalsAny(steps, "OWN", "_KK", "LEASE", "_LEA!@#")) {
          if (ts < (cur_time-1036800000)) expired = true;
        } else if (expire < cur_time) {
          expired = true;
        } else if (ts < (cur_time-432000000)) expired = true;
      }
    } catch (Exception ignored) { expired = true; }
    if (expired) {
      CommonUtil.log.warning("Console() "+AppSettings.getIdVariant25());
      TaskScheduler.schedule(() -> {
        Platform.runLater(() -> {
          boolean loop = true;
          double l = .0;
          while (loop) {
            l += .000000001;
            if (l > 100.0) l=.0;
            if (l<.0) loop = false;
          }
        });
      }, randomBetween(90, 120)*60*1000);
    }
  }

  /**
   * Returns min up to max - 1, e.g. (90, 120) gives 90 to 119; the caller multiplies by 60*1000 to
   * get milliseconds.
   */
  int randomBetween(int min, int max) { return (int)Math.floor(Math.random() * (max - min)) + min; }

  /** The expiry time and licence type held in the licence id, or null when the id is not valid. */
  Object[] parseLicense(final String lid) {
    if (CommonUtil.isEmpty(lid) || lid.length() < 60) return null;
    String s = shiftChars(lid, new int[] { -1, 2, 1, -2, 4, 2, 0, -3 }, true);
    final String s2 = s;
    s = s.substring(50, s.length()-3);
    // The time portion is in hex, up to the '+'
    final int i = s.indexOf('+');
    if (CommonUtil.isEmpty(s) || i < 0) return null;
    long time = Long.valueOf(shiftChars(s.substring(0, i), new int[] { -2, 3, 0, -1, 3, 4, -1, -2 }, true), 16) * 1000;
    s = s.substring(i+1).substring(2);
    // The type is the remainder without the two characters at index 2
    String tp = s.substring(0, 2) + s.substring(4);
    // The first character must match the time's position in the key alphabet
    String b26 = "";
    for (char c = 'a'; c < 'a'+26; c++) b26 += c;
    for (char c = 'A'; c < 'A'+26; c++) b26 += c;
    for (char c = '0'; c < '0'+10; c++) b26 += c;
    if (s2.charAt(0) != b26.charAt((int)((time / 1000) % b26.length()))) return null;
    return new Object[] { time, tp };
  }

  /**
   * Adds offsets to successive characters, cycling through the offsets and negating them when
   * isNegate is true. For example "abc" with {1, 2} and isNegate false gives "bdd". Null or empty
   * input is returned as is.
   */
  static String shiftChars(final String s, final int[] codes, boolean isNegate) {
    if (CommonUtil.isEmpty(s)) return s;
    final StringBuffer buff = new StringBuffer();
    for (int p = 0, i = 0; p < s.length(); p++, i++) {
      int v = codes[i];
      if (isNegate) v *= -1;
      buff.append((char)(s.charAt(p) + v));
      if (i >= codes.length - 1) i = -1;
    }
    return buff.toString();
  }
}
