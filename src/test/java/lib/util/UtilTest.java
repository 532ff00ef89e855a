/*
 * Unit tests for the lib.util helpers: hex-in-ASCII conversion in both directions, formatting an
 * integer with implied decimals, searching String arrays, and SyncStack's bounded push and pop.
 */
package lib.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The helpers that the Modbus framing and the settings rest on. */
public class UtilTest {

    @Test
    public void hexadecimalEnAmbosSentidos() {
        byte[] bin = {0x3A, (byte) 0xF0, 0x00, (byte) 0x9C};
        // Each byte becomes two uppercase hex digits, so 0x3A gives "3A" and 0xF0 gives "F0".
        assertArrayEquals("3AF0009C".getBytes(), ASCII.convArrayBinToArrayAscii(bin));
        assertArrayEquals(bin, ASCII.convArrayAsciiToArrayBin("3AF0009C".getBytes()));
        // Bad input gives an empty array rather than an exception: "3AF" has an odd length, "3af0"
        // uses lowercase digits, and "3:" holds a character that is not a hex digit.
        assertEquals(0, ASCII.convArrayAsciiToArrayBin("3AF".getBytes()).length);
        assertEquals(0, ASCII.convArrayAsciiToArrayBin("3af0".getBytes()).length);
        assertEquals(0, ASCII.convArrayAsciiToArrayBin("3:".getBytes()).length);
    }

    @Test
    public void enteroConDecimales() {
        // The decimals count places the point: 12345 with 2 gives "123.45", and 7 with 3 is
        // zero-padded to "0.007". The sign of -5 is kept as "-0.05", and 0 decimals gives no point
        // at all.
        assertEquals("123.45", ASCII.IntToString(12345, (byte) 2));
        assertEquals("-0.05", ASCII.IntToString(-5, (byte) 2));
        assertEquals("0.007", ASCII.IntToString(7, (byte) 3));
        assertEquals("-42", ASCII.IntToString(-42, (byte) 0));
    }

    @Test
    public void busquedaEnArrays() {
        String[] puertos = {"COM1", "COM2", "COM1"};
        // Gives the index of the first match, or -1 when the item is absent. cantElementosEnArray
        // counts duplicates, so "COM1" gives 2.
        assertEquals(1, Arrays.indiceElementoEnArray("COM2", puertos));
        assertEquals(-1, Arrays.indiceElementoEnArray("COM3", puertos));
        assertTrue(Arrays.existeElementoEnArray("COM1", puertos));
        assertFalse(Arrays.existeElementoEnArray("COM3", new String[0]));
        assertEquals(2, Arrays.cantElementosEnArray("COM1", puertos));
    }

    @Test
    public void pilaLimitadaDescartaElMasViejo() {
        SyncStack pila = new SyncStack();
        // An empty stack pops "" rather than null.
        assertEquals("", pila.pop());
        // Pushes 101 items, m0 to m100. Pop returns the newest, and flush is then expected to give
        // m1, so m0 is no longer held.
        for (int i = 0; i <= 100; i++) {
            pila.push("m" + i);
        }
        assertEquals("m100", pila.pop());
        assertEquals("m1", pila.flush());
    }
}
