/*
 * Unchecked exception thrown by Assert.Check, with or without a message text.
 */
package fenvalio.addiction;

final class AssertFailedException extends RuntimeException {

  public AssertFailedException()
  {
    super();
  }

  public AssertFailedException(String s)
  {
    super(s);
  }
}
