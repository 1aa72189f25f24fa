/*
 * Throws AssertFailedException when a checked condition is false, halting the caller.
 */
package fenvalio.addiction;

class Assert {

  public static void Check(boolean assertion)
  {
    if (!assertion)
      throw new AssertFailedException();
  }
}
