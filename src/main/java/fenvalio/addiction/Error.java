/*
 * Prints an error to standard output, prefixed with "Error: ".
 */
package fenvalio.addiction;

class Error {

  public static void Msg(String s)
  {
    System.out.println("Error: " + s);
  }
}
