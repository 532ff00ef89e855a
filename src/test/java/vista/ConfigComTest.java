package vista;

import static org.junit.Assert.assertEquals;
import static vista.Prueba.*;

import java.io.File;

import javax.swing.JTextField;

import modelo.ConfigProg;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * With no Config.xml the configured port is absent, so the Communication dialog opens; it
 * checks what is chosen, and on Aceptar the program saves and connects without a restart.
 */
public class ConfigComTest {

    private static Process equipo;

    @BeforeClass
    public static void iniciar() throws Exception {
        equipo = iniciarEquipo("ttyConfigCom");
        new File("Config.xml").delete();
    }

    @AfterClass
    public static void detener() {
        equipo.destroy();
    }

    @Test
    public void elegirElPuertoConectaSinReiniciar() throws Exception {
        Main.main(new String[0]);
        assertEquals("El puerto COM1 no está disponible, por favor seleccione otro.", mensaje());
        FormConfigCom dialogo = ventana(FormConfigCom.class);
        pulsar(dialogo, "Aceptar");
        assertEquals("Debe seleccionar un puerto COM.", mensaje());
        elegir(dialogo, puerto("ttyConfigCom"));
        pulsar(dialogo, "Aceptar");
        assertEquals("Debe seleccionar la velocidad.", mensaje());
        elegir(dialogo, "57600");
        JTextField id = componente(dialogo, JTextField.class, null);
        escribir(id, "256");
        pulsar(dialogo, "Aceptar");
        assertEquals("La Direccion no es válida", mensaje());
        escribir(id, "2");
        pulsar(dialogo, "Aceptar");
        esperar(() -> "CP96 V1.34".equals(celda(0)));
        assertEquals(puerto("ttyConfigCom"), new ConfigProg().numeroPuerto);

        // Built with no configuration, the dialog starts empty; what is chosen is saved and the
        // program reconnects with it
        FormConfigCom sinConf = new FormConfigCom(Main.formPrincipal, null);
        javax.swing.SwingUtilities.invokeLater(sinConf::loadForm);
        esperar(sinConf::isShowing);
        elegir(sinConf, puerto("ttyConfigCom"));
        elegir(sinConf, "Par");
        elegir(sinConf, "38400");
        escribir(componente(sinConf, JTextField.class, null), "2");
        pulsar(sinConf, "Aceptar");
        esperar(() -> FormPrincipal.EstCom != FormPrincipal.EnumEstadosComunic.COMUNICANDO);
        esperar(() -> FormPrincipal.EstCom == FormPrincipal.EnumEstadosComunic.COMUNICANDO);
        assertEquals("38400", new ConfigProg().velocidad);
        assertEquals("38400", Main.formPrincipal.configProg.velocidad);

        // Cancelar leaves the settings and the connection as they are
        pulsar(Main.formPrincipal, "Comunicación");
        FormConfigCom otro = ventana(FormConfigCom.class);
        elegir(otro, "9600");
        pulsar(otro, "Cancelar");
        esperar(() -> !otro.isShowing());
        assertEquals("38400", Main.formPrincipal.configProg.velocidad);
        assertEquals(FormPrincipal.EnumEstadosComunic.COMUNICANDO, FormPrincipal.EstCom);
    }
}
