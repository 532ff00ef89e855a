/*
 * Loads and saves the program's settings from Config.xml. The constructor declares every group and
 * parameter with a default value, lets leerArchivoXML overwrite those values from the file, and
 * copies the results into public fields. guardarConfiguracion writes the fields back and
 * regenerates the file.
 */
package modelo;

public class ConfigProg extends ArchivoXML {
	
    private Configuracion conf;
    
    public String numeroPuerto;
    public String velocidad;
    public String paridad;
    public String stopBits;
    public String idCP96; 
    public String muestrasGraph; 
    
    
    public ConfigProg () {
    	    
        conf = new Configuracion("ConfigProg"); 

    	GrupoDeParametros grupCOM = new GrupoDeParametros("ConfPuertoCOM");
    	grupCOM.nuevoParametro(new Parametro("Numero", "COM1"));
    	grupCOM.nuevoParametro(new Parametro("Velocidad", "56000"));
    	grupCOM.nuevoParametro(new Parametro("Paridad", "Par"));
    	grupCOM.nuevoParametro(new Parametro("StopBits", "1"));

    	conf.nuevoGrupo(grupCOM); 
    	
    	GrupoDeParametros grupCP96 = new GrupoDeParametros("ConfCP96");    	
    	grupCP96.nuevoParametro(new Parametro("Id", "2"));
    	
    	conf.nuevoGrupo(grupCP96);
    	
    	GrupoDeParametros grupGraph = new GrupoDeParametros("ConfGraph");    	
    	grupGraph.nuevoParametro(new Parametro("Muestras", "100"));
    	
    	conf.nuevoGrupo(grupGraph);
    	
        // leerArchivoXML catches every exception, so the defaults remain when the file is missing
        // or unreadable. A value that was read before the failure keeps the file's value.
        leerArchivoXML("Config.xml", conf);
        
        // These lookups rely on the group and parameter names declared above; a misspelled name
        // makes grupo or par return null and throws NullPointerException.
        numeroPuerto = conf.grupo("ConfPuertoCOM").par("Numero").valor;
        velocidad = conf.grupo("ConfPuertoCOM").par("Velocidad").valor;
        paridad = conf.grupo("ConfPuertoCOM").par("Paridad").valor;		
        stopBits = conf.grupo("ConfPuertoCOM").par("StopBits").valor;	
        
        idCP96 = conf.grupo("ConfCP96").par("Id").valor;
        
        muestrasGraph = conf.grupo("ConfGraph").par("Muestras").valor;
        
    } // ConfigProg



    /**
     * Any field left null is written through createTextNode. The boolean result of
     * generarArchivoXML is not checked.
     */
    public void guardarConfiguracion () {

    	conf.grupo("ConfPuertoCOM").par("Numero").valor = numeroPuerto;
		conf.grupo("ConfPuertoCOM").par("Velocidad").valor = velocidad;
		conf.grupo("ConfPuertoCOM").par("Paridad").valor = paridad;
		conf.grupo("ConfPuertoCOM").par("StopBits").valor = stopBits;
		
		conf.grupo("ConfCP96").par("Id").valor = idCP96;
		
		conf.grupo("ConfGraph").par("Muestras").valor = muestrasGraph;

    	generarArchivoXML(conf, "Config.xml");

    } // guardarConfiguracion


    
} // ConfigProg
