/*
 * Checks that every way of quitting ends the JVM with status 0. The test runs this class's main in
 * a new JVM for each way, passing "Salir" or a window title. That main starts the program, then
 * clicks Salir or sends WINDOW_CLOSING to the frame with that title, and sleeps 30 seconds. A
 * child JVM that ends within the 20-second wait must therefore have been ended by the program.
 */
package vista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Archivo > Salir, or closing either window, ends the program. */
public class SalirTest {

    /** Runs the program in this process and leaves it the way the argument says. */
    public static void main(String[] args) throws Exception {
        // Lists only a path that does not exist as the serial port.
        System.setProperty("gnu.io.rxtx.SerialPorts", new File("ttyNoExiste").getAbsolutePath());
        Main.main(args);
        Prueba.esperar(() -> Main.formPrincipal.isShowing());
        if (args[0].equals("Salir")) {
            Prueba.pulsar(Main.formPrincipal, "Salir");
        } else {
            SwingUtilities.invokeLater(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JFrame && ((JFrame) w).getTitle().equals(args[0])) w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
                }
            });
        }
        // Outlasts the parent's 20-second wait, so a program that does not quit makes waitFor time
        // out.
        Thread.sleep(30000);
    }

    @Test
    public void salirYCerrarVentanasTerminaElPrograma() throws Exception {
        for (String forma : new String[] {"Salir", Main.NOMBRE_APLICACION, "Gráfico de peso en tiempo real"}) {
            // Starts the child with the same java binary and class path as the test.
            Process programa = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                    "-cp", System.getProperty("java.class.path"), SalirTest.class.getName(), forma).inheritIO().start();
            assertTrue(forma, programa.waitFor(20, TimeUnit.SECONDS));
            assertEquals(forma, 0, programa.exitValue());
        }
    }
}
