/*
 * Main window that keeps a serial link to one weighing instrument and shows its readings in a
 * one-row table and a real-time line chart. run() loads the configuration, builds the chart
 * window, shows this frame and, if a usable port exists, starts a 100 ms Swing timer. On each tick
 * the timer advances the static EstCom state machine, which builds the RS232 transport, then the
 * Modbus layer on top of it, then the device object, and finally checks the device's model and
 * link. The actualizar* methods read the device object's latest values into fixed table columns
 * and feed the weight to the chart. configProg must exist before crearGrafico runs, because the
 * sample count is read from it.
 */
package vista;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import lib.serial.ConfigPuertoSerie;
import lib.util.Arrays;

import modelo.ConfigProg;
import modelo.Cp96v134;
import modelo.Equipo;
import modelo.EstadoSistema;
import modelo.ModbusBin;
import modelo.PuertoSerie;
import modelo.TranspRS232ASCII;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;

public class FormPrincipal extends JFrame implements Runnable, Equipo {

    /**
     * Number of chart columns, parsed from configProg.muestrasGraph in crearGrafico; the newest
     * sample is always written at column key cantDeMuestGraph - 1.
     */
    public int cantDeMuestGraph;
    /**
     * While true, agregarValorAGrafico returns at once, so readings still reach the table but are
     * dropped from the chart rather than buffered.
     */
    private boolean pausaGraph = false;
    public JFreeChart chart = null;
    /**
     * Holds a single row keyed by the empty string, with columns keyed "0", "1", … in time order
     * from oldest to newest.
     */
    public DefaultCategoryDataset dataset;

    private FormConfigCom formConfigCom;
    private FormConfigGraph formConfigGraph;
    private FormACercaDe formACercaDe;

    /**
     * Separate frame for the chart, created on the first crearGrafico call and reused after that.
     */
    private JFrame ventanaGraph;
    /**
     * A javax.swing.Timer fires on the event dispatch thread, so the state machine and every table
     * write it makes run on that thread.
     */
    private Timer timer;

    /**
     * Stays null until run() creates it, so nothing called from the constructor may read it.
     */
    public ConfigProg configProg;

    /**
     * ****************************************************************************
     * ******* Máquina de estados de comunicaciones *******
     * ****************************************************************************
     */
    public enum EnumEstadosComunic {

        /**
         * timerActionPerformed has no case for PUERTO_NO_CONFIGURADO, so a tick in that state does
         * nothing.
         */
        ESPERANDO_PARA_CONECTAR, CONECTANDO_RS232, CONECTANDO_MODBUS,
        CONECTANDO_CP96V134, MODELO_INCORRECTO, EQUIPO_DESCONECTADO,
        COMUNICANDO, PUERTO_NO_CONFIGURADO, RECONECTAR
    }
    /**
     * Static and public, so it is shared by every instance and can be read or set from outside;
     * within this class only the timer advances it.
     */
    public static EnumEstadosComunic EstCom = EnumEstadosComunic.ESPERANDO_PARA_CONECTAR;

    /**
     * The three links are created lazily, one per state, and are null until then; RECONECTAR sets
     * all three back to null so the chain is rebuilt with the current settings.
     */
    private TranspRS232ASCII rs232;
    private ModbusBin modbus;
    private Cp96v134 cp96v134;

    public FormPrincipal() {
        initComponents();
        setTitle(Main.NOMBRE_APLICACION);
        setLocationRelativeTo(null);
        // accionTimer is a field initializer, so it is already assigned when the constructor body
        // runs; the timer is only created here and is started by run().
        timer = new Timer(100, accionTimer);
        timer.setRepeats(true);
    }

    /**
     * Called on the event thread through EventQueue.invokeLater in Main; configProg is created
     * first because crearGrafico reads the sample count from it.
     */
    @Override
    public void run() {
        // los datos de con figuración se cargan solo 1 vez
        configProg = new ConfigProg();  // hay que hacerlo al comienzo de todo

        // inicializa el gráfico
        crearGrafico();

        // Muestra la ventana principal
        setVisible(true);
        // There are three outcomes: the configured port exists, so polling starts; other ports
        // exist, so the user is told and the configuration form opens before the timer starts; or
        // no port exists, so the timer never starts.
        try {
            // revisa si el puerto configurado está disponible en el sistema
            if (Arrays.existeElementoEnArray(configProg.numeroPuerto, PuertoSerie.puertosDisponibles)) {
                timer.start();
            } else if (PuertoSerie.puertosDisponibles.length > 0) {
                informarMensaje("El puerto " + configProg.numeroPuerto + " no está disponible, por favor seleccione otro.");
                lanzarMenuConfiguracion();
                // enciende el timer para comenzar comunicación una vez configurados los puertos
                timer.start();
            } else {
                informarError("No existen puertos COM disponibles en el Sistema.");
            }
        } catch (UnsatisfiedLinkError e) {
            informarError("Error al cargar una Librería!!!");
            Main.estadoSistema.setEstado(EstadoSistema.Estados.ERROR);
            desMenus();
        }
    }

    /**
     * Disables the Configuración and Ayuda menus before showing the dialog, so each error path
     * leaves them unavailable.
     */
    public void informarError(String mensaje) {
        desMenus();
        JOptionPane.showMessageDialog(this, mensaje, "Error!", JOptionPane.ERROR_MESSAGE);
    }

    public void informarMensaje(String mensaje) {
        JOptionPane.showMessageDialog(this, mensaje, "Mensaje", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * ****************************************************************************
     * ******* Timer que controla los estados de comunicación y los estados
     * del equipo en la barra de estados ********
     * ****************************************************************************
     */
    ActionListener accionTimer = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent evt) {
            timerActionPerformed(evt);
        }
    };

    /**
     * Makes exactly one state step per tick. A first connection therefore takes at least five
     * ticks (about 500 ms): ESPERANDO → CONECTANDO_RS232 (the port object is created) → the same
     * state again (the port is opened) → CONECTANDO_MODBUS → CONECTANDO_CP96V134 → COMUNICANDO.
     */
    private void timerActionPerformed(ActionEvent evt) {
        switch (EstCom) {
            /**
             * ****************************************************************************
             * ******* ESPERANDO_PARA_CONECTAR *******
             * ****************************************************************************
             */
            case ESPERANDO_PARA_CONECTAR:
                Main.estadoSistema.setEstado(EstadoSistema.Estados.DESCONECTADO);
                    EstCom = EnumEstadosComunic.CONECTANDO_RS232;
                break;


            /**
             * ****************************************************************************
             * ******* CONECTANDO_RS232 *******
             * ****************************************************************************
             */
            case CONECTANDO_RS232:
                try {
                    if (rs232 == null) {
                        // Port number, speed and parity come from configProg, and the two middle
                        // arguments are fixed strings.
                        ConfigPuertoSerie configPuertoSerie = new ConfigPuertoSerie(
                                configProg.numeroPuerto, configProg.velocidad, "7", "1", configProg.paridad);
                        // Creating the port object uses up the whole tick, and conectar() is only
                        // tried on the next one. If it fails, the state returns to ESPERANDO but
                        // rs232 is kept, so the next attempt reuses the same object.
                        rs232 = new TranspRS232ASCII(configPuertoSerie);
                    } else {
                        if (rs232.conectar()) {  // puerto abierto, paso al próximo estado
                            EstCom = EnumEstadosComunic.CONECTANDO_MODBUS;
                        } else {  // error en apertura, vuelvo al estado inicial
                            EstCom = EnumEstadosComunic.ESPERANDO_PARA_CONECTAR;
                        }
                    }
                } catch (Error e) {
                    EstCom = EnumEstadosComunic.ESPERANDO_PARA_CONECTAR;
                }
                break;


            /**
             * ****************************************************************************
             * ******* CONECTANDO_MODBUS *******
             * ****************************************************************************
             */
            case CONECTANDO_MODBUS:
                try {
                    if (modbus == null) {
                        // The Modbus layer wraps the already-open rs232, and the state advances
                        // whether or not it was just created.
                        modbus = new ModbusBin(rs232);
                    }
                    
                    // avanzo al siguiente estado
                    EstCom = EnumEstadosComunic.CONECTANDO_CP96V134;
                } catch (Error e) {
                    EstCom = EnumEstadosComunic.ESPERANDO_PARA_CONECTAR;
                }
                break;

            /**
             * ****************************************************************************
             * ******* CONECTANDO_CP96V134 *******
             * ****************************************************************************
             */
            case CONECTANDO_CP96V134:
                if (cp96v134 == null) {
                    // idCP96 is parsed as an int and cast to byte, so values outside -128..127
                    // wrap around; for example, 300 becomes 44. A non-numeric id throws
                    // NumberFormatException, which is not caught here.
                    cp96v134 = new Cp96v134("CP96 V1.34", (byte) Integer.parseInt(configProg.idCP96), modbus, this);
                }

                // The model is read before isConect is checked, both holding the channel, so the
                // check reports on this exchange and not on one of the device's timer.
                String Modelo;
                boolean conectado;
                synchronized (modbus) {
                    Modelo = cp96v134.getModeloEquipo();
                    conectado = cp96v134.isConect();
                }

                if (!conectado) {  // si la conexión falla
                    EstCom = EnumEstadosComunic.EQUIPO_DESCONECTADO;
                } else {  // la conexión fue exitosa
                    // The reported model must equal exactly the literal passed to the constructor
                    // above; any other string leads to MODELO_INCORRECTO.
                    if (Modelo.equals("CP96 V1.34")) {  // el equipo responde correctamente
                        EstCom = EnumEstadosComunic.COMUNICANDO;  // comunicación exitosa

                        // inicializa los valores de la tabla de equipos, modelo, rev software, numero de serie,
                        // una vez realizado esto, los únicos datos que se actualizsan son el estado de la balanza,
                        // el peso bruto, y los acumuladores
                        jTableEquipos.setValueAt(Modelo, 0, 0);

                        // centra el valor de las columnas
                        DefaultTableCellRenderer modelocentrar = new DefaultTableCellRenderer();
                        modelocentrar.setHorizontalAlignment(SwingConstants.CENTER);
                        jTableEquipos.getColumnModel().getColumn(0).setCellRenderer(modelocentrar);
                        jTableEquipos.getColumnModel().getColumn(1).setCellRenderer(modelocentrar);
                        jTableEquipos.getColumnModel().getColumn(2).setCellRenderer(modelocentrar);
                        jTableEquipos.getColumnModel().getColumn(3).setCellRenderer(modelocentrar);

                        // Revision and serial number are written only once per connection; later
                        // updates touch only columns 3–6.
                        jTableEquipos.setValueAt(String.valueOf(cp96v134.getRevisionSoft()), 0, 1);
                        jTableEquipos.setValueAt(String.valueOf(cp96v134.getNumeroSerie()), 0, 2);

                        Main.estadoSistema.setEstado(EstadoSistema.Estados.LISTO);
                    } else {  // el equipo respondió pero con otro modelo
                        EstCom = EnumEstadosComunic.MODELO_INCORRECTO;
                    }
                }
                break;
                
            /**
             * ****************************************************************************
             * ******* MODELO_INCORRECTO *******
             * ****************************************************************************
             */
            case MODELO_INCORRECTO:
                    // No transition out of this state is coded in the switch, so the status is set
                    // again on every tick until something else changes EstCom.
                    Main.estadoSistema.setEstado(EstadoSistema.Estados.EQUIPO_INCORRECTO);
                break;

            /**
             * ****************************************************************************
             * ******* EQUIPO_DESCONECTADO *******
             * ****************************************************************************
             */
            case EQUIPO_DESCONECTADO:
                    // While the device stays silent, the machine alternates between this state and
                    // CONECTANDO_CP96V134 every 100 ms, retrying with the same device object and
                    // without reopening the port.
                    Main.estadoSistema.setEstado(EstadoSistema.Estados.EQUIPO_NO_DISPONIBLE);
                EstCom = EnumEstadosComunic.CONECTANDO_CP96V134;  // seguir pidiendo los datos al mismo equipo
                break;

            /**
             * ****************************************************************************
             * ******* COMUNICANDO *******
             * ****************************************************************************
             */
            case COMUNICANDO:
                // This state only watches isConect(); weight, status and accumulators reach the
                // table through the actualizar* methods.
                if (!cp96v134.isConect()) {  // la conexión anterior se perdió
                    EstCom = EnumEstadosComunic.EQUIPO_DESCONECTADO;

                    // borra los instrumentos ingresados temporalmente en la tabla
                    jTableEquipos.setValueAt("", 0, 0);
                    jTableEquipos.setValueAt("", 0, 1);
                    jTableEquipos.setValueAt("", 0, 2);
                    jTableEquipos.setValueAt("", 0, 3);
                    jTableEquipos.setValueAt("", 0, 4);
                     jTableEquipos.setValueAt("", 0, 5);
                    jTableEquipos.setValueAt("", 0, 6);
                }
                break;

            /**
             * ****************************************************************************
             * ******* RECONECTAR *******
             * ****************************************************************************
             */

            case RECONECTAR:
                // Cerrar el puerto serie
               if (rs232 != null && rs232.conectado()) {
                    // The port is closed only when it exists and is open. After that, the three
                    // links are discarded so ESPERANDO rebuilds the whole chain with whatever
                    // configProg holds at that moment.
                    rs232.cerrar();
                }
                
                rs232 = null;
                modbus = null;
                cp96v134 = null;
                
                EstCom = EnumEstadosComunic.ESPERANDO_PARA_CONECTAR;
                break;
        }
    }

    /**
     * Requires cp96v134 to be non-null. It writes the formatted gross weight with " kg" to column
     * 3 and pushes the float value into the chart, subject to pausaGraph.
     */
    public void actualizarPeso () {
        jTableEquipos.setValueAt(cp96v134.getPesoBrutoString() + " kg", 0, 3);
        agregarValorAGrafico(cp96v134.getPesoBrutoFloat());
    }
    
    public void actualizarEstado() {
        // Column 4 holds the device status text.
        jTableEquipos.setValueAt(cp96v134.getEstadoEquipo(), 0, 4);
    }
    
    public void actualizarAcumuladores() {
        // Column 5 holds the operation count and column 6 holds the accumulated weight in kg.
        jTableEquipos.setValueAt(cp96v134.getCantOperString(), 0, 5);
        jTableEquipos.setValueAt(cp96v134.getAcumPesoString() + " kg", 0, 6);
    }
    
     public void crearGrafico() {
        // A new dataset and chart are built on each call. A non-numeric muestrasGraph throws
        // NumberFormatException.
        dataset = new DefaultCategoryDataset();
        cantDeMuestGraph = Integer.parseInt(configProg.muestrasGraph);
        // Pre-fills n-1 zero columns, keyed "0" to "n-2"; the last key, "n-1", is created by the
        // first sample. For example, with n=5, columns 0–3 start at 0 and the first sample adds
        // column "4".
        for (int i = 0; i < cantDeMuestGraph - 1; i++) {
            dataset.setValue(0, "", String.valueOf(i));
        }

        // The arguments are title, axis labels, data, orientation, then legend off, tooltips on
        // and URLs on.
        chart = ChartFactory.createLineChart(
                "",
                "Tiempo",
                "Peso",
                dataset,
                PlotOrientation.VERTICAL,
                false,
                true,
                true);

        ChartPanel panelGraph = new ChartPanel(chart);

        // Later calls reuse the existing frame, add the new chart panel to it and pack it again.
        if (ventanaGraph == null) {
            ventanaGraph = new JFrame("Gráfico de peso en tiempo real");
            ventanaGraph.getContentPane().add(panelGraph);
            ventanaGraph.pack();
            // Closing the chart window ends the whole application, not just the chart.
            ventanaGraph.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        } else {
            ventanaGraph.getContentPane().remove(panelGraph);
            ventanaGraph.getContentPane().add(panelGraph);
            ventanaGraph.pack();
        }
        ventanaGraph.setVisible(true);
    }

    // agrega valor al gráfico, si la cantidad de muestras
    // ya fue llena el gráfico, corre hacia la izquierda
    // un lugar para agregar un nueva muestra.
    private void agregarValorAGrafico(double Valor) {
        if (pausaGraph) return;
        
        // Shifts each value one column to the left and then writes the new value into the last
        // column. With n=5, the first call sees 4 columns, copies 1→0, 2→1 and 3→2, then creates
        // "4". Later calls see 5 columns, copy 1→0 through 4→3 and overwrite "4".
        for (int i = 0; i < dataset.getColumnCount() - 1; i++) {
            Number temp = dataset.getValue("", String.valueOf(i + 1));
            dataset.setValue(temp, "", String.valueOf(i));
        }
        dataset.setValue(Valor, "", String.valueOf(
                cantDeMuestGraph - 1));
    }

    private void reconectarPuertoSerie() {
    }
    
    private void habMenus() {
        // Covers only Configuración and Ayuda; the Archivo menu is never disabled, so Salir stays
        // reachable.
        jMenu1.setEnabled(true);        
        jMenu3.setEnabled(true);
    }

    private void desMenus() {
        jMenu1.setEnabled(false);        
        jMenu3.setEnabled(false);
    }

    /**
     * ****************************************************************************
     * ******* This method is called from within the constructor to
     * initialize the form. *******
     * ****************************************************************************
     */
    private void initComponents() {

        jMenuBar2 = new JMenuBar();
        jMenu2 = new JMenu();
        jMenu4 = new JMenu();
        jMenu5 = new JMenu();
        jMenu6 = new JMenu();
        jMenu7 = new JMenu();
        jMenu8 = new JMenu();
        jPanel2 = new JPanel();
        statusLabel = new JLabel();
        jScrollPane1 = new JScrollPane();
        jTableEquipos = new JTable();
        jButtonPausarGraph = new JButton();
        jMenuBar1 = new JMenuBar();
        jMenu9 = new JMenu();
        jMenuItem4 = new JMenuItem();
        jMenu1 = new JMenu();
        jMenuItem2 = new JMenuItem();
        jMenuItem3 = new JMenuItem();
        jMenu3 = new JMenu();
        jMenuItem1 = new JMenuItem();

        jMenu2.setText("File");
        jMenuBar2.add(jMenu2);

        jMenu4.setText("Edit");
        jMenuBar2.add(jMenu4);

        jMenu5.setText("jMenu5");

        jMenu6.setText("jMenu6");

        jMenu7.setText("jMenu7");

        jMenu8.setText("jMenu8");

        // The title set here is replaced by the constructor with Main.NOMBRE_APLICACION.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setTitle("Interfaz GAMA");
        setResizable(false);

        jPanel2.setBorder(BorderFactory.createEtchedBorder());
        jPanel2.setLayout(new BoxLayout(jPanel2, BoxLayout.LINE_AXIS));

        statusLabel.setText("ready");
        jPanel2.add(statusLabel);

        // One row and seven columns, none editable. Other methods address cells by index: 0 model,
        // 1 revision, 2 serial, 3 weight, 4 status, 5 count, 6 accumulated.
        jTableEquipos.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null, null, null, null, null}
            },
            new String [] {
                "Equipo", "Revisión", "Número de serie", "Peso", "Estado", "Contador", "Acumulado"
            }
        ) {
            boolean[] canEdit = new boolean [] {
                false, false, false, false, false, false, false
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jTableEquipos.setToolTipText("");
        jTableEquipos.setName(""); // NOI18N
        // With row selection off, clicks do not highlight the single data row.
        jTableEquipos.setRowSelectionAllowed(false);
        jScrollPane1.setViewportView(jTableEquipos);
        jTableEquipos.getColumnModel().getColumn(0).setResizable(false);
        jTableEquipos.getColumnModel().getColumn(0).setPreferredWidth(30);
        jTableEquipos.getColumnModel().getColumn(1).setResizable(false);
        jTableEquipos.getColumnModel().getColumn(1).setPreferredWidth(5);
        jTableEquipos.getColumnModel().getColumn(2).setResizable(false);
        jTableEquipos.getColumnModel().getColumn(2).setPreferredWidth(40);
        jTableEquipos.getColumnModel().getColumn(3).setResizable(false);
        jTableEquipos.getColumnModel().getColumn(3).setPreferredWidth(20);
        jTableEquipos.getColumnModel().getColumn(4).setResizable(false);
        jTableEquipos.getColumnModel().getColumn(4).setPreferredWidth(80);
        jTableEquipos.getColumnModel().getColumn(5).setResizable(false);
        jTableEquipos.getColumnModel().getColumn(5).setPreferredWidth(15);
        jTableEquipos.getColumnModel().getColumn(6).setResizable(false);
        jTableEquipos.getColumnModel().getColumn(6).setPreferredWidth(20);

        jButtonPausarGraph.setText("Pausar Gráfico");
        jButtonPausarGraph.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonPausarGraphActionPerformed(evt);
            }
        });

        jMenu9.setText("Archivo");

        jMenuItem4.setText("Salir");
        jMenuItem4.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jMenuItem4ActionPerformed(evt);
            }
        });
        jMenu9.add(jMenuItem4);
        jMenuItem4.getAccessibleContext().setAccessibleName("jMenuSalir");

        jMenuBar1.add(jMenu9);

        jMenu1.setMnemonic('C');
        jMenu1.setText("Configuración");

        jMenuItem2.setText("Comunicación");
        jMenuItem2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jMenuItem2ActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItem2);

        jMenuItem3.setText("Gráfico");
        jMenuItem3.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jMenuItem3ActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItem3);
        jMenuItem3.getAccessibleContext().setAccessibleName("jMenuConfGraph");

        jMenuBar1.add(jMenu1);

        jMenu3.setMnemonic('y');
        jMenu3.setText("Ayuda");

        jMenuItem1.setText("A cerca de...");
        jMenuItem1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jMenuItem1ActionPerformed(evt);
            }
        });
        jMenu3.add(jMenuItem1);

        jMenuBar1.add(jMenu3);

        // jMenuBar1 (Archivo, Configuración, Ayuda) is the bar shown on the window.
        setJMenuBar(jMenuBar1);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel2, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 686, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(jButtonPausarGraph, GroupLayout.PREFERRED_SIZE, 135, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        // Vertical order is the pause button, then the table, then the status bar. The table's
        // scroll pane is fixed at 43 px, which leaves room for the header and the one row.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jButtonPausarGraph)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 43, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
        );

        pack();
    }

    private void jMenuItem2ActionPerformed(ActionEvent evt) {
        lanzarMenuConfiguracion();
    }

    private void jMenuItem1ActionPerformed(ActionEvent evt) {
        // A new about form is built on every click.
        formACercaDe = new FormACercaDe(this);
        formACercaDe.loadForm();
    }

    private void jMenuItem4ActionPerformed(ActionEvent evt) {
        // Exits immediately without closing the serial port first.
        System.exit(0);
    }

    private void jMenuItem3ActionPerformed(ActionEvent evt) {
           // A new graph configuration form is built on every click and given the shared
           // configProg.
           formConfigGraph = new FormConfigGraph(this, configProg);
           formConfigGraph.loadForm();
    }

    private void jButtonPausarGraphActionPerformed(ActionEvent evt) {
        // Toggles pausaGraph and changes the button label to match, so the label always names the
        // action the next click will take.
        if (!pausaGraph) {  // pauso el gráfico
            pausaGraph = true;
            jButtonPausarGraph.setText("Reanudar Gráfico");
        } else {  // reanudo el gráfico
            pausaGraph = false;
            jButtonPausarGraph.setText("Pausar Gráfico");
        }
    }

    // actualiza los puertos disponibles y abre el form de configuración de comunicaciones
    private void lanzarMenuConfiguracion() {
        // Refreshes the list of serial ports first so the form offers the ports present at this
        // moment.
        PuertoSerie.actualizarSerialPorts();
        formConfigCom = new FormConfigCom(this, configProg);
        formConfigCom.loadForm();
    }

    private JButton jButtonPausarGraph;
    private JMenu jMenu1;
    private JMenu jMenu2;
    private JMenu jMenu3;
    private JMenu jMenu4;
    private JMenu jMenu5;
    private JMenu jMenu6;
    private JMenu jMenu7;
    private JMenu jMenu8;
    private JMenu jMenu9;
    private JMenuBar jMenuBar1;
    private JMenuBar jMenuBar2;
    private JMenuItem jMenuItem1;
    private JMenuItem jMenuItem2;
    private JMenuItem jMenuItem3;
    private JMenuItem jMenuItem4;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    /**
     * Public and written directly by the state machine and the actualizar* methods; only row 0 is
     * used.
     */
    public JTable jTableEquipos;
    /**
     * Public because Main hands it to EstadoSistema to display the system status.
     */
    public JLabel statusLabel;
}
