/*
 * Checks how ConfigProg stores its settings in Config.xml in the working directory: defaults with
 * no file, a save read back by a fresh instance, and a hand-written partial file. The @Before
 * method deletes the file, so each test starts from the defaults.
 */
package modelo;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

/** Config.xml in the working directory over ConfigProg's defaults. */
public class ConfigProgTest {

    @Before
    public void borrar() {
        // delete only returns false when the file is absent, so a clean start needs no check.
        new File("Config.xml").delete();
    }

    @Test
    public void guardaYLeeLaConfiguracion() {
        // The constructor reads Config.xml; with the file deleted, every field holds its default.
        ConfigProg conf = new ConfigProg();
        assertEquals("COM1", conf.numeroPuerto);
        assertEquals("56000", conf.velocidad);
        assertEquals("Par", conf.paridad);
        assertEquals("2", conf.idCP96);
        assertEquals("100", conf.muestrasGraph);

        conf.numeroPuerto = "/dev/ttyUSB0";
        conf.paridad = "Impar";
        conf.idCP96 = "7";
        conf.muestrasGraph = "50";
        // Only a new ConfigProg, built on the next line, proves the values went through the file
        // rather than staying in this object.
        conf.guardarConfiguracion();

        ConfigProg leida = new ConfigProg();
        assertEquals("/dev/ttyUSB0", leida.numeroPuerto);
        assertEquals("Impar", leida.paridad);
        assertEquals("7", leida.idCP96);
        assertEquals("50", leida.muestrasGraph);
    }

    /** Reading stops at the first missing group: what it reached is kept, the rest stays default. */
    @Test
    public void grupoFaltanteDejaLosValoresPorDefecto() throws Exception {
        // ConfGraph is present with Muestras 30, yet the test expects 100, and idCP96 stays at its
        // default "2" while the port values COM3 and 9600 are read.
        Files.writeString(new File("Config.xml").toPath(), "<ConfigProg><ConfPuertoCOM><Numero>COM3</Numero>"
                + "<Velocidad>9600</Velocidad><Paridad>Ninguna</Paridad><StopBits>2</StopBits></ConfPuertoCOM>"
                + "<ConfGraph><Muestras>30</Muestras></ConfGraph></ConfigProg>");
        ConfigProg conf = new ConfigProg();
        assertEquals("COM3", conf.numeroPuerto);
        assertEquals("9600", conf.velocidad);
        assertEquals("2", conf.idCP96);
        assertEquals("100", conf.muestrasGraph);
    }
}
