/*
 * Holds the main frame and status holder as statics, built in that order since the holder needs
 * the frame's label; main queues the frame's run() on the event thread.
 */
package vista;

import java.awt.EventQueue;

import modelo.EstadoSistema;

public class Main {

    public static final String NOMBRE_APLICACION = "Dosif1S V1.01";

    public static final FormPrincipal formPrincipal = new FormPrincipal();
    public static final EstadoSistema estadoSistema = new EstadoSistema(EstadoSistema.Estados.INICIANDO, formPrincipal.statusLabel);

    public static void main(String[] args) {
        EventQueue.invokeLater(formPrincipal);
    }
}
