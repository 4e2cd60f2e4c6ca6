package torrolio;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal dialog for the project title, annotation file and annotation colour file. The file names
 * are shown as the project stores them, relative to the project directory; OK stores the fields
 * and applies both files to the project.
 */
public class DlgProject extends JDialog {

    protected OwzProject project;

    private JPanel jPanel1 = new JPanel();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private JTextField jtxtTitle = new JTextField();
    private JTextField jtxtAnnFile = new JTextField();
    private JTextField jtxtAnnColFile = new JTextField();
    private JButton jcmdAnnBrowse = new JButton();
    private JButton jcmdAnnColBrowse = new JButton();
    private JButton jcmdOk = new JButton();
    private JButton jcmdCancel = new JButton();

    public DlgProject(OwzProject project) {
        super((Frame) null, "Project properties", true);
        this.project = project;
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        jtxtTitle.setText(project.getTitle());
        jtxtAnnFile.setText(project.getAnnFile());
        jtxtAnnColFile.setText(project.getAnnColFile());
    }

    // Absolute positions, laid out to fit the 400x160 FrameSeqSet gives the dialog.
    private void jbInit() throws Exception {
        jPanel1.setLayout(null);
        jLabel1.setText("Title:");
        jLabel1.setBounds(new Rectangle(8, 8, 95, 20));
        jtxtTitle.setBounds(new Rectangle(105, 8, 275, 20));
        jLabel2.setText("Annotation:");
        jLabel2.setBounds(new Rectangle(8, 33, 95, 20));
        jtxtAnnFile.setBounds(new Rectangle(105, 33, 235, 20));
        jcmdAnnBrowse.setText("...");
        jcmdAnnBrowse.setBounds(new Rectangle(345, 33, 35, 20));
        jcmdAnnBrowse.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                browse(jtxtAnnFile);
            }
        });
        jLabel3.setText("Colour file:");
        jLabel3.setBounds(new Rectangle(8, 58, 95, 20));
        jtxtAnnColFile.setBounds(new Rectangle(105, 58, 235, 20));
        jcmdAnnColBrowse.setText("...");
        jcmdAnnColBrowse.setBounds(new Rectangle(345, 58, 35, 20));
        jcmdAnnColBrowse.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                browse(jtxtAnnColFile);
            }
        });
        jcmdOk.setText("OK");
        jcmdOk.setBounds(new Rectangle(200, 88, 85, 24));
        jcmdOk.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jcmdOk_actionPerformed(e);
            }
        });
        jcmdCancel.setText("Cancel");
        jcmdCancel.setBounds(new Rectangle(295, 88, 85, 24));
        jcmdCancel.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        jPanel1.add(jLabel1, null);
        jPanel1.add(jtxtTitle, null);
        jPanel1.add(jLabel2, null);
        jPanel1.add(jtxtAnnFile, null);
        jPanel1.add(jcmdAnnBrowse, null);
        jPanel1.add(jLabel3, null);
        jPanel1.add(jtxtAnnColFile, null);
        jPanel1.add(jcmdAnnColBrowse, null);
        jPanel1.add(jcmdOk, null);
        jPanel1.add(jcmdCancel, null);
        getContentPane().add(jPanel1);
        getRootPane().setDefaultButton(jcmdOk);
    }

    void browse(JTextField field) {
        JFileChooser ch = ToolBox.getGlobalFileChooser();
        ch.setFileFilter(ch.getAcceptAllFileFilter());
        if (ch.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            field.setText(ch.getSelectedFile().getPath());
        }
    }

    /**
     * Stores the fields in the project, then reads the annotation file and the colour file, if
     * set. Returns the annotation counts ("" without an annotation file) or "Error: " and the
     * message of the first failure, which skips the rest.
     */
    String applyProject() {
        project.setTitle(jtxtTitle.getText());
        project.setAnnFile(jtxtAnnFile.getText().trim());
        project.setAnnColFile(jtxtAnnColFile.getText().trim());
        String wd = project.getWorkingDirStr();
        DataImportFile dif = new DataImportFile();
        String s = "";
        try {
            if (!"".equals(project.getAnnFile())) {
                DataImportFile.AnnStatus st = dif.readAnnotations(project.getAnnFile(), wd, project);
                s = "Annotations applied: " + st.success + " found, " + st.notFound + " not found, " +
                    st.lenMis + " of wrong length";
            }
            if (!"".equals(project.getAnnColFile())) {
                dif.readAnnColors(project.getAnnColFile(), wd, project);
            }
        }
        catch (Exception e) {
            return "Error: " + e.getMessage();
        }
        return s;
    }

    void jcmdOk_actionPerformed(ActionEvent e) {
        String s = applyProject();
        if (s.startsWith("Error: ")) {
            JOptionPane.showMessageDialog(this, s.substring(7), "Error", JOptionPane.ERROR_MESSAGE);
        }
        else if (s.length() > 0) {
            JOptionPane.showMessageDialog(this, s, "Project properties", JOptionPane.INFORMATION_MESSAGE);
        }
        dispose();
    }
}
