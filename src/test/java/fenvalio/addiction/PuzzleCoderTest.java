package fenvalio.addiction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * Job 7: the six-character code for a number of moves.
 */
public class PuzzleCoderTest {

  private final PuzzleCoder coder = new PuzzleCoder();

  private int Moves(String code)
  {
    return ((PuzzleCodeInfo) coder.Decode(code)).numMoves;
  }

  /**
   * Setting dummy gives different codes for the same number of moves.
   */
  private String Code(int moves, int dummy)
  {
    PuzzleCodeInfo pci = new PuzzleCodeInfo(moves);
    pci.dummy = dummy;
    return coder.Encode(pci);
  }

  @Test
  public void EncodeGivesSixCharactersThatDecodeToTheMoves()
  {
    // Here 0x3fff is 16383, the largest count tested, and it must round trip unchanged.
    for (int moves : new int[] { 0, 262, 0x3fff }) {
      String code = coder.Encode(new PuzzleCodeInfo(moves));
      assertEquals(6, code.length());
      assertEquals(moves, Moves(code));
    }
    // more moves than the code holds are clamped, not wrapped
    assertEquals(0x3fff, Moves(coder.Encode(new PuzzleCodeInfo(20000))));
  }

  @Test
  public void DecodeRefusesAWrongLengthOrAMistypedCode()
  {
    String code = Code(1234, 5);
    assertEquals(1234, Moves(code));
    assertNull(coder.Decode(code.substring(1)));
    assertNull(coder.Decode(code + "A"));
    // Replacing the third character with B, or with C when it is already B, must make the code
    // fail to decode.
    assertNull(coder.Decode(code.substring(0, 2) + (code.charAt(2) == 'B' ? 'C' : 'B')
			    + code.substring(3)));
    // O is not in the code alphabet
    assertNull(coder.Decode(code.substring(0, 5) + 'O'));
  }

  @Test
  public void DecodeTakesLowerCaseAndIOrLForOne()
  {
    String code = null;
    // The loop tries dummy values until the code contains a 1, so that the replacements below
    // actually change the text.
    for (int dummy = 0; code == null || code.indexOf('1') < 0; dummy++)
      code = Code(262, dummy);

    assertEquals(262, Moves(code.toLowerCase()));
    assertEquals(262, Moves(code.replace('1', 'I')));
    assertEquals(262, Moves(code.replace('1', 'l')));
  }
}
