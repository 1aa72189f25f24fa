/*
 * Carries a move count and a random filler value that are packed into puzzle codes.
 */
package fenvalio.addiction;

import java.util.Random;

public class
PuzzleCodeInfo
{
	public int		numMoves;
	public int		dummy;

	private static final Random	rndGen = new Random();

	public PuzzleCodeInfo(int iNumMoves)
	{
		numMoves = iNumMoves;
		dummy = rndGen.nextInt();
	}

	public PuzzleCodeInfo() {}
}
