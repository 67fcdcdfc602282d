/*
 * Stores expression variables in a HashMap keyed by name, and lookup of an unknown name returns
 * null.
 */
package app.formula;

import java.util.HashMap;
import java.util.Map;

public class MapEvaluationContext implements VariableScope {
	
	private Map variables = new HashMap();
	
	@Override
	public boolean isDefined(String name) {return variables.containsKey(name);}

	@Override
	public Object lookup(String name) {return variables.get(name);}

	@Override
	public void store(String name, Object value) {variables.put(name, value);}

	/**
	 * Removes the variable and returns its value.
	 */
	@Override
	public Object resolve(String name) {return variables.remove(name);}
	
	@Override
	public int count() {return variables.size();}

}
