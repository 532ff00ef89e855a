package modelo;

/**
 * Esta es una interfaz que se utilizara sobre una clase que implemente el puerto
 * bajo el protocolo MODBUS
 * 
 */
public interface ModbusTransp {
    
    /**
     * Envia la trama recibida por parametro y devuelve la respuesta
     * @param msgMod Trama del mensaje a enviar, este es recibido por referencia
     * y este mismo sera devuelto con el resultado de la operación
     */
    public void enviarRecibirTramaModbus(ModbusBin.MensajeModbus msgMod);
    
}
