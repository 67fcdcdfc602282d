package bar.builder;

import app.bars.BarContext;
import app.bars.TickBarBuilder;

import com.melsanex.platform.sdk.common.BarSize;

/**
 * Chooses the bar builder for a series by the type of its bar size; the builder reads the size,
 * instrument and tick size from the context it is created for.
 */
public class TickGeneratorProvider {
  public static TickBarBuilder createBarBuilder(BarContext ctx) {
    BarSize bs = ctx.getBarSize();
    switch (bs.getType()) {
      case LINEAR:
      case OFA_LINEAR:
        return new LinearBarBuilder(ctx);
      case TICK:
        return new TradeCountBarBuilder();
      case CONSTANT_VOLUME:
        return new VolumeBarBuilder();
      case RANGE:
        return new RangeBarBuilder2(ctx);
      // Renko bricks are range-sized bars with gaps filled; the hybrid kind adds a reverse size.
      case RENKO:
      case NT_RENKO:
      case HYBRID_RENKO:
        return new RangeBarBuilder(ctx);
      case POINT_AND_FIGURE:
        return new PointFigureBarBuilder(ctx);
      case REVERSAL:
        return new ReversalBarBuilder(ctx);
      default:
        throw new IllegalArgumentException("No bar builder for bar size " + bs);
    }
  }
}
