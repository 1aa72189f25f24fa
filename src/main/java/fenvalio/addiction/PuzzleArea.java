/*
 * Draws and runs the puzzle board, a square grid in which each cell shows one piece image. The
 * player swaps two adjacent pieces until every cell i holds piece i. Moves come from the mouse, by
 * clicking near the edge between two cells, or from the keyboard, where the arrows move a
 * highlighted cell and Shift+arrow swaps. A swap is allowed only when the two piece numbers,
 * counted from 1, add up to a multiple of 3 or 5. Each swap is recorded through UndoHandler, which
 * works with the Undoable methods here that snapshot or restore the pieces and move count.
 */
package fenvalio.addiction;

import java.awt.AWTEventMulticaster;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class PuzzleArea extends Canvas implements Undoable {

  /**
   * A valid edge always encodes to a positive value in TranslatePos, so 0 can mean "no edge".
   */
  private static final int INVALID_POS = 0;
  private static final int NO_PIECE = -1;

  private int puzzleSize, puzzleSizeSq;
  private int pieceWidth, pieceHeight;
  private int pieceWidthHalf, pieceHeightHalf;
  private ImageStore imageStore;
  private Image pieceImgs[];
  private ActionListener actionListener;
  private UndoHandler undoHandler;
  /**
   * Cells to redraw on the next update, or NO_PIECE; allChanged forces a full redraw instead.
   */
  private int updatePiece1, updatePiece2;
  private int focusedPiece;
  private boolean allChanged;
  private boolean enabled, focusActive;
  /**
   * piece[cell] is the index of the piece image shown in that cell.
   */
  private int piece[];
  private int numMoves;

  PuzzleArea(ImageStore imageStore)
  {
    this.imageStore = imageStore;

    enabled = false;
    focusActive = false;

    addMouseListener(new MyMouseListener(this));
    addMouseMotionListener(new MyMouseMotionListener(this));
    addKeyListener(new MyKeyListener(this));
  }

  public void SetSize(int size)
  {
    // Rebuilds only for a new size, and the input handlers ignore events while enabled is false.
    if (size != puzzleSize) {

      enabled = false;

      puzzleSize = size;
      puzzleSizeSq = puzzleSize*puzzleSize;
      pieceImgs = imageStore.GetPieceImgs(puzzleSize);
      pieceWidth = ImageStore.PUZZLE_AREA_WIDTH / puzzleSize;
      pieceHeight = ImageStore.PUZZLE_AREA_HEIGHT / puzzleSize;
      pieceWidthHalf = pieceWidth / 2;
      pieceHeightHalf = pieceHeight / 2;

      Assert.Check(pieceImgs.length == puzzleSizeSq);

      piece = new int[puzzleSizeSq];

      // Created after piece is allocated, because CreateEmptyState sizes snapshots from it.
      undoHandler = new UndoHandler(this);
      Reset();

      enabled = true;
    }
  }

  public void Reset()
  {
    // The board starts reversed, so size 2 gives 3, 2, 1, 0.
    for (int i = 0; i < piece.length; i++)
      piece[i] = piece.length - i - 1;

    numMoves = 0;

    undoHandler.Reset();

    focusedPiece = 0;
    // Takes keyboard focus so that the arrow and function keys reach MyKeyListener.
    requestFocus();

    allChanged = true;
    repaint();

    ProcessCommand("update moves");
  }

  public void Undo()
  {
    if (undoHandler.UndoEnabled()) {
      undoHandler.RestoreState(UndoHandler.UNDO);
      allChanged = true;
      repaint();
      ProcessCommand("update moves");
    }
  }

  public void Redo()
  {
    if (undoHandler.RedoEnabled()) {
      undoHandler.RestoreState(UndoHandler.REDO);
      allChanged = true;
      repaint();
      ProcessCommand("update moves");
    }
  }

  private boolean CanSwap(int p1, int p2)
  {
    // Piece numbers are counted from 1: pieces 0 and 1 give 3 and may swap, 1 and 2 give 5 and may
    // swap, but 0 and 2 give 4 and may not.
    int sum = piece[p1] + piece[p2] + 2;
    if (sum%3 == 0 || sum%5 == 0)
      return true;
    else
      return false;
  }

  private void Swap(int p1, int p2)
  {
    int t = piece[p1];
    piece[p1] = piece[p2];
    piece[p2] = t;
    numMoves++;

    // The snapshot is taken after both the swap and the count change.
    undoHandler.StoreState();

    updatePiece1 = p1;
    updatePiece2 = p2;
    repaint();

    ProcessCommand("update moves");

    // Checked after listeners have seen the new count, so the solved handler reads a total that
    // includes this move.
    if (Solved())
      ProcessCommand("solved notify");
  }

  private boolean Solved()
  {
    for (int i = 0; i < piece.length; i++)
      if (piece[i] != i)
	return false;

    return true;
  }

  private void FocusPiece(int newFocus)
  {
    // Both the old and the new focused cell are queued for redraw.
    updatePiece2 = focusedPiece;
    focusedPiece = newFocus;
    updatePiece1 = focusedPiece;

    focusActive = true;
    repaint();
  }

  private void ActivateFocus(boolean newState)
  {
    if (focusActive != newState) {
      focusActive = newState;

      updatePiece1 = focusedPiece;
      repaint();
    }
  }

  public void paint(Graphics g)
  {
    for (int i = 0; i < piece.length; i++)
      DrawPieceAt(g, i);

    allChanged = false;
  }

  /**
   * Partial redraw of only the queued cells, each cleared after drawing; overriding update also
   * skips the background clear.
   */
  public void update(Graphics g)
  {
    if (allChanged) {
      paint(g);
      return;
    }

    if (updatePiece1 != NO_PIECE) {
      DrawPieceAt(g, updatePiece1);
      updatePiece1 = NO_PIECE;
    }

    if (updatePiece2 != NO_PIECE) {
      DrawPieceAt(g, updatePiece2);
      updatePiece2 = NO_PIECE;
    }
  }

  private void DrawPieceAt(Graphics g, int p)
  {
    int x, y;

    // Cell p sits at column p % size and row p / size; with size 3 and 40-pixel pieces, cell 5 is
    // at (80, 40).
    x = (p%puzzleSize) * pieceWidth;
    y = (p/puzzleSize) * pieceHeight;

    g.drawImage(pieceImgs[piece[p]],
		x, y,
		this);

    if (focusActive && p == focusedPiece) {
      g.setColor(Color.white);
      g.drawRect(x, y, pieceWidth-1, pieceHeight-1);
    }
  }

  // Returns the two pieces on either side of the nearest edge, encoded as
  // pos + other*puzzleSizeSq, or INVALID_POS if there is no such edge.
  private int TranslatePos(int x, int y)
  {
    int lx = (x + pieceWidthHalf) / pieceWidth;
    int ly = (y + pieceHeightHalf) / pieceHeight;

    if (Math.abs(x - lx*pieceWidth) < Math.abs(y - ly*pieceHeight)) {
      // near a vertical edge: left and right neighbours

      ly = y / pieceHeight;

      // The outer grid lines have a cell on one side only, so they fall through to INVALID_POS.
      if (lx > 0 && lx < puzzleSize &&
	  ly >= 0 && ly < puzzleSize) {

	y = lx + ly*puzzleSize;
	return y + (y - 1)*puzzleSizeSq;
      }
    } else {
      // near a horizontal edge: upper and lower neighbours

      lx = x / pieceWidth;

      if (ly > 0 && ly < puzzleSize &&
	  lx >= 0 && lx < puzzleSize) {

	x = lx + ly*puzzleSize;
	return x + (x - puzzleSize)*puzzleSizeSq;
      }
    }

    return INVALID_POS;
  }

  public synchronized void AddActionListener(ActionListener listener)
  {
    actionListener = AWTEventMulticaster.add(actionListener, listener);
  }

  public synchronized void RemoveActionListener(ActionListener listener)
  {
    actionListener = AWTEventMulticaster.remove(actionListener, listener);
  }

  protected void ProcessCommand(String cmd)
  {
    if (actionListener != null)
      actionListener.actionPerformed(new ActionEvent(this, 0, cmd));
  }

  public int GetNumMoves()
  {
    return numMoves;
  }

  //------------------------------------------------------ MyMouseListener ---

  static class MyMouseListener extends MouseAdapter {

    private PuzzleArea area;

    MyMouseListener(PuzzleArea area)
    {
      this.area = area;
    }

    public void mouseClicked(MouseEvent e)
    {
      if (!area.enabled)
	return;

      area.requestFocus();

      // A click while the keyboard highlight is showing only hides it.
      if (area.focusActive) {
	area.ActivateFocus(false);
	return;
      }

      int pos = area.TranslatePos(e.getX(), e.getY());
      if (pos != INVALID_POS) {
	// The remainder is the cell right of or below the edge, and the quotient is its left or upper
	// neighbour.
	int p1 = pos % area.puzzleSizeSq;
	int p2 = pos / area.puzzleSizeSq;
	if (area.CanSwap(p1, p2))
	  area.Swap(p1, p2);
      }
    }
  }

  //-------------------------------------------------- MyMouseMotionListener ---

  static class MyMouseMotionListener extends MouseMotionAdapter {

    private PuzzleArea area;
    int lastPos;
    boolean lastSwap;
    Cursor normalCursor, swapCursor;

    MyMouseMotionListener(PuzzleArea area)
    {
      this.area = area;
      lastPos = INVALID_POS;
      lastSwap = false;
      normalCursor = Cursor.getDefaultCursor();
      swapCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
    }

    public void mouseMoved(MouseEvent e)
    {
      if (!area.enabled)
	return;

      if (area.focusActive) {
	area.ActivateFocus(false);
	return;
      }

      int pos = area.TranslatePos(e.getX(), e.getY());
      // Cursor work happens only when the pointer reaches a different edge; the hand cursor marks
      // a pair that may swap.
      if (pos != lastPos) {
	lastPos = pos;
	boolean swap = pos != INVALID_POS &&
	  area.CanSwap(pos % area.puzzleSizeSq, pos / area.puzzleSizeSq);
	if (swap != lastSwap) {
	  lastSwap = swap;
	  area.setCursor(swap ? swapCursor : normalCursor);
	}
      }
    }
  }

  //--------------------------------------------------------- MyKeyListener ---

  static class MyKeyListener extends KeyAdapter {

    private PuzzleArea area;

    MyKeyListener(PuzzleArea area)
    {
      this.area = area;
    }

    public void keyPressed(KeyEvent e)
    {
      int target = NO_PIECE;

      if (!area.enabled)
	return;

      // Function keys go to the listener, which in GameConsole calls Reset, Undo or Redo back on
      // this board.
      switch (e.getKeyCode()) {
      case KeyEvent.VK_F5:
	area.ProcessCommand("reset");
	return;

      case KeyEvent.VK_F7:
	area.ProcessCommand("undo");
	return;

      case KeyEvent.VK_F8:
	area.ProcessCommand("redo");
	return;
      }

      // The first other key only shows the highlight, without moving it.
      if (!area.focusActive) {
	area.ActivateFocus(true);
	return;
      }

      switch (e.getKeyCode()) {

      case KeyEvent.VK_UP:
	// Each arrow is ignored at the grid border; for example, RIGHT from the last column is ignored
	// because (cell+1) % size is 0 there.
	if (area.focusedPiece >= area.puzzleSize)
	  target = area.focusedPiece - area.puzzleSize;
	break;

      case KeyEvent.VK_RIGHT:
	if ((area.focusedPiece+1) % area.puzzleSize != 0)
	  target = area.focusedPiece + 1;
	break;

      case KeyEvent.VK_DOWN:
	if (area.focusedPiece + area.puzzleSize < area.puzzleSizeSq)
	  target = area.focusedPiece + area.puzzleSize;
	break;

      case KeyEvent.VK_LEFT:
	if (area.focusedPiece % area.puzzleSize != 0)
	  target = area.focusedPiece - 1;
	break;

      default:
	return;
      }

      if (target != NO_PIECE)
	if (e.isShiftDown()) {
	  if (area.CanSwap(area.focusedPiece, target))
	    area.Swap(area.focusedPiece, target);
	} else
	  area.FocusPiece(target);
    }
  }

  //--------------------------------------------------------------- Undoable ---

  class State {

    int piece[];
    int numMoves;
  }

  public UndoHandler GetUndoHandler()
  {
    return undoHandler;
  }

  /**
   * A snapshot buffer sized to the current board, which StoreState fills.
   */
  public Object CreateEmptyState()
  {
    State state = new State();
    state.piece = new int[piece.length];
    return state;
  }

  public void StoreState(Object state)
  {
    State s = (State) state;
    System.arraycopy(piece, 0, s.piece, 0, piece.length);
    s.numMoves = numMoves;
  }

  /**
   * dir is unused, since undo and redo both just copy the snapshot back, and the callers repaint.
   */
  public void RestoreState(Object state, int dir)
  {
    State s = (State) state;
    System.arraycopy(s.piece, 0, piece, 0, piece.length);
    numMoves = s.numMoves;
  }
}
