/*
 * Holds the current system state and writes its text into a JLabel on every change. The methods
 * are synchronized, so a reader never sees the state and the label text disagree.
 */
package modelo;

import javax.swing.JLabel;

public class EstadoSistema {
	
	private Estados estado;
	private JLabel statusLabel;
	
	public EstadoSistema(Estados estado,JLabel label) {
		this.estado=estado;
		statusLabel=label;
		statusLabel.setText(this.estado.getName());
		
	}
	synchronized public String getEstado() {
		return estado.getName();		
	}
	synchronized public void setEstado(Estados estado) {
		this.estado=estado;
		statusLabel.setText(this.estado.getName());		
	}
	synchronized public void setEstado(Estados estado,String texto) {
		this.estado=estado;
		// texto is appended right after the state name with no separator, so LISTO's empty name
		// shows texto alone.
		statusLabel.setText(this.estado.getName()+texto);		
	}
	/**
	 * Compares by identity, which is enough for enum constants; this overloads Object.equals
	 * rather than overriding it.
	 */
	public synchronized boolean equals(Estados estado) {
		if(this.estado==estado) return true;
		else return false;		
	}
	
	public enum Estados {
		INICIANDO("Iniciando..."),
		DESCONECTADO("Desconectado"),
		PUERTO_NO_DISPONIBLE("Puerto no disponible"),
		EQUIPO_NO_DISPONIBLE("Equipo desconectado"),
		EQUIPO_INCORRECTO("Equipo incorrecto"),
		LISTO(""),
		ERROR("Error");
	
		private final String name;
    
    Estados(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
	}
}
