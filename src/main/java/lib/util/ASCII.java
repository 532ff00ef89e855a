/*
 * Converts between text and byte arrays. It covers ASCII encoding and decoding, fixed-point number
 * formatting, decimal digits, and hexadecimal text. Each method returns an empty result instead of
 * throwing when the conversion fails.
 */
package lib.util;

public class ASCII {
	
	
	/**
	 * Formats Valor as a fixed-point number with Pdec decimal places. For example, with
	 * Valor=-1234 and Pdec=2 the divisor is 100, the sign becomes "-", and the value 1234 splits
	 * into "12" and "34", giving "-12.34". With Valor=5 and Pdec=2 the result is "0.05".
	 */
	public static String IntToString (int Valor, byte Pdec) {
			
			int DivPdec;    			
	 		String StrDecimal, StrEntero;
	 		String StrTemp = "";

			DivPdec = (int) Math.pow(10, Pdec);
	
			if (Pdec > 0) {
			
				if (Valor < 0) StrTemp = "-"; else StrTemp = "";		 				
				
				Valor = Math.abs(Valor);	
				
				// The leading zeros pad small remainders before the last Pdec digits are taken: a
				// remainder of 5 becomes "00005", and its last two digits are "05".
				StrDecimal = "0000" + String.valueOf(Valor % DivPdec);		 			
		 		StrDecimal = StrDecimal.substring(StrDecimal.length() - Pdec);			
										 		
		 		StrEntero = String.valueOf(Valor / DivPdec);		 		
		 			 			 		
		 		StrTemp += StrEntero + "." + StrDecimal;
		 		
			} // if
			else StrTemp = String.valueOf(Valor);				
				
			return StrTemp;						
		
	} // IntToString	
	
	
	/**
	 * On failure the result is an empty array rather than null.
	 */
	public static byte[] codificarASCII (String string) {
		
		byte[] cadenaASCII;

		try {cadenaASCII = string.getBytes("ASCII");}
		catch (Exception e) {cadenaASCII = new byte[0];}		
						
		return cadenaASCII;
		
	} // codificarASCII
	
	
	public static String decodificarASCII (byte[] cadenaASCII) {
		
		return decodificarASCII(cadenaASCII, 0, cadenaASCII.length);
		
	} // decodificarASCII
	
	
	/**
	 * An offset or count outside the array is caught here as well and returns an empty string.
	 */
	public static String decodificarASCII (byte[] cadenaASCII, int offset, int cantidad) {
		
		String string;

		try {string = new String(cadenaASCII, offset, cantidad, "ASCII");}
		catch (Exception e) {string = "";}		
						
		return string;
		
	} // decodificarASCII

	
	/**
	 * For example, -5 becomes the bytes '-' and '5'.
	 */
	public static byte[] convIntToAsciiDec (int entero) {			 			
		 		
	 	try {
	 		
	 		return codificarASCII( String.valueOf(entero) );
	 		
	 	} // try 
	 	
	 	catch (Exception e) { return new byte[0]; }
	 		
	} // convIntToAsciiDec
	
	
	/**
	 * Converts each byte into two uppercase hex characters, high nibble first, so the output is
	 * twice as long as the input; 0xA5 becomes "A5".
	 */
	public static byte[] convArrayBinToArrayAscii (byte[] src) {
		
		int i, j = 0, tmp;		
		
	 	byte[] TablaBinAAscii = new byte[]{'0', '1', '2', '3', '4', '5', '6', '7',
 											     '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};	

 		byte[] dest = new byte[src.length * 2];

 		for (i = 0; i < src.length; i++) {
 			
	 		// Masking with 0x0F undoes the sign extension of negative bytes: (byte)0xF0 shifted
	 		// right by 4 gives -1, and the mask turns it into 15, which is 'F'.
	 		tmp = (src[i] >> 4) & 0x0F;								
			dest[j] = TablaBinAAscii[tmp];                                              
	 		j++;	 		

	 		tmp = src[i] & 0x0F;			
			dest[j] = TablaBinAAscii[tmp];													
			j++;						 				 		
 		
 		} //for	 		
        			
		return dest;
		
	} // convArrayBinToArrayAscii
	
	
	public static byte[] convArrayAsciiToArrayBin (byte[] src) {
		
		int i, tmp;
		
		boolean NibbleBajo = false;
		
		byte chTemp = 0;
		
		// indexado por (caracter - '0'): '0'..'9' en 0..9, 'A'..'F' en 17..22
		byte[] TablaAsciiABin = new byte[]{00, 01, 02, 03, 04,
													  05, 06, 07,
													  8, 9, 00,
		                                      	     00, 00, 00,
		                                      		 00, 00, 00,
		                                      		 10, 11, 12,
		                                      		 13, 14, 15};	                                      
	                                      
		// Hex text must have an even length; odd-length input returns an empty array.
		if ( (src.length % 2) != 0) return new byte[0];                                                                                                           
		
		byte[] dest = new byte[src.length / 2];


		for (i = 0; i < src.length; i++) {
			
			tmp = src[i] - '0';
			
			// Accepts only '0'..'9' and uppercase 'A'..'F'. Lowercase letters, whose offsets are
			// above 22, and the punctuation between '9' and 'A' make the whole result empty.
			if ( (tmp < 0) || (tmp > 22) || ((tmp > 9) && (tmp < 17)) ) return new byte[0];						
			
			if ( NibbleBajo == false ) {
				
				NibbleBajo = true;
				
				// An even position supplies the high nibble and the following odd position
				// completes the byte at i / 2. For "1F", '1' gives 0x10, then 'F' at offset 22
				// adds 15, so dest[0] is 0x1F.
				chTemp = (byte)((TablaAsciiABin[tmp] << 4) & 0xF0);			
			
			} // if
			else {
				
				NibbleBajo = false;
				
				dest[i / 2] = (byte)(chTemp | TablaAsciiABin[tmp]);			
								
			} // else						
			
		} // for	
		
		return dest;

	} // convArrayAsciiToArrayBin
	
	
} // class
