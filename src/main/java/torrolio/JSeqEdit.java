package torrolio;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;

/**
 * The tab of one project: its sequences on the left, the graphs and score bar of the selected one
 * in the centre, and a line on its selected oligo. Collection events and import progress may come
 * from the import thread; every change of the components is done on the Swing thread.
 */
public class JSeqEdit extends JPanel implements ChangeListener {

    protected OwzProject project;
    protected SeqSet seqset = null;

    private DefaultListModel listModel = new DefaultListModel();
    private JList seqList = new JList(listModel);
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JBoxSeqSelect box;
    private JScoreBar scoreBar = new JScoreBar();
    private JPanel jpCenter = new JPanel();
    private JPanel jpBottom = new JPanel();
    private JPanel jpOligo = new JPanel();
    private JPanel jpButtons = new JPanel();
    // A read-only field, so a long oligo can be scrolled and copied
    private JTextField jtxtOligo = new JTextField(" ");
    private JLabel jlbStatus = new JLabel(" ");
    private JCheckBox chkExport = new JCheckBox();
    private JButton butAdd = new JButton();
    private JButton butPredicted = new JButton();

    public JSeqEdit(OwzProject project) {
        this.project = project;
        box = new JBoxSeqSelect(project);
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        scoreBar.setGraphBar(box);
        scoreBar.setSeqSetList(project.getSeqSetCollection());
        project.getSeqSetCollection().addChangeListener(this);
        refreshList();
        showSeqSet(null);
    }

    private void jbInit() throws Exception {
        this.setLayout(new BorderLayout(5, 5));
        seqList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        seqList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                seqList_valueChanged(e);
            }
        });
        jScrollPane1.setPreferredSize(new Dimension(100, 100));
        jtxtOligo.setEditable(false);
        jpCenter.setLayout(new BorderLayout());
        jpBottom.setLayout(new BorderLayout());
        jpOligo.setLayout(new BorderLayout());
        jpOligo.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        jpButtons.setLayout(new FlowLayout(FlowLayout.LEFT));
        chkExport.setText("Include in export");
        chkExport.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                chkExport_actionPerformed(e);
            }
        });
        butAdd.setText("Add oligo");
        butAdd.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                butAdd_actionPerformed(e);
            }
        });
        butPredicted.setText("Predicted oligo");
        butPredicted.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                butPredicted_actionPerformed(e);
            }
        });
        this.add(jScrollPane1, BorderLayout.WEST);
        jScrollPane1.getViewport().add(seqList, null);
        this.add(jpCenter, BorderLayout.CENTER);
        jpCenter.add(box, BorderLayout.CENTER);
        jpCenter.add(jpBottom, BorderLayout.SOUTH);
        jpBottom.add(scoreBar, BorderLayout.CENTER);
        jpBottom.add(jpOligo, BorderLayout.SOUTH);
        jpOligo.add(jtxtOligo, BorderLayout.NORTH);
        jpOligo.add(jpButtons, BorderLayout.CENTER);
        jpButtons.add(chkExport, null);
        jpButtons.add(butAdd, null);
        jpButtons.add(butPredicted, null);
        this.add(jlbStatus, BorderLayout.SOUTH);
    }

    public OwzProject getProject() {
        return project;
    }

    JList getSeqList() {
        return seqList;
    }

    String getOligoLine() {
        return jtxtOligo.getText();
    }

    String getStatusText() {
        return jlbStatus.getText();
    }

    /**
     * Import progress (source: the DataImport, on the import thread) or a change of the collection
     * or of one of its SeqSets.
     */
    public void stateChanged(ChangeEvent e) {
        if (e.getSource() instanceof DataImport) {
            final String s = "Reading sequences: " + ((DataImport) e.getSource()).loadedSeq + " of " +
                             project.getSeqSetCollection().getTotalNumber();
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    jlbStatus.setText(s);
                }
            });
            return;
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                refreshList();
                showOligo();
                box.repaint();
            }
        });
    }

    /**
     * Called by the import thread when the import has ended, successfully or not.
     */
    public void importFinished(final ThreadedDataImport td) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                refreshList();
                if (td.exception != null) {
                    jlbStatus.setText("Import failed");
                    JOptionPane.showMessageDialog(JSeqEdit.this, td.exception.getMessage(), "Import failed",
                                                  JOptionPane.ERROR_MESSAGE);
                    return;
                }
                jlbStatus.setText(listModel.size() + " sequences");
                if (listModel.size() > 0) {
                    seqList.setSelectedIndex(0);
                }
            }
        });
    }

    /**
     * Appends the SeqSets the list does not show yet; a shrunk collection is listed anew.
     */
    void refreshList() {
        SeqSetCollection col = project.getSeqSetCollection();
        if (col.size() < listModel.size()) {
            listModel.clear();
        }
        for (int i = listModel.size(); i < col.size(); i++) {
            listModel.addElement(col.get(i));
        }
    }

    void showSeqSet(SeqSet ss) {
        seqset = ss;
        box.setSeqSet(ss);
        scoreBar.setSeqSet(ss);
        chkExport.setEnabled(ss != null);
        butAdd.setEnabled(ss != null);
        butPredicted.setEnabled(ss != null);
        chkExport.setSelected(ss != null && ss.includeInExport);
        showOligo();
    }

    void showOligo() {
        if (seqset == null || seqset.numOligos() == 0) {
            jtxtOligo.setText(" ");
            return;
        }
        int pos = seqset.getSelectedOligo();
        jtxtOligo.setText(String.format(Locale.US, "Oligo %s: %s  GC: %.1f  Score: %.3f", seqset.getOligoRange(pos),
                seqset.getOligoSeq(pos), seqset.getOligoTm(pos), seqset.getOligoCombinedWScore(pos)));
        jtxtOligo.setCaretPosition(0);
    }

    void seqList_valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) {
            showSeqSet((SeqSet) seqList.getSelectedValue());
        }
    }

    void chkExport_actionPerformed(ActionEvent e) {
        if (seqset != null) {
            seqset.includeInExport = chkExport.isSelected();
        }
    }

    void butAdd_actionPerformed(ActionEvent e) {
        if (seqset != null) {
            seqset.addNewSelectedOligo(true, seqset.getSelectedOligo());
        }
    }

    void butPredicted_actionPerformed(ActionEvent e) {
        if (seqset != null) {
            seqset.setSelectedOligo(-1);
        }
    }
}
