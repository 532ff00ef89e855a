/*
 * Provides a thread-safe string store that holds at most 100 entries. pop takes the newest entry
 * and flush takes the oldest.
 */
package lib.util;

import java.util.ArrayList;
import java.util.List;

public class SyncStack {
	
	private static final int TAMAÑO_STACK = 100;
	
	private List<String> buffer = new ArrayList<String>(TAMAÑO_STACK);
	
	public synchronized void push(String mensaje) {
	
		// When the store is full, the oldest entry is removed and thrown away so the new one fits.
		if (buffer.size() >= TAMAÑO_STACK) flush();
		
		buffer.add(mensaje);
		
	} // push
	
	
	public synchronized String pop() {
		
		// An empty store gives "" rather than null, so an empty string cannot be told apart from
		// an empty store.
		if (buffer.isEmpty()) return "";		
		
		return buffer.remove(buffer.size() - 1);
		
	} // pop


	public synchronized String flush() {
		
		if (buffer.isEmpty()) return "";		
		
		return buffer.remove(0);		
		
	} // flush

	

}
