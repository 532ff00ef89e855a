#!/usr/bin/env python3
"""Stand-in for the weighing/dosing controller that the program monitors.

It is not the real device: it is written from the program's own callers (modelo.Cp96v134,
modelo.ModbusBin, modelo.TranspRS232ASCII) so that the program can run without one.
It opens a pseudo-terminal, links its device path at PUERTO and answers Modbus ASCII
(functions 3 and 16) from one register table laid out by Cp96v134's DIR_MODBUS_* constants.
The gross weight runs a plain cycle on its own: it rises to the selected program's final
weight, then the counter and the accumulated weight go up and it starts again from zero.

    python3 stubs/dosificador.py PUERTO [--id 2] [--modelo "CP96 V1.34"]
"""
import argparse
import os
import select
import signal
import sys
import time
import tty

# Register addresses, as Cp96v134 lays them out
NUM_SERIE, MODELO, REVISION, BRUTO, PDEC, ESTADO, NOMBRE_ESTADO = 0, 2, 10, 11, 13, 14, 15
RELE_GRUESO, RELE_FINO, RELE_DESCARGA, PROG_SEL, CANT_OPER, ACUM_PESO = 33, 34, 35, 38, 40, 42
NUR_MODELO, NUR_NOMBRE_ESTADO = 8, 16
BASE_PROGRAMAS, TAM_PROGRAMA, CANT_PROGRAMAS = 200, 20, 10

PASOS_DE_CARGA = 40      # ticks from zero to the final weight
TICKS_DE_DESCARGA = 10   # ticks spent discharging
TICK = 0.1               # seconds


class Equipo:

    def __init__(self, modelo):
        self.reg = {}
        self.escribir_dword(NUM_SERIE, 123456)
        self.escribir_texto(MODELO, NUR_MODELO, modelo)
        self.reg[REVISION] = 1
        self.reg[PDEC] = 2
        for programa in range(CANT_PROGRAMAS):
            base = BASE_PROGRAMAS + programa * TAM_PROGRAMA
            self.escribir_dword(base, 2500 + 500 * programa)   # final weight
            self.reg[base + 2] = 300                          # coarse-cut offset
        self.descarga = 0
        self.fijar_estado(1, "Cargando")

    def escribir_dword(self, dir, valor):
        # low register first
        self.reg[dir] = valor & 0xFFFF
        self.reg[dir + 1] = (valor >> 16) & 0xFFFF

    def leer_dword(self, dir):
        valor = self.reg.get(dir, 0) | self.reg.get(dir + 1, 0) << 16
        return valor - (1 << 32) if valor & 0x80000000 else valor

    def escribir_texto(self, dir, cant_reg, texto):
        datos = texto.encode("ascii")[:cant_reg * 2].ljust(cant_reg * 2, b"\0")
        for i in range(cant_reg):
            # the first byte of each pair goes in the low byte
            self.reg[dir + i] = datos[2 * i] | datos[2 * i + 1] << 8

    def fijar_estado(self, estado, nombre):
        self.reg[ESTADO] = estado
        self.escribir_texto(NOMBRE_ESTADO, NUR_NOMBRE_ESTADO, nombre)

    def tick(self):
        base = BASE_PROGRAMAS + self.reg.get(PROG_SEL, 0) % CANT_PROGRAMAS * TAM_PROGRAMA
        final = self.leer_dword(base)
        corte = final - self.reg.get(base + 2, 0)
        bruto = self.leer_dword(BRUTO)
        if self.descarga:
            self.descarga -= 1
            if self.descarga == 0:
                self.escribir_dword(BRUTO, 0)
                self.fijar_estado(1, "Cargando")
        elif bruto >= final:
            self.escribir_dword(CANT_OPER, self.leer_dword(CANT_OPER) + 1)
            self.escribir_dword(ACUM_PESO, self.leer_dword(ACUM_PESO) + final)
            self.descarga = TICKS_DE_DESCARGA
            self.fijar_estado(2, "Descargando")
        else:
            bruto = min(final, bruto + max(1, final // PASOS_DE_CARGA))
            self.escribir_dword(BRUTO, bruto)
        self.reg[RELE_GRUESO] = int(not self.descarga and bruto < corte)
        self.reg[RELE_FINO] = int(not self.descarga and corte <= bruto < final)
        self.reg[RELE_DESCARGA] = int(self.descarga > 0)

    def atender(self, pedido):
        """Answers one request (ID, function and data, without LRC); None for no answer."""
        id, funcion = pedido[0], pedido[1]
        dir, cant = pedido[2] << 8 | pedido[3], pedido[4] << 8 | pedido[5]
        if funcion == 3 and len(pedido) == 6:
            datos = bytearray([id, 3, cant * 2])
            for i in range(cant):
                valor = self.reg.get(dir + i, 0)
                datos += bytes([valor >> 8, valor & 0xFF])
            return bytes(datos)
        if funcion == 16 and len(pedido) == 7 + cant * 2 and pedido[6] == cant * 2:
            for i in range(cant):
                self.reg[dir + i] = pedido[7 + 2 * i] << 8 | pedido[8 + 2 * i]
            return bytes(pedido[:6])
        return bytes([id, funcion | 0x80, 1])


def lrc(datos):
    return -sum(datos) & 0xFF


def trama(datos):
    return b":" + (datos + bytes([lrc(datos)])).hex().upper().encode("ascii") + b"\r\n"


def main():
    args = argparse.ArgumentParser(description="Stand-in for the dosing controller")
    args.add_argument("puerto", help="path where the pseudo-terminal's device is linked")
    args.add_argument("--id", type=int, default=2, help="device ID (default 2)")
    args.add_argument("--modelo", default="CP96 V1.34", help="model string")
    opciones = args.parse_args()

    maestro, esclavo = os.openpty()
    tty.setraw(esclavo)
    if os.path.lexists(opciones.puerto):
        os.remove(opciones.puerto)
    os.symlink(os.ttyname(esclavo), opciones.puerto)
    signal.signal(signal.SIGTERM, lambda *_: sys.exit(0))

    equipo = Equipo(opciones.modelo)
    recibido = b""
    proximo_tick = time.monotonic()
    try:
        while True:
            espera = max(0.0, proximo_tick - time.monotonic())
            if select.select([maestro], [], [], espera)[0]:
                recibido += os.read(maestro, 1024)
                while b"\n" in recibido:
                    linea, recibido = recibido.split(b"\n", 1)
                    linea = linea.strip()
                    if not linea.startswith(b":"):
                        continue
                    try:
                        pedido = bytes.fromhex(linea[1:].decode("ascii"))
                    except ValueError:
                        continue
                    if len(pedido) < 7 or lrc(pedido) != 0 or pedido[0] != opciones.id:
                        continue
                    respuesta = equipo.atender(pedido[:-1])
                    os.write(maestro, trama(respuesta))
            if time.monotonic() >= proximo_tick:
                equipo.tick()
                proximo_tick += TICK
    finally:
        if os.path.islink(opciones.puerto):
            os.remove(opciones.puerto)


if __name__ == "__main__":
    main()
