/*
 * Loads three GIF sheets from the applet's code base, then slices them into the images the game
 * draws: ten digit images, two reset-button looks, and the piece images for each board size.
 * GetImages must succeed before any getter is used, because only ProcessImages fills the arrays
 * the getters return. PrepareImages fully decodes each sliced array up front, walking it from its
 * last element to its first through imageUpdate callbacks while the calling thread polls a flag.
 * Destroy flushes and drops every image, and it also runs from finalize.
 */
package fenvalio.addiction;

import java.applet.Applet;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageObserver;

class ImageStore implements ImageObserver {

  private static final String FNAME_CONSOLE = "ConsoleCore.gif";
  private static final String FNAME_BOARDS = "Boards.gif";
  private static final String FNAME_DIGITS = "Digits.gif";

  /**
   * Corner of each button look within the console image; both crops are RESET_BUTTON_WIDTH by
   * RESET_BUTTON_HEIGHT.
   */
  private static final int RESET_BUTTON0_X = 15;
  private static final int RESET_BUTTON0_Y = 147;
  private static final int RESET_BUTTON1_X = 60;
  private static final int RESET_BUTTON1_Y = 147;

  //----------------------------------------------------------- Attributes ---

  public static final int DIGIT_WIDTH = 16;
  public static final int DIGIT_HEIGHT = 27;
  public static final int RESET_BUTTON_WIDTH = 26;
  public static final int RESET_BUTTON_HEIGHT = 26;
  public static final int PUZZLE_AREA_WIDTH = 120;
  public static final int PUZZLE_AREA_HEIGHT = 120;
  /**
   * Four board sizes, from MIN_BOARD_SIZE (2) up to 5 pieces per side.
   */
  public static final int NUM_BOARD_SIZE = 4;
  public static final int MIN_BOARD_SIZE = 2;

  private Applet parent;
  private Image consoleImg;
  private Image digitsImg;
  private Image boardsImg;
  private Image digitImgs[];
  private Image buttonImgs[];
  private Image pieceImgs[][];
  /**
   * The array, current index and done flag are shared between PrepareImages and imageUpdate, one
   * preparation at a time.
   */
  private Image prepareImg[];
  private int prepareIdx;
  private volatile boolean prepareDone;

  //-------------------------------------------------------------- Methods ---

  ImageStore(Applet parent)
  {
    this.parent = parent;
  }

  boolean GetImages()
  {
    // Returns false if any sheet failed to load or the wait was interrupted, since processing
    // needs all three sheets.
    if (!LoadImages())
      return false;
    if (!ProcessImages())
      return false;

    return true;
  }

  private boolean LoadImages()
  {
    MediaTracker tracker = new MediaTracker(parent);

    consoleImg = parent.getImage(parent.getCodeBase(),
				 FNAME_CONSOLE);
    tracker.addImage(consoleImg, 1);

    digitsImg = parent.getImage(parent.getCodeBase(),
				FNAME_DIGITS);
    tracker.addImage(digitsImg, 2);

    boardsImg = parent.getImage(parent.getCodeBase(),
				FNAME_BOARDS);
    tracker.addImage(boardsImg, 3);

    try {
      // Blocks until every tracked image has finished loading or failed.
      tracker.waitForAll();
    } catch (InterruptedException e) {
      return false;
    }

    if (tracker.isErrorAny()) {
      return false;
    }

    return true;
  }

  private boolean ProcessImages()
  {
    digitImgs = new Image[10];
    // Digit i sits at x = i*DIGIT_WIDTH in the strip, so 7 starts at x 112.
    for (int i = 0; i < 10; i++)
      digitImgs[i] = parent.createImage(
        new FilteredImageSource(
          digitsImg.getSource(),
	  new CropImageFilter(i*DIGIT_WIDTH, 0,
			      DIGIT_WIDTH, DIGIT_HEIGHT)));

    pieceImgs = new Image[NUM_BOARD_SIZE][];
    for (int i = 0; i < NUM_BOARD_SIZE; i++) {

      // The boards sheet holds one PUZZLE_AREA_WIDTH-wide board per size, left to right. For size
      // 3 (i = 1), pieces are 40 by 40, and piece j = 5 (column 2, row 1) is cropped at x 80 + 120
      // = 200, y 40.
      int boardSize = i + MIN_BOARD_SIZE;
      int pieceWidth = PUZZLE_AREA_WIDTH / boardSize;
      int pieceHeight = PUZZLE_AREA_HEIGHT / boardSize;

      pieceImgs[i] = new Image[boardSize*boardSize];
      for (int j = 0; j < pieceImgs[i].length; j++)
	pieceImgs[i][j] = parent.createImage(
	  new FilteredImageSource(
	    boardsImg.getSource(),
	    new CropImageFilter((j%boardSize)*pieceWidth +
				i*PUZZLE_AREA_WIDTH,
				(j/boardSize)*pieceHeight,
				pieceWidth,
				pieceHeight)));
    }

    buttonImgs = new Image[2];
    buttonImgs[0] = parent.createImage(
      new FilteredImageSource(
        consoleImg.getSource(),
        new CropImageFilter(RESET_BUTTON0_X, RESET_BUTTON0_Y,
			    RESET_BUTTON_WIDTH, RESET_BUTTON_HEIGHT)));
    buttonImgs[1] = parent.createImage(
      new FilteredImageSource(
        consoleImg.getSource(),
        new CropImageFilter(RESET_BUTTON1_X, RESET_BUTTON1_Y,
			    RESET_BUTTON_WIDTH, RESET_BUTTON_HEIGHT)));

    // Stops at the first failed preparation, after which ok stays false.
    boolean ok = PrepareImages(digitImgs) && PrepareImages(buttonImgs);
    for (int i = 0; ok && i < pieceImgs.length; i++)
      ok = PrepareImages(pieceImgs[i]);

    // The source sheets are not needed once their crops are prepared; the console image is kept
    // for painting.
    digitsImg.flush();
    digitsImg = null;
    boardsImg.flush();
    boardsImg = null;

    return ok;
  }

  boolean PrepareImages(Image prepareImg[])
  {
    this.prepareImg = prepareImg;
    // Starts at the last element; imageUpdate then moves down to index 0.
    prepareIdx = this.prepareImg.length - 1;

    prepareDone = false;
    // prepareDone is set by imageUpdate, possibly on another thread, hence volatile.
    parent.prepareImage(this.prepareImg[prepareIdx], this);

    try {
      do {
	// Polls every 100 ms, and an interrupt aborts with false.
	Thread.sleep(100);
      } while (!prepareDone);
    } catch (InterruptedException e) {
      return false;
    }

    return true;
  }

  public boolean imageUpdate(Image img, int flags, int x, int y,
			     int w, int h)
  {
    // Only the image currently being prepared is expected to report here.
    Assert.Check(img == prepareImg[prepareIdx]);

    // Once fully loaded, moves on to the previous element, or sets the done flag at index 0.
    // Returning false tells AWT to stop sending updates for this image, while true asks for more.
    if ((flags & ImageObserver.ALLBITS) > 0) {

      if (prepareIdx == 0)
	prepareDone = true;
      else {
	prepareIdx--;
	parent.prepareImage(prepareImg[prepareIdx], this);
      }

      return false;
    }

    return true;
  }

  public Image GetConsoleImg()
  {
    return consoleImg;
  }

  public Image[] GetDigitImgs()
  {
    return digitImgs;
  }

  public Image[] GetButtonImgs()
  {
    return buttonImgs;
  }

  public Image[] GetPieceImgs(int boardSize)
  {
    // Valid sizes run from MIN_BOARD_SIZE to MIN_BOARD_SIZE + NUM_BOARD_SIZE - 1, which is 2 to 5,
    // so size 3 maps to row 1.
    Assert.Check(boardSize >= MIN_BOARD_SIZE &&
		 boardSize < MIN_BOARD_SIZE + NUM_BOARD_SIZE);
    return pieceImgs[boardSize - MIN_BOARD_SIZE];
  }

  public void Destroy()
  {
    // Each block checks for null and then clears its field, so a second call, such as from
    // finalize, skips what is already released.
    if (buttonImgs != null) {
      for (int i = 0; i < buttonImgs.length; i++)
	buttonImgs[i].flush();
      buttonImgs = null;
    }

    if (digitImgs != null) {
      for (int i = 0; i < digitImgs.length; i++)
	digitImgs[i].flush();
      digitImgs = null;
    }

    if (pieceImgs != null) {
      for (int i = 0; i < pieceImgs.length; i++) {
	for (int j = 0; j < pieceImgs[i].length; j++)
	  pieceImgs[i][j].flush();
	pieceImgs[i] = null;
      }
      pieceImgs = null;
    }

    if (consoleImg != null) {
      consoleImg.flush();
      consoleImg = null;
    }
  }

  public void finalize()
  {
    Destroy();
  }
}
