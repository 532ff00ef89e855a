/*
 * Callbacks the Cp96v134 polling task makes after weight, state and counter reads.
 */
package modelo;

public interface Equipo {
	
	void actualizarPeso();
	void actualizarEstado();
	void actualizarAcumuladores();
}
