import com.melsanex.platform.ui.util.Refreshable;

import javafx.application.Application;
import javafx.stage.Stage;

/**
 * Application entry point that delegates startup to MelsaNex
 */
public class VelneDorX extends Application implements Refreshable
{
  // Main entry point
  public static void main(String[] args)
  {
    // Static setup (brand, locale, output redirect, settings, workspace) runs here before launch,
    // so it is done before the JavaFX runtime calls init.
    MelsaNex.doMain(args);
    launch(args);
  }

  @Override
  public void init() {
    MelsaNex.doInit();
  }

  @Override
  public void stop() 
  {
    // Exiting the JVM here ends any threads still running after the last window closes.
    System.exit(0);
  }

  @Override
  public void start(Stage primaryStage)
  {
    MelsaNex.doStart(primaryStage);
  }
}
