/*
 * Opens a window that shows the total number of moves and the code that PuzzleCoder makes from
 * that total. The window closes when the OK button is pressed or when its close box is used.
 */
package fenvalio.addiction;

import java.awt.Button;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Shown once the last board is solved: the total of moves and the code for it.
 */
class SolvedAllWindow extends Frame implements ActionListener {

  SolvedAllWindow(int numMoves)
  {
    super("All boards solved");

    // With zero rows and one column, each added component gets its own row. The labels therefore
    // stack in the order they are added.
    setLayout(new GridLayout(0, 1));
    add(new Label("All boards solved!", Label.CENTER));
    add(new Label("Moves: " + numMoves, Label.CENTER));
    add(new Label("Code: " +
		  new PuzzleCoder().Encode(new PuzzleCodeInfo(numMoves)),
		  Label.CENTER));

    Button closeButton = new Button("OK");
    closeButton.addActionListener(this);
    add(closeButton);

    // An AWT Frame does nothing on its close box unless a listener handles it, so this listener
    // disposes the window as the OK button does.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e)
      {
	dispose();
      }
    });

    // Sizes the window to its labels and button before it is shown.
    pack();
    setVisible(true);
  }

  public void actionPerformed(ActionEvent e)
  {
    dispose();
  }
}
