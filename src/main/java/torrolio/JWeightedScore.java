package torrolio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;

/**
 * One score's controls: name, colour swatch, weight, percent of the total weight and a show flag.
 * The total variant has no editable weight. Only NORTH and CENTER are used, so an owner can add
 * to SOUTH.
 */
public class JWeightedScore extends JPanel {

    protected boolean total;
    protected double weight = 0.0;
    protected Color color;
    protected ArrayList colorListeners = new ArrayList();
    protected ArrayList weightListeners = new ArrayList();
    protected ArrayList showListeners = new ArrayList();

    private JLabel labName = new JLabel();
    private JPanel jpCenter = new JPanel();
    private JPanel jpTop = new JPanel();
    private JPanel jpBottom = new JPanel();
    private JLabel labColor = new JLabel();
    private JTextField tfWeight = new JTextField(4);
    private JLabel labPercent = new JLabel();
    private JCheckBox cbShow = new JCheckBox();

    public JWeightedScore() {
        this(false);
    }

    public JWeightedScore(boolean total) {
        this.total = total;
        color = total ? Color.red : Color.black;
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(new BorderLayout());
        labName.setText(total ? "Total" : "");
        jpCenter.setLayout(new GridLayout(2, 1, 0, 2));
        jpTop.setLayout(new BorderLayout(3, 0));
        jpBottom.setLayout(new BorderLayout(3, 0));
        labColor.setOpaque(true);
        labColor.setBackground(color);
        labColor.setBorder(BorderFactory.createLineBorder(Color.black));
        labColor.setToolTipText("Click to change the colour");
        labColor.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                labColor_mouseClicked(e);
            }
        });
        tfWeight.setEditable(!total);
        tfWeight.setText(ToolBox.globalToolBox.formatDouble(weight));
        tfWeight.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                weightEdited();
            }
        });
        tfWeight.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                weightEdited();
            }
        });
        cbShow.setText("show");
        cbShow.setSelected(true);
        cbShow.setMargin(new Insets(0, 0, 0, 0));
        cbShow.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ToolBox.fireChange(showListeners, JWeightedScore.this);
            }
        });
        jpTop.add(labColor, BorderLayout.CENTER);
        jpTop.add(tfWeight, BorderLayout.EAST);
        jpBottom.add(labPercent, BorderLayout.CENTER);
        jpBottom.add(cbShow, BorderLayout.EAST);
        jpCenter.add(jpTop);
        jpCenter.add(jpBottom);
        this.add(labName, BorderLayout.NORTH);
        this.add(jpCenter, BorderLayout.CENTER);
        this.setPreferredSize(new Dimension(112, 60));
    }

    void labColor_mouseClicked(MouseEvent e) {
        Color c = JColorChooser.showDialog(this, "Colour of " + labName.getText(), color);
        if (c != null) {
            setColor(c);
            ToolBox.fireChange(colorListeners, this);
        }
    }

    // Stores a valid changed weight and tells the listeners; other text is put back.
    void weightEdited() {
        try {
            double w = Double.parseDouble(tfWeight.getText().trim());
            if (w >= 0) {
                if (w != weight) {
                    weight = w;
                    ToolBox.fireChange(weightListeners, this);
                }
                return;
            }
        }
        catch (NumberFormatException ex) {
        }
        tfWeight.setText(ToolBox.globalToolBox.formatDouble(weight));
    }

    public void addColorListener(ChangeListener l) { colorListeners.add(l); }
    public void removeColorListener(ChangeListener l) { colorListeners.remove(l); }
    public void addWeightListener(ChangeListener l) { weightListeners.add(l); }
    public void removeWeightListener(ChangeListener l) { weightListeners.remove(l); }
    public void addShowListener(ChangeListener l) { showListeners.add(l); }
    public void removeShowListener(ChangeListener l) { showListeners.remove(l); }

    public void setScoreName(String name) {
        labName.setText(name);
        labName.setToolTipText(name);
    }

    public void setColor(Color c) {
        color = c;
        labColor.setBackground(c);
    }

    public Color getColor() {
        return color;
    }

    public void setWeight(double w) {
        weight = w;
        tfWeight.setText(ToolBox.globalToolBox.formatDouble(w));
    }

    public double getWeight() {
        return weight;
    }

    // The share of the total weight as a whole percent, e.g. 0.25 gives "25%".
    public void setPercent(double fraction) {
        labPercent.setText(ToolBox.globalToolBox.formatDouble(Math.rint(fraction * 100)) + "%");
    }

    public boolean getShowScore() {
        return cbShow.isSelected();
    }
}
