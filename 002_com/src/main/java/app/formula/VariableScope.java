package app.formula;

/// Storage for variables to be accessed during expression evaluation
public interface VariableScope {

	public Object lookup(String name);
  
  public void store(String name, Object value);
  
  /**
   * Kept apart from lookup; the difference is up to each implementation.
   */
  public Object resolve(String name);
  
  public boolean isDefined(String name);
  
  public int count();
}
