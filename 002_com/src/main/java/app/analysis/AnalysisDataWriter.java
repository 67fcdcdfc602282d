package app.analysis;

import com.melsanex.common.util.JSONSerializable;

import java.util.Objects;

/**
 * Made from an analysis model, which must not be null.
 */
class AnalysisDataWriter implements JSONSerializable {
  AnalysisDataWriter(AnalysisModel model) {
    Objects.requireNonNull(model);
  }
}
