package modelo;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import lib.serial.ConfigPuertoSerie;
import lib.serial.PuertoSerieAbs;
import lib.util.ASCII;

/**
 * Esta clase implementa la herencia de la clase PuertoSerieAbs pero en este caso
 * se trata de una comunicación por RS232 utilizando el modo de programación ASCII
 * de MODBUS
 * 
 */
public class TranspRS232ASCII extends PuertoSerieAbs implements ModbusTransp {

    /**
     * Raw ASCII byte counts. Tx includes ':' and CR LF; Rx counts only the characters kept between
     * ':' and LF.
     */
    public int countTx;
    public int countRx;
    /**
     * Starts with no permits. interpretarDatos adds one per data event, so permits count pending
     * receive events, not bytes.
     */
    private final Semaphore dataAvailable = new Semaphore(0, true);

    public TranspRS232ASCII(ConfigPuertoSerie parametros) {
        super(parametros);
    }

    /**
     * Esta función calcula el LRC de una trama y arma el mensaje modbus completo
     * para enviarlo a traves del puerto seleccionado, espera la respuesta del
     * dispositivo y lo procesa
     * @param msgMod Recibe todos los datos necesarios para armar el mensaje,
     * devuelve en strRec la cadena recibida por el puerto
     *
     */
    @Override
    public synchronized void enviarRecibirTramaModbus(ModbusBin.MensajeModbus msgMod) {
        byte[] checkSum = new byte[1];
        // One ':' plus two hex characters per byte, two for the LRC, then CR LF, so 6 bytes need
        // 17.
        byte[] arrTx = new byte[(msgMod.strEnv.length * 2) + 5];

        try {
            if (msgMod.strEnv.length == 0) {
                msgMod.strRec = new byte[0];
                return;
            }

            checkSum[0] = calcLRC(msgMod.strEnv);
            //armar la trama de bytes a enviar
            arrTx[0] = 0x3A;
            int i = 1;
            byte[] tempArr;
            tempArr = ASCII.convArrayBinToArrayAscii(msgMod.strEnv);
            System.arraycopy(tempArr, 0, arrTx, i, tempArr.length);
            i += tempArr.length;
            tempArr = ASCII.convArrayBinToArrayAscii(checkSum);
            System.arraycopy(tempArr, 0, arrTx, i, 2);
            i += 2;
            arrTx[i] = 0x0D;
            i++;
            arrTx[i] = 0x0A;

            //limpiar las entradas en caso de que hayan restos de otras recepciones
            //que no fueron procesadas
            int available = dataAvailable.availablePermits();
            // Leftover permits and data are discarded before sending, so stale bytes are not mixed
            // into this reply.
            if (available > 0) {
                dataAvailable.tryAcquire(available);
                recibirDatos();
            }

            // Enviar el dato por el puerto serie
            this.enviarDatos(arrTx);

            countTx += arrTx.length;

            // Esperar la respuesta del dispositivo
            tempArr = recibirCadenaModbusASCII(100);

            countRx += tempArr.length;

            // Convertir el array
            tempArr = ASCII.convArrayAsciiToArrayBin(tempArr);

            // Realiza un check contra el CheckSum para comprobar si no hubo ningun error
            // al enviar los datos
            if (calcLRC(tempArr) != 0 || tempArr.length == 0) {
                msgMod.strRec = new byte[0];
            } else {
                // Eliminamos el CheckSum
                msgMod.strRec = new byte[tempArr.length - 1];
                System.arraycopy(tempArr, 0, msgMod.strRec, 0, tempArr.length - 1);
            }
        } catch (Exception ex) {
            // Any exception is reported as an empty reply, and ModbusBin treats that as no
            // response.
            msgMod.strRec = new byte[0];
        }
    }

    /**
     * Método para recibir una cadena ASCII MODBUS
     *
     * @param timeOut Tiempo en mili segundos de espera por la respuesta
     * @return Devuelve un array con los datos recibidos
     */
    private byte[] recibirCadenaModbusASCII(int timeOut) {
        int Index = 0;
        // A frame longer than 1024 characters overflows this buffer, and the catch then returns an
        // empty array.
        byte[] bufferRec = new byte[1024];
        boolean recibiendoCadena = false;

        try {

            while (true) {
                // Espera a que se libere el semaforo si no recibe nada en timeOut milisegundos devuelve un array vacio
                if (dataAvailable.tryAcquire(timeOut, TimeUnit.MILLISECONDS)) {
                    byte[] byteRec = recibirDatos();
                    for (int i = 0; i < byteRec.length; i++) {
                        if (byteRec[i] == 0x3A) {
                            // se recibe el comienzo de la trama, resetear
                            Index = 0;
                            recibiendoCadena = true;
                        } else if (byteRec[i] == 0x0A) {
                            // si se recibe el fin de trama, salir y anviar lo recibido
                            byte[] rec = new byte[Index];
                            System.arraycopy(bufferRec, 0, rec, 0, Index);
                            // Any bytes after LF in the same chunk are discarded.
                            return rec;
                        } else if (byteRec[i] != 0x0D && recibiendoCadena) {
                            // Insertar el caracter en el buffer
                            bufferRec[Index] = byteRec[i];
                            Index++;
                        }
                    }
                } else {
                    return new byte[0];
                }
            }

        } catch (Exception ex) {
            return new byte[0];
        }
    }

    /**
     * Calculo del LRC de MODBUS
     *
     * @param msg Array con la cadena del mensaje MODBUS
     * @return El byte con el checksum
     */
    private byte calcLRC(byte[] msg) {
        // Two's complement of the byte sum mod 256: 0x01 and 0x03 sum to 0x04, so the LRC is 0xFC,
        // and 0x01+0x03+0xFC wraps to 0.
        byte LRC = 0;
        for (int i = 0; i < msg.length; i++) {
            LRC = (byte) ((msg[i] + LRC) & 0xFF);
        }

        return (byte) -(LRC);
    }

    /**
     * Este evento se genera cuando llegan datos por el puerto serie, esta clase
     * debe de implementar la logica necesaria para la interpretación de los
     * mismos.
     */
    @Override
    protected void interpretarDatos() {
        // One permit is added per event, however many bytes arrived.
        dataAvailable.release();
    }

}
