import com.melsanex.platform.ui.util.UiOwner;

import javafx.application.Application;
import javafx.stage.Stage;

/**
 * Alternate entry point that reuses the MelsaNex startup steps for the JavaFX lifecycle.
 */
public class VelneDorX extends Application implements UiOwner {

    public static void main(String args[]) {
        MelsaNex.doMain(args);
        launch(args);
    }

    public void init() {
        MelsaNex.doInit();
    }

    /**
     * Exits the whole JVM when JavaFX stops, ending any remaining non-daemon threads.
     */
    public void stop() {
        System.exit(0);
    }

    @Override
    public void start(Stage stage) {
        MelsaNex.doStart(stage);
    }

}
