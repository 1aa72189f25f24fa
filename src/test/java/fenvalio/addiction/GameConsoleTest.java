/*
 * Plays the 2x2 board to its solution with clicks. Then it drives the console through the larger
 * boards by sending it the area's solved event. Finally it reads the last window's labels and
 * checks the move total, the code that decodes back to it, and that OK closes the window.
 */
package fenvalio.addiction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;

/**
 * Job 6: solved boards move the game on, and the last one shows the total and its code.
 */
public class GameConsoleTest {

  @Test
  public void SolvedBoardsMoveOnAndTheLastShowsTheTotalAndItsCode() throws Exception
  {
    GameHost host = new GameHost(GameHost.CODE_BASE);
    host.PressReset();
    // These six edge clicks solve the 2x2 board. The console then holds a 3x3 board of 9 pieces,
    // with 6 moves banked.
    int[][] solution = { { 0, 2 }, { 0, 1 }, { 1, 3 }, { 2, 3 }, { 0, 2 }, { 0, 1 } };
    for (int[] pair : solution)
      host.ClickEdge(2, pair[0], pair[1]);
    assertEquals(9, host.Board().length);
    assertEquals(6, host.Counter());

    // pieces 8 and 5 may swap; a reset goes back to the banked moves
    host.ClickEdge(3, 0, 3);
    assertEquals(7, host.Counter());
    host.PressReset();
    assertEquals(6, host.Counter());
    host.ClickEdge(3, 0, 3);

    // the 3x3, 4x4 and 5x5 boards report themselves solved
    ActionEvent solved = new ActionEvent(host.Part(PuzzleArea.class), 0, "solved notify");
    // Each solved event moves the board up one size, to 16 and then 25 pieces. The counter keeps
    // the 7 moves banked so far.
    for (int size = 4; size <= 5; size++) {
      host.Console().actionPerformed(solved);
      assertEquals(size*size, host.Board().length);
      assertEquals(7, host.Counter());
    }
    // Solving the 5x5 board brings the game back to the 2x2 board with the counter at 0. It also
    // opens a SolvedAllWindow.
    host.Console().actionPerformed(solved);
    assertEquals(4, host.Board().length);
    assertEquals(0, host.Counter());

    SolvedAllWindow window = null;
    for (Frame frame : Frame.getFrames())
      if (frame instanceof SolvedAllWindow && frame.isVisible())
	window = (SolvedAllWindow) frame;
    assertTrue(window != null);

    StringBuilder text = new StringBuilder();
    Button close = null;
    for (Component c : window.getComponents())
      if (c instanceof Label)
	text.append(((Label) c).getText()).append('\n');
      else if (c instanceof Button)
	close = (Button) c;
    // This relies on the moves label being added just before the code label, with a newline
    // appended after each label's text.
    Matcher m = Pattern.compile("Moves: (\\d+)\\nCode: (\\w+)").matcher(text);
    assertTrue(text.toString(), m.find());
    assertEquals("7", m.group(1));
    assertEquals(7, ((PuzzleCodeInfo) new PuzzleCoder().Decode(m.group(2))).numMoves);

    // Calling the button's first listener stands in for a press. The dispose call it makes leaves
    // the window no longer displayable.
    close.getActionListeners()[0].actionPerformed(new ActionEvent(close, 0, "OK"));
    assertTrue(!window.isDisplayable());
  }
}
