/*
 * Opens one serial port through the gnu.io API and handles its traffic; a subclass supplies
 * interpretarDatos to make sense of incoming bytes. The list of serial port names is built when
 * the class loads and can be rebuilt with actualizarSerialPorts. The usual order is: construct
 * from a ConfigPuertoSerie, call conectar, then send with enviarDatos. Incoming data reaches
 * serialEvent on the port's event thread, which calls interpretarDatos, and that method is
 * expected to drain the port with recibirDatos. The streams exist only after a successful
 * conectar.
 */
package lib.serial;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.TooManyListenersException;

import lib.util.ASCII;

public abstract class PuertoSerieAbs
	implements SerialPortEventListener
	{

	 /**
	  * Shared by all instances and replaced as a whole by actualizarSerialPorts; it is empty when
	  * no serial port is found.
	  */
	 public static String[] puertosDisponibles;	
	 
	 static {
		 
		 puertosDisponibles = obtenerSerialPorts();		 
		 
	 }//static	 	
	 	    
    protected String nombre;
    protected int baudRate;
    protected int bitsDatos;
    protected int bitsStop;
    protected int tipoParidad;
    protected String protocolo;    

    protected SerialPort serialPort;
    protected InputStream inputStream;
    protected OutputStream outputStream;

    protected String datosRecibidos;
        
    private boolean conectado;
    
    
    public String getPortName () {
    	
    	return nombre;
    } // getPortName
    
    
	protected PuertoSerieAbs (ConfigPuertoSerie parametros) {
		
        nombre = parametros.sPortName;
        // Integer.parseInt throws NumberFormatException when the text is not a number, so a bad
        // setting fails here rather than in conectar.
        baudRate = Integer.parseInt(parametros.sBaudRate);
        bitsDatos = Integer.parseInt(parametros.sBitsDatos);
        
        // Only "2" selects two stop bits; any other text, "1.5" included, falls back to one stop
        // bit.
        if (parametros.sBitsStop.equals("2")) bitsStop = SerialPort.STOPBITS_2;
        else bitsStop = SerialPort.STOPBITS_1;
        
        // "Par" selects even parity and "Impar" selects odd parity; any other text gives no
        // parity.
        if (parametros.sTipoParidad.equals("Par")) tipoParidad = SerialPort.PARITY_EVEN;
        else if (parametros.sTipoParidad.equals("Impar")) tipoParidad = SerialPort.PARITY_ODD;
        else tipoParidad = SerialPort.PARITY_NONE;
        
        datosRecibidos = "";        
	} // PuertoSerieAbs
	
	
	/**
	 * Walks every port identifier the library reports and keeps only the serial ones, skipping
	 * other port types. It returns their names in the order they were enumerated.
	 */
	private static String[] obtenerSerialPorts () {
		
	    ArrayList<CommPortIdentifier> puertosEncontrados = new ArrayList<CommPortIdentifier>();
	    Enumeration thePorts = CommPortIdentifier.getPortIdentifiers();	    

	    while (thePorts.hasMoreElements()) {
	    
	         CommPortIdentifier com = (CommPortIdentifier) thePorts.nextElement();
	         if (com.getPortType() == CommPortIdentifier.PORT_SERIAL) puertosEncontrados.add(com);     	
	         
	    } // while 
	    
	    String[] puertos = new String[puertosEncontrados.size()];
	    
	    for (int i = 0; i < puertosEncontrados.size(); i++) {
	    	
	    	puertos[i] = puertosEncontrados.get(i).getName();
	    
	    } // for

	    return puertos;
	    
	} // obtenerSerialPorts
	    

	/**
	 * Call this after a device is plugged in or removed; instances already built keep the port
	 * name they were given.
	 */
	public static void actualizarSerialPorts () {
		
		
	    puertosDisponibles = obtenerSerialPorts();
	    

	} // actualizarSerialPorts
	
		
	/**
	 * On any of the listed exceptions, conectado ends false and false is returned. A port that
	 * was opened before the failure is closed again.
	 */
	public boolean conectar () {
		
		try {

        CommPortIdentifier portID = CommPortIdentifier.getPortIdentifier(nombre);
        
        // The class name is recorded as the port's owner, and the open call waits up to 2000 ms
        // for another owner to release the port before it throws PortInUseException.
        serialPort = (SerialPort) portID.open(this.getClass().getName(), 2000);
        
        serialPort.setSerialPortParams(baudRate, bitsDatos, bitsStop, tipoParidad);
        
        // The listener is registered before data notification is turned on, so serialEvent can
        // receive the first DATA_AVAILABLE event.
        serialPort.addEventListener(this);
        serialPort.notifyOnDataAvailable(true);
        
        inputStream = serialPort.getInputStream();
        outputStream = serialPort.getOutputStream();
        
        conectado = true;
				
		} // try 
		
		catch (NoSuchPortException e) { conectado = false; 		}	
		catch (PortInUseException e) { conectado = false; 		}
		catch (UnsupportedCommOperationException e) { conectado = false; cerrar(); }
		catch (TooManyListenersException e) { conectado = false; cerrar(); }
		catch (IOException e) { conectado = false; cerrar(); }
		 
		return conectado;		
		
	} // conectar
	
	
	/**
	 * Reports the result of the last conectar call.
	 */
	public boolean conectado () {
		
		return conectado;
		
	} // conectado
	
	
	public void cerrar () {
	    
		// Every exception is swallowed, including the NullPointerException raised when the port
		// was never opened, so conectar can call this from any of its failure paths.
		try { serialPort.close(); } catch (Exception e) {}
		
	} // cerrar
	

    /**
     * Runs on the port's event thread once per DATA_AVAILABLE event, and the bytes are read
     * through recibirDatos.
     */
    protected abstract void interpretarDatos();

    
    /**
     * Other event types, such as line status changes, are ignored.
     */
    public void serialEvent(SerialPortEvent event) {
    	
        if (event.getEventType() == SerialPortEvent.DATA_AVAILABLE) interpretarDatos();
        
    } // serialEvent


    
    /**
     * The string is encoded as ASCII by ASCII.codificarASCII before it is written.
     */
    public void enviarDatos(String cadena) {
    	
    	enviarDatos(ASCII.codificarASCII(cadena));
    	
    } // enviarDatos
    
    
    public void enviarDatos(byte caracter) {
    	
    	enviarDatos(new byte[] {caracter});
    	
    } // enviarDatos
    

    public void enviarDatos(byte[] buffer) {
    	
    	enviarDatos(buffer, 0, buffer.length); 
    	
	} // enviarDatos
    

    /**
     * Needs a successful conectar first, because outputStream is set only there. An IOException is
     * printed and then dropped, so the caller is not told that the write failed.
     */
    public void enviarDatos(byte[] buffer, int offset, int cantidad) {
    	
	     try {
	     	
	        outputStream.write(buffer, offset, cantidad);
	     	
	     } // try
	     catch(IOException e) {
	     	
	        System.out.println(e.toString());
	     	
	     } // catch

    } // enviarDatos
    

    public byte[] recibirDatos(int CantDeBytes) {
    	
	    // Math.max keeps a negative count from creating an array with a negative size.
	    byte[] buffer = new byte[Math.max(CantDeBytes, 0)];
	    
	    try {
	    	
	        if (inputStream.available() > 0) {
	        	
	        	// The returned array always has the requested length; any positions that read does
	        	// not fill stay zero.
	        	inputStream.read(buffer, 0, CantDeBytes);
	        	
	        	return buffer;
	        	
	        } // if 
	        else {
	        	
	        	return new byte[0];    
	        	
	        } // else
	    } //try
	    
        catch (IOException e) { 
        	
        	return new byte[0];        			    			   
        	
        } // catch	

    } // recibirDatos
    

    /**
     * Reads exactly as many bytes as available() reports at the moment of the call. It returns an
     * empty array when there is nothing to read or when an IOException occurs.
     */
    public byte[] recibirDatos() {
    	
    	try {
    		
    	    int available = inputStream.available();

	        if (available  > 0) {
	        	
	        	byte[] datos = new byte[available];

	        	inputStream.read(datos, 0, available);
	        	
	        	return datos;
	        	
	        } // if 
	        else {
	        	
	        	return new byte[0];    
	        	
	        } // else
    		
    	} // try
    	
    	catch (IOException e) {
    		
        	return new byte[0];        			    			   
        	
    	} // catch
    	
    } // recibirDatos
    
    
} // PuertoSerieAbs
