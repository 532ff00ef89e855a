/*
 * Polls one device, addressed by id, over a shared ModbusBin channel and caches what it reads. A
 * Timer task started in the constructor reads the gross weight every 66 ms and notifies the
 * Equipo. Every third tick it also reads one more item in rotation: decimal places, state text,
 * relay flags, then operation count and accumulated weight. Getters return the cached values,
 * dividing by 10^pdec for floats, while program, revision, serial and model are read on demand
 * from the caller's thread.
 */
package modelo;

import java.util.Timer;
import java.util.TimerTask;

import lib.util.ASCII;
import modelo.ModbusBin.EnumStatusRestpuesta;

public class Cp96v134 {
	private byte id;
	private ModbusBin modbus;
	private String nombre;
	private byte pdec;
	/**
	 * Divisor that turns raw counts into units; it stays 1000 until a pdec read succeeds, while
	 * pdec itself starts at 0.
	 */
	private int divPdec=1000;
	private int bruto;
	private boolean releGrueso;
	private boolean releFino;
	private boolean releDesc;
	private String estadoStr;
	private short programaSel;
	private int pesoFinal;
	private short pesoCortGrue;		
	private Timer timer;
	/**
	 * Counts down the weight reads; at zero one parameter is read and the count is reset to 3.
	 * Starting at 0 makes the first tick read a parameter.
	 */
	private int prescalerParametros;
	/**
	 * Picks what the next slow read fetches: 0 decimals, 1 state text, 2 relays, 3 counters. 4
	 * only resets it to 0, so a full cycle spans 5 slots, 15 ticks, about 990 ms.
	 */
	private int actVars;
	private Equipo actualizador;
	private int cantOper;
	private int acumPeso;
	/**
	 * Stays 0 until getRevisionSoft is called; while it is below 1 the counter slot reads nothing.
	 */
	private short revisionSoft;
	public Cp96v134(String Nombre, byte Id, ModbusBin CanalModbus, Equipo equipo) {
		id=Id;
		modbus=CanalModbus;
		nombre=Nombre;
		timer=new Timer();	
		actualizador=equipo;
		// Runs on the Timer's own thread, first at once and then every 66 ms. Field initializers
		// have already run by this point, so the task sees every register address.
		timer.scheduleAtFixedRate(new Task(), 0, 66);			
	}
	class Task extends TimerTask {
		public void run() {
			// Each read and the check of its status are made holding the channel, so a read from
			// the caller's thread cannot come between them and change ErrorResp.
			synchronized (modbus) {
				bruto=modbus.leerDobleWord(DIR_MODBUS_bruto,id);
				// Called after every weight read, whatever the response status.
				actualizador.actualizarPeso();
				prescalerParametros--;
				// los parametros se leen de a uno, rotando, cada 3 lecturas de peso
				if(prescalerParametros<=0) {
					prescalerParametros=3;
					byte []ArrByte;
					switch(actVars) {
					case 0: 
						// pdec takes the read value in any case, but divPdec changes only on a
						// correct response. For example, pdec 2 gives divPdec 100, so a bruto of
						// 12345 reads as 123.45.
						pdec=(byte) modbus.leerWord(DIR_MODBUS_Pdec,id);
						if(modbus.ErrorResp==EnumStatusRestpuesta.RESPUESTA_CORRECTA) {
							divPdec=(int) Math.pow(10.0, pdec);
						}
						actVars++;
						break;
					case 1:
						// The state name spans 16 registers; the Equipo is notified only on a
						// correct reply.
						estadoStr=modbus.leerString(DIR_MODBUS_NombreEstado, id,NUR_NombreEstado);
						if(modbus.ErrorResp==EnumStatusRestpuesta.RESPUESTA_CORRECTA) {
							actualizador.actualizarEstado();
						}
						actVars++;
						break;
					case 2:
						//leer valores de reles
						ArrByte=modbus.leerArrBytes(DIR_MODBUS_ReleGrueso, id, 6);
						if(modbus.ErrorResp==EnumStatusRestpuesta.RESPUESTA_CORRECTA) {
							if(ArrByte[0]!=0)releGrueso=true;
							else releGrueso=false;
							if(ArrByte[2]!=0)releFino=true;
							else releFino=false;
							if(ArrByte[4]!=0)releDesc=true;
							else releDesc=false;
						}
						actVars++;
						break;
					case 3:
					
						// revisionSoft is set only by getRevisionSoft, so that must be called once
						// for this slot to read anything.
						if(revisionSoft>=1) {
							ArrByte=modbus.leerArrBytes(DIR_MODBUS_CantOper, id, 8);
							if(modbus.ErrorResp==EnumStatusRestpuesta.RESPUESTA_CORRECTA) {
								// The eight bytes from addresses 40 and 42 are assembled lowest
								// byte first; for example, bytes 0x10,0x27,0,0 give 10000. The top
								// byte needs no mask because the shift by 24 drops its
								// sign-extended bits.
								cantOper=(ArrByte[3]<<24)|((ArrByte[2]&0xff)<<16)|((ArrByte[1]&0xff)<<8)|(ArrByte[0]&0xff);
								acumPeso=(ArrByte[7]<<24)|(ArrByte[6]&0xff)<<16|(ArrByte[5]&0xff)<<8|(ArrByte[4]&0xff);
								actualizador.actualizarAcumuladores();
							}
						}
						actVars++;
					break;
					// Reached at 4: this slot reads nothing and restarts the rotation.
					default: actVars=0;
						break;
					}
				}
			}
		}
		
	}

	public boolean isConect() {
		// Reflects the last reply on the channel, whether the read came from the timer or from a
		// caller.
		if(modbus.ErrorResp==EnumStatusRestpuesta.RESPUESTA_CORRECTA) {	
			return true;
		}else return false;
	}
	public boolean getReleGrueso() {
		return releGrueso;
	}
	public boolean getReleFino() {
		return releFino;
	}
	public boolean getReleDescarga() {
		return releDesc;
	}
	public int getPesoBruto() {
		return bruto;
	}
	public double getPesoBrutoFloat() {
		return (double)bruto/divPdec;
	}
	public String getPesoBrutoString() {
		return ASCII.IntToString(bruto, pdec);
	}
	public String getAcumPesoString() {
		return ASCII.IntToString(acumPeso, pdec);
	}
	public String getCantOperString() {
		return String.valueOf(cantOper);
	}
	public short getProgramaSel() {
		// Read on the caller's thread without taking the channel lock; the cached index is what
		// leerProgramaActual uses.
		programaSel=modbus.leerWord(DIR_MODBUS_ProgSel, id);
		return programaSel;
	}
	public void leerProgramaActual() {		
		// Each program owns 20 registers from 200, so program 3 has its weight at 260 and its
		// coarse cut at 262. Because this uses the cached programaSel, getProgramaSel should come
		// first; before that, program 0 is used.
		pesoFinal=modbus.leerDobleWord((short)(DIR_MODBUS_PesoDeProd+programaSel*TAM_MODBUS_PARAM_POR_PROD),id);		
		pesoCortGrue=modbus.leerWord((short)(DIR_MODBUS_AntCorteGrueso+programaSel*TAM_MODBUS_PARAM_POR_PROD),id);
	}
	public double getPesoFinalFloat() {		
		return (double)pesoFinal/divPdec;
	}
	public double getPesoCorteGruesoFloat() {
		// Target minus coarse anticipation: 5000 minus 300 with divPdec 1000 gives 4.7.
		return (double)(pesoFinal-pesoCortGrue)/divPdec;
	}
	public short getRevisionSoft() {
		revisionSoft=modbus.leerWord(DIR_MODBUS_RevisionSoft, id);
		return revisionSoft;
	}
	public int getNumeroSerie() {
		return modbus.leerDobleWord(DIR_MODBUS_NumSerie, id);		
	}
	public String getModeloEquipo() {
		return modbus.leerString( DIR_MODBUS_ModeloEquipo, id, NUR_ModeloEquipo);
	}
	public String getEstadoEquipo() {
		return estadoStr;
	}
	public EnumStatusRestpuesta getStatusComunic() {
		return modbus.ErrorResp;
	}
	public final short NUR_NumSerie=2;
	public final short NUR_ModeloEquipo=8;
	public final short NUR_RevisionSoft=1;
	public final short NUR_bruto=2;
	public final short NUR_Pdec=1;
	public final short NUR_Estado=1;
	public final short NUR_NombreEstado=16;
	public final short NUR_tim01s=1;
	public final short NUR_tim01s2=1;
	public final short NUR_RamRele=1;
	public final short NUR_PuestaACero=1;
	public final short NUR_PausarDetener=1;
	public final short NUR_ProgSel=1;
	public final short NUR_PesoDeProd=2;
	public final short NUR_AntCorteGrueso=1;
	public final short NUR_AntCorteFino=1;
	public final short NUR_AntVibradorGrueso=1;
	public final short NUR_AntVibradorFino=1;
	public final short NUR_IntensidadAltaGrueso=1;
	public final short NUR_IntensidadBajaGrueso=1;
	public final short NUR_IntensidadAltaFino=1;
	public final short NUR_CantDeRegistros=1;
	public final short NUR_LeerRegistro=1;
	public final short NUR_NumDeOperReg=2;
	public final short NUR_PesoDosifReg=2;
	public final short NUR_ProdSelReg=1;
	public final short NUR_PesoDeProdReg=2;
	public final short NUR_TiempoEntreDosifReg=1;
	public final short NUR_TiempoDeCargaReg=1;
	public final short CANT_DE_PROGRAMAS=10;
	public final short	NUR_ResetAcumCont=1;
	public final short	NUR_CantOper=2;
	public final short	NUR_AcumPeso=2;	
	/**
	 * Each address is the previous one plus its register count: serial 0, model 2, revision 10,
	 * gross 11, decimals 13, state 14, state name 15, relays 33 to 35, program 38, counters 40 and
	 * 42, end 44.
	 */
	public final short BASE_MODBUS_PARAM_Y_VARS_GEN=0;
	public final short DIR_MODBUS_NumSerie=BASE_MODBUS_PARAM_Y_VARS_GEN+0;
	public final short DIR_MODBUS_ModeloEquipo=DIR_MODBUS_NumSerie+NUR_NumSerie;	
	public final short DIR_MODBUS_RevisionSoft=DIR_MODBUS_ModeloEquipo+NUR_ModeloEquipo;
	public final short DIR_MODBUS_bruto=DIR_MODBUS_RevisionSoft+NUR_RevisionSoft;
	public final short DIR_MODBUS_Pdec=DIR_MODBUS_bruto+NUR_bruto;
	public final short DIR_MODBUS_Estado=DIR_MODBUS_Pdec+NUR_Pdec;
	public final short DIR_MODBUS_NombreEstado=DIR_MODBUS_Estado+NUR_Estado;
	public final short DIR_MODBUS_tim01s=DIR_MODBUS_NombreEstado+NUR_NombreEstado;
	public final short DIR_MODBUS_tim01s2=DIR_MODBUS_tim01s+NUR_tim01s;
	public final short DIR_MODBUS_ReleGrueso=DIR_MODBUS_tim01s2+NUR_tim01s2;
	public final short DIR_MODBUS_ReleFino=DIR_MODBUS_ReleGrueso+NUR_RamRele;
	public final short DIR_MODBUS_ReleDescarga=DIR_MODBUS_ReleFino+NUR_RamRele;
	public final short DIR_MODBUS_PuestaACero=DIR_MODBUS_ReleDescarga+NUR_RamRele;
	public final short DIR_MODBUS_PausarDetener=DIR_MODBUS_PuestaACero+NUR_PuestaACero;
	public final short DIR_MODBUS_ProgSel=DIR_MODBUS_PausarDetener+NUR_PausarDetener;	
	public final short DIR_MODBUS_ResetAcumCont=DIR_MODBUS_ProgSel+NUR_ProgSel;	
	public final short DIR_MODBUS_CantOper=DIR_MODBUS_ResetAcumCont+NUR_ResetAcumCont;	
	public final short DIR_MODBUS_AcumPeso=DIR_MODBUS_CantOper+NUR_CantOper;	
	
	
	public final short DIR_MODBUS_END_PARAM_Y_VARS_GEN=DIR_MODBUS_AcumPeso+NUR_AcumPeso;
	
	public final short BASE_MODBUS_PARAM_POR_PROD=200;
	public final short TAM_MODBUS_PARAM_POR_PROD=20;	
	public final short DIR_MODBUS_PARAM_POR_PROD=BASE_MODBUS_PARAM_POR_PROD;
	public final short DIR_MODBUS_PesoDeProd=DIR_MODBUS_PARAM_POR_PROD;
	public final short DIR_MODBUS_AntCorteGrueso=DIR_MODBUS_PesoDeProd+NUR_PesoDeProd;
	public final short DIR_MODBUS_AntCorteFino=DIR_MODBUS_AntCorteGrueso+NUR_AntCorteGrueso;
	public final short DIR_MODBUS_AntVibradorGrueso=DIR_MODBUS_AntCorteFino+NUR_AntCorteFino;
	public final short DIR_MODBUS_AntVibradorFino=DIR_MODBUS_AntVibradorGrueso+NUR_AntVibradorGrueso;
	public final short DIR_MODBUS_IntensidadAltaGrueso=DIR_MODBUS_AntVibradorFino+NUR_AntVibradorFino;
	public final short DIR_MODBUS_IntensidadBajaGrueso=DIR_MODBUS_IntensidadAltaGrueso+NUR_IntensidadAltaGrueso;
	public final short DIR_MODBUS_IntensidadAltaFino=DIR_MODBUS_IntensidadBajaGrueso+NUR_IntensidadBajaGrueso;
	public final short DIR_MODBUS_IntensidadBajaFino=DIR_MODBUS_IntensidadAltaFino+NUR_IntensidadAltaFino;

		
	/**
	 * 200 + 20 × 10 = 400, one block per program.
	 */
	public final short DIR_MODBUS_END_PARAM_POR_PROD=BASE_MODBUS_PARAM_POR_PROD+TAM_MODBUS_PARAM_POR_PROD*CANT_DE_PROGRAMAS;
	
	
	/**
	 * Record fields chain the same way from 2000 and end at 2011.
	 */
	public final short BASE_MODBUS_REGISTROS=2000;
	public final short DIR_MODBUS_CantDeRegistros=BASE_MODBUS_REGISTROS;
	public final short DIR_MODBUS_LeerRegistro=DIR_MODBUS_CantDeRegistros+NUR_CantDeRegistros;
	public final short DIR_MODBUS_NumDeOperReg=DIR_MODBUS_LeerRegistro+NUR_LeerRegistro;
	public final short DIR_MODBUS_PesoDosifReg=DIR_MODBUS_NumDeOperReg+NUR_NumDeOperReg;
	public final short DIR_MODBUS_ProdSelReg=DIR_MODBUS_PesoDosifReg+NUR_PesoDosifReg;
	public final short DIR_MODBUS_PesoDeProdReg=DIR_MODBUS_ProdSelReg+NUR_ProdSelReg;
	public final short DIR_MODBUS_TiempoEntreDosifReg=DIR_MODBUS_PesoDeProdReg+NUR_PesoDeProdReg;	
	public final short DIR_MODBUS_TiempoDeCargaReg=DIR_MODBUS_TiempoEntreDosifReg+NUR_TiempoEntreDosifReg;
	public final short DIR_MODBUS_END_REGISTROS=DIR_MODBUS_TiempoDeCargaReg+NUR_TiempoDeCargaReg;
}
