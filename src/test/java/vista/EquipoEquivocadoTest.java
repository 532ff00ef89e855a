package vista;

import static org.junit.Assert.assertEquals;
import static vista.Prueba.*;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The configured port holds a device with ID 5, which does not answer to ID 2; the
 * Communication dialog then moves the program to another port, whose device is another model.
 */
public class EquipoEquivocadoTest {

    private static Process otroId;
    private static Process otroModelo;

    @BeforeClass
    public static void iniciar() throws Exception {
        otroId = iniciarEquipo("ttyOtroId", "--id", "5");
        otroModelo = iniciarEquipo("ttyOtroModelo", "--modelo", "OTRO V2.00");
        escribirConfig(puerto("ttyOtroId"), "2");
    }

    @AfterClass
    public static void detener() {
        otroId.destroy();
        otroModelo.destroy();
    }

    @Test
    public void otroIdYOtroModelo() throws Exception {
        Main.main(new String[0]);
        esperar(() -> estado().equals("Equipo desconectado"));
        assertEquals("", celda(0));

        pulsar(Main.formPrincipal, "Comunicación");
        FormConfigCom dialogo = ventana(FormConfigCom.class);
        elegir(dialogo, puerto("ttyOtroModelo"));
        pulsar(dialogo, "Aceptar");
        esperar(() -> estado().equals("Equipo incorrecto"));
        assertEquals("", celda(0));
        assertEquals(puerto("ttyOtroModelo"), Main.formPrincipal.configProg.numeroPuerto);
    }
}
