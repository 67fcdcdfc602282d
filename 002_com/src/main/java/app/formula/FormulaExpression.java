package app.formula;

import com.melsanex.common.MWException;

import java.io.PrintWriter;
import java.io.Serializable;

/**
 * This class wraps the generated expression nodes.  It is intended to provide a simple interface for interacting with the
 * expression node structure.
 */

public class FormulaExpression implements Serializable {

	/**
	 * Creates a new expression.
	 */
	public FormulaExpression(String expression) {
		this.expression = expression;
		// Null or empty text leaves parser and root null; evaluate, render and isConstant check
		// for this before touching root.
		if(expression != null && !expression.equals("")) {
			parser = new Parser2(expression);
			root = parser.parseStatements();
		}
	}
	

	/**
	 * Evaluates this expression and returns the result.<p>
	 * %ARGUMENT(context) The %LINK(VariableScope) that this expression is being evaluated against.
	 */
	public final Object evaluate(VariableScope context) throws MWException {
		// Null or empty text is returned unchanged rather than parsed.
		if(expression == null || expression.equals("")) return expression;
		// Reparses only if root is still null after construction.
		if(root == null) root = parser.parseStatements();
		return root.evaluate(context);
	}


	/**
	 * Renders this expression and returns the result.<p>
	 * %ARGUMENT(context) The %LINK(VariableScope) that this expression is being evaluated against.
	 */
	public final Object render(VariableScope context) throws MWException {
		if(expression == null || expression.equals("")) return expression;
		if(root == null) root = parser.parseStatements();
		return root.evaluateTarget(context);
	}

	/**
	 * Sets the expression.
	 * %ARGUMENT(expression) The expression string.
	 */
	public final void setExpression(String expression) {
		this.expression = expression;
		// Setting null or empty text keeps the previous parser and root; only the stored text
		// changes.
		if(expression != null && !expression.equals("")) {
			parser = new Parser2(expression);
			root = parser.parseStatements();
		}
	}

	/**
	 * Returns the expression.
	 */
	public final String getExpression() {return expression;}

	/**
	 * Dumps the expression node tree to the specified writer.
	 */
	public final void dump(PrintWriter out) {parser.dump(out);}

	/**
	 * Determines whether or not the expression is constant.
	 */
	public final boolean isConstant() {
		// Empty or null text counts as constant, and this check must come first because root is
		// null then.
		if(expression == null || expression.equals("")) return true;
		return root.isConstant();
	}

	/**
	 * Returns a string representation of this expression.
	 */
	@Override
	public final String toString() {return expression;}

	private String expression = null;
	private Parser2 parser = null;
	private CompositeExpression root = null;		// Parser root node

}
