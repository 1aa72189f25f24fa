package fenvalio.addiction;

import java.applet.Applet;
import java.awt.BorderLayout;

/**
 * The class the host starts: loads the images from the code base, then shows the game console.
 */
public class PuzzleApplet extends Applet {

  private ImageStore imageStore;

  public void init()
  {
    imageStore = new ImageStore(this);
    if (!imageStore.GetImages()) {
      Error.Msg("cannot load the images from " + getCodeBase());
      // The store is made before loading, so destroy has a store to free even when loading fails
      // and no console is added.
      return;
    }

    // The console places its children at fixed points, so it takes the whole area.
    setLayout(new BorderLayout());
    add(new GameConsole(imageStore));
    validate();
  }

  public void destroy()
  {
    imageStore.Destroy();
  }
}
