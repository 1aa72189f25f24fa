/*
 * Image-based push button that shows one image while the mouse is held down and another otherwise.
 * On release it sends its action command to every registered listener. Each state change goes
 * through repaint, where update redraws only if the shown image is out of date, while paint always
 * redraws.
 */
package fenvalio.addiction;

import java.awt.AWTEventMulticaster;
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class GfxButton extends Canvas {

  private static final int NORMAL = 0;
  private static final int PRESSED = 1;

  private Image buttonImgs[];
  private Dimension preferredSize;
  private int state, drawnState;
  private ActionListener actionListener;
  private String actionCommand;

  GfxButton(int width, int height,
	    Image buttonImgs[])
  {
    preferredSize = new Dimension(width, height);
    this.buttonImgs = buttonImgs;

    state = NORMAL;
    // -1 matches no state, so the first update always draws.
    drawnState = state - 1;

    addMouseListener(new OwnMouseListener(this));

    setSize(preferredSize);
  }

  public void Draw(Graphics g, boolean updating)
  {
    // paint forces a draw, while update draws only when the state differs from the last image
    // drawn.
    if (!updating || state != drawnState) {
      g.drawImage(buttonImgs[state],
		  0, 0,
		  this);
      drawnState = state;
    }
  }

  public void paint(Graphics g)
  {
    Draw(g, false);
  }

  public void update(Graphics g)
  {
    Draw(g, true);
  }

  public Dimension getMinimumSize()
  {
    return preferredSize;
  }

  public Dimension getPreferredSize()
  {
    return preferredSize;
  }

  //------------------------------------------------------ OwnMouseListener ---

  static class OwnMouseListener extends MouseAdapter {

    private GfxButton button;

    OwnMouseListener(GfxButton button)
    {
      this.button = button;
    }

    public void mousePressed(MouseEvent e)
    {
      button.state = PRESSED;
      button.repaint();
    }

    public void mouseReleased(MouseEvent e)
    {
      // The command fires only for a release that follows a press, and the state returns to NORMAL
      // before any listener runs.
      if (button.state == PRESSED) {
	button.state = NORMAL;
	button.ProcessCommand(button.actionCommand);
	button.repaint();
      }
    }
  }

  //------------------------------------------------------- Action Handling ---

  public void SetActionCommand(String command)
  {
    this.actionCommand = command;
  }

  public synchronized void AddActionListener(ActionListener listener)
  {
    // AWTEventMulticaster chains the listeners, and the field stays null while none are added.
    actionListener = AWTEventMulticaster.add(actionListener, listener);
  }

  public synchronized void RemoveActionListener(ActionListener listener)
  {
    actionListener = AWTEventMulticaster.remove(actionListener, listener);
  }

  protected void ProcessCommand(String cmd)
  {
    // Sends an event with id 0 and this button as its source.
    if (actionListener != null)
      actionListener.actionPerformed(new ActionEvent(this, 0, cmd));
  }
}
