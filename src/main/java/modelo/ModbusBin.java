package modelo;

import lib.util.ASCII;

/**
 * Esta clase encapsula los principales métodos de lectura y escritura del
 * protocolo MODBUS, se define de esta manera generica para poder
 * reutilizar el codigo con los diferentes medios de transmicion, en especial
 * con RS232 o TCP/IP o UDP/IP También se puede utilizar para manejar los
 * diferentes tipos de programación binario o ASCII.
 *
 * Esta clase debe de ser utilizada en conjunto con otra clase que implemente la
 * interfaz ModbusTransp, esta interfaz define el comportamiento que tiene la
 * clase utilizada para el transporte de los mensajes MODBUS.
 *
 */
public class ModbusBin {

    /**
     * Each request is sent at most this many times; a missing or mismatched reply triggers the
     * next attempt.
     */
    private static final byte CANT_DE_INTENTOS = 3;
    private static final byte TIEMPO_ENTRE_INTENTOS = 0;
    private static final byte TIEMPO_DE_ESPERA_RESPUESTA = 100;
    /**
     * Standard Modbus function codes: 3 reads holding registers and 16 writes multiple registers.
     */
    private static final byte OP_LECTURA_HOLD_REG = 3;
    private static final byte OP_ESCRITURA_HOLD_REG = 16;

    private EnumTipoDePuerto tipoDePuerto;
    /**
     * Outcome of the last request. On failure the read methods return 0, or null for arrays, so
     * this field is the only way to tell a failed read from a real zero.
     */
    public EnumStatusRestpuesta ErrorResp;
    private ModbusTransp transporte;

    public enum EnumTipoDePuerto {
        PUERTO_RS232_ASCII, PUERTO_RS232_RTU, PUERTO_TCP, PUERTO_UDP
    }

    public enum EnumStatusRestpuesta {
        RESPUESTA_CORRECTA, NO_SE_RECIBIO_RESPUESTA, ERROR_EN_RESPUESTA
    }

    public enum EnumTipoDePedido {
        LECTURA_WORD, LECTURA_DWORD, ESCRITURA_WORD, ESCRITURA_DWORD, LECTURA_STR, ESCRITURA_STR, LECTURA_ARRAY_BYTES
    }

    /**
     * Constructor
     *
     * @param puerto Recibe una clase que implemente la interfaz modbusTransp
     */
    public ModbusBin(ModbusTransp puerto) {
        transporte = puerto;
    }

    /**
     * Esta clase se utiliza para almacenar los datos que se envian y reciben al
     * puerto
     */
    public class MensajeModbus {

        /**
         * strEnv holds the bare request starting at the device ID, with no checksum or framing.
         * The transport fills strRec with the reply in the same form, or with an empty array when
         * nothing valid came back.
         */
        public byte[] strEnv;
        public byte[] strRec;

        public MensajeModbus(int LongMsg) {
            strEnv = new byte[LongMsg];
        }
    }

    /**
     * Esta clase se utiliza para almacenar el pedido que se va a enviar al
     * puerto
     *
     */
    public class PedidoModbus {

        public byte Id;  // 1 byte ID del dispositivo
        /**
         * Only the low 16 bits reach the wire, high byte first.
         */
        public int Dir; // 2 bytes
        public short Word;
        public int DWord;
        public String Str;
        public byte[] ArrBytes;
        /**
         * Number of 16-bit registers. It is used only by LECTURA_ARRAY_BYTES.
         */
        public int Largo;
        public EnumTipoDePedido TipoPedido;

        /**
         * El constructor recibe tres parametros que se utilizaran para realizar
         * la operación
         *
         * @param Id ID del dispositivo
         * @param Dir Direccion de memoria del dispositivo
         * @param TipoPedido Tipo de operacion que deseamos realizar
         */
        public PedidoModbus(byte Id, int Dir, EnumTipoDePedido TipoPedido) {
            this.Id = Id;
            this.Dir = Dir;
            this.TipoPedido = TipoPedido;
        }

        /**
         * El constructor recibe cuatro parametros que se utilizaran para realizar
         * la operación
         *
         * @param Id ID del dispositivo
         * @param Dir Direccion de memoria
         * @param TipoPedido Tipo de operacion que deseamos realizar
         * @param Largo Cantidad de registros
         */
        public PedidoModbus(byte Id, int Dir, EnumTipoDePedido TipoPedido, int Largo) {
            this.Id = Id;
            this.Dir = Dir;
            this.TipoPedido = TipoPedido;
            this.Largo = Largo;
        }
    }

    /**
     * Este método se utiliza para escribir un valor de 16 bits en el
     * dispositivo
     *
     * @param Word Dato que se quiere escribir
     * @param Dir Direccion donde se quiere escribir el dato
     * @param id Id del dispositivo MODBUS
     */
    public synchronized void EscWord(short Word, short Dir, byte id) {
        PedidoModbus pedidoModbus = new PedidoModbus(id, Dir, EnumTipoDePedido.ESCRITURA_WORD);
        pedidoModbus.Word = Word;
        AtPedidoMODBUS(pedidoModbus);
    }

    /**
     * Este método se utiliza para escribir un valor de 32 bits en el
     * dispositivo
     *
     * @param DWord Dato que se quiere escribir
     * @param Dir Direccion de comienzo donde se quiere escribir el dato
     * @param id Id del dispositivo MODBUS
     */
    public synchronized void EscDobleWord(int DWord, short Dir, byte id) {
        PedidoModbus pedidoModbus = new PedidoModbus(id, Dir, EnumTipoDePedido.ESCRITURA_DWORD);
        pedidoModbus.DWord = DWord;
        AtPedidoMODBUS(pedidoModbus);
    }

    /**
     * Este método se utiliza para leer un valor de 16 bits del dispositivo
     *
     * @param Dir Direccion donde se quiere leer el dato
     * @param id Id del dispositivo MODBUS
     * @return Word Dato leído de 16 bits
     */
    public synchronized short leerWord(short Dir, byte id) {
        PedidoModbus pedidoModbus = new PedidoModbus(id, Dir, EnumTipoDePedido.LECTURA_WORD);
        AtPedidoMODBUS(pedidoModbus);
        return pedidoModbus.Word;
    }

    /**
     * Este método se utiliza para leer un valor de 32 bits del dispositivo
     *
     * @param Dir Direccion de comienzo donde se quiere leer el dato
     * @param id Id del dispositivo MODBUS
     * @return DWord Dato leído de 32 bits
     */
    public synchronized int leerDobleWord(short Dir, byte id) {
        PedidoModbus pedidoModbus = new PedidoModbus(id, Dir, EnumTipoDePedido.LECTURA_DWORD);
        AtPedidoMODBUS(pedidoModbus);
        return pedidoModbus.DWord;
    }

    /**
     * Este método se utiliza para leer un array de datos del dispositivo
     *
     * @param Dir Direccion de comienzo donde se quiere leer el dato
     * @param id Id del dispositivo MODBUS
     * @param CantDeBytes Cantidad de bytes que se quiere leer
     * @return ArrBytes Array de datos
     */
    public synchronized byte[] leerArrBytes(short Dir, byte id, int CantDeBytes) {
        // Rounds down to whole registers, so 5 bytes asks for 2 registers and returns 4 bytes.
        // Returns null if every attempt fails.
        PedidoModbus pedidoModbus = new PedidoModbus(id, Dir, EnumTipoDePedido.LECTURA_ARRAY_BYTES, CantDeBytes / 2);
        AtPedidoMODBUS(pedidoModbus);
        return pedidoModbus.ArrBytes;
    }

    /**
     * Este método se utiliza para leer un String de un dispositivo
     *
     * @param Dir Direccion de comienzo donde se quiere leer el dato
     * @param id Id del dispositivo MODBUS
     * @param CantDeRegistros Cantidad de registros que se van a leer
     * @return Str String leído
     */
    public synchronized String leerString(short Dir, byte id, int CantDeRegistros) {
        // Here the length counts registers, not bytes, unlike leerArrBytes.
        PedidoModbus pedidoModbus = new PedidoModbus(id, Dir, EnumTipoDePedido.LECTURA_ARRAY_BYTES, CantDeRegistros);
        AtPedidoMODBUS(pedidoModbus);

        // ArrBytes stays null when every attempt failed.
        if (pedidoModbus.ArrBytes == null) {
            return "";
        }

        byte[] ArrTemp = new byte[pedidoModbus.ArrBytes.length + 1];

        System.arraycopy(pedidoModbus.ArrBytes, 0, ArrTemp, 0, pedidoModbus.ArrBytes.length);
        // Para asegurarno encontrar al final del stream, ponemos el ultimo byte en cero
        ArrTemp[ArrTemp.length - 1] = 0;

        // recorre el array para encontrar un cero que es el caracter de fin
        int i;
        // The copy has one byte more, so the string holds up to 2*CantDeRegistros characters;
        // 4 registers give at most 8.
        for (i = 0; i < ArrTemp.length && ArrTemp[i] != 0; i++);

        return ASCII.decodificarASCII(ArrTemp, 0, i);
    }

    /**
     * Método privado que se utiliza para concretar el pedido que se le pasa por
     * parametro
     *
     * @param MsgRec PedidoModbus que contine el pedido que se quiere realizar
     *
     */
    synchronized private void AtPedidoMODBUS(PedidoModbus MsgRec) {
        int ContIntentos = CANT_DE_INTENTOS;
        MensajeModbus MsgMod;

        // Entra en el ciclo de intentos
        for (ContIntentos = CANT_DE_INTENTOS; ContIntentos > 0; ContIntentos--) {
            // Realizamos un switch para identificar el mensaje a enviar
            switch (MsgRec.TipoPedido) {
                case ESCRITURA_WORD:
                    //Protocolo:1 byte ID, 1 byte Cod Func, 2 bytes Dir, 2 byte Cant de reg, 1 byte Cant de bytes , 2 o (4) bytes de dato
                    MsgMod = new MensajeModbus(9);

                    MsgMod.strEnv[0] = MsgRec.Id;
                    MsgMod.strEnv[1] = OP_ESCRITURA_HOLD_REG;
                    // The shift binds tighter than the mask, so Dir 0x0102 gives the bytes 0x01
                    // and 0x02.
                    MsgMod.strEnv[2] = (byte) (MsgRec.Dir >> 8 & 0xFF);
                    MsgMod.strEnv[3] = (byte) (MsgRec.Dir >> 0 & 0xFF);
                    MsgMod.strEnv[4] = 0;
                    MsgMod.strEnv[5] = 1;
                    // Byte count for one register. A write reply echoes the ID, function, address
                    // and quantity, which the check below compares.
                    MsgMod.strEnv[6] = 2;
                    MsgMod.strEnv[7] = (byte) (MsgRec.Word >> 8 & 0xFF);
                    MsgMod.strEnv[8] = (byte) (MsgRec.Word >> 0 & 0xFF);

                    transporte.enviarRecibirTramaModbus(MsgMod);

                    // An empty reply is how the transport reports a timeout, a bad LRC or any
                    // exception.
                    if (MsgMod.strRec.length == 0) {
                        ErrorResp = EnumStatusRestpuesta.NO_SE_RECIBIO_RESPUESTA;
                    } else if (MsgMod.strRec[0] != MsgMod.strEnv[0]
                            || MsgMod.strRec[1] != MsgMod.strEnv[1]
                            || MsgMod.strRec[2] != MsgMod.strEnv[2]
                            || MsgMod.strRec[3] != MsgMod.strEnv[3]
                            || MsgMod.strRec[4] != 0
                            || MsgMod.strRec[5] != 1) {
                        ErrorResp = EnumStatusRestpuesta.ERROR_EN_RESPUESTA;
                    } else {
                        // Setting 0 ends the loop, and the loop's decrement then leaves -1. The
                        // check after the loop uses that -1 to tell success apart.
                        ContIntentos = 0;
                        ErrorResp = EnumStatusRestpuesta.RESPUESTA_CORRECTA;
                    }
                    break;
                case ESCRITURA_DWORD:
                    //Protocolo:1 byte ID, 1 byte Cod Func, 2 bytes Dir, 2 byte Cant de reg, 1 byte Cant de bytes , 2 o (4) bytes de dato
                    MsgMod = new MensajeModbus(11);

                    MsgMod.strEnv[0] = MsgRec.Id;
                    MsgMod.strEnv[1] = OP_ESCRITURA_HOLD_REG;
                    MsgMod.strEnv[2] = (byte) (MsgRec.Dir >> 8 & 0xFF);
                    MsgMod.strEnv[3] = (byte) (MsgRec.Dir >> 0 & 0xFF);
                    MsgMod.strEnv[4] = 0;
                    MsgMod.strEnv[5] = 2;
                    MsgMod.strEnv[6] = 4;
                    // Low word first, each word high byte first, so 0x12345678 is sent as 0x56
                    // 0x78 0x12 0x34. The double word read expects the same order.
                    MsgMod.strEnv[7] = (byte) (MsgRec.DWord >> 8 & 0xFF);
                    MsgMod.strEnv[8] = (byte) (MsgRec.DWord >> 0 & 0xFF);
                    MsgMod.strEnv[9] = (byte) (MsgRec.DWord >> 24 & 0xFF);
                    MsgMod.strEnv[10] = (byte) (MsgRec.DWord >> 16 & 0xFF);

                    transporte.enviarRecibirTramaModbus(MsgMod);

                    if (MsgMod.strRec.length == 0) {
                        ErrorResp = EnumStatusRestpuesta.NO_SE_RECIBIO_RESPUESTA;
                    } else if (MsgMod.strRec[0] != MsgMod.strEnv[0]
                            || MsgMod.strRec[1] != MsgMod.strEnv[1]
                            || MsgMod.strRec[2] != MsgMod.strEnv[2]
                            || MsgMod.strRec[3] != MsgMod.strEnv[3]
                            || MsgMod.strRec[4] != 0
                            || MsgMod.strRec[5] != 2) {
                        ErrorResp = EnumStatusRestpuesta.ERROR_EN_RESPUESTA;
                    } else {
                        ContIntentos = 0;
                        ErrorResp = EnumStatusRestpuesta.RESPUESTA_CORRECTA;
                    }
                    break;
                case LECTURA_WORD:
                    //Protocolo:1 byte ID, 1 byte Cod Func, 2 bytes Dir, 2 byte Cant de reg
                    MsgMod = new MensajeModbus(6);

                    MsgMod.strEnv[0] = MsgRec.Id;
                    MsgMod.strEnv[1] = OP_LECTURA_HOLD_REG;
                    MsgMod.strEnv[2] = (byte) (MsgRec.Dir >> 8 & 0xFF);
                    MsgMod.strEnv[3] = (byte) (MsgRec.Dir >> 0 & 0xFF);
                    MsgMod.strEnv[4] = 0;
                    MsgMod.strEnv[5] = 1;

                    transporte.enviarRecibirTramaModbus(MsgMod);

                    if (MsgMod.strRec.length == 0) {
                        ErrorResp = EnumStatusRestpuesta.NO_SE_RECIBIO_RESPUESTA;
                    } else if (MsgMod.strRec[0] != MsgMod.strEnv[0]
                            || MsgMod.strRec[1] != MsgMod.strEnv[1]
                            || MsgMod.strRec[2] != 2) {
                        // A Modbus exception reply carries a different function code, so it also
                        // lands here.
                        ErrorResp = EnumStatusRestpuesta.ERROR_EN_RESPUESTA;
                    } else {
                        // Byte 2 is the byte count and bytes 3 and 4 hold the register, high byte
                        // first. Masking stops sign extension: 0xFF, 0x01 gives 0xFF01.
                        MsgRec.Word = (short) (((MsgMod.strRec[3] & 0xff) << 8) | (MsgMod.strRec[4] & 0xff));
                        ContIntentos = 0;
                        ErrorResp = EnumStatusRestpuesta.RESPUESTA_CORRECTA;
                    }
                    break;
                case LECTURA_DWORD:
                    //Protocolo:1 byte ID, 1 byte Cod Func, 2 bytes Dir, 2 byte Cant de reg
                    MsgMod = new MensajeModbus(6);

                    MsgMod.strEnv[0] = MsgRec.Id;
                    MsgMod.strEnv[1] = OP_LECTURA_HOLD_REG;
                    MsgMod.strEnv[2] = (byte) (MsgRec.Dir >> 8 & 0xFF);
                    MsgMod.strEnv[3] = (byte) (MsgRec.Dir >> 0 & 0xFF);
                    MsgMod.strEnv[4] = 0;
                    // The reply carries 4 data bytes at positions 3 to 6, so 0x56 0x78 0x12 0x34
                    // decodes to 0x12345678. strRec[5] needs no mask because its sign bits are
                    // shifted out.
                    MsgMod.strEnv[5] = 2;

                    transporte.enviarRecibirTramaModbus(MsgMod);

                    if (MsgMod.strRec.length == 0) {
                        ErrorResp = EnumStatusRestpuesta.NO_SE_RECIBIO_RESPUESTA;
                    } else if (MsgMod.strRec[0] != MsgMod.strEnv[0]
                            || MsgMod.strRec[1] != MsgMod.strEnv[1]
                            || MsgMod.strRec[2] != 4) {
                        ErrorResp = EnumStatusRestpuesta.ERROR_EN_RESPUESTA;
                    } else {
                        // El primer registro es la parte baja, cada registro con el byte alto al principio
                        MsgRec.DWord = (MsgMod.strRec[5] << 24) | ((MsgMod.strRec[6] & 0xff) << 16) | ((MsgMod.strRec[3] & 0xff) << 8) | (MsgMod.strRec[4] & 0xff);
                        ContIntentos = 0;
                        ErrorResp = EnumStatusRestpuesta.RESPUESTA_CORRECTA;
                    }
                    break;
                case LECTURA_ARRAY_BYTES:
                    //Protocolo:1 byte ID, 1 byte Cod Func, 2 bytes Dir, 2 byte Cant de reg
                    MsgMod = new MensajeModbus(6);

                    MsgMod.strEnv[0] = MsgRec.Id;
                    MsgMod.strEnv[1] = OP_LECTURA_HOLD_REG;
                    MsgMod.strEnv[2] = (byte) (MsgRec.Dir >> 8 & 0xFF);
                    MsgMod.strEnv[3] = (byte) (MsgRec.Dir >> 0 & 0xFF);
                    MsgMod.strEnv[4] = 0;
                    // Only the low byte of Largo is sent; the high byte is fixed at 0.
                    MsgMod.strEnv[5] = (byte) (MsgRec.Largo);

                    transporte.enviarRecibirTramaModbus(MsgMod);

                    if (MsgMod.strRec.length == 0) {
                        ErrorResp = EnumStatusRestpuesta.NO_SE_RECIBIO_RESPUESTA;
                    } else if (MsgMod.strRec[0] != MsgMod.strEnv[0]
                            || MsgMod.strRec[1] != MsgMod.strEnv[1]
                            || (MsgMod.strRec[2] & 0xff) != MsgRec.Largo * 2) {
                        ErrorResp = EnumStatusRestpuesta.ERROR_EN_RESPUESTA;
                    } else {
                        // The two bytes of each register are swapped, so register 0x1234 becomes
                        // 0x34, 0x12 in ArrBytes.
                        MsgRec.ArrBytes = new byte[MsgRec.Largo * 2];
                        for (int i = 0; i < MsgRec.Largo * 2; i += 2) {
                            MsgRec.ArrBytes[i] = MsgMod.strRec[i + 4];
                            MsgRec.ArrBytes[i + 1] = MsgMod.strRec[i + 3];
                        }
                        ContIntentos = 0;
                        ErrorResp = EnumStatusRestpuesta.RESPUESTA_CORRECTA;
                    }
                    break;
                // Request types without a case send nothing, and every attempt passes without a
                // reply.
                default:
                    break;
            }
        }

        // The counter is 0 here only when every attempt failed, so a last ERROR_EN_RESPUESTA is
        // also reported as NO_SE_RECIBIO_RESPUESTA.
        if (ContIntentos == 0) {
            ErrorResp = EnumStatusRestpuesta.NO_SE_RECIBIO_RESPUESTA;
        }
    }
}
