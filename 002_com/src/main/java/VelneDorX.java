/*
 * A second JavaFX entry point that runs MelsaNex's doMain before launch, then its doInit and
 * doStart, and exits the JVM on stop.
 */
import com.melsanex.platform.ui.util.Refreshable;

import javafx.application.Application;
import javafx.stage.Stage;

public class VelneDorX extends Application implements Refreshable {

  public static void main(String[] args) {
    MelsaNex.doMain(args);
    launch(args);
  }

  @Override
  public void init() {
    MelsaNex.doInit();
  }

  @Override
  public void stop() {
    System.exit(0);
  }

  @Override
  public void start(Stage stage) {
    MelsaNex.doStart(stage);
  }
}
