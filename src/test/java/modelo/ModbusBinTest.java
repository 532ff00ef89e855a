/*
 * Integration tests of ModbusBin reading and writing device registers over TranspRS232ASCII,
 * against the device process started by Prueba.iniciarEquipo. One connection is opened in
 * @BeforeClass and shared by every test, and the process is destroyed in @AfterClass. After each
 * call the tests read the outcome from modbus.ErrorResp rather than from an exception.
 */
package modelo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import lib.serial.ConfigPuertoSerie;
import modelo.ModbusBin.EnumStatusRestpuesta;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import vista.Prueba;

/** Register access over TranspRS232ASCII with the device stand-in. */
public class ModbusBinTest {

    /**
     * Address the device process answers to; otroIdNoResponde uses 9 to get no answer.
     */
    private static final byte ID = 2;
    private static Process equipo;
    private static ModbusBin modbus;

    @BeforeClass
    public static void conectar() throws Exception {
        // Has to run before the serial library loads, since it adds the port path to
        // gnu.io.rxtx.SerialPorts.
        equipo = Prueba.iniciarEquipo("ttyModbus");
        TranspRS232ASCII rs232 = new TranspRS232ASCII(
                new ConfigPuertoSerie(Prueba.puerto("ttyModbus"), "57600", "7", "1", "Par"));
        // If conectar fails, the whole class fails before any test runs.
        assertTrue(rs232.conectar());
        modbus = new ModbusBin(rs232);
    }

    @AfterClass
    public static void detener() {
        equipo.destroy();
    }

    @Test
    public void escribeYLeeRegistros() {
        // Writing -2 and reading it back as -2 shows that leerWord returns the 16-bit word
        // sign-extended.
        modbus.EscWord((short) -2, (short) 100, ID);
        assertEquals(EnumStatusRestpuesta.RESPUESTA_CORRECTA, modbus.ErrorResp);
        assertEquals(-2, modbus.leerWord((short) 100, ID));
        modbus.EscDobleWord(0x12345678, (short) 102, ID);
        assertEquals(0x12345678, modbus.leerDobleWord((short) 102, ID));
        assertEquals("CP96 V1.34", modbus.leerString((short) 2, ID, 8));
        assertEquals(EnumStatusRestpuesta.RESPUESTA_CORRECTA, modbus.ErrorResp);
        // a text that fills every register, and a read of 64 registers
        assertEquals("CP96 V1.34", modbus.leerString((short) 2, ID, 5));
        byte[] programas = modbus.leerArrBytes((short) 200, ID, 128);
        assertEquals(EnumStatusRestpuesta.RESPUESTA_CORRECTA, modbus.ErrorResp);
        // The first program value is stored little-endian: byte 0 is the low half and byte 1 the
        // high half, which gives 2500.
        assertEquals(2500, (programas[1] & 0xff) << 8 | programas[0] & 0xff);
        assertEquals(128, programas.length);
    }

    @Test
    public void otroIdNoResponde() {
        // With no reply from ID 9, leerWord returns 0, the status is NO_SE_RECIBIO_RESPUESTA, and
        // leerString returns "".
        assertEquals(0, modbus.leerWord((short) 10, (byte) 9));
        assertEquals(EnumStatusRestpuesta.NO_SE_RECIBIO_RESPUESTA, modbus.ErrorResp);
        assertEquals("", modbus.leerString((short) 2, (byte) 9, 8));
    }

    /** The selected program's final weight and coarse cut, written by a caller. */
    @Test
    public void programaActual() throws Exception {
        // Empty view callbacks let Cp96v134 run with no window.
        Equipo sinVista = new Equipo() {
            public void actualizarPeso() {}
            public void actualizarEstado() {}
            public void actualizarAcumuladores() {}
        };
        Cp96v134 cp96 = new Cp96v134("CP96 V1.34", ID, modbus, sinVista);
        modbus.EscWord((short) 3, cp96.DIR_MODBUS_ProgSel, ID);
        // Each program's parameters sit at the base address plus program ×
        // TAM_MODBUS_PARAM_POR_PROD, here program 3. The raw 4000 is expected to read as 40.0, and
        // the coarse cut as 35.0, which is 40.0 less 500 at the same scale.
        modbus.EscDobleWord(4000, (short) (cp96.DIR_MODBUS_PesoDeProd + 3 * cp96.TAM_MODBUS_PARAM_POR_PROD), ID);
        modbus.EscWord((short) 500, (short) (cp96.DIR_MODBUS_AntCorteGrueso + 3 * cp96.TAM_MODBUS_PARAM_POR_PROD), ID);
        assertEquals(3, cp96.getProgramaSel());
        // Calls leerProgramaActual again until it reports 40.0, or fails once esperar's 20-second
        // limit passes.
        Prueba.esperar(() -> {
            cp96.leerProgramaActual();
            return cp96.getPesoFinalFloat() == 40.0;
        });
        assertEquals(35.0, cp96.getPesoCorteGruesoFloat(), 0);
    }
}
