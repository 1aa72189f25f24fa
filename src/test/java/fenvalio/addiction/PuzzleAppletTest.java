/*
 * Starts the applet through GameHost in each test and exercises it as a user would. The tests
 * cover the console layout, a failed image load, reset by button and by F5, mouse swaps and the
 * cursor, and keyboard frame moves and shift swaps. The last test checks F7 undo and F8 redo.
 * Board contents are read back as piece arrays, and the move count is read from the digital
 * display.
 */
package fenvalio.addiction;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Jobs 1 to 5: start, reset, mouse, keyboard, undo and redo, through the applet as the host
 * starts it.
 */
public class PuzzleAppletTest {

  /**
   * REVERSED is the 2x2 board right after a reset. Swapping the pieces in cells 0 and 2 of {3, 2,
   * 1, 0} gives SWAPPED_0_2.
   */
  private static final int[] REVERSED = { 3, 2, 1, 0 };
  private static final int[] SWAPPED_0_2 = { 1, 2, 3, 0 };

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void StartShowsTheConsoleWithTheCounterAtZero() throws Exception
  {
    GameHost host = new GameHost(GameHost.CODE_BASE);
    // The layout pass must run so that the BorderLayout stretches the console over the whole 140
    // by 180 area.
    host.applet.setSize(140, 180);
    host.applet.doLayout();

    assertEquals(140, host.Console().getWidth());
    assertEquals(180, host.Console().getHeight());
    assertTrue(host.Part(GfxButton.class) != null);
    assertEquals(0, host.Counter());
    // No puzzle area exists until the first reset.
    assertNull(host.Part(PuzzleArea.class));
  }

  @Test
  public void StartWithAMissingImageReportsAnErrorAndShowsNoConsole() throws Exception
  {
    // Only two of the images are copied, so loading from this code base fails.
    for (String name : new String[] { "ConsoleCore.gif", "Digits.gif" })
      Files.copy(new File(GameHost.CODE_BASE, name).toPath(),
		 new File(folder.getRoot(), name).toPath());

    // Standard output is captured because the error report is checked there. The finally block
    // restores it even if the constructor throws.
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream stdout = System.out;
    System.setOut(new PrintStream(out, true));
    GameHost host;
    try {
      host = new GameHost(folder.getRoot());
    } finally {
      System.setOut(stdout);
    }

    assertTrue(out.toString().startsWith("Error: "));
    // When loading fails, init returns before the console is added.
    assertEquals(0, host.applet.getComponentCount());
  }

  @Test
  public void ResetBuildsTheReversedBoardAndPutsItBack() throws Exception
  {
    GameHost host = new GameHost(GameHost.CODE_BASE);
    host.PressReset();
    assertArrayEquals(REVERSED, host.Board());
    assertEquals(0, host.Counter());

    host.ClickEdge(2, 0, 2);
    assertEquals(1, host.Counter());
    host.PressReset();
    assertArrayEquals(REVERSED, host.Board());
    assertEquals(0, host.Counter());

    host.ClickEdge(2, 0, 2);
    // F5 acts like the reset button: it restores the reversed board and zeroes the counter.
    host.Key(KeyEvent.VK_F5, false);
    assertArrayEquals(REVERSED, host.Board());
    assertEquals(0, host.Counter());
  }

  @Test
  public void AClickSwapsOnlyPiecesThatFitTheRule() throws Exception
  {
    GameHost host = new GameHost(GameHost.CODE_BASE);
    host.PressReset();
    PuzzleArea area = host.Part(PuzzleArea.class);

    // pieces 3 and 1 give 4+2 = 6, pieces 3 and 2 give 4+3 = 7
    area.getMouseMotionListeners()[0].mouseMoved(host.Mouse(MouseEvent.MOUSE_MOVED, 30, 60));
    assertEquals(Cursor.HAND_CURSOR, area.getCursor().getType());
    area.getMouseMotionListeners()[0].mouseMoved(host.Mouse(MouseEvent.MOUSE_MOVED, 60, 30));
    assertEquals(Cursor.DEFAULT_CURSOR, area.getCursor().getType());

    // The pieces 3 and 2 on this edge do not fit the rule, so nothing changes and no move is
    // counted.
    host.ClickEdge(2, 0, 1);
    assertArrayEquals(REVERSED, host.Board());
    assertEquals(0, host.Counter());

    host.ClickEdge(2, 0, 2);
    assertArrayEquals(SWAPPED_0_2, host.Board());
    assertEquals(1, host.Counter());

    // far from any inner edge
    host.Click(2, 2);
    assertEquals(1, host.Counter());
  }

  /**
   * Paints the area into a 120 by 120 image and reports whether the given pixel is white. The
   * tests treat a white pixel as the keyboard frame being shown there.
   */
  private static boolean FrameAt(PuzzleArea area, int x, int y)
  {
    BufferedImage shot = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
    area.paint(shot.getGraphics());
    return shot.getRGB(x, y) == Color.white.getRGB();
  }

  @Test
  public void KeysMoveTheFrameAndShiftArrowSwaps() throws Exception
  {
    GameHost host = new GameHost(GameHost.CODE_BASE);
    host.PressReset();
    PuzzleArea area = host.Part(PuzzleArea.class);
    assertTrue(!FrameAt(area, 0, 0));

    // The first arrow key only shows the frame in the top left cell. RIGHT then moves it to the
    // top right cell.
    host.Key(KeyEvent.VK_DOWN, false);
    assertTrue(FrameAt(area, 0, 0));
    host.Key(KeyEvent.VK_RIGHT, false);
    assertTrue(FrameAt(area, 60, 0));
    assertTrue(!FrameAt(area, 0, 0));
    assertArrayEquals(REVERSED, host.Board());

    // A shift swap from the top right cell downward leaves the board unchanged.
    host.Key(KeyEvent.VK_DOWN, true);
    assertArrayEquals(REVERSED, host.Board());

    // After the frame moves back to cell 0, shift plus DOWN swaps cells 0 and 2 and counts one
    // move.
    host.Key(KeyEvent.VK_LEFT, false);
    host.Key(KeyEvent.VK_DOWN, true);
    assertArrayEquals(SWAPPED_0_2, host.Board());
    assertEquals(1, host.Counter());

    // while the frame shows, a click only hides it
    host.ClickEdge(2, 0, 2);
    assertArrayEquals(SWAPPED_0_2, host.Board());
    assertTrue(!FrameAt(area, 0, 0));
    host.ClickEdge(2, 0, 2);
    assertArrayEquals(REVERSED, host.Board());
  }

  @Test
  public void F7AndF8GoNineMovesBackAndForwardAgain() throws Exception
  {
    GameHost host = new GameHost(GameHost.CODE_BASE);
    host.PressReset();
    // Ten swaps on the same edge alternate the board. After an even count it is back to REVERSED.
    for (int i = 0; i < 10; i++)
      host.ClickEdge(2, 0, 2);
    assertEquals(10, host.Counter());

    // Ten undo presses reach only nine moves back: the counter stops at 1 and the board is the one
    // after the first swap.
    for (int i = 0; i < 10; i++)
      host.Key(KeyEvent.VK_F7, false);
    assertEquals(1, host.Counter());
    assertArrayEquals(SWAPPED_0_2, host.Board());

    host.Key(KeyEvent.VK_F8, false);
    assertEquals(2, host.Counter());
    assertArrayEquals(REVERSED, host.Board());

    // a new move drops the states that redo would bring back
    host.ClickEdge(2, 0, 2);
    // The new move dropped the redo states, so this F8 changes nothing and the counter stays at 3.
    host.Key(KeyEvent.VK_F8, false);
    assertEquals(3, host.Counter());
    host.Key(KeyEvent.VK_F7, false);
    assertEquals(2, host.Counter());
    assertArrayEquals(REVERSED, host.Board());
  }
}
