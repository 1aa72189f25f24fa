/*
 * Converts a number to a fixed-length code of five-bit characters and back, with subclasses
 * supplying Encode and Decode around it. Encoding packs data with a checksum, scrambles the bits
 * with SwapBits, then calls Long2String; decoding runs these steps backwards.
 */
package fenvalio.util;

public abstract class
CodeEncryption
{
	private final static int	NBITS_CHAR = 5;
	private final static int	NVAL       = 32;

	//
	//	the letters I, L and O and the digit 0 are left out
	//
	private static final char[] val2char =
	{
		'A','B','1','C','D','E','2','F',
		'G','H','J','3','K','4','M','N',
		'5','6','P','Q','R','S','7','T',
		'U','8','V','W','X','9','Y','Z'
	};

	private final static int INVALID_CHAR   = -1;

	private final int strLen;   // number of chars in encoded string
	private final int numBits;  // number of bits to encode

	protected
	CodeEncryption(int sl)
	{
		strLen  = sl;
		numBits = strLen * NBITS_CHAR;
	}

	public abstract String Encode(Object data);
	public abstract Object Decode(String code);

	protected String
	Long2String(long val)
	{
		StringBuffer sb;

		sb = new StringBuffer(strLen);
		for (int s=0; s<strLen; ++s)
		{
			sb.append(Val2Char((int)val & (NVAL-1), s));
			val >>= NBITS_CHAR;
		}
		return(sb.toString());
	}

	protected long
	String2Long(String str)
	{
		long val;

		val = 0;
		for (int s=strLen-1; s>=0; --s)
		{
			int cval;

			val  <<= NBITS_CHAR;
			cval  = Char2Val(str.charAt(s), s);
			if (cval == INVALID_CHAR)
				return(0);
			val  |= cval;
		}
		return(val);
	}

	private static char
	Val2Char(int val, int posInStr)
	{
		if (val < 0 || val >= NVAL)
			return('*');

		// Each position shifts the alphabet by seven, so value 3 at position 2 uses index 17 and
		// shows as '6'.
		return(val2char[(val + posInStr * 7) % NVAL]);
	}

	private static int
	Char2Val(char c, int posInStr)
	{
		c = Character.toUpperCase(c);
		if ((c == 'I') || (c == 'L'))
			c = '1';

		for (int v=0; v<NVAL; ++v)
			if (val2char[v] == c)
				return(((v + NVAL) - (posInStr * 7) % NVAL) % NVAL);

		return(INVALID_CHAR);
	}

	protected long
	SwapBits(long code, byte[] swapPos)
	{
		// When each table entry points back to its partner, every pair is swapped once, so the
		// same call both scrambles and unscrambles.
		for (int s=0; s<numBits; ++s)
			if (s > swapPos[s])
			{
				long	mask1, mask2;
				int		sh;

				sh    = Math.abs(s - swapPos[s]);
				mask1 = 1L << Math.max(s, swapPos[s]);
				mask2 = 1L << Math.min(s, swapPos[s]);
				code  = (code & ~(mask1 | mask2))
					| ((code & mask1) >> sh)
					| ((code & mask2) << sh);
			}

		return(code);
	}

	protected static int
	Checksum(long code)
	{
		int chk;
		int rotVal;

		chk    = 37;
		for (int r=0; r<16; ++r)
		{
			chk ^= (int)code;
			rotVal = 3 + r % 3;
			code >>= rotVal;
		}

		return(chk);
	}
}
