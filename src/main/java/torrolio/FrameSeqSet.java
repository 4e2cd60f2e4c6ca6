/*
 * Runs the main window: a table of queries with input fields for the selected one, plus one extra
 * tab per loaded result file. Startup builds the widgets, installs menus, appends a blank query
 * and connects to that query's server to fill the species list. Clicking a row makes its query
 * current: setCurQuery pairs it with a QueryRunner, and showQueryData copies its values into the
 * fields and unlocks them only for some status values. Submit reads the fields back through
 * buildQuery and asks the runner for a status change. Opening a file registers an OligoPage in one
 * list and two maps, adds a tab and starts an import; closing the tab removes it from all three.
 * The fields curQuery, curQueryRunner and curProject tie these paths together, and curProject
 * follows the selected tab.
 */
package torrolio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.filechooser.FileFilter;

/**
 * Implements ChangeListener so that queries passed to doLoad can report status changes back to
 * stateChanged, and ClipboardOwner with an empty callback.
 */
public class FrameSeqSet extends JFrame implements ChangeListener, ClipboardOwner, Debug {
    public void updateComp(Component c) {

    }

    /**
     * Groups what one opened result file needs: its project, the query it came from and the editor
     * shown in its tab. The same object goes into oligoPages and both maps, so it can be found
     * from the query (double-click) or from the tab component (close).
     */
    private class OligoPage {
        OwzProject project;
        OwzQuery query;
        JSeqEdit seqEditPage;
    }

    /**
     * All open result pages, in the order doLoad added them; miClose removes entries again.
     */
    ArrayList oligoPages = new ArrayList();
    /**
     * Pages keyed by their OwzQuery; a double-click opens a query's file only while its query is
     * not a key here, so each query has at most one open page.
     */
    HashMap oligoPagesByQuery = new HashMap();
    /**
     * Pages keyed by their JSeqEdit tab component, which is what jtabGlobal.getSelectedComponent
     * returns when miClose needs the page to drop.
     */
    HashMap oligoPagesByComponent = new HashMap();

    /**
     * The default handling runs first so the frame and its listeners still see the closing event;
     * then System.exit ends the whole JVM, not just this window.
     */
    protected void processWindowEvent(WindowEvent e) {
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            super.processWindowEvent(e);
            System.exit(0);
        }
        else {
            super.processWindowEvent(e);
        }
    }

    /**
     * Project of the selected result tab, or null while the Query tab is selected; only
     * jtabGlobal_stateChanged sets it, and every project menu action checks it for null.
     */
    protected OwzProject curProject = null;
    /**
     * Starts as a fresh query rather than null, so the first newQuery call in customInit finds a
     * server to clone and connectToServer uses that same server object.
     */
    protected OwzQuery curQuery = new OwzQuery();
    /**
     * Runner belonging to curQuery; setCurQuery sets both together, and Submit sends its status
     * request through this runner.
     */
    protected QueryRunner curQueryRunner = null;
    /**
     * Model behind jtabQuery; each row is a QueryRunner, and addQuery returns the runner made for
     * a new query so its row can be found with indexOf.
     */
    protected OwzQueryDataModel oqdm = new OwzQueryDataModel();


    /**
     * Construct the frame
     */
    public FrameSeqSet() {
        // jbInit must run before customInit, because customInit selects table rows and sets field
        // texts, which relies on the layout and listeners wired in jbInit. An exception is only
        // printed, so the constructor can still return a frame that is only partly built.
        try {
            jbInit();
            customInit();

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Component initialization
    private void jbInit() throws Exception {
        // The borders are made first because the panel setup below passes several of them to
        // setBorder.
        titledBorder1 = new TitledBorder("");
        titledBorder2 = new TitledBorder("");
        titledBorder3 = new TitledBorder("");
        border1 = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
        titledBorder4 = new TitledBorder(border1, "Data");
        border2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142)),
                "Server options");
        border3 = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
        titledBorder5 = new TitledBorder(border3, "Parameters");
        border4 = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
        titledBorder6 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142)),
                "Homology");
        border5 = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
        titledBorder7 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142)),
                "Repeats");
        border6 = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
        titledBorder8 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142)),
                "General");
        border7 = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
        titledBorder9 = new TitledBorder(border7, "Delta G");
        border8 = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
        titledBorder10 = new TitledBorder(border8, "3' preference");
        border9 = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
        titledBorder11 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142)),
                "Query list");
        border10 = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
        border11 = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(0, Color.white, Color.white,
                new Color(99, 99, 99), new Color(142, 142, 142)), BorderFactory.createEmptyBorder(5, 5, 5, 5));
        border12 = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(0, Color.white, Color.white,
                new Color(99, 99, 99), new Color(142, 142, 142)), BorderFactory.createEmptyBorder(5, 5, 5, 5));
        titledBorder12 = new TitledBorder(BorderFactory.createLineBorder(Color.black, 1), "");
        border13 = BorderFactory.createCompoundBorder(titledBorder12, BorderFactory.createEmptyBorder(5, 0, 0, 0));
        border14 = BorderFactory.createEmptyBorder(5, 0, 0, 0);
        border15 = BorderFactory.createEmptyBorder();
        titledBorder13 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142)),
                "Data");
        border16 = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
        titledBorder14 = new TitledBorder(border16, "Score parameters / Info");
        border17 = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
        titledBorder15 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142)),
                "Main");
        border18 = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
        titledBorder16 = new TitledBorder(border18, "Control");
        this.setResizable(true);
        // borderLayout1 is a field initialised at its declaration, so it exists here even though
        // it is declared further down.
        this.getContentPane().setLayout(borderLayout1);
        borderLayout1.setHgap(2);
        borderLayout1.setVgap(2);
        jtabGlobal.setPreferredSize(new Dimension(100, 100));
        // Every tab switch goes to jtabGlobal_stateChanged, which re-enables the menu items and
        // updates curProject.
        jtabGlobal.addChangeListener(new javax.swing.event.ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                jtabGlobal_stateChanged(e);
            }
        });
        jpQuery.setLayout(borderLayout10);
        jPanel16.setBorder(BorderFactory.createEtchedBorder());
        jPanel16.setLayout(borderLayout11);
        borderLayout10.setHgap(5);
        borderLayout10.setVgap(5);
        jMenu1.setMnemonic('F');
        jMenu1.setText("File");
        jMenu2.setMnemonic('H');
        jMenu2.setText("Help");
        miAbout.setMnemonic('A');
        miAbout.setText("About OligoWiz");
        miAbout.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                miAbout_actionPerformed(e);
            }
        });
        miOpenFile.setMnemonic('O');
        miOpenFile.setText("Open file ...");
        miOpenFile.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.ALT_MASK, false));
        miOpenFile.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                miOpenFile_actionPerformed(e);
            }
        });
        // Starts disabled; customInit calls setMenuItems, which enables it while the Query tab is
        // shown. It uses the same handler as the New button.
        miQueryNew.setEnabled(false);
        miQueryNew.setMnemonic('N');
        miQueryNew.setText("New query");
        miQueryNew.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jbutNewQuery_actionPerformed(e);
            }
        });
        miExportOligos.setMnemonic('E');
        miExportOligos.setText("Export oligos ...");
        miExportOligos.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.ALT_MASK, false));
        miExportOligos.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                miExportOligos_actionPerformed(e);
            }
        });
        miSaveProject.setMnemonic('S');
        miSaveProject.setText("Save project");
        miSaveProject.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                miSaveProject_actionPerformed(e);
            }
        });
        miSaveProjectAs.setMnemonic('0');
        miSaveProjectAs.setText("Save project as ...");
        miSaveProjectAs.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0, false));
        miSaveProjectAs.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                miSaveProjectAs_actionPerformed(e);
            }
        });
        jPanel17.setBorder(border2);
        jPanel17.setPreferredSize(new Dimension(1, 90));
        // With a null layout the children are placed only by the setBounds pixel rectangles below
        // and keep their positions when the window is resized.
        jPanel17.setLayout(null);
        // Read-only; its text comes from the query's server.baseUrl in showQueryData, and
        // buildServer never reads it back.
        jtxtOwzServer.setEditable(false);
        jtxtOwzServer.setBounds(new Rectangle(131, 15, 240, 16));
        jLabel13.setText("OligoWizServer URL:");
        jLabel13.setBounds(new Rectangle(9, 17, 155, 12));
        miOpenProject.setText("Open project ...");
        miOpenProject.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                miOpenProject_actionPerformed(e);
            }
        });
        miClose.setMnemonic('C');
        miClose.setText("Close");
        miClose.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                miClose_actionPerformed(e);
            }
        });
        jMenu3.setMnemonic('P');
        jMenu3.setText("Project");
        // Row selection changes go to an empty handler; switching the current query happens in the
        // mouse listener added further down.
        jtabQuery.getSelectionModel().addListSelectionListener(new javax.swing.event.ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                tabQuerySelectionChanged(e);
            }
        });
        miProjectProp.setMnemonic('O');
        miProjectProp.setText("Project properties");
        miProjectProp.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                miProjectProp_actionPerformed(e);
            }
        });
        jlbServerStatus.setText("Status: not connected");
        jlbServerStatus.setBounds(new Rectangle(466, 14, 153, 19));
        jPanel23.setBorder(titledBorder14);
        jPanel23.setLayout(borderLayout17);
        jPanel18.setBorder(titledBorder5);
        jPanel18.setPreferredSize(new Dimension(579, 270));
        jPanel18.setLayout(borderLayout15);
        jPanel15.setBorder(titledBorder11);
        jPanel15.setPreferredSize(new Dimension(100, 100));
        jPanel15.setLayout(borderLayout19);
        jPanel110.setPreferredSize(new Dimension(250, 150));
        jPanel110.setLayout(borderLayout21);
        jPanel13.setLayout(borderLayout18);
        jPanel24.setBorder(BorderFactory.createEtchedBorder());
        jPanel24.setLayout(borderLayout20);
        borderLayout20.setHgap(5);
        borderLayout20.setVgap(5);
        jPanel5.setBorder(titledBorder15);
        jPanel5.setLayout(null);
        jLabel12.setText("Output OWZ file:");
        jLabel12.setBounds(new Rectangle(11, 30, 155, 12));
        jcmdFastaBrowse.setBounds(new Rectangle(216, 14, 22, 16));
        jcmdFastaBrowse.setText("...");
        jcmdFastaBrowse.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jcmdFastaBrowse_actionPerformed(e);
            }
        });
        jlbInputFasta.setText("Input FASTA file:");
        jlbInputFasta.setBounds(new Rectangle(11, 15, 155, 13));
        jtxtOutFile.setBounds(new Rectangle(97, 30, 113, 16));
        jtxtFastaFile.setBounds(new Rectangle(97, 13, 113, 16));
        // Editable, so a name can be typed that is not in the list; buildQuery looks the text up
        // in dbMap and stores an empty species when it is not a key.
        jcboBlastDb.setEditable(true);
        jcboBlastDb.setBounds(new Rectangle(97, 63, 113, 16));
        jLabel15.setText("Species:");
        jLabel15.setBounds(new Rectangle(11, 65, 89, 12));
        jPanel14.setBorder(BorderFactory.createEtchedBorder());
        jPanel14.setLayout(borderLayout22);
        jbutNewQuery.setMnemonic('N');
        jbutNewQuery.setText("New");
        jbutNewQuery.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jbutNewQuery_actionPerformed(e);
            }
        });
        jcmdSubmit.setMnemonic('S');
        jcmdSubmit.setText("Submit");
        jcmdSubmit.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jcmdSubmit_actionPerformed(e);
            }
        });
        jLabel9.setText(" JobID from email:");
        jtxtJobIdImport.setPreferredSize(new Dimension(100, 16));
        jcmdImport.setMnemonic('I');
        jcmdImport.setText("Import");
        jcmdImport.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jcmdImport_actionPerformed(e);
            }
        });
        jcmdConnect.setText("Connect");
        jcmdConnect.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jcmdConnect_actionPerformed(e);
            }
        });
        jcmdConnect.setBounds(new Rectangle(384, 15, 75, 16));
        jtxtEmail.setBounds(new Rectangle(131, 32, 240, 16));
        jLabel11.setText("Email address:");
        jLabel11.setBounds(new Rectangle(9, 33, 196, 14));
        jPanel25.setPreferredSize(new Dimension(100, 33));
        jLabel18.setText("Notification emails contains a JobId that can be used to retrieve the query at a later time.");
        jLabel18.setBounds(new Rectangle(9, 48, 450, 18));
        jLabel14.setText("This is especial usefull for long running queries combined with the \"Import JobId from email\" function.");
        jLabel14.setBounds(new Rectangle(9, 60, 560, 19));
        // Clicks on the query table choose the current query (single click) or open its result
        // file (double click) in jtabQuery_mouseClicked.
        jtabQuery.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                jtabQuery_mouseClicked(e);
            }
        });
        jcmdClone.setMnemonic('C');
        jcmdClone.setText("Clone");
        jcmdClone.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jcmdClone_actionPerformed(e);
            }
        });
        // Nesting from here: the Query tab holds the server panel on top and, below it, the query
        // table with its button bar; the file fields and the jpQueryInfo panel sit at the bottom.
        this.getContentPane().add(jtabGlobal, BorderLayout.CENTER);
        jtabGlobal.add(jpQuery, "Query");
        jpQuery.add(jPanel16, BorderLayout.CENTER);
        jPanel17.add(jLabel13, null);
        jPanel17.add(jtxtOwzServer, null);
        jPanel17.add(jcmdConnect, null);
        jPanel17.add(jLabel11, null);
        jPanel17.add(jtxtEmail, null);
        jPanel17.add(jLabel18, null);
        jPanel17.add(jLabel14, null);
        jPanel17.add(jlbServerStatus, null);
        jPanel16.add(jPanel13, BorderLayout.CENTER);
        jPanel110.add(jPanel5, BorderLayout.CENTER);
        jPanel5.add(jtxtOutFile, null);
        jPanel5.add(jlbInputFasta, null);
        jPanel5.add(jtxtFastaFile, null);
        jPanel5.add(jcmdFastaBrowse, null);
        jPanel5.add(jLabel12, null);
        jPanel5.add(jcboBlastDb, null);
        jPanel5.add(jLabel15, null);
        jPanel16.add(jPanel17, BorderLayout.NORTH);
        jPanel18.add(jPanel23, BorderLayout.CENTER);
        jPanel18.add(jPanel110, BorderLayout.WEST);
        jPanel23.add(jpQueryInfo, BorderLayout.CENTER);
        jPanel13.add(jPanel15, BorderLayout.CENTER);
        jPanel15.add(jPanel24, BorderLayout.CENTER);
        jPanel24.add(jScrollPane3, BorderLayout.CENTER);
        jPanel24.add(jPanel14, BorderLayout.SOUTH);
        jPanel14.add(jPanel25, BorderLayout.CENTER);
        jPanel25.add(jcmdClone, null);
        jPanel25.add(jbutNewQuery, null);
        jPanel14.add(jPanel26, BorderLayout.WEST);
        jPanel26.add(jcmdSubmit, null);
        jPanel14.add(jpImport, BorderLayout.EAST);
        jpImport.add(jLabel9, null);
        jpImport.add(jtxtJobIdImport, null);
        jpImport.add(jcmdImport, null);
        // The table goes into the scroll pane's viewport, so long query lists scroll inside
        // jPanel24.
        jScrollPane3.getViewport().add(jtabQuery, null);
        jPanel13.add(jPanel18, BorderLayout.SOUTH);
        // The menu bar is only built here; customInit installs it on the frame.
        jmbarGlobal.add(jMenu1);
        jmbarGlobal.add(jMenu3);
        jmbarGlobal.add(jMenu2);
        jMenu2.add(miAbout);
        jMenu1.addSeparator();
        jMenu1.add(miQueryNew);
        jMenu1.addSeparator();
        jMenu1.add(miOpenProject);
        jMenu1.add(miOpenFile);
        jMenu1.addSeparator();
        jMenu1.add(miClose);
        jMenu1.addSeparator();
        jMenu1.add(miSaveProject);
        jMenu1.add(miSaveProjectAs);
        jMenu1.addSeparator();
        jMenu1.add(miExportOligos);
        jMenu3.add(miProjectProp);
    }

    /**
     * The order matters. The menu bar and the status renderer come first, then the menu state for
     * the Query tab, which is selected at start. newQuery appends the first blank row and makes it
     * current, and connectToServer then reads that query's server to fill the species combo.
     */
    protected void customInit() {
        this.setJMenuBar(jmbarGlobal);
        // Table cells whose column class is OwzQuery are drawn by StatusCellRenderer instead of
        // the default renderer.
        jtabQuery.setDefaultRenderer(OwzQuery.class, new StatusCellRenderer());
        setMenuItems();
        newQuery();
        connectToServer();

    }

    /**
     * newQuery
     *
     * @param jobId String jobId, prefixed with "jobid=OligoWiz," if it
     *              doesn't already start with "jobid="
     */
    void newQuery(String jobId) {
        // Any text not starting with "jobid=" gets the fixed prefix: "12345" becomes the prefix
        // followed by 12345, "jobid=abc" is kept as is, and an empty field yields the bare prefix.
        if (!jobId.startsWith("jobid=")) {
            jobId = "jobid=OligoWiz," + jobId;
        }
        OwzQuery q = new OwzQuery();
        q.jobId = jobId;
        // An imported job starts with status 3, which showQueryData treats as read-only, so its
        // input fields and Submit are disabled.
        q.status = 3;
        newQuery(q);
    }

    void newQuery() {
        newQuery(new OwzQuery());
    }

    /**
     * Whatever server q arrives with is replaced by a clone of the current query's server, so
     * every new row keeps the URL and email of the row that was current, including rows from
     * doLoad and Clone.
     */
    void newQuery(OwzQuery q) {
        //curQuery gets destroyed on this next call so it's important
        // that the server cloned is the one from the previous query.
        if (curQuery != null) {
            q.server = (OwzServer) (curQuery.server.clone());
        }
        // The row is selected before setCurQuery runs, so the highlight and the fields shown
        // agree. Both ends of the selection interval are the new row's index, so exactly one row
        // ends up selected.
        QueryRunner qr = oqdm.addQuery(q);
        jtabQuery.setRowSelectionInterval(oqdm.indexOf(qr), oqdm.indexOf(qr));
        setCurQuery(q, qr, true);
    }

    /**
     * Only the email is taken from the form; the server URL field is read-only and is not copied
     * back.
     */
    void buildServer(OwzQuery q) {
        q.server.email = jtxtEmail.getText();
    }

    /**
     * setCurQuery
     *
     * @param q        OwzQuery the queryobject set as current.
     * @param qr       QueryRunner (can be null, only supply if known)
     * @param updateOld boolean update the previous query from the input
     *                 fields before switching.
     */
    void setCurQuery(OwzQuery q, QueryRunner qr, boolean updateOld) {
        // Nothing happens when q equals the current query, so clicking the current row again does
        // not rebuild the runner or refresh the fields. The runner passed in is reused only if it
        // wraps this very query object (an identity check). With null or a runner for another
        // query, a new QueryRunner is made here and is not added to oqdm.
        if (!q.equals(curQuery)) {
            if (updateOld) {
                if (curQuery != null) {
                    // The outgoing query keeps the email typed for it before the fields are
                    // overwritten with the new query's values.
                    buildServer(curQuery);
                    curQuery = jpQueryInfo.buildQuery();
                }
            }
            curQuery = q;
            if (qr == null) {
                qr = new QueryRunner(q, this);
            }
            if (qr.getQuery() != q) {
                qr = new QueryRunner(q, this);
            }
            curQueryRunner = qr;
            jpQueryInfo.setQueryRunner(qr);
            showQueryData(q);
        }
    }

    /**
     * Called on every switch of the current query and, through stateChanged, whenever the current
     * query reports a change, so the enabled state follows its status.
     */
    void showQueryData(OwzQuery q) {
        jpQueryInfo.showQuery(q);
        jtxtFastaFile.setText(q.fastaFile);
        jtxtOutFile.setText(q.owzFile);
        jtxtOwzServer.setText(q.server.baseUrl);
        jtxtEmail.setText(q.server.email);

        // Input fields are only editable for these status values
        boolean b = false;
        // The cases fall through: status 0, 1 or 6 enables editing and any other value keeps it
        // off. For example, Clone sets status 1 (editable), while import sets 3 and doLoad sets 4
        // (both read-only). The species combo and the job-id import field are not switched here.
        switch (q.status) {
            case 0:
            case 1:
            case 6:
                b = true;
        }
        jcmdSubmit.setEnabled(b);
        jtxtEmail.setEnabled(b);
        jtxtFastaFile.setEnabled(b);
        jtxtOutFile.setEnabled(b);
        jcmdFastaBrowse.setEnabled(b);
    }

    /**
     * Shows the same file dialog as the Open file menu item, with ToolBox.owallFileFilter
     * preselected.
     */
    void jcmdOpenFile_actionPerformed(ActionEvent e) {
        loadFile(ToolBox.owallFileFilter);
    }

    /**
     * doLoadFile
     *
     * @param f File the file to load. Calls doLoad
     *            with the path of the specified file.
     */
    protected void doLoadFile(File f) {

        // Passes a null query, so doLoad creates a new table row for the file.
        doLoad(f.getPath(), null);
    }

    /**
     * doLoad
     *
     * @param filename String
     * @param q        OwzQuery instance to associate with the loaded file. Can be null,
     *                 in which case a new query is created for the file.
     */
    protected void doLoad(String filename, OwzQuery q) {
        // Only a file opened from the menus gets a new query here: status 4, with the file name
        // stored so a later double-click on the row can reopen it. A double-click passes its
        // existing row's query instead, so no row is added.
        if (q == null) {
            q = new OwzQuery();
            q.status = 4;
            q.owzFile = filename;
            newQuery(q);
        }
        // Status changes of this query now reach stateChanged, which refreshes the fields if it is
        // current.
        q.addChangeListener(this);
        OligoPage op = new OligoPage();
        op.project = new OwzProject();
        op.project.setOwzFile(filename);
        op.seqEditPage = new JSeqEdit(op.project);
        op.query = q;
        // The tab title is read from the project right after setOwzFile, before any import has
        // run.
        jtabGlobal.addTab(op.project.headLine(), op.seqEditPage);
        // The page is registered in all three collections before the import starts, so Close and
        // the double-click check can find it at once.
        oligoPages.add(op);
        oligoPagesByQuery.put(op.query, op);
        oligoPagesByComponent.put(op.seqEditPage, op);

        // The import gets the page's editor, project and query, and is started only after the tab
        // exists.
        ThreadedDataImport td = new ThreadedDataImport(op.seqEditPage,
                new DataImportFile(),
                filename,
                op.project,
                op.query);
        td.start();

    }

    void loadFile(FileFilter defFileFilter) {
        // The chooser is shared with other dialogs; addChoosableFileFilter skips filters already
        // present, so calling this again does not repeat entries. Cancelling the dialog loads
        // nothing.
        JFileChooser chooser = ToolBox.getGlobalFileChooser();
        chooser.addChoosableFileFilter(ToolBox.owzFileFilter);
        chooser.addChoosableFileFilter(ToolBox.owpFileFilter);
        chooser.addChoosableFileFilter(ToolBox.owallFileFilter);
        chooser.setFileFilter(defFileFilter);
        int retVal = chooser.showOpenDialog(this);
        if (retVal == JFileChooser.APPROVE_OPTION) {
            doLoadFile(chooser.getSelectedFile());
        }
    }

    /**
     * Returns null unchanged when jpQueryInfo gives no query, and Submit and Clone stop on that.
     * Otherwise the file names and email come from the form, and the species is looked up in dbMap
     * by the selected display name. For example, a name dbMap does not know, or no selection,
     * stores an empty species.
     */
    private OwzQuery buildQuery() {
        OwzQuery q = jpQueryInfo.buildQuery();
        if (q != null) {
            q.fastaFile = jtxtFastaFile.getText();
            q.owzFile = jtxtOutFile.getText();
            q.server.email = jtxtEmail.getText();
            // The list dbMap has display names as keys
            // and label for hash table as values.
            Object o = jcboBlastDb.getSelectedItem();
            String s = (String) q.server.dbMap.get(o);
            q.species = (s == null) ? "" : s;
        }
        return q;
    }

    void jcmdSubmit_actionPerformed(ActionEvent e) {
        OwzQuery q = buildQuery();
        // No status change is requested when the form yields no query.
        if (q == null) {
            return;
        }
        System.out.println("Species:" + q.species);
        // The submit request goes through the current runner, which holds the current query.
        curQueryRunner.requestStatusChange(2);
        // Only submitting the last row appends a new blank query, so there is always a free row
        // after the newest job. With three rows, submitting index 2 (size 3 minus 1) adds a fourth
        // row; submitting index 0 adds none.
        if (oqdm.indexOf(curQueryRunner) == oqdm.size() - 1) {
            newQuery();
        }
    }

    // ChangeListener implementation (for query status update)
    public void stateChanged(ChangeEvent e) {
        // Only the current query, compared by identity, causes a refresh; other sources are just
        // printed.
        Object o = e.getSource();
        if (o instanceof OwzQuery) {
            if (o == curQuery) {
                showQueryData(curQuery);
            }
        }
        String s = "o:" + o + "cn:" + o.getClass().getName();
        System.out.println(s);
    }

    /**
     * Loops until a file is written or the user cancels. A file that already exists needs OK in
     * the confirm box, where OK has the same value as YES_OPTION; Cancel brings the save dialog
     * back. A new name without ".fsa" gets it appended: "probes" is written as "probes.fsa", while
     * an existing file is used under its own name.
     */
    void exportOligos(OwzProject project) {
        JFileChooser chooser = ToolBox.getGlobalFileChooser();
        chooser.setDialogTitle("Export oligos to specified filename (FASTA format)");
        String s;
        File outfile = null;
        String msg;
        int retval = 0;
        // Clears the last name from the shared chooser, so the dialog does not offer a file chosen
        // elsewhere.
        chooser.setSelectedFile(null);
        chooser.setFileFilter(ToolBox.fsaFileFilter);

        while (true) {
            retval = chooser.showSaveDialog(this);
            if (retval != JFileChooser.APPROVE_OPTION) {
                return;
            }
            outfile = chooser.getSelectedFile();
            if (outfile.exists()) {
                msg = "File :'" + outfile.getName() + "' already exists. \n\n" +
                        "Do you want to replace it?\n\n";
                retval = JOptionPane.showConfirmDialog(this, msg, "Confirm overwrite",
                        JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
                if (retval != JOptionPane.YES_OPTION) {
                    // Ask for a new filename
                    continue;
                }
            }
            else {
                // Ask for .fsa ending
                s = outfile.getPath();
                if (!s.endsWith(".fsa")) {
                    s += ".fsa";
                    outfile = new File(s);

                }
            }
            s = outfile.getPath();
            System.out.println("Exporting to file: " + s);
            // The result is the number of oligos written, reported in the final message; any
            // negative value counts as failure and reopens the dialog after an error box, while 0
            // still counts as success.
            retval = ExportOligos.export(project.getSeqSetCollection(), s, true);
            if (retval > -1) {
                break;
            }
            JOptionPane.showMessageDialog(this,
                    "Export failed.\n\n" +
                    "Please check directory and file premissions and try again.",
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
        }
        JOptionPane.showMessageDialog(this,
                "Export completed.\n\n" +
                retval + " oligo(s) exported.\n\n" +
                "Filename: " + outfile.getPath(),
                "Export completed",
                JOptionPane.INFORMATION_MESSAGE);
    }

    void miExportOligos_actionPerformed(ActionEvent e) {
        // curProject is non-null only while a result tab is selected, so export only ever covers
        // that tab's project.
        if (curProject != null) {
            exportOligos(curProject);
        }
    }

    void miOpenFile_actionPerformed(ActionEvent e) {
        loadFile(ToolBox.owallFileFilter);
    }

    void miAbout_actionPerformed(ActionEvent e) {
        JDialog dlg = new DlgAbout();
        dlg.pack();
        dlg.show();
    }

    /**
     * The chooser opens in the project's working directory. A name picked in the dialog gets
     * ".owp" appended if it lacks it, so "run1" becomes "run1.owp". Both a failed setOwpFile and a
     * failed save send the user back to the dialog, so the loop ends only on success or Cancel.
     * The overwrite flag is passed on to DataExport.
     */
    void saveProject(OwzProject prj, boolean askForName) {

        JFileChooser chooser = ToolBox.getGlobalFileChooser();
        chooser.setCurrentDirectory(prj.getWorkingDir());
        String msg = "";
        int retval = 0;
        String curFileName; // Name of file used solely by this method.
        String oldFileName; // Name of previous file
        curFileName = prj.getOwpFile();
        oldFileName = curFileName;
        boolean overwrite = false;
        // A project with no .owp name always asks for one. A project that has a name starts with
        // overwrite allowed, so a plain Save writes over its own file without a prompt; a name
        // picked in the dialog is prompted for.
        if ("".equals(curFileName)) {
            askForName = true;
        }
        else {
            overwrite = true;
        }
        while (true) {
            if (askForName) {
                chooser.setDialogTitle("Save project");
                chooser.addChoosableFileFilter(ToolBox.owpFileFilter);
                retval = chooser.showSaveDialog(this);
                if (retval != JFileChooser.APPROVE_OPTION) {
                    return; /*User CANCEL */
                }
                curFileName = chooser.getSelectedFile().getPath();
                // A name picked here is not yet confirmed for overwriting.
                overwrite = false;
                if (!curFileName.endsWith(".owp")) {
                    curFileName += ".owp";
                }
            }
            // Test for existing file only.
            File f = new File(curFileName);
            // The prompt appears only while overwrite is still false.
            if (f.exists() && !overwrite) {
                msg = "File :'" + curFileName + "' already exists. \n\n" +
                        "Do you want to replace it?\n\n";
                retval = JOptionPane.showConfirmDialog(this, msg, "Confirm overwrite",
                        JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
                overwrite = (retval == JOptionPane.YES_OPTION);
                if (!overwrite) {
                    // Ask for new filename
                    continue;
                }
            }
            System.out.println("Saving project:\n" + prj);
            try {
                // The chosen name is stored on the project first; DataExport.saveProject receives
                // only the project and the flag, and the success message reads the name back from
                // the project.
                prj.setOwpFile(curFileName);
            }
            catch (Exception e) {
                JOptionPane.showMessageDialog(this,
                        "Failed to set project filename.\n\n" +
                        "Please check if the specified directory/filename is valid.\n\n" +
                        "Current project filenames: " + prj,
                        "Error",
                        JOptionPane.ERROR_MESSAGE);
                askForName = true;
                continue;
            }
            DataExport exp = new DataExport();
            if (exp.saveProject(prj, overwrite)) {
                JOptionPane.showMessageDialog(this,
                        "Project saved successfully.\n\n" +
                        "Project filename: " + prj.getOwpFile(),
                        "Save completed",
                        JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            JOptionPane.showMessageDialog(this,
                    "Project save failed.\n\n" +
                    "Please check directory and file permissions and try again.",
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
            askForName = true;
        }
    }

    /**
     * A plain Save with an existing file name writes at once, with no dialog or prompt.
     */
    void miSaveProject_actionPerformed(ActionEvent e) {
        if (curProject != null) {
            saveProject(curProject, false);
        }

    }

    void miProjectProp_actionPerformed(ActionEvent e) {
        if (curProject != null) {
            // The dialog edits the project of the selected tab, at a fixed size of 400 by 160.
            DlgProject d = new DlgProject(curProject);
            d.setSize(400, 160);
            d.show();
        }
    }

    /**
     * Save as always opens the dialog, even when the project already has a file name.
     */
    void miSaveProjectAs_actionPerformed(ActionEvent e) {
        if (curProject != null) {
            saveProject(curProject, true);
        }
    }

    /**
     * OK has the same value as YES_OPTION, so OK returns true; Cancel or closing the box returns
     * false and the project stays open.
     */
    boolean abandonProject() {
        String msg = "The current project has unsaved changes.\n\n" +
                     "Discard changes?";

                  int retval = JOptionPane.showConfirmDialog(this, msg,
                          "Abandon current project?",
                          JOptionPane.OK_CANCEL_OPTION,
                          JOptionPane.WARNING_MESSAGE);
                  return (retval == JOptionPane.YES_OPTION);
    }

    void miClose_actionPerformed(ActionEvent e) {
             // The menu item is enabled only while a result tab is selected, which is when
             // curProject is set. Unmodified projects close without a prompt.
             if (curProject.isModified()){
                 if (!abandonProject()) return;
             }
             Component c = jtabGlobal.getSelectedComponent();
             if (c instanceof JSeqEdit) {
                 // The page is found through the selected tab component. Removing it from
                 // oligoPagesByQuery lets a later double-click on the same query row open the file
                 // again, since the row itself stays in the table.
                 OligoPage op = (OligoPage)oligoPagesByComponent.get(c);
                 if (op==null) {System.out.println("Unknown tab-page ??"); return;}
                 oligoPages.remove(op);
                 oligoPagesByQuery.remove(op.query);
                 oligoPagesByComponent.remove(op.seqEditPage);
                 // If removing the tab changes the selection, jtabGlobal_stateChanged runs and
                 // updates curProject and the menus.
                 jtabGlobal.remove(c);
                 return;
             }
    }

    void miOpenProject_actionPerformed(ActionEvent e) {
        // Uses the same loading path as Open file, only with the project filter preselected.
        loadFile(ToolBox.owpFileFilter);
    }

    TitledBorder titledBorder1;
    TitledBorder titledBorder2;
    BorderLayout borderLayout1 = new BorderLayout();
    TitledBorder titledBorder3;
    JTabbedPane jtabGlobal = new JTabbedPane();
    JPanel jpQuery = new JPanel();
    BorderLayout borderLayout10 = new BorderLayout();
    JPanel jPanel16 = new JPanel();
    JMenuBar jmbarGlobal = new JMenuBar();
    JMenu jMenu1 = new JMenu();
    JMenu jMenu2 = new JMenu();
    JMenuItem miAbout = new JMenuItem();
    JMenuItem miOpenFile = new JMenuItem();
    JMenuItem miQueryNew = new JMenuItem();
    JMenuItem miExportOligos = new JMenuItem();
    JMenuItem miSaveProject = new JMenuItem();
    JMenuItem miSaveProjectAs = new JMenuItem();
    JPanel jPanel17 = new JPanel();
    JTextField jtxtOwzServer = new JTextField();
    JLabel jLabel13 = new JLabel();
    Border border1;
    TitledBorder titledBorder4;
    Border border2;
    Border border3;
    TitledBorder titledBorder5;
    Border border4;
    TitledBorder titledBorder6;
    Border border5;
    TitledBorder titledBorder7;
    Border border6;
    TitledBorder titledBorder8;
    Border border7;
    TitledBorder titledBorder9;
    Border border8;
    TitledBorder titledBorder10;
    BorderLayout borderLayout11 = new BorderLayout();
    Border border9;
    TitledBorder titledBorder11;
    ButtonGroup bgrpOligoType = new ButtonGroup();
    private Border border10;
    private Border border11;
    private Border border12;
    private TitledBorder titledBorder12;
    private Border border13;
    private Border border14;
    private JMenuItem miOpenProject = new JMenuItem();
    private JMenuItem miClose = new JMenuItem();
    private JMenu jMenu3 = new JMenu();
    private JMenuItem miProjectProp = new JMenuItem();
    private Border border15;
    private TitledBorder titledBorder13;
    private Border border16;
    private TitledBorder titledBorder14;
    private JLabel jlbServerStatus = new JLabel();
    private JPanel jPanel13 = new JPanel();
    private BorderLayout borderLayout17 = new BorderLayout();
    private BorderLayout borderLayout15 = new BorderLayout();
    private JPanel jPanel23 = new JPanel();
    private JPanel jPanel18 = new JPanel();
    private JPanel jPanel15 = new JPanel();
    private JPanel jPanel110 = new JPanel();
    private BorderLayout borderLayout18 = new BorderLayout();
    private BorderLayout borderLayout19 = new BorderLayout();
    private JPanel jPanel24 = new JPanel();
    /**
     * Field initialisers run in textual order, so oqdm, declared higher up, already exists when
     * the table is built on it here.
     */
    private JTable jtabQuery = new JTable(oqdm);
    private JScrollPane jScrollPane3 = new JScrollPane();
    private BorderLayout borderLayout20 = new BorderLayout();
    private JQueryData jpQueryInfo = new JQueryData();
    private JPanel jPanel5 = new JPanel();
    private Border border17;
    private TitledBorder titledBorder15;
    private JLabel jLabel12 = new JLabel();
    private JButton jcmdFastaBrowse = new JButton();
    private JLabel jlbInputFasta = new JLabel();
    private JTextField jtxtOutFile = new JTextField();
    private JTextField jtxtFastaFile = new JTextField();
    private Border border18;
    private TitledBorder titledBorder16;
    private BorderLayout borderLayout21 = new BorderLayout();
    private JComboBox jcboBlastDb = new JComboBox<>();
    private JLabel jLabel15 = new JLabel();
    private JPanel jPanel14 = new JPanel();
    private JPanel jPanel25 = new JPanel();
    private JButton jbutNewQuery = new JButton();
    private JPanel jPanel26 = new JPanel();
    private JButton jcmdSubmit = new JButton();
    private BorderLayout borderLayout22 = new BorderLayout();
    private JPanel jpImport = new JPanel();
    private JLabel jLabel9 = new JLabel();
    private JTextField jtxtJobIdImport = new JTextField();
    private JButton jcmdImport = new JButton();
    private JButton jcmdConnect = new JButton();
    private JTextField jtxtEmail = new JTextField();
    private JLabel jLabel11 = new JLabel();
    private JLabel jLabel18 = new JLabel();
    private JLabel jLabel14 = new JLabel();
    private JButton jcmdClone = new JButton();

    /**
     * Required by ClipboardOwner; nothing happens when another owner takes the clipboard.
     */
    public void lostOwnership(Clipboard clipboard, Transferable contents) {

    }

    /**
     * Connects with the current query's server. On success, the species combo's list is replaced
     * by the dbMap display names.
     */
    void connectToServer() {
        String s = "Status: ";
        QueryHandler qh = new QueryHandler();
        // Uses the current query's own server object, so the dbMap filled by a connection belongs
        // to that query's server, and later newQuery calls clone it. A new OwzServer is used only
        // when there is no current query.
        OwzServer server = (curQuery != null) ? curQuery.server : new OwzServer();
        if (qh.connectToServer(server)) {
            // The old list is cleared only when the connection works; on failure the combo keeps
            // its entries and only the label changes.
            jcboBlastDb.removeAllItems();
            // The display names of the databases are the keys of dbMap
            for (Iterator i = server.dbMap.keySet().iterator(); i.hasNext(); ) {
                jcboBlastDb.addItem(i.next());
            }
            s += "connected";
        }
        else {
            s += "not connected";
        }
        jlbServerStatus.setText(s);
    }

    void jcmdConnect_actionPerformed(ActionEvent e) {
        connectToServer();
    }

    /**
     * Cancelling the FASTA choice changes nothing. Once a file is chosen, the output name is
     * cleared and then suggested by replacing the last extension with ".owz", so "data/genes.fa"
     * gives "data/genes.owz" and "genes" (no dot) gives "genes.owz".
     */
    void jcmdFastaBrowse_actionPerformed(ActionEvent e) {
        File f = ToolBox.selectFile(new SimpleFileFilter[] {ToolBox.fsaFileFilter},
                                    ToolBox.fsaFileFilter,
                                    this);
        if (f == null) {
            return;
        }
        String s = f.getPath();
        jtxtFastaFile.setText(s);
        curQuery.fastaFile = s;
        jtxtOutFile.setText("");
        curQuery.owzFile = "";
        boolean overwrite = false;
        boolean skipfirst = true;
        int dot = s.lastIndexOf(".");
        String owzFilename = ((dot < 0) ? s : s.substring(0, dot)) + ".owz";
        JFileChooser ch = ToolBox.getGlobalFileChooser();
        ch.addChoosableFileFilter(ToolBox.owzFileFilter);
        ch.setFileFilter(ToolBox.owzFileFilter);
        // First pass: the suggested name is checked without a dialog and, if it does not exist,
        // accepted silently. If it exists and the overwrite is declined, the save dialog opens,
        // and names typed there get ".owz" appended. Cancelling that dialog returns with the
        // output field and curQuery.owzFile left empty.
        while (true) {
            System.out.println("OwzFileName:" + owzFilename);
            if (skipfirst) {
                f = new File(owzFilename);
                skipfirst = false;
            }
            else {
                if (ch.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
                    return;
                }
                f = ch.getSelectedFile();
                String fn = f.getName();
                if (!fn.endsWith(".owz")) {
                    f = new File(f.getPath() + ".owz");
                }
            }
            if (!f.exists()) {
                break;
            }
            // It exists now
            if (!overwrite) {
                String msg = "File :'" + f.getPath() + "' already exists. \n\n" +
                             "Do you want to replace it?\n\n";
                int retval = JOptionPane.showConfirmDialog(this, msg,
                        "Confirm overwrite",
                        JOptionPane.OK_CANCEL_OPTION,
                        JOptionPane.WARNING_MESSAGE);
                overwrite = (retval == JOptionPane.YES_OPTION);
                // Ask for filename again.
                if (!overwrite) {
                    continue;
                }
            }
            break;
        }
        // The name goes into the field and into the query relative to the FASTA file's directory,
        // against which the result is written.
        s = ToolBox.abs2RelFilename(f.getPath(), ToolBox.getDir(curQuery.fastaFile));
        jtxtOutFile.setText(s);
        curQuery.owzFile = s;
    }

    /**
     * There are only two states. On the Query tab only New query is enabled; on any other tab the
     * project items are enabled and New query is disabled. The open items and About are not
     * changed here.
     */
    void setMenuItems() {
        boolean q = true;
        boolean p = false;
        if (jtabGlobal.getSelectedComponent() == jpQuery) {
            System.out.println("Tabsheet: Query");
            q = true;
            p = false;
        }
        else {
            System.out.println("TabSheet: project");
            q = false;
            p = true;
        }
        miQueryNew.setEnabled(q);
        miSaveProject.setEnabled(p);
        miSaveProjectAs.setEnabled(p);
        miClose.setEnabled(p);
        miExportOligos.setEnabled(p);
        miProjectProp.setEnabled(p);

    }

    void jtabGlobal_stateChanged(ChangeEvent e) {
        // The menus are updated first, then curProject is set from the new tab: the JSeqEdit's
        // project, or null on the Query tab.
        setMenuItems();
        Component c = jtabGlobal.getSelectedComponent();
        if (c instanceof JSeqEdit) {
            curProject = ((JSeqEdit) c).getProject();
        }
        else {curProject = null; }
    }

    void tabQuerySelectionChanged(ListSelectionEvent e) {

    }

    /**
     * jtabQuery_mouseClicked
     *
     * A single click makes the selected query current. A double click
     * on a query with status 4 opens its file in a new
     * tab, unless a page for it is already open.
     *
     * @param e MouseEvent
     */
    void jtabQuery_mouseClicked(MouseEvent e) {
        int qIndex;
        QueryRunner qr;

        // A double click first delivers a click count of 1, so the row is already current before
        // the count-2 case runs; three or more clicks are ignored.
        switch (e.getClickCount()) {
        case 1:
            qIndex = jtabQuery.getSelectedRow();
            // getSelectedRow gives -1 when no row is selected, e.g. after a click below the last
            // row.
            if (qIndex < 0) {
                return;
            }
            qr = oqdm.getQueryRunner(qIndex);
            // Passing the table's own runner keeps setCurQuery from creating a new one; the
            // outgoing query's email is saved first.
            setCurQuery(qr.getQuery(), qr, true);
            break;
        case 2:
            qIndex = jtabQuery.getSelectedRow();
            if (qIndex < 0) {
                return;
            }
            OwzQuery q = oqdm.getQuery(qIndex);
            // Only rows with status 4 can open a page; doLoad sets this status for rows it creates
            // from a file.
            if (q.status == 4) {
                if (!oligoPagesByQuery.containsKey(q)){
                    doLoad(q.owzFile, q);
                }
            }
        }
    }

    void jbutNewQuery_actionPerformed(ActionEvent e) {
        newQuery();
    }

    void jcmdImport_actionPerformed(ActionEvent e) {
        // The field text is used as typed; newQuery(String) adds the prefix if it is missing.
        newQuery(jtxtJobIdImport.getText());
    }

    /**
     * The copy gets no job id and status 1, which keeps its inputs editable so it can be submitted
     * again. newQuery then gives it a clone of the current server. The input fields are stored in
     * the current query first, so the copy holds what is shown.
     */
    void jcmdClone_actionPerformed(ActionEvent e) {
        // The copy is made only when the form yields a query; the result of buildQuery is not kept
        // here.
        if (curQuery != null && buildQuery() != null) {
            OwzQuery q = (OwzQuery)curQuery.clone();
            // With the job id cleared and status 1, showQueryData enables the fields and Submit
            // for the copy.
            q.jobId = "";
            q.status = 1;

            newQuery(q);
        }

    }

}
