// Stands in for the applet's host in the tests: it hands the applet its code base, as the applet
// runner does, and sends the user's clicks and keys to the listeners that the game registered.
package fenvalio.addiction;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;

class GameHost {

  static final File CODE_BASE = new File("src/main/applet");

  PuzzleApplet applet = new PuzzleApplet();

  GameHost(File codeBase) throws Exception
  {
    URL url = codeBase.toURI().toURL();
    // One proxy serves as both stub and context, which is why getAppletContext answers with the
    // proxy itself.
    Object stub = Proxy.newProxyInstance(
      getClass().getClassLoader(),
      new Class<?>[] { AppletStub.class, AppletContext.class },
      (proxy, method, args) -> {
	switch (method.getName()) {
	case "getCodeBase":
	case "getDocumentBase":
	  return url;
	case "getAppletContext":
	  return proxy;
	case "getImage":
	  // Images come straight from the file URL through the default toolkit.
	  return Toolkit.getDefaultToolkit().getImage((URL) args[0]);
	case "isActive":
	  return true;
	default:
	  // Any other call answers null, so only calls that return an object or nothing may land here.
	  return null;
	}
      });
    applet.setStub((AppletStub) stub);
    applet.init();
  }

  GameConsole Console()
  {
    // The console is the applet's only child; this fails if init gave up on the images.
    return (GameConsole) applet.getComponent(0);
  }

  <T extends Component> T Part(Class<T> type)
  {
    for (Component c : Console().getComponents())
      if (type.isInstance(c))
	return type.cast(c);
    return null;
  }

  int Counter()
  {
    return Part(DigitalDisplay.class).GetValue();
  }

  int[] Board()
  {
    PuzzleArea area = Part(PuzzleArea.class);
    // Reads the board through the area's own saved state, so the array is the piece at each cell.
    PuzzleArea.State state = (PuzzleArea.State) area.CreateEmptyState();
    area.StoreState(state);
    return state.piece;
  }

  void PressReset()
  {
    GfxButton button = Part(GfxButton.class);
    // The point (5, 5) lies inside the button.
    MouseEvent e = new MouseEvent(button, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false);
    // Press and release are both sent, as a real click would send them.
    button.getMouseListeners()[0].mousePressed(e);
    button.getMouseListeners()[0].mouseReleased(e);
  }

  MouseEvent Mouse(int id, int x, int y)
  {
    return new MouseEvent(Part(PuzzleArea.class), id, 0, 0, x, y, 1, false);
  }

  void Click(int x, int y)
  {
    Part(PuzzleArea.class).getMouseListeners()[0].mouseClicked(
      Mouse(MouseEvent.MOUSE_CLICKED, x, y));
  }

  /**
   * Clicks the middle of the edge between neighbouring cells a and b, a < b, on a board of n by n.
   */
  void ClickEdge(int n, int a, int b)
  {
    // Example on a 2x2 board: cells 0 and 2 give the point (w/2, w), the middle of the line under
    // cell 0.
    int w = ImageStore.PUZZLE_AREA_WIDTH / n;
    // Only b = a+1 is a right neighbour; any other b is taken as the cell below a.
    if (b == a + 1)
      Click((a%n + 1)*w, (a/n)*w + w/2);
    else
      Click((a%n)*w + w/2, (a/n + 1)*w);
  }

  void Key(int keyCode, boolean shift)
  {
    PuzzleArea area = Part(PuzzleArea.class);
    area.getKeyListeners()[0].keyPressed(
      new KeyEvent(area, KeyEvent.KEY_PRESSED, 0,
		   shift ? KeyEvent.SHIFT_DOWN_MASK : 0,
		   keyCode, KeyEvent.CHAR_UNDEFINED));
  }
}
