package expression;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.expr.ConstantExpr;
import app.formula.MapEvaluationContext;

import org.junit.jupiter.api.Test;

class SubtractTest {

  @Test
  void aNullLeftOperandCountsAsZero() throws Exception {
    assertEquals(-5, new Subtract(new ConstantExpr(null), new ConstantExpr(5)).evaluate(new MapEvaluationContext()));
  }
}
