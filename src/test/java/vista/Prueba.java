package vista;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import modelo.ConfigProg;

/**
 * Helpers for the tests: the device stand-in, waiting, and driving the windows from the test
 * thread. Tests run in target/, where Config.xml is read and written.
 */
public class Prueba {

    public static String puerto(String nombre) {
        return new File(nombre).getAbsolutePath();
    }

    /**
     * Starts stubs/dosificador.py linked at target/NOMBRE and adds that link to the serial ports
     * the library lists, so it must run before the library loads.
     */
    public static Process iniciarEquipo(String nombre, String... opciones) throws Exception {
        String puerto = puerto(nombre);
        Files.deleteIfExists(new File(puerto).toPath());
        List<String> comando = new ArrayList<>(List.of("python3", "../stubs/dosificador.py", puerto));
        comando.addAll(Arrays.asList(opciones));
        Process equipo = new ProcessBuilder(comando).inheritIO().start();
        esperar(() -> new File(puerto).exists());
        String otros = System.getProperty("gnu.io.rxtx.SerialPorts");
        System.setProperty("gnu.io.rxtx.SerialPorts", otros == null ? puerto : otros + File.pathSeparator + puerto);
        return equipo;
    }

    /** Writes Config.xml through the program's own ConfigProg, over its defaults. */
    public static void escribirConfig(String puerto, String id) {
        new File("Config.xml").delete();
        ConfigProg conf = new ConfigProg();
        conf.numeroPuerto = puerto;
        conf.velocidad = "57600";
        conf.idCP96 = id;
        conf.guardarConfiguracion();
    }

    public static void esperar(BooleanSupplier condicion) throws InterruptedException {
        long fin = System.currentTimeMillis() + 20000;
        while (!condicion.getAsBoolean()) {
            if (System.currentTimeMillis() > fin) throw new AssertionError("Tiempo de espera agotado");
            Thread.sleep(50);
        }
    }

    public static String celda(int columna) {
        return Objects.toString(Main.formPrincipal.jTableEquipos.getValueAt(0, columna), "");
    }

    public static String estado() {
        return Main.formPrincipal.statusLabel.getText();
    }

    /** The showing window of that class, waiting for it to open. */
    public static <T extends Window> T ventana(Class<T> tipo) throws InterruptedException {
        esperar(() -> buscarVentana(tipo) != null);
        return buscarVentana(tipo);
    }

    public static <T extends Window> T buscarVentana(Class<T> tipo) {
        for (Window w : Window.getWindows()) {
            if (tipo.isInstance(w) && w.isShowing()) return tipo.cast(w);
        }
        return null;
    }

    /** Finds a component by class and, unless null, by its text; menus are searched too. */
    public static <T extends Component> T componente(Container raiz, Class<T> tipo, String texto) {
        Component[] hijos = raiz instanceof JMenu ? ((JMenu) raiz).getMenuComponents() : raiz.getComponents();
        for (Component c : hijos) {
            String suTexto = c instanceof AbstractButton ? ((AbstractButton) c).getText()
                    : c instanceof JLabel ? ((JLabel) c).getText() : null;
            if (tipo.isInstance(c) && (texto == null || texto.equals(suTexto))) return tipo.cast(c);
            if (c instanceof Container) {
                T encontrado = componente((Container) c, tipo, texto);
                if (encontrado != null) return encontrado;
            }
        }
        return null;
    }

    /** Clicks later on the event thread, since the click may open a modal dialog. */
    public static void pulsar(Container raiz, String texto) {
        AbstractButton boton = componente(raiz, AbstractButton.class, texto);
        if (boton == null) throw new AssertionError("No está el botón " + texto);
        SwingUtilities.invokeLater(boton::doClick);
    }

    public static void escribir(JTextComponent campo, String texto) throws Exception {
        SwingUtilities.invokeAndWait(() -> campo.setText(texto));
    }

    /** Selects the item in whichever combo box of the window holds it. */
    public static void elegir(Container raiz, String item) throws Exception {
        JComboBox<?> combo = comboCon(raiz, item);
        if (combo == null) throw new AssertionError("Ninguna lista tiene " + item);
        SwingUtilities.invokeAndWait(() -> combo.setSelectedItem(item));
    }

    private static JComboBox<?> comboCon(Container raiz, String item) {
        for (Component c : raiz.getComponents()) {
            if (c instanceof JComboBox) {
                JComboBox<?> combo = (JComboBox<?>) c;
                for (int i = 0; i < combo.getItemCount(); i++) {
                    if (item.equals(combo.getItemAt(i))) return combo;
                }
            } else if (c instanceof Container && comboCon((Container) c, item) != null) {
                return comboCon((Container) c, item);
            }
        }
        return null;
    }

    /** Waits for a message box, closes it and returns its text. */
    public static String mensaje() throws InterruptedException {
        esperar(() -> panelDeMensaje() != null);
        JOptionPane panel = panelDeMensaje();
        SwingUtilities.invokeLater(() -> panel.setValue(JOptionPane.OK_OPTION));
        esperar(() -> !panel.isShowing());
        return String.valueOf(panel.getMessage());
    }

    private static JOptionPane panelDeMensaje() {
        for (Window w : Window.getWindows()) {
            JOptionPane panel = w.isShowing() ? componente(w, JOptionPane.class, null) : null;
            if (panel != null) return panel;
        }
        return null;
    }
}
