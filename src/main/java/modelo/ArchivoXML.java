package modelo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class ArchivoXML {

	/**
	 * These are inner classes, so they need an ArchivoXML instance to be created; ConfigProg gets
	 * one by extending ArchivoXML.
	 */
	public class Parametro {		
		
		// Clase que define un tag de XML , con la propiedad de contener el nombre y el valor 
		
		String nombre; 
		String valor; 
		
		public Parametro (String nom, String val) {
			
			nombre = nom; 
			valor = val; 
			
		} // Parametro	
		
	} // Parametro
	
	
	public class GrupoDeParametros {	
		
		// Clase que define a un grupo de parametros, denotado por un tag de XML que no contiene valor,
		// y que a su vez contiene a varios tags de XML (clase Parametro arriba definida) que tiene valor 
		
		String nombreGrupo; 
		Parametro[] arrPar; 
		int index = 0; 
		
		public GrupoDeParametros (String nomGru) {
					        
			nombreGrupo = nomGru; 
			arrPar = new Parametro[0]; 		
			
		} // GrupoDeParametros 
			
				
		/**
		 * Grows the array by one on every call by copying it; index always equals the old length,
		 * so the new entry goes last.
		 */
		public void nuevoParametro (Parametro par) {
			
			Parametro[] tempArr = new Parametro[arrPar.length + 1];			
			
			System.arraycopy(arrPar, 0, tempArr, 0, arrPar.length);
			
			arrPar = tempArr;
			
			arrPar[index] = par; 
			
			index++; 
			
		} // nuevoParametro
		
		
		/**
		 * Returns the first parameter with that name, comparing null safely, or null if none
		 * matches.
		 */
		public Parametro par (String nombre) {
			
			for (int i = 0; i < arrPar.length; i++) {
			
			    if (arrPar[i].nombre == null ? nombre == null : arrPar[i].nombre.equals(nombre)) return arrPar[i]; 

			} // for
			
			return null; 
			
		} // par

		
		public int getCantDeParametros () { 

			return arrPar.length; 

		} // getCantDeParametros
		

	} // GrupoDeParametros
	

	public class Configuracion {
		
		// Clase que define una configuracion de XML. El tag principal que la identifica es el contenido
		// de la propiedad "nombre", contiene a varios tags de XML (clase GrupoDeParametros arriba definida)
		// que engloba un grupo de parametros semejantes y a varios tags de XML que contienen valor  
		
		private String nombre; 
		private GrupoDeParametros[] arrGrupo; 
		private int index = 0; 
		
		public Configuracion(String nom) { 
		
			nombre = nom; 
			arrGrupo = new GrupoDeParametros[0]; 		
			
		} // Configuracion
			
				
		public void nuevoGrupo (GrupoDeParametros grupo) {
			
			GrupoDeParametros[] tempArr = new GrupoDeParametros[arrGrupo.length + 1];			
			
			System.arraycopy(arrGrupo, 0, tempArr, 0, arrGrupo.length);
			
			arrGrupo = tempArr;
			
			arrGrupo[index] = grupo; 
			
			index++; 
			
		} // nuevoGrupo
		
		
		public GrupoDeParametros grupo (String nombre) {
			
			for (int i = 0; i < arrGrupo.length; i++) {
			
			    if (arrGrupo[i].nombreGrupo == null ? nombre == null : arrGrupo[i].nombreGrupo.equals(nombre)) return arrGrupo[i]; 

			} // for
			
			return null; 
			
		} // grupo
		
		
		public int getCantDeGrupos () { 

			return arrGrupo.length; 

		} // getCantDeGrupos	
		

	} // Configuracion
	

	/**
	 * Writes a root element named conf.nombre, one child per group and one grandchild with text
	 * per parameter. Any error, such as a name that is not a valid XML name, returns false.
	 */
	public static boolean generarArchivoXML (Configuracion conf, String nombreArchivo) {
		
		try {  

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();  
			DocumentBuilder builder = factory.newDocumentBuilder();  
			DOMImplementation implementation = builder.getDOMImplementation();  
			Document doc = implementation.createDocument(null, conf.nombre, null);  
			doc.setXmlVersion("1.0");  

			for (int i = 0; i < conf.getCantDeGrupos(); i ++) {
				
				Element raiz = doc.createElement(conf.arrGrupo[i].nombreGrupo);  
				doc.getDocumentElement().appendChild(raiz);  
				
				for (int j = 0; j < conf.arrGrupo[i].getCantDeParametros(); j ++) {
					
					Element elemento = doc.createElement(conf.arrGrupo[i].arrPar[j].nombre); 
					Text text = doc.createTextNode(conf.arrGrupo[i].arrPar[j].valor);  
					raiz.appendChild(elemento);  
					elemento.appendChild(text);  

					
				} // for
				
			} // for

			Source source = new DOMSource(doc);  
			Result result = new StreamResult(new File(nombreArchivo));  
			Transformer transformer = TransformerFactory.newInstance().newTransformer();  
			// Only adds line breaks and indentation to the written file; content is unchanged.
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");  
			transformer.transform(source, result);  

			return true;

		} // try 
		
		catch (Exception e) {			

			return false;

		} // catch		
		
		
	} //generarArchivoXML
	
	
	/**
	 * Fills values only for groups and parameters already declared in conf; other elements in the
	 * file are ignored. Any failure stops reading silently, so values not yet reached keep their
	 * defaults. If the file is missing, all defaults stay.
	 */
	public void leerArchivoXML (String nombreArchivo, Configuracion conf) {
		 
		try {
			
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			// Any DOCTYPE makes parsing fail, so the file cannot bring in external entities; that
			// failure is swallowed like the others.
			docBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();  // Document represents the entire HTML or XML document. 
			Document doc = docBuilder.parse(new File(nombreArchivo));
			
			doc.getDocumentElement().normalize();
			
			// Replaces the configured root name with the file's, so the next save keeps it.
			conf.nombre = doc.getDocumentElement().getNodeName();
		
			
	        for (int i = 0; i < conf.getCantDeGrupos(); i ++) {   		        
	        	
	        	// Takes the first element with the group name anywhere in the document. If the
	        	// group is absent, this is null and the cast below leads to an exception that ends
	        	// reading.
	        	Node grupo = doc.getElementsByTagName(conf.arrGrupo[i].nombreGrupo).item(0);  
	                
	        	for (int j = 0; j < conf.arrGrupo[i].getCantDeParametros(); j ++) {   
	        		
	        		Element elemento = (Element) grupo;
	        		
	        		conf.arrGrupo[i].arrPar[j].valor = getTagValue(conf.arrGrupo[i].arrPar[j].nombre, elemento);
	        		
	        	} // for
	        	
	        } // for
	

		} // try  		
		
		catch (FileNotFoundException e) { 


		} // catch
				
		catch (IOException e) { 

		} // catch
		
		catch (Exception e) { 


		} // catch		
		

	} // leerArchivoXML	
    
	
	/**
	 * Reads the text of the first descendant with the tag. A missing or empty tag throws
	 * NullPointerException, which leerArchivoXML swallows.
	 */
	private static String getTagValue(String tag, Element elemento) {
		
		NodeList lista = elemento.getElementsByTagName(tag).item(0).getChildNodes();  
	    
        Node valor = lista.item(0); 
        
        return valor.getNodeValue();        

	} // getTagValue
	
	
} // ArchivoXML
