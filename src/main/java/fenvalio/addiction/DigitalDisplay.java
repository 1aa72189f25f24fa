/*
 * Shows a non-negative integer as a row of fixed-width digit images, padded with leading zeros.
 * The value is clamped to what the digit count can hold, and each change triggers a repaint.
 */
package fenvalio.addiction;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Image;

class DigitalDisplay extends Canvas {

  private int numDigit;
  private int digitWidth;
  private int digitHeight;
  private Image digits[];
  private int value;
  private int maxValue;

  DigitalDisplay(int numDigit, int digitWidth, int digitHeight,
		 Image digits[])
  {
    this.numDigit = numDigit;
    this.digitWidth = digitWidth;
    this.digitHeight = digitHeight;
    this.digits = digits;

    // maxValue becomes 10^numDigit - 1, so four digits give 9999.
    maxValue = 1;
    for (int i = 0; i < this.numDigit; i++)
      maxValue *= 10;
    maxValue--;

    value = 0;
  }

  public void paint(Graphics g)
  {
    int n = value;
    // Fills slots from right to left, so 42 on four digits draws 0, 0, 4, 2.
    for (int i = numDigit-1; i >= 0; i--) {
      int digit = n % 10;
      n /= 10;
      g.drawImage(digits[digit],
		  i*digitWidth, 0,
		  null);
    }
  }

  /**
   * Paints directly, without the default step that clears the background first.
   */
  public void update(Graphics g)
  {
    paint(g);
  }

  public void SetValue(int newValue)
  {
    value = Math.max(0, Math.min(maxValue, newValue));
    repaint();
  }

  public int GetValue()
  {
    return value;
  }
}
