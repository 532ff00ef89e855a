package modelo;

import lib.serial.ConfigPuertoSerie;
import lib.serial.PuertoSerieAbs;

/**
 * Esta clase implementa la logica tanto para el envio y recepción de los datos
 * por el puerto como para el análisis de ellos.
 * 
 */
public class PuertoSerie extends PuertoSerieAbs {

    /**
     * interpretarDatos is empty, so data arriving on this port is neither signalled nor returned
     * through this class.
     */
    public PuertoSerie(ConfigPuertoSerie parametros){
        super(parametros);
    }

    /**
     * Este evento se genera cuando llegan datos por el puerto serie, esta clase
     * debe de implementar la logica necesaria para la interpretación de los mismos.
     */
    @Override
    protected void interpretarDatos() {
    }

}
