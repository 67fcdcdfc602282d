/*
 * Startup code for a JavaFX desktop application. main first runs doMain on the launching thread.
 * doMain sets brand and locale, redirects console output to a log file unless dev mode is on,
 * installs macOS About, Preferences and Quit handlers, loads settings, logs system details,
 * appends extension jars and loads the workspace. launch then has JavaFX call init, which runs
 * doInit to register the bundled fonts and set the stylesheet. It then calls start, which runs
 * doStart to show the startup wizard when needed and a centred splash window. The static do
 * methods are shared with VelneDorX, so both entry points run the same sequence.
 */
import app.cloud.AppSettings;
import app.cloud.License;
import app.study.StudyFactory;
import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.Agent;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.StartupSettings;
import com.melsanex.platform.common.Version;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.ui.console.Console;
import com.melsanex.platform.ui.startup.SplashWindow;
import com.melsanex.platform.ui.startup.StartupWizard;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.desktop.AboutEvent;
import java.awt.desktop.PreferencesEvent;
import java.awt.desktop.QuitEvent;
import java.awt.desktop.QuitResponse;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.jar.JarFile;

import javafx.application.Application;
import javafx.geometry.Rectangle2D;
import javafx.scene.text.Font;
import javafx.stage.Screen;
import javafx.stage.Stage;

public class MelsaNex extends Application implements Refreshable {

  public static void main(String[] args) {
    doMain(args);
    launch(args);
  }

  /**
   * Any throwable from the outer steps is rethrown unchanged, which aborts main before launch.
   * Failures while appending extension jars or loading the workspace are only printed, and startup
   * continues.
   */
  static void doMain(String[] args) {
    try {
      // Check if we are in brand mode
      if (!Util.isEmpty(System.getProperty("brand"))) {
        String brand = System.getProperty("brand");
        Util.log.info(Messages.formatUS("LOG_BRAND", brand));
        // Only the brand value edgex turns on the EdgeProx setting; any other brand is just
        // logged.
        if (Util.compare(brand, "edgex")) {
          AppSettings.setEdgeProx(true);
        }
      }
      // The user's locale is kept as the display locale before the JVM default is forced to US, so
      // code that relies on the default locale formats in US style from here on.
      AppSettings.setDisplayLocale(Locale.getDefault());
      Locale.setDefault(Locale.US);

      // Redirect output to a special log file if not in dev mode
      if (!new File("./dev.txt").exists()) {
        SimpleDateFormat df = (SimpleDateFormat) DateFormat.getDateInstance();
        // The name holds a month abbreviation, the day, and then hours, minutes and seconds with
        // no separators. The month is English because the default locale is already US, and runs
        // started in different seconds get separate files.
        df.applyPattern("MMM-dd HHmmss");
        File logFile = new File(Workspace.getLogDir(), "output (" + df.format(System.currentTimeMillis()) + ").txt");
        // Autoflush is on so that each println reaches the file even when the process ends through
        // System.exit.
        PrintStream out = new PrintStream(new FileOutputStream(logFile), true);
        System.setOut(out);
        System.setErr(out);
      } else {
        AppSettings.setDemoMode(true);
      }

      if (Util.isMacOSX()) {
        Desktop desktop = Desktop.getDesktop();
        desktop.setAboutHandler((AboutEvent evt) -> {
          GlobalActions.runAction(Action.HELP_ABOUT);
        });

        desktop.setPreferencesHandler((PreferencesEvent evt) -> {
          if (Console.getInstance() != null) {
            Console.getInstance().preferences();
          }
        });

        // When a console exists, its quit() decides: true lets the OS quit and false cancels it.
        // Without a console the JVM exits at once.
        desktop.setQuitHandler((QuitEvent evt, QuitResponse resp) -> {
          if (Console.getInstance() != null) {
            if (Console.getInstance().quit()) {
              resp.performQuit();
            } else {
              resp.cancelQuit();
            }
          } else
            System.exit(0);
        });
      }

      Util.initLog();
      ChartTheme.init();
      BarTheme.init();
      AppSettings.loadSettings();
      StartupSettings.load();
      // The screen resolution and size are read only for the log line below.
      int imageScale = Toolkit.getDefaultToolkit().getScreenResolution();
      Dimension size = Toolkit.getDefaultToolkit().getScreenSize();

      Util.log.info(Messages.formatUS("LOG_SYSTEM_LOCALE", AppSettings.getDisplayLocale()));
      Util.log.info(Messages.formatUS("LOG_FONT_ICON_SIZE", size.width, size.height, imageScale, UIUtil.getFontIconSize()));

      // Turn on HTTP proxies at a system level
      System.setProperty("java.net.useSystemProxies", "true");
      // Allow restricted headers to be set with the JDK HTTP client
      System.setProperty("jdk.httpclient.allowRestrictedHeaders", "host,expect,connection,content-length,upgrade");

      // Arguments used to start the Java runtime, if known.
      String ars = Util.toString(ManagementFactory.getRuntimeMXBean().getInputArguments());
      Util.log.info(Messages.formatUS("LOG_VM_ARGS", ars));
      // Directory our app is started in, if known.
      Util.log.info(Messages.formatUS("LOG_STARTUP_DIR", new File(".").getAbsolutePath()));
      // Time and time zone, if known.
      TimeZone tz = TimeZone.getDefault();
      Util.log.info(Messages.formatUS("LOG_SYSTEM_TIME",
          Util.formatYYYYMMMDDHHSS(System.currentTimeMillis()) + " (" + (tz == null ? "" : tz.getID()) + ")"));
      // OS name and version, if known.
      Util.log.info(Messages.formatUS("LOG_OS_NAME",
          System.getProperty("os.name") + " " + System.getProperty("os.version")));
      // Data model (32 or 64 bit) and architecture
      Util.log.info(Messages.formatUS("LOG_MODE", System.getProperty("sun.arch.data.model")));
      Util.log.info(Messages.formatUS("LOG_ARCH", System.getProperty("os.arch")));
      // Max memory available to the Java runtime, in MB.
      Util.log.info(Messages.formatUS("LOG_MAX_MEMORY", Runtime.getRuntime().maxMemory() / (1024 * 1024)));
      // Our version number and java version
      Util.log.info(Messages.formatUS("LOG_VERSION", Version.getVersionString(), Util.getJavaVersionString()));
      // Arguments used to start the Java runtime, if known.
      Util.log.info(Messages.formatUS("LOG_VM_ARGS", ars));

      // The ext folder under the study directory is used, and lib is tried only when ext does not
      // exist. Every plain file whose name ends in .jar, in any letter case, is appended through
      // Agent. One try wraps the whole loop, so a failure stops the remaining jars but not
      // startup.
      File dir = StudyFactory.getStudyDirectory();
      if (dir.exists()) {
        File libDir = new File(dir, "ext");
        if (!libDir.exists())
          libDir = new File(dir, "lib");
        if (libDir.exists()) {
          try {
            File[] files = libDir.listFiles();
            for (File file : files) {
              if (!file.isDirectory() && file.getName().toUpperCase().endsWith(".JAR")) {
                Util.log.info(Messages.formatUS("LOG_LOADING_EXT_JAR", file.getAbsolutePath()));
                Agent.appendJarFile(new JarFile(file));
              }
            }
          } catch (Throwable t) {
            t.printStackTrace();
          }
        }
      }

      // A failed workspace load is printed and not rethrown, so the application still reaches
      // launch.
      try {
        Workspace.load();
      } catch (Throwable t) {
        t.printStackTrace();
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * doInit runs from JavaFX init, before start. It marks settings as loaded, loads the font files
   * and sets the stylesheet, and any failure is only printed.
   */
  static void doInit() {
    try {
      long ts = System.currentTimeMillis();
      AppSettings.markSettingsLoaded();

      loadFont("Inter-Black.otf");
      loadFont("Inter-Thin.otf");
      loadFont("Inter-ThinItalic.otf");
      loadFont("Inter-ExtraLight.otf");
      loadFont("Inter-ExtraLightItalic.otf");
      loadFont("Inter-Light.otf");
      loadFont("Inter-LightItalic.otf");
      loadFont("Inter-Regular.otf");
      loadFont("Inter-Italic.otf");
      loadFont("Inter-Medium.otf");
      loadFont("Inter-MediumItalic.otf");
      loadFont("Inter-SemiBold.otf");
      loadFont("Inter-SemiBoldItalic.otf");
      loadFont("Inter-Bold.otf");
      loadFont("Inter-BoldItalic.otf");
      loadFont("Inter-ExtraBold.otf");
      loadFont("Inter-ExtraBoldItalic.otf");

      // The elapsed milliseconds cover marking settings loaded and loading the fonts.
      Util.log.info("MelsaNex::doInit() elapsed: " + (System.currentTimeMillis() - ts));
      // On other systems the stylesheet path is relative to the working directory. On macOS and
      // Linux it is resolved under the install directory's styles folder.
      File file = new File("styles/ui_theme.css");
      if (Util.isMacOSX() || Util.isLinux()) {
        file = new File(new File(Workspace.getInstallDir(), "styles"), "ui_theme.css");
      }

      Application.setUserAgentStylesheet(file.toURI().toString());
      AppSettings.applyFontStyles();
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }

  /**
   * Fonts are read from styles/inter under the install directory. sizes has one entry, so each
   * file is loaded once at 10.5. A missing or unreadable file is printed, and the remaining fonts
   * still load.
   */
  static void loadFont(String name) {
    File dir = new File(Workspace.getInstallDir(), "styles");
    File fontDir = new File(dir, "inter");
    File file = new File(fontDir, name);
    double[] sizes = {10.5};
    try {
      for (int i = 0; i < sizes.length; i++) {
        Font.loadFont(new FileInputStream(file), sizes[i]);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void init() {
    doInit();
  }

  @Override
  public void stop() {
    // Exiting the JVM here ends the process even if non-JavaFX threads are still running.
    System.exit(0);
  }

  static void doStart(Stage stage) {
    UIUtil.defaultFontFamily = "Inter";
    Util.log.warning("MelsaNexApp::start() default font: " + UIUtil.defaultFontFamily);
    // The wizard is shown modally when there is no license file or no supported workspace, and a
    // requested exit ends the JVM before the splash appears.
    if (!License.licenseFileExists() || Util.isEmpty(Workspace.getSupportedWorkspaces())) {
      StartupWizard wizard = new StartupWizard();
      wizard.showAndWait();
      if (wizard.isExitRequested())
        System.exit(0);
    }
    try {
      SplashWindow win = new SplashWindow();
      win.show();
      // The window is placed after show() using the primary screen's visual bounds. For example, a
      // width of 1920 and a window width of 600 give X = (1920 - 600) / 2 = 660.
      Rectangle2D bnd = Screen.getPrimary().getVisualBounds();
      win.setX((bnd.getWidth() - win.getWidth()) / 2);
      win.setY((bnd.getHeight() - win.getHeight()) / 2);
    } catch (Throwable t) {
      t.printStackTrace();
      // After printing, the throwable is rethrown. start catches Exception and prints it again,
      // while an Error escapes to JavaFX.
      throw t;
    }

  }

  @Override
  public void start(Stage stage) {
    try {
      // Exceptions from doStart are printed and kept from reaching JavaFX.
      doStart(stage);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // Throws any throwable without having to declare it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is erased, so a checked throwable is thrown as it is. The declared
    // RuntimeException return lets callers write throw rethrow(t), although the method never
    // returns.
    throw (T) thrown;
  }
}
