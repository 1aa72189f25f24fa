/*
 * Lays out the game panel at fixed pixel positions: a background image, a reset button, a
 * four-digit move counter and, once the first reset arrives, the puzzle board. It listens to both
 * the button and the board, and turns their text commands into calls on the board and into level
 * changes. Levels run from 0 up to ImageStore.NUM_BOARD_SIZE - 1, and each is played on a board
 * with level + MIN_BOARD_SIZE pieces per side. The counter shows the moves from finished levels
 * plus the current board's count.
 */
package fenvalio.addiction;

import java.awt.Graphics;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GameConsole extends Panel implements ActionListener {

  private static final int CONSOLE_WIDTH = 140;
  private static final int CONSOLE_HEIGHT = 180;
  private static final int MOVE_DISPLAY_X = 60;
  private static final int MOVE_DISPLAY_Y = 147;
  private static final int MOVE_DISPLAY_NUM_DIGITS = 4;
  private static final int RESET_BUTTON_X = 15;
  private static final int RESET_BUTTON_Y = 147;
  private static final int PUZZLE_AREA_X = 10;
  private static final int PUZZLE_AREA_Y = 10;

  private ImageStore imageStore;
  private PuzzleArea puzzleArea;
  private GfxButton resetButton;
  private DigitalDisplay moveCntDisplay;
  private int level;
  private int movesSofar;

  GameConsole(ImageStore imageStore)
  {
    this.imageStore = imageStore;

    // A null layout means the setBounds calls below fix each child's position and size.
    setLayout(null);

    resetButton = new GfxButton(ImageStore.RESET_BUTTON_WIDTH,
				ImageStore.RESET_BUTTON_HEIGHT,
				this.imageStore.GetButtonImgs());
    resetButton.SetActionCommand("reset");
    resetButton.AddActionListener(this);
    add(resetButton);
    resetButton.setBounds(RESET_BUTTON_X, RESET_BUTTON_Y,
			  ImageStore.RESET_BUTTON_WIDTH,
			  ImageStore.RESET_BUTTON_HEIGHT);

    moveCntDisplay = new DigitalDisplay(MOVE_DISPLAY_NUM_DIGITS,
					ImageStore.DIGIT_WIDTH,
					ImageStore.DIGIT_HEIGHT,
					this.imageStore.GetDigitImgs());
    add(moveCntDisplay);
    moveCntDisplay.setBounds(MOVE_DISPLAY_X, MOVE_DISPLAY_Y,
			     ImageStore.DIGIT_WIDTH*MOVE_DISPLAY_NUM_DIGITS,
			     ImageStore.DIGIT_HEIGHT);

    validate();
  }

  /**
   * Creates the board on first use, then zeroes the running move total and starts level 0.
   */
  private void FirstPuzzle()
  {
    if (puzzleArea == null) {
      puzzleArea = new PuzzleArea(imageStore);
      puzzleArea.AddActionListener(this);
      add(puzzleArea);
      puzzleArea.setBounds(PUZZLE_AREA_X, PUZZLE_AREA_Y,
			   ImageStore.PUZZLE_AREA_WIDTH,
			   ImageStore.PUZZLE_AREA_HEIGHT);
      validate();
    }

    movesSofar = 0;
    moveCntDisplay.SetValue(movesSofar);

    level = 0;
    SetupLevel(level);
  }

  private void SetupLevel(int level)
  {
    puzzleArea.SetSize(level + ImageStore.MIN_BOARD_SIZE);
  }

  private void NextLevel()
  {
    // Banks this level's moves before the board is resized and its own count restarts.
    movesSofar += puzzleArea.GetNumMoves();
    level++;
    // After the last level, which is four levels with these constants, the total is reported and
    // play restarts from level 0.
    if (level >= ImageStore.NUM_BOARD_SIZE) {
      new SolvedAllWindow(movesSofar);
      FirstPuzzle();
    }

    SetupLevel(level);
  }

  public void paint(Graphics g)
  {
    g.drawImage(imageStore.GetConsoleImg(), 0, 0, this);
    super.paint(g);
  }

  public void actionPerformed(ActionEvent e)
  {
    String cmd = e.getActionCommand();

    if (cmd.equals("reset")) {
      // The board only exists after the first reset, so it is created here before being reset.
      if (puzzleArea == null)
	FirstPuzzle();
      puzzleArea.Reset();
      return;
    }

    if (cmd.equals("undo")) {
      puzzleArea.Undo();
      return;
    }

    if (cmd.equals("redo")) {
      puzzleArea.Redo();
      return;
    }

    if (cmd.equals("update moves")) {
      // The displayed count is cumulative: 12 banked moves plus 3 on this board shows 15.
      moveCntDisplay.SetValue(movesSofar + puzzleArea.GetNumMoves());
      return;
    }

    if (cmd.equals("solved notify")) {
      NextLevel();
      return;
    }
  }
}
