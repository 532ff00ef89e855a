/*
 * Modal dialog for editing the serial communication settings (port, speed, parity and a numeric
 * ID) held in a ConfigProg. The constructor fills the three combo boxes, clears their selection
 * and then preselects whatever the given configuration holds. A caller shows the dialog with
 * loadForm(), which blocks until one of the buttons hides it. On accept, validarParametros()
 * checks every field; only if all pass are the values written into conf, saved through
 * guardarConfiguracion(), and the shared static FormPrincipal.EstCom set to RECONECTAR.
 */
package vista;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import modelo.ConfigProg;
import modelo.PuertoSerie;

public class FormConfigCom extends JDialog {

    /**
     * The configuration received, or the main form's when none is. The accept handler writes the
     * chosen values into this same object.
     */
    ConfigProg conf;

    private FormPrincipal formPadre;

    /**
     * Creates new form FormConfigCom
     */
    public FormConfigCom(FormPrincipal parent,ConfigProg Conf) {
        // Passing true makes the dialog modal, so setVisible(true) in loadForm does not return
        // until the dialog is hidden or disposed.
        super(parent,true);
        initComponents();
        this.setTitle("Configuración de la comunicación");
        this.setLocationRelativeTo(parent);
        formPadre = parent;
       
        // The port list is read once, here, from PuertoSerie.puertosDisponibles, so ports that
        // appear later are only offered by a newly built dialog.
        jComboBoxCOM.setModel(new DefaultComboBoxModel(PuertoSerie.puertosDisponibles));
        // Index -1 means "nothing chosen"; validarParametros relies on this to detect a field the
        // user never set.
        jComboBoxCOM.setSelectedIndex(-1);
        String []strParidad = {"Par","Impar","Ninguna"};
        jComboBoxParidad.setModel(new DefaultComboBoxModel(strParidad));
        jComboBoxParidad.setSelectedIndex(-1);
        String []strVel = {"57600","38400","19200","9600", "4800"};
        jComboBoxVel.setModel(new DefaultComboBoxModel(strVel));
        jComboBoxVel.setSelectedIndex(-1);

        // The stored values are plain strings compared with equals against the list entries. A
        // non-editable JComboBox ignores setSelectedItem for an item not in its list, so a port
        // that is no longer available or a speed outside the five offered leaves the index at -1,
        // and the user must pick again before accepting.
        if(Conf != null)
        {
            jComboBoxCOM.setSelectedItem(Conf.numeroPuerto);
            jComboBoxParidad.setSelectedItem(Conf.paridad);
            jComboBoxVel.setSelectedItem(Conf.velocidad);
            jTextFieldIdCP96.setText(Conf.idCP96);
        }
        // When no configuration is passed, the fields stay empty rather than showing
        // parent.configProg, yet accepting still overwrites that shared object.
        conf = Conf != null ? Conf : parent.configProg;

    }

    /**
     * Blocks the caller until Aceptar (after valid input) or Cancelar hides the dialog, because
     * the dialog is modal.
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

        jPanel1 = new JPanel();
        jComboBoxParidad = new JComboBox<>();
        jLabel3 = new JLabel();
        jLabel1 = new JLabel();
        jTextFieldIdCP96 = new JTextField();
        jComboBoxCOM = new JComboBox<>();
        jLabel2 = new JLabel();
        jLabel4 = new JLabel();
        jComboBoxVel = new JComboBox<>();
        jPanel3 = new JPanel();
        jButton1 = new JButton();
        jButton2 = new JButton();

        // The buttons only hide the dialog, while closing the window disposes it; either way a
        // blocked loadForm call returns.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setResizable(false);

        jPanel1.setBorder(BorderFactory.createTitledBorder("Comunicación"));
        // Rows are set by gridy, not by the order components are added: row 0 is the port, 1 the
        // speed, 2 the parity, 3 the ID, with labels in column 0 and inputs in column 1.
        jPanel1.setLayout(new GridBagLayout());

        jComboBoxParidad.setMinimumSize(new Dimension(100, 20));
        jComboBoxParidad.setPreferredSize(new Dimension(100, 20));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 8, 0, 8);
        jPanel1.add(jComboBoxParidad, gridBagConstraints);

        jLabel3.setText("Puerto");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(8, 8, 8, 0);
        jPanel1.add(jLabel3, gridBagConstraints);

        jLabel1.setText("ID CP96");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(8, 8, 8, 0);
        jPanel1.add(jLabel1, gridBagConstraints);

        jTextFieldIdCP96.setMinimumSize(new Dimension(100, 20));
        jTextFieldIdCP96.setPreferredSize(new Dimension(100, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 8, 0, 0);
        jPanel1.add(jTextFieldIdCP96, gridBagConstraints);

        jComboBoxCOM.setMinimumSize(new Dimension(100, 20));
        jComboBoxCOM.setPreferredSize(new Dimension(100, 20));
        jComboBoxCOM.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboBoxCOMActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 8, 0, 8);
        jPanel1.add(jComboBoxCOM, gridBagConstraints);

        jLabel2.setText("Paridad");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(8, 8, 8, 0);
        jPanel1.add(jLabel2, gridBagConstraints);

        jLabel4.setText("Velocidad");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(8, 8, 8, 0);
        jPanel1.add(jLabel4, gridBagConstraints);

        jComboBoxVel.setMinimumSize(new Dimension(100, 20));
        jComboBoxVel.setPreferredSize(new Dimension(100, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 8, 0, 8);
        jPanel1.add(jComboBoxVel, gridBagConstraints);

        jPanel3.setLayout(new GridBagLayout());

        jButton1.setText("Aceptar");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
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

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 155, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18))
        );

        getAccessibleContext().setAccessibleParent(null);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void jComboBoxCOMActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jComboBoxCOMActionPerformed
    }//GEN-LAST:event_jComboBoxCOMActionPerformed

    /**
     * Nothing is changed unless every check passes, so a rejected entry leaves conf and the saved
     * settings as they were and keeps the dialog open.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        if(validarParametros())
        {
            // Each value is stored as the text shown in its combo box or field, e.g. "9600" and
            // "Par", not as a number; the constructor relies on this when it preselects them next
            // time.
            conf.numeroPuerto = (String)jComboBoxCOM.getSelectedItem();
            conf.velocidad = (String)jComboBoxVel.getSelectedItem();
            conf.paridad = (String)jComboBoxParidad.getSelectedItem();
            conf.idCP96 = jTextFieldIdCP96.getText();
            // Saved before hiding, so the configuration is already persisted when the modal
            // loadForm call returns to its caller.
            conf.guardarConfiguracion();
            this.setVisible(false);
            // A static field shared with the main form; it is set only after a successful save, so
            // cancelling never triggers a reconnection.
            FormPrincipal.EstCom = FormPrincipal.EnumEstadosComunic.RECONECTAR;
        }
    }//GEN-LAST:event_jButton1ActionPerformed

    private void jButton2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        this.setVisible(false);
    }//GEN-LAST:event_jButton2ActionPerformed

    /**
     * Checks run in a fixed order (port, parity, speed, ID), and the first failure shows one
     * message and returns false, so each click reports at most one problem.
     */
    private boolean validarParametros() {
        
        if (jComboBoxCOM.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "Debe seleccionar un puerto COM.", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        
        if (jComboBoxParidad.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "Debe seleccionar la paridad.", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        
        if (jComboBoxVel.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "Debe seleccionar la velocidad.", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        
        // Validación del ID CP96
        if (jTextFieldIdCP96.getText().equals("")) {
            JOptionPane.showMessageDialog(this, "Debe ingresar una Direccion", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return false;
        } else {
            try {
                // The ID must parse as a whole number from 0 to 255 inclusive. For example, "255"
                // passes and "256" or "-1" fail the range check, while "12a" or " 5" throw
                // NumberFormatException and reach the catch. "007" passes and is stored as the
                // text "007".
                int dir = Integer.parseInt(jTextFieldIdCP96.getText());  
                if (dir < 0 || dir > 255) {
                    JOptionPane.showMessageDialog(this, "La Direccion no es válida", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                    return false;
                }                                
            } catch (Exception e) {                
                JOptionPane.showMessageDialog(this, "La Direccion no es válida", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                return false;
            }   
        }
        return true;
    }
    
    
    
    // Variables declaration//GEN-BEGIN:variables
    private JButton jButton1;
    private JButton jButton2;
    private JComboBox jComboBoxCOM;
    private JComboBox jComboBoxParidad;
    private JComboBox jComboBoxVel;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JPanel jPanel1;
    private JPanel jPanel3;
    private JTextField jTextFieldIdCP96;
    // End of variables declaration//GEN-END:variables
}
