/*
 * Provides linear searches over String arrays that compare with equals. The element being searched
 * for must not be null, but null entries in the array are allowed.
 */
package lib.util;

public class Arrays {
	
	/**
	 * Returns the index of the first match, or -1 when nothing matches.
	 */
	public static int indiceElementoEnArray(String elemento, String[] array) {	
		
		for (int i = 0; i < array.length; i++) {
			
			if (elemento.equals(array[i])) return i;
			
			
		} // for
		
		return -1;	
		
	} // indiceElementoEnArray


	public static boolean existeElementoEnArray(String elemento, String[] array) {
		
		if (indiceElementoEnArray(elemento,array)==-1) return false;
		
		return true;	
		
	} // existeElementoEnArray
	
	
	/**
	 * Counts every matching entry, so duplicates are counted separately.
	 */
	public static int cantElementosEnArray(String elemento, String[] array) {
		
		int cantidad = 0;
				
		for (int i = 0; i < array.length; i++) {
			
			if (elemento.equals(array[i])) cantidad++;
			
		} // for

		return cantidad;
		
	} // cantElementosEnArray	

	
}
