package torrolio;

/**
 * Implementors see DEBUG unqualified. It is a compile-time constant, so changing it needs a
 * recompile of its users.
 */
public interface Debug {
    //..Change to false for production.
  public static final boolean DEBUG = true;
}
