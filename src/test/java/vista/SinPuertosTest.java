/*
 * Checks that with no usable serial port the program reports this and disables every menu except
 * Archivo.
 */
package vista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static vista.Prueba.*;

import javax.swing.JMenu;

import org.junit.Test;

/** With no serial port at all the program says so and disables its menus. */
public class SinPuertosTest {

    @Test
    public void sinPuertosDeshabilitaLosMenus() throws Exception {
        // Must be set before Main.main loads the serial library; the list holds only a missing
        // path.
        System.setProperty("gnu.io.rxtx.SerialPorts", puerto("ttyNoExiste"));
        Main.main(new String[0]);
        // mensaje waits for the message box, closes it and returns its text.
        assertEquals("No existen puertos COM disponibles en el Sistema.", mensaje());
        assertFalse(componente(Main.formPrincipal, JMenu.class, "Configuración").isEnabled());
        assertFalse(componente(Main.formPrincipal, JMenu.class, "Ayuda").isEnabled());
        // Archivo stays enabled, so Salir can still be reached.
        assertTrue(componente(Main.formPrincipal, JMenu.class, "Archivo").isEnabled());
    }
}
