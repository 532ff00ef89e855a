/*
 * Builds the modal "about" dialog that shows Main.NOMBRE_APLICACION above an Aceptar button. The
 * constructor lays the components out, titles the dialog and centres it on the main window.
 * loadForm then shows it and blocks its caller until Aceptar hides the dialog. Closing it from the
 * window frame disposes it instead.
 */
package vista;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modal dialog that shows the program's name and version.
 */
public class FormACercaDe extends JDialog {

    /**
     * Creates new form FormACercaDe
     */
    public FormACercaDe(FormPrincipal parent) {
        // The true flag makes the dialog modal, so loadForm blocks until the dialog is hidden.
        super(parent,true);
        // Must run before setLocationRelativeTo, because the pack call inside initComponents gives
        // the dialog its size; centring an unpacked dialog would place a zero-size window.
        initComponents();
        this.setTitle("A cerca de...");
        this.setLocationRelativeTo(parent);
    }

    /**
     * Returns only once the dialog is hidden, since the dialog is modal.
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

        jLabelNombre = new JLabel();
        jPanel3 = new JPanel();
        jButton1 = new JButton();

        // The frame's close button releases the dialog, while Aceptar only hides it, so after
        // Aceptar the same instance can be shown again.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setResizable(false);

        jLabelNombre.setText(Main.NOMBRE_APLICACION);

        jPanel3.setLayout(new GridBagLayout());

        jButton1.setText("Aceptar");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // Keeps 10 pixels of space on each side of the button; GridBagLayout centres it in the
        // panel.
        gridBagConstraints.insets = new Insets(0, 10, 0, 10);
        jPanel3.add(jButton1, gridBagConstraints);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The 40-pixel gaps on both sides of the label fix the dialog's width, and the panel
        // stretches to Short.MAX_VALUE so the button stays centred across that full width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.CENTER)
            .addGroup(layout.createSequentialGroup()
                .addGap(40, 40, 40)
                .addComponent(jLabelNombre)
                .addGap(40, 40, 40))
            .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // Top to bottom: 26 pixels, the label, 26 pixels, the button panel, then the default
        // container gap.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(26, 26, 26)
                .addComponent(jLabelNombre)
                .addGap(26, 26, 26)
                .addComponent(jPanel3)
                .addContainerGap())
        );

        // Sizes the dialog to the preferred sizes set above; with setResizable(false) that size
        // stays fixed.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void jButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        // Hiding rather than disposing is what lets the blocked setVisible(true) in loadForm
        // return.
        this.setVisible(false);
    }//GEN-LAST:event_jButton1ActionPerformed

    // Variables declaration//GEN-BEGIN:variables
    private JButton jButton1;
    private JLabel jLabelNombre;
    private JPanel jPanel3;
    // End of variables declaration//GEN-END:variables
}
