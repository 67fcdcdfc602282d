package app.analysis;

import com.melsanex.common.util.JSONSerializable;

import java.util.Map;
import java.util.Objects;

/**
 * Made from an analysis model, which must not be null.
 */
class AnalysisDataWriter implements JSONSerializable {
  AnalysisDataWriter(AnalysisModel model) {
    Objects.requireNonNull(model);
  }

  /** The analysis data as the JSON text that is stored with the analysis. */
  String format(Map<Object, Object> json) {
    return JSONSerializable.stringify(json);
  }
}
