package figures;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.ui.draw.graph.ValueSource;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class StudyModelTest {

  static {
    // The program registers its chart themes at start; the study takes its default colours from them.
    if (ChartTheme.getThemes().isEmpty()) ChartTheme.init();
  }

  @Test
  void aSavedDataInputKeepsItsBarInput() {
    // A moving average whose input is saved as the highs, in its own dataInput object.
    StudyModel model = new StudyModel(new JSONObject("{\"ns\":\"com.melsanex\",\"sid\":\"SMA\","
        + "\"settings\":{\"inputs\":[{\"name\":\"input\",\"dataInput\":{\"barInput\":\"HIGH\"}}]}}"));
    ValueSource vs = (ValueSource) model.getSettings().getInput("input");
    assertEquals(BarInput.HIGH, vs.getBarInput());
  }
}
