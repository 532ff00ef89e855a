/*
 * Modal dialog for editing how many samples the graph keeps, stored as text in
 * ConfigProg.muestrasGraph. The constructor prefills the single field from the given
 * configuration, and loadForm() blocks until a button hides the dialog. Aceptar calls
 * validarParametros(), which requires a whole number from 10 to 200. Only then is the value
 * written into conf and saved, and the main form's graph rebuilt through formPadre.crearGrafico().
 */
package vista;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import modelo.ConfigProg;

public class FormConfigGraph extends JDialog {

    /**
     * The configuration received, or the main form's when none is. The accept handler writes into
     * this same object.
     */
    ConfigProg conf;

    private FormPrincipal formPadre;

    /**
     * Creates new form FormConfigGraph
     */
    public FormConfigGraph(FormPrincipal parent,ConfigProg Conf) {
        // Modal, so the setVisible(true) call inside loadForm waits here until the dialog is
        // hidden or disposed.
        super(parent,true);
        initComponents();
        this.setTitle("Configuración de la comunicación");
        this.setLocationRelativeTo(parent);
        formPadre = parent;
       
        
        // Without a configuration the field starts empty, although conf still falls back to the
        // main form's object below.
        if(Conf != null)
        {
            jTextFieldMuestras.setText(Conf.muestrasGraph);
        }
        conf = Conf != null ? Conf : parent.configProg;

    }

    /**
     * Returns only after Aceptar (with valid input), Cancelar or closing the window ends the modal
     * dialog.
     */
    public void loadForm(){
        this.setVisible(true);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel3 = new JPanel();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jTextFieldMuestras = new JTextField();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setResizable(false);

        jPanel3.setLayout(new GridBagLayout());

        jButton1.setText("Aceptar");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 10, 0, 10);
        jPanel3.add(jButton1, gridBagConstraints);

        jButton2.setText("Cancelar");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 10, 0, 10);
        jPanel3.add(jButton2, gridBagConstraints);

        jPanel1.setBorder(BorderFactory.createTitledBorder("Comunicación"));
        jPanel1.setLayout(new GridBagLayout());

        // The panel holds a single label and text field on row 3; with no other rows,
        // GridBagLayout places that row at the top.
        jLabel1.setText("Muestras almacenadas");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(8, 8, 8, 0);
        jPanel1.add(jLabel1, gridBagConstraints);

        jTextFieldMuestras.setMinimumSize(new Dimension(100, 20));
        jTextFieldMuestras.setPreferredSize(new Dimension(100, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 8, 0, 0);
        jPanel1.add(jTextFieldMuestras, gridBagConstraints);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                .addGap(26, 26, 26)
                .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        getAccessibleContext().setAccessibleParent(null);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Invalid input leaves conf, the saved file and the graph untouched and keeps the dialog open.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        if(validarParametros())
        {
            conf.muestrasGraph = jTextFieldMuestras.getText();
            // The save comes before crearGrafico, so the graph is rebuilt after the new sample
            // count is already in conf and persisted.
            conf.guardarConfiguracion();
            this.setVisible(false);
            formPadre.crearGrafico();
        }
    }//GEN-LAST:event_jButton1ActionPerformed

    private void jButton2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        this.setVisible(false);
    }//GEN-LAST:event_jButton2ActionPerformed


    /**
     * Empty text and out-of-range numbers get the range message, while text that does not parse
     * gets a separate one. For example, "9" and "201" are rejected, "10" and "200" pass, and "abc"
     * or "1.5" throw NumberFormatException, which the catch handles.
     */
    private boolean validarParametros() {
        
        // Validación de las muestras
        if (jTextFieldMuestras.getText().equals("")) {
            JOptionPane.showMessageDialog(this, "Debe ingresar un número entre 10 y 200", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return false;
        } else {
            try {
                int muestras = Integer.parseInt(jTextFieldMuestras.getText());  
                if (muestras < 10 || muestras > 200) {
                    JOptionPane.showMessageDialog(this, "Debe ingresar un número entre 10 y 200", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                    return false;
                }                                
            } catch (Exception e) {                
                JOptionPane.showMessageDialog(this, "El número no es válido", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                return false;
            }   
        }
        return true;
    }
    
    
    
    // Variables declaration//GEN-BEGIN:variables
    private JButton jButton1;
    private JButton jButton2;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JPanel jPanel3;
    private JTextField jTextFieldMuestras;
    // End of variables declaration//GEN-END:variables
}
