/*
 * Starts the desktop charting application as a JavaFX program, in three stages. First, main runs
 * doMain before JavaFX launches: it records the locale, sends console output to a log file unless
 * in dev mode, sets up macOS menu handlers, runs the static inits, logs system details, loads
 * extension jars and loads the workspace. Second, JavaFX calls init, which runs doInit to load
 * bundled fonts and the UI stylesheet. Third, JavaFX calls start, which runs doStart to show
 * either the startup wizard or the splash screen. The static steps are package-visible so another
 * entry class can reuse them in the same order.
 */
import app.font.AppConfig;
import app.font.License;
import app.study.StudyFactory;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.Agent;
import com.melsanex.platform.common.ChartActions;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.StartupSettings;
import com.melsanex.platform.common.VersionInfo;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.ui.console.Console;
import com.melsanex.platform.ui.startup.SplashScreen;
import com.melsanex.platform.ui.startup.StartupWizard;
import com.melsanex.platform.ui.util.UiOwner;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Toolkit;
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
import javafx.scene.text.Font;
import javafx.stage.Stage;

public class MelsaNex extends Application implements UiOwner {

    /**
     * doMain must finish before launch, so the log redirect, settings and workspace are in place
     * before any JavaFX callback runs.
     */
    public static void main(String args[]) {
        MelsaNex.doMain(args);
        launch(args);
    }

    static void doMain(String[] args) {
        try {
            String brand = System.getProperty("brand"); // brand name
            if (!CommonUtils.isBlank(brand)) {
                CommonUtils.logger.info(Messages.getMessage("LOG_BRAND", brand));
                // Only this exact brand value switches on the alternate brand setting; any other
                // non-blank brand is just logged.
                if (CommonUtils.isEqual(brand, "edgex"))
                    AppConfig.setEdgeXBrand(true);
            }

            // The user's own locale is saved before the default is forced to US; swapping these
            // two lines would save US instead.
            AppConfig.setLocale(Locale.getDefault());
            Locale.setDefault(Locale.US);

            // The relative path is resolved against the working directory, so dev mode depends on
            // where the program is started from.
            if(!new File("./dev.txt").exists()) { // When run in development mode, do not redirect the output.
                // Setup output log file.
                SimpleDateFormat formatter = (SimpleDateFormat) DateFormat.getDateInstance();
                // The name uses no colons, which some file systems reject, and includes the
                // seconds so that each launch gets its own file.
                formatter.applyPattern("MMM-dd HHmmss");

                File outFile = new File(Workspace.getLogDir(), "output (" + formatter.format(System.currentTimeMillis()) + ").txt");
                // Autoflush is on, so each println reaches the log file at once and is kept even
                // if the process ends abruptly.
                PrintStream p = new PrintStream(new FileOutputStream(outFile), true);
                // Only redirect in normal (non dev) mode.
                System.setOut(p);
                System.setErr(p);
            } else // dev mode
                AppConfig.setDevMode(true);

            if (CommonUtils.isMac()) {
                Desktop desktop = Desktop.getDesktop();
                desktop.setAboutHandler(e -> ChartActions.perform(Action.HELP_ABOUT));
                desktop.setPreferencesHandler(e -> {
                    if (Console.getInstance() != null)
                        Console.getInstance().preferences();
                });
                // With a console, its quit result decides whether macOS goes ahead with the quit
                // or cancels it; with no console yet, the process exits at once.
                desktop.setQuitHandler((QuitEvent e, QuitResponse response) -> {
                    if (Console.getInstance() != null) {
                        if (Console.getInstance().quit())
                            response.performQuit();
                        else response.cancelQuit();
                    } else System.exit(0);
                });
            }

            // Perform static inits
            CommonUtils.init();
            ChartTheme.init();
            BarTheme.init();
            AppConfig.init();

            StartupSettings.load(); // Load the startup settings

            int screenResolution = Toolkit.getDefaultToolkit()
                    .getScreenResolution();
            Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
            CommonUtils.logger.info(Messages.getMessage("LOG_SYSTEM_LOCALE", AppConfig.getLocaleName()));
            CommonUtils.logger.info(Messages.getMessage("LOG_FONT_ICON_SIZE", dim.width, dim.height, screenResolution, UIUtil.getFontIconSize()));

            // Allow use of system proxies
            System.setProperty("java.net.useSystemProxies", "true");
            System.setProperty("jdk.httpclient.allowRestrictedHeaders", "host,expect,connection,content-length,upgrade");

            String vmOpts = CommonUtils.formatArgs(ManagementFactory.getRuntimeMXBean().getInputArguments());
            CommonUtils.logger.info(Messages.getMessage("LOG_VM_ARGS", vmOpts));

            // Log useful information for problem determination
            CommonUtils.logger.info(Messages.getMessage("LOG_STARTUP_DIR", new File(".").getAbsolutePath()));
            TimeZone timeZone = TimeZone.getDefault();
            CommonUtils.logger.info(Messages.getMessage("LOG_SYSTEM_TIME", CommonUtils.formatTime(System.currentTimeMillis()) + " (" + (timeZone == null ? "" : timeZone.getID()) + ")"));
            CommonUtils.logger.info(Messages.getMessage("LOG_OS_NAME", System.getProperty("os.name") + " " + System.getProperty("os.version")));
            CommonUtils.logger.info(Messages.getMessage("LOG_MODE", System.getProperty("sun.arch.data.model")));
            CommonUtils.logger.info(Messages.getMessage("LOG_ARCH", System.getProperty("os.arch")));
            // maxMemory is in bytes, so dividing by 1024*1024 gives MiB; for example, 4294967296
            // bytes is logged as 4096.
            CommonUtils.logger.info(Messages.getMessage("LOG_MAX_MEMORY", Runtime.getRuntime().maxMemory() / (1024 * 1024)));
            CommonUtils.logger.info(Messages.getMessage("LOG_VERSION", VersionInfo.getVersionString(), CommonUtils.getJavaVersion()));
            CommonUtils.logger.info(Messages.getMessage("LOG_VM_ARGS", vmOpts));

            // Load extension jar files, any jar files found in the ext directory will be loaded automatically
            File extDir = StudyFactory.getExtensionDir();
            if (extDir.exists()) {
                // A folder named ext takes priority, and lib is used only when ext is missing; the
                // two folders are never both scanned.
                File extLibDir = new File(extDir, "ext"); // First check ext folder
                if (!extLibDir.exists())
                    extLibDir = new File(extDir, "lib");// If ext doesn't exist, check for older lib directory
                if (extLibDir.exists()) {
                    try {
                        // listFiles returns an empty array instead of null, so the loop below
                        // needs no null check.
                        File[] jarFiles = listFiles(extLibDir);
                        for(File f : jarFiles) {
                            // The name is upper-cased before the suffix test, so "study.Jar" and
                            // "STUDY.JAR" both match.
                            if(!f.isDirectory() && f.getName().toUpperCase().endsWith(".JAR")) {
                                CommonUtils.logger.info(Messages.getMessage("LOG_LOADING_EXT_JAR", f.getAbsolutePath()));
                                Agent.appendJarFile(new JarFile(f));
                            }
                        }
                    }
                    catch(Throwable e) {
                        // Because the try encloses the whole loop, a failure on one jar also skips
                        // every jar after it.
                        e.printStackTrace();
                    }
                }
            }
            try {
                // A workspace load failure is only printed, to the redirected log in normal mode,
                // and startup goes on.
                Workspace.load();
            }
            catch (Throwable e) {
                e.printStackTrace();
            }
        } catch (Throwable t) {
            // rethrow always throws, so this throw statement never runs; it is there only to tell
            // the compiler that the method ends here.
            throw rethrow(t);
        }
    }

    /**
     * Returns an empty array for a null directory, and also when File.listFiles returns null,
     * which happens when the path is not a directory or cannot be read.
     */
    static File[] listFiles(File dir) {
        if(dir == null) return new File[0];
        File[] ret;
        ret = dir.listFiles();
        if(ret == null)
            return new File[0];
        return ret;
    }

    /**
     * Called from init, so JavaFX runs it before start; any failure is printed and does not stop
     * the launch.
     */
    static void doInit() {
        try {
            long ts = System.currentTimeMillis();
            AppConfig.initUi(); // init UI related things
            File stylesDir = new File(Workspace.getInstallDir(), "styles");
            // The filter matches .otf and .ttf case-insensitively; the result is null if the fonts
            // folder is missing, which the next check handles.
            File[] fontFiles = new File(stylesDir, "fonts").listFiles(f -> {
                String s = f.getName().toUpperCase();
                return s.endsWith(".OTF") || s.endsWith(".TTF");
            });
            if(fontFiles != null)
                for(File f: fontFiles)
                    loadFont(f);
            CommonUtils.logger.info("MelsaNex::doInit() elapsed: " + (System.currentTimeMillis() - ts));
            // By default the path is taken relative to the working directory; on Mac and Windows
            // it is taken from the install directory instead.
            File f = new File("styles/ui_theme.css");
            if(CommonUtils.isMac() || CommonUtils.isWindows()) {
                File stylesDir2 = new File(Workspace.getInstallDir(), "styles");
                f = new File(stylesDir2, "ui_theme.css");
            }
            // setUserAgentStylesheet takes a URL string, so the file is converted through its URI.
            Application.setUserAgentStylesheet(f.toURI().toString());
            AppConfig.finishInit();
        }
        catch(Throwable e) {
            e.printStackTrace();
        }
    }

    static void loadFont(File fontFile) {
        // The array has a single entry, so the loop loads each font file once.
        double size[] = new double[] { -1 };
        try {
            for (double s : size) {
                FileInputStream fontstream = new FileInputStream(fontFile);
                Font.loadFont(fontstream, s);
                try {
                    fontstream.close();
                } catch (Exception e){}
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init() {
        doInit();
    }

    /**
     * Exits the whole JVM when JavaFX stops, which also ends any threads that are still running.
     */
    public void stop() {
        System.exit(0);
    }

    static void doStart(Stage stage) {
        UIUtil.defaultFont = AppConfig.getDefaultFont();
        CommonUtils.logger.warning("MelsaNexApp::start() default font: " + UIUtil.defaultFont);
        // The wizard is shown when the license is invalid or no supported workspace exists;
        // cancelling it exits the program.
        if(!License.isValid() || CommonUtils.isEmpty(Workspace.getSupportedWorkspaces())) {
            StartupWizard wizard = new StartupWizard();
            wizard.showAndWait();
            if(wizard.isCancelled())
                System.exit(0); // Exit, system cancelled without a valid license file/workspace
        }
        else SplashScreen.showCentered();
    }

    @Override
    public void start(Stage stage) {
        try {
            doStart(stage);
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because of type erasure the cast does nothing at runtime, so a checked throwable leaves
        // the method without being declared or wrapped.
        throw (T) thrown;
    }

}
