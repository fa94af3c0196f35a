// Stand-in for Kawa's gnu.mapping.CallContext: what a module's match* accepted for the apply* that follows.
package gnu.mapping;

public class CallContext {
  public Procedure proc;
  /** Number of arguments saved (0 or 1). */
  public int pc;
  public Object value1;
}
