package vista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static vista.Prueba.*;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import modelo.ConfigProg;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The program started through Main with Config.xml naming the device stand-in's port. The
 * methods run in name order: the last one stops the device.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProgramaTest {

    private static final FormPrincipal form = Main.formPrincipal;
    private static String estadoAlIniciar;
    private static Process equipo;

    @BeforeClass
    public static void iniciar() throws Exception {
        equipo = iniciarEquipo("ttyPrograma");
        escribirConfig(puerto("ttyPrograma"), "2");
        estadoAlIniciar = estado();
        Main.main(new String[0]);
    }

    @AfterClass
    public static void detener() {
        equipo.destroy();
    }

    /** Both windows open and communication starts at once on the configured port. */
    @Test
    public void a_inicio() throws Exception {
        assertEquals("Iniciando...", estadoAlIniciar);
        esperar(() -> form.isShowing());
        JFrame grafico = null;
        for (java.awt.Window w : java.awt.Window.getWindows()) {
            if (w instanceof JFrame && "Gráfico de peso en tiempo real".equals(((JFrame) w).getTitle())) grafico = (JFrame) w;
        }
        assertTrue(grafico != null && grafico.isShowing());
        esperar(() -> !celda(0).isEmpty());
        assertNull(buscarVentana(FormConfigCom.class));
    }

    /** Model, revision and serial number fill the table; the status bar clears. */
    @Test
    public void b_identificacion() throws Exception {
        esperar(() -> estado().isEmpty());
        assertEquals("CP96 V1.34", celda(0));
        assertEquals("1", celda(1));
        assertEquals("123456", celda(2));
    }

    /** Weight with its decimals, state name, counters, and the graph's last sample. */
    @Test
    public void c_lecturas() throws Exception {
        esperar(() -> celda(3).matches("\\d+\\.\\d\\d kg"));
        esperar(() -> celda(4).equals("Cargando") || celda(4).equals("Descargando"));
        esperar(() -> celda(5).matches("[1-9]\\d*") && celda(6).equals(25 * Integer.parseInt(celda(5)) + ".00 kg"));
        esperar(() -> celda(3).equals(String.format(java.util.Locale.ROOT, "%.2f kg", ultimaMuestra())));
    }

    /** While paused the graph gets no sample, though the weight moves; resumed, it does. */
    @Test
    public void d_pausa() throws Exception {
        pulsar(form, "Pausar Gráfico");
        esperar(() -> componente(form, JButton.class, "Reanudar Gráfico") != null);
        Thread.sleep(200);
        List<Number> muestras = muestras();
        String peso = celda(3);
        esperar(() -> !celda(3).equals(peso));
        assertEquals(muestras, muestras());
        pulsar(form, "Reanudar Gráfico");
        esperar(() -> !muestras().equals(muestras));
    }

    /** Ayuda > "A cerca de..." shows the program's name and version. */
    @Test
    public void e_acercaDe() throws Exception {
        pulsar(form, "A cerca de...");
        FormACercaDe acercaDe = ventana(FormACercaDe.class);
        assertNotNull(componente(acercaDe, JLabel.class, "Dosif1S V1.01"));
        pulsar(acercaDe, "Aceptar");
        esperar(() -> !acercaDe.isShowing());
    }

    /** The samples must be an integer 10–200; on 20 it is saved and the graph rebuilt. */
    @Test
    public void f_grafico() throws Exception {
        pulsar(form, "Gráfico");
        FormConfigGraph dialogo = ventana(FormConfigGraph.class);
        JTextField muestras = componente(dialogo, JTextField.class, null);
        escribir(muestras, "9");
        pulsar(dialogo, "Aceptar");
        assertEquals("Debe ingresar un número entre 10 y 200", mensaje());
        escribir(muestras, "veinte");
        pulsar(dialogo, "Aceptar");
        assertEquals("El número no es válido", mensaje());
        escribir(muestras, "20");
        pulsar(dialogo, "Aceptar");
        esperar(() -> !dialogo.isShowing());
        assertEquals("20", new ConfigProg().muestrasGraph);
        esperar(() -> form.cantDeMuestGraph == 20 && form.dataset.getColumnCount() == 20);

        // Built with no configuration, the dialog starts empty and saves into the program's one
        FormConfigGraph sinConf = new FormConfigGraph(form, null);
        javax.swing.SwingUtilities.invokeLater(sinConf::loadForm);
        esperar(sinConf::isShowing);
        escribir(componente(sinConf, JTextField.class, null), "30");
        pulsar(sinConf, "Aceptar");
        esperar(() -> !sinConf.isShowing());
        assertEquals("30", new ConfigProg().muestrasGraph);
        esperar(() -> form.cantDeMuestGraph == 30);
    }

    /** The answer lost while communicating clears the table and says so. */
    @Test
    public void g_perdidaDeRespuesta() throws Exception {
        equipo.destroy();
        esperar(() -> estado().equals("Equipo desconectado"));
        for (int columna : new int[] {0, 1, 2, 4, 5, 6}) {
            assertEquals("", celda(columna));
        }
    }

    private static double ultimaMuestra() {
        return form.dataset.getValue("", String.valueOf(form.cantDeMuestGraph - 1)).doubleValue();
    }

    private static List<Number> muestras() {
        List<Number> muestras = new ArrayList<>();
        for (int i = 0; i < form.dataset.getColumnCount(); i++) {
            muestras.add(form.dataset.getValue(0, i));
        }
        return muestras;
    }
}
