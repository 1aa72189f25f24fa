package fenvalio.addiction;

import fenvalio.util.CodeEncryption;

public final class
PuzzleCoder
	extends CodeEncryption
{
	//
	//	number of chars in generated/used code strings
	//
	private final static int	STRLEN = 6;

	//
	//	bit permutation applied to the encoded value, which is laid out as:
	//	bits 00..09: checksum
	//	bits 10..23: numMoves
	//	bits 24..29: dummy
	//
	private final static byte[]	swapWith = new byte[]
	{
		17,23,12,6,22,
		20,3,28,14,15,

		13,16,2,10,8,
		9,11,0,25,27,

		5,26,4,1,29,
		18,21,19,7,24
	};

	public PuzzleCoder()
	{
		super(STRLEN);
	}

	/**
	 * Packs dummy, numMoves and a 10-bit checksum of both into 30 bits, then permutes them.
	 */
	public String Encode(Object pci_o)
	{
		PuzzleCodeInfo	pci = (PuzzleCodeInfo)pci_o;
		long encVal;

		encVal = (pci.dummy & 0x3f);
		// Move counts above 16383 are clamped, not wrapped.
		encVal = (encVal << 14) | Math.min(pci.numMoves, 0x3fff);
		encVal = (encVal << 10) | (Checksum(encVal) & 0x3ff);
		encVal = SwapBits(encVal, swapWith);
		return(Long2String(encVal));
	}

	public Object Decode(String str)
	{
		PuzzleCodeInfo pci;
		long encVal;
		int chk;

		if (str.length() != STRLEN)
			return(null);

		// SwapBits only exchanges pairs, so applying it again undoes the permutation.
		encVal = SwapBits(String2Long(str), swapWith);
		chk    = (int)(encVal & 0x3ff);
		encVal >>= 10;
		// Invalid characters decode as 0, which must fail this check to be rejected.
		if (chk != (Checksum(encVal) & 0x3ff))
			return(null);

		pci          = new PuzzleCodeInfo();
		pci.numMoves = (int)(encVal & 0x3fff);
		pci.dummy    = (int)(encVal >> 14) & 0x3f;

		return(pci);
	}
}
