/*
 * Impulse wave tagged with the leading-diagonal wave kind, spanning six pivots.
 */
package app.wave2;

import app.fib.Pivot;
import app.fib.SwingContext;
import com.melsanex.platform.common.Enums;

public class LeadingDiagonalWave extends ImpulseWave {

  public LeadingDiagonalWave(SwingContext context, Pivot pivot1, Pivot pivot2, Pivot pivot3, Pivot pivot4, Pivot pivot5, Pivot pivot6) {
    // Forwards the six pivots in order, adding only the LEADING_DIAGONAL kind.
    super(context, Enums.Wave.LEADING_DIAGONAL, pivot1, pivot2, pivot3, pivot4, pivot5, pivot6);
  }
}
