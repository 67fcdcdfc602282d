/*
 * Boots a JavaFX desktop application in three phases that run in a fixed order. doMain runs on the
 * main thread before launch and prepares the process: locale, output redirection, macOS desktop
 * handlers, settings, environment logging, extension jars and the workspace. doInit runs from the
 * JavaFX init callback and registers bundled fonts and the user-agent stylesheet. doStart runs
 * from start, shows a setup wizard when needed, then shows a centered splash window. The static
 * helpers are package-visible so another Application subclass can reuse the same sequence.
 */
import app.license.AppSettings;

import app.license.License;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.Agent;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.TradeContext;
import com.melsanex.platform.common.DataFileHeader;
import com.melsanex.platform.common.OrderRefresher;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.ui.console.Console;
import com.melsanex.platform.ui.startup.StartupWizard;
import com.melsanex.platform.ui.startup.SplashStage;
import com.melsanex.platform.ui.util.Refreshable;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.jar.JarFile;

import javafx.application.Application;
import javafx.geometry.Rectangle2D;
import javafx.scene.text.Font;
import javafx.stage.Screen;
import javafx.stage.Stage;

import settings.ui.StudyFactory;

/**
 * MelsaNex the default application
 */
public class MelsaNex extends Application implements Refreshable
{
  // Main entry point
  public static void main(String[] args)
  {
    // doMain must finish first because launch does not return until the JavaFX runtime exits, and
    // init and start rely on the settings and workspace loaded here.
    doMain(args);
    launch(args);
  }

  static void doMain(String[] args) {
    String brand = System.getProperty("brand");
    if (!CommonUtil.isBlank(brand)) {
      CommonUtil.log.info(Messages.get("LOG_BRAND", brand));
      // Only the exact value edgex sets the edge brand flag; any other non-blank brand is just
      // logged.
      if (CommonUtil.equal(brand, "edgex")) AppSettings.setEdgeBrand(true);
    }

    // Remember the system locale for the UI, then always use the US locale
    AppSettings.setUiLocale(Locale.getDefault());
    // The UI locale is captured on the line above before this call, otherwise getDefault would
    // already return US.
    Locale.setDefault(Locale.US);

    try {
      // Without dev.txt in the working directory, stdout and stderr both go to a new log file
      // stamped with month, day and 24-hour time to the second; with the file present, output
      // stays on the console and debug mode is on.
      if (!new File("./dev.txt").exists()) {
        SimpleDateFormat sdf = (SimpleDateFormat)SimpleDateFormat.getDateInstance();
        sdf.applyPattern("MMM-dd HHmmss");
        File file = new File(Workspace.getLogDir(), "output (" + sdf.format(System.currentTimeMillis())+ ").txt");
        // Autoflush is on, so each printed line reaches the file without waiting for a close.
        PrintStream fos = new PrintStream(new FileOutputStream(file), true);
        System.setOut(fos);
        System.setErr(fos);
      } else {
        AppSettings.setDebugMode(true);
      }

      if (CommonUtil.isMac()) {
        Desktop desktop = Desktop.getDesktop();
        desktop.setAboutHandler(e -> {
          OrderRefresher.dispatchAction(Enums.Action.HELP_ABOUT);
        });
        desktop.setPreferencesHandler(e -> {
          if (Console.getInstance() != null)
            Console.getInstance().preferences();
        });
        // A quit from the macOS menu asks the console whether to proceed; before a console exists
        // the process exits at once.
        desktop.setQuitHandler((e, r) -> {
          if (Console.getInstance() != null) {
            if (Console.getInstance().quit()) r.performQuit();
            else r.cancelQuit();
          } else System.exit(0);
        });
      }

      CommonUtil.init();
      ChartTheme.init();
      BarTheme.init();
      AppSettings.loadSettings();
      
      TradeContext.init();
      int dpi = Toolkit.getDefaultToolkit().getScreenResolution();
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      CommonUtil.log.info(Messages.get("LOG_SYSTEM_LOCALE", AppSettings.getUiLocale()));
      CommonUtil.log.info(Messages.get("LOG_FONT_ICON_SIZE", screenSize.width, screenSize.height, dpi, UIUtil.getIconSize()));

      // Use the system proxy settings and allow restricted headers in the HTTP client
      System.setProperty("java.net.useSystemProxies", "true");
      System.setProperty("jdk.httpclient.allowRestrictedHeaders", "host,expect,connection,content-length,upgrade");

      String vmArgs = CommonUtil.formatList(ManagementFactory.getRuntimeMXBean().getInputArguments());
      CommonUtil.log.info(Messages.get("LOG_VM_ARGS", vmArgs));

      CommonUtil.log.info(Messages.get("LOG_STARTUP_DIR", new File(".").getAbsolutePath()));
      TimeZone tz = TimeZone.getDefault();
      CommonUtil.log.info(Messages.get("LOG_SYSTEM_TIME", CommonUtil.formatTime(System.currentTimeMillis()) + " (" + (tz == null ? "" : tz.getID()) + ")"));
      CommonUtil.log.info(Messages.get("LOG_OS_NAME", System.getProperty("os.name") + " " + System.getProperty("os.version")));
      CommonUtil.log.info(Messages.get("LOG_MODE", System.getProperty("sun.arch.data.model")));
      CommonUtil.log.info(Messages.get("LOG_ARCH", System.getProperty("os.arch")));
      // Reported in mebibytes, e.g. 4294967296 / 1048576 = 4096.
      CommonUtil.log.info(Messages.get("LOG_MAX_MEMORY", Runtime.getRuntime().maxMemory() / (1024 * 1024)));
      CommonUtil.log.info(Messages.get("LOG_VERSION", DataFileHeader.getVersion(), CommonUtil.getBuild()));
      CommonUtil.log.info(Messages.get("LOG_VM_ARGS", vmArgs));

      final File studies = StudyFactory.getStudiesDirectory();
      // Jars come from a single folder, ext when it exists, otherwise lib; subdirectories and
      // non-jar files are skipped, and the .jar test ignores case.
      if (studies.exists()) {
        // First check ext directory and use it if it exists, otherwise check for 'lib' directory
        File dir = new File(studies, "ext");
        if (!dir.exists()) dir = new File(studies, "lib");
        if (dir.exists()) {
          try {
            File[] list = dir.listFiles();
            for (File f : list) {
              if (!f.isDirectory() && f.getName().toUpperCase().endsWith(".JAR")) {
                CommonUtil.log.info(Messages.get("LOG_LOADING_EXT_JAR", f.getAbsolutePath()));
                Agent.appendJarFile(new JarFile(f));
              }
            }
          }
          catch(Throwable exc) {
            // A failure on one jar stops loading the rest of that folder, but startup continues.
            exc.printStackTrace();
          }
        }
      }

      try {
        Workspace.load();
      }
      catch(Throwable exc) {
        // A workspace load failure is printed and startup still goes on to launch.
        exc.printStackTrace();
      }
    }
    catch(Throwable ex) {
      // Any other failure is rethrown unchanged, so it leaves main before launch is reached.
      throw sneakyThrow(ex);
    }
  }

  static void doInit() {
    try {
      long t = System.currentTimeMillis();
      AppSettings.markFontsChanged();
      File ff = new File(Workspace.getInstallDir(), "styles");
      FileFilter fileNameFilter = f -> {
        String f1 = f.getName().toUpperCase();
        if (f1.endsWith(".OTF") || f1.endsWith(".TTF")) return true;
        return false;
      };
      File fontsDir = new File(ff, "fonts");
      // Only .otf and .ttf files in styles/fonts under the install directory are loaded.
      File[] fontFiles = fontsDir.listFiles(fileNameFilter);
      for (File fontFile : fontFiles) {
        loadFont(fontFile);
      }
      long ct = System.currentTimeMillis() - t;
      // The elapsed time, in milliseconds, covers font loading only.
      CommonUtil.log.info("MelsaNex::doInit() elapsed: " + ct);

      // On macOS and Windows the stylesheet comes from the install directory; elsewhere it is
      // resolved against the working directory.
      File css = new File("styles" + "/" + "ui_theme.css");
      if(CommonUtil.isMac() || CommonUtil.isWindows())
        css = new File(new File(Workspace.getInstallDir(), "styles"), "ui_theme.css");
      Application.setUserAgentStylesheet(css.toURI().toString());
      AppSettings.applyFontStyles();
    }
    catch(Throwable t) {
      t.printStackTrace();
    }
  }

  static void loadFont(File fontFile) {
    // A single non-positive size lets JavaFX use its default size; loading registers the font so
    // it can later be found by family name.
    double sizes[] = { -1 };
    try {
      for(double size:sizes) {
        FileInputStream in = new FileInputStream(fontFile);
        Font f = Font.loadFont(in, size);
        try {
          // Close errors are ignored; the font has already been read.
          in.close();
        }
        catch(Exception e) {}
      }
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  @Override
  public void init() {
    doInit();
  }

  @Override
  public void stop() 
  {
    // Exiting the JVM here ends the process even if threads outside JavaFX are still running.
    System.exit(0);
  }

  static void doStart(Stage primaryStage)
  {
    UIUtil.defaultFont = AppSettings.getFontFamily();
    CommonUtil.log.warning("MelsaNexApp::start() default font: " + UIUtil.defaultFont);

    // The wizard appears when no license file exists or no supported workspace is found;
    // cancelling it ends the process.
    if (!License.licenseFileExists() || CommonUtil.isEmpty(Workspace.getSupportedWorkspaces())) {
      StartupWizard wizard = new StartupWizard();
      wizard.showAndWait();
      if (wizard.wasCancelled()) System.exit(0);
    }

    try {
      SplashStage splash = new SplashStage();
      splash.show();
      Rectangle2D screenBounds = Screen.getPrimary().getVisualBounds();
      splash.setX((screenBounds.getWidth()-splash.getWidth())/2.0);
      // Position is set after show so the splash size is known, e.g. visual width 1920 and splash
      // width 600 give x = 660.
      splash.setY((screenBounds.getHeight()-splash.getHeight())/2.0);
    }
    catch(Throwable t) {
      t.printStackTrace();
      throw t;
    }
  }

  @Override
  public void start(Stage primaryStage)
  {
    try {
      doStart(primaryStage);
    }
    catch(Exception t) {
      // Only Exception is caught, so an Error rethrown by doStart still reaches the JavaFX
      // runtime.
      t.printStackTrace();
    }
  }

  // Rethrows any throwable, including checked exceptions, without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased, so the original throwable escapes unchanged; the RuntimeException
    // return type lets callers write throw sneakyThrow(ex).
    throw (T) thrown;
  }
}
