/*
 * Holds serial port settings as text (port name, baud rate, data bits, stop bits, parity) for the
 * PuertoSerieAbs constructor to parse; it is Serializable, so a whole setting can be stored or
 * sent as one object.
 */
package lib.serial;

import java.io.Serializable;

public class ConfigPuertoSerie implements Serializable {

	public String sPortName;    
    public String sBaudRate;    
    public String sBitsDatos;   
    public String sBitsStop;     
    public String sTipoParidad;  

    public ConfigPuertoSerie (String portName, String baudRate, String bitsDatos, String bitsStop, String paridad) {

  
        sPortName 		= portName;
        sBaudRate 		= baudRate;    
        sBitsDatos		= bitsDatos;  
        sBitsStop 		= bitsStop;     
        sTipoParidad	= paridad;  
        
	} // constructor
    
    /**
     * Uses the spelling that PuertoSerieAbs expects for parity, where "Par" selects even parity.
     */
    public ConfigPuertoSerie () {

        this("COM1", "57600", "7", "1", "Par");
        
	} // constructor

}
