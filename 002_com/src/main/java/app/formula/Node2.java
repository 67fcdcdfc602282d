package app.formula;

import com.melsanex.common.MWException;

import java.io.Serializable;

/**
 * Base abstract class of the nodes of a parsed expression tree.
 */
public abstract class Node2 implements Serializable {
  
  /**
   * Evaluate with the provided Variable scope
   * @param vs - VariableScope set of Variables
   * @return Object - the result of the evaluation
   */
  public abstract Object evaluate(VariableScope vs) throws MWException;
  
  /**
   * Evaluate this Node to its target for assignment
   * @param vs - {@link VariableScope} storage of variables
   */
  public abstract Object evaluateTarget(VariableScope vs) throws MWException;
  

  /**
   * Return true or false if it is possible to assign to this reference.
   * @param vs - {@link VariableScope} to check validity
   */
  public abstract boolean isAssignable(VariableScope vs);
  /**   
   * Return description of this node
   */
  public String describe() { return ""; }
  
  /**
   * Positions stay 0,0 until the parser sets them, so error text shows "(0,0)" for nodes it never
   * placed.
   */
  public final void setPosition(int start, int end) { startPosition=start; endPosition=end; }
  public final int getStartPosition() { return startPosition; }
  private int startPosition = 0;
  public final int getEndPosition() { return endPosition; }
  private int endPosition = 0;
  public final String toPositionString() { return "("+startPosition+","+endPosition+")"; }
}
