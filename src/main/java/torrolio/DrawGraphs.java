/*
 * Paints oligo scores from a SeqSet onto an AWT Graphics, either as a compact coloured strip
 * (drawBar) or as a full panel (drawGraphs). The full panel holds one polyline per score, a
 * thicker combined weighted line, a labelled y axis, a coloured strip below the graph and a
 * triangular marker under the selected oligo. The public colour and flag fields are read on every
 * call, so changing them alters the next repaint. scoreToCol supplies the strip colours in both
 * methods.
 */
package torrolio;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

public class DrawGraphs {

    public Color totcol = Color.red;

    public Color stddivcol = Color.cyan;

    /**
     * Chosen by score index modulo the array length, so a sixth score reuses orange.
     */
    public Color cols[] = {Color.orange,
		   Color.green,
		   Color.blue,
		   Color.magenta,
		   Color.pink};

    /**
     * Read by score index j for every j below seqset.numScores(), so it needs at least that many
     * entries.
     */
    public boolean drawscore[] = {true,
			  true,
			  true,
			  true,
			  true};

    public boolean drawtotal = true;

    /**
     * Parameters come as height then width, but BufferedImage takes width first, so they are
     * swapped here.
     */
    public Image newImage(int h, int w) {
	return new BufferedImage(w,h,BufferedImage.TYPE_INT_RGB);
    }

    // maps a score in [0,1] to a grey level; scores above 0.8 become red
    protected Color scoreToCol(double score)
    {
	// Scores are clamped first, so 0.5 gives (127,127,127) and 0.9 gives (229,0,0).
	if(score<0)
	    score=0;
	if(score>1)
	    score=1;
	
	int r=255, g=255, b=255;

	if(score>0.8) {
	    g=0; b=0;
	}
		
	return new Color((int)(score*r),(int)(score*g),(int)(score*b));
    }


    // draw the overall score bar

    public void drawBar(Graphics g, SeqSet seqset, int width, int height)
    {
	// With no data, only an empty white box with a black border is drawn.
	if(seqset==null) {
	    g.setColor(Color.white);
	    g.fillRect(0,0,width-1,height-1);
	    g.setColor(Color.black);
	    g.drawRect(0,0,width-1,height-1);
	    return;
	}
	
	// Example: width 102 with 11 oligos gives xdel 10; the first and last blocks sit at the two
	// edges.
	double xdel = (width-2.0)/(seqset.numOligos()-1);
	int xdint = Math.max((int)xdel,2);
	
	// draw the all_score block
	double x=0;
	for(int i=0; i< seqset.numOligos(); i++) {
	    g.setColor(scoreToCol(seqset.getOligoCombinedWScore(i)));
	    // Each block is five pixels wider than the step, so neighbours overlap and truncating x
	    // leaves no gaps.
	    g.fillRect((int)x,1,xdint+5,height-2);
	    x += xdel;
	}

	// draw the outside box
	g.setColor(Color.black);
	g.drawRect(0,0,width-1,height-1);
    }

    
    void fillRect(Graphics g, Rectangle r) { g.fillRect(r.x,r.y,r.width,r.height); }
    void drawRect(Graphics g, Rectangle r) { g.drawRect(r.x,r.y,r.width,r.height); }
    


    
    public void drawGraphs(SeqSet seqset, Graphics g, Rectangle rect, int hmargin, int vmargin, boolean drawweighted, boolean doDrawGraph)
    {
	int topMargin = 2;

	int colBarHeight = 16;
	int barSpacer = 4;

	// Example: rect (0,0,400,200) with hmargin 30 and vmargin 10 gives graphRect (30,2,370,172)
	// and barRect (30,178,370,16).
	Rectangle graphRect = 
	    new Rectangle(rect.x+hmargin,
			  rect.y+topMargin, 
			  rect.width-hmargin,
			  rect.height-vmargin-topMargin-colBarHeight);

	Rectangle barRect = 
	    new Rectangle(graphRect.x,
			  graphRect.height+graphRect.y+barSpacer,
			  graphRect.width,
			  colBarHeight);


	// Layout is computed first, but nothing at all is drawn without data.
	if(seqset==null)
	    return;

	int num = seqset.numOligos();

	int h=graphRect.height-1;
	int w=graphRect.width-1;

	double xdel = (w+0.)/(num-1);

	int i,j;
	double pscore, cscore;


	// draw the individual lines

	if(doDrawGraph) {
	    for(j=0; j< seqset.numScores(); j++) 
	    {
		if(!drawscore[j])
		    continue;
		g.setColor(cols[j%cols.length]);
		for(i=0; i< seqset.numOligos()-1; i++) {

		    if(drawweighted) { 
			pscore = seqset.getOligoWScore(i,  j);
			cscore = seqset.getOligoWScore(i+1,j);
		    }
		    else {
			pscore = seqset.getOligoScore(i,  j);
			cscore = seqset.getOligoScore(i+1,j);
		    }
		    
		    int px = (int)(graphRect.x+i*xdel);
		    // Score 0 maps to the bottom at topMargin+h and score 1 to the top; scores are not
		    // clamped, so values outside [0,1] leave the plot.
		    int py = (int)(topMargin+h-h*pscore);
		    int cx = (int)(graphRect.x+(i+1)*xdel);
		    int cy = (int)(topMargin+h-h*cscore);

		    g.drawLine(px,py,cx,cy);
		}
	    }
	}

	// draw the combined line
	if(drawtotal & doDrawGraph) 
	{
	    
	    g.setColor(totcol); 
	    for(i=0; i<seqset.numOligos()-1; i++) {
		pscore = seqset.getOligoCombinedWScore(i);
		cscore = seqset.getOligoCombinedWScore(i+1);
		
		int px = (int)(graphRect.x+i*xdel);
		int py = (int)(topMargin+h-h*pscore);
		int cx = (int)(graphRect.x+(i+1)*xdel);
		int cy = (int)(topMargin+h-h*cscore);
		
		g.drawLine(px,py,cx,cy);
		// Drawing the segment again one pixel higher gives the combined line a two-pixel
		// thickness.
		g.drawLine(px,py-1,cx,cy-1);
	    }
	}

	// draw the y axis etc.
	int ax = graphRect.x-1, ay = graphRect.y, ah = graphRect.height, aw=graphRect.width+1;

	g.setColor(Color.black);
	g.drawLine(ax, ay, ax, ay+ah);
	g.drawLine(ax, ay+ah, ax+aw, ay+ah);

	if(doDrawGraph) 
	{

	    for(i=0; i< 10; i+=2) {
		// Ticks run 0.0 to 0.8 in steps of 0.2, with integer division; for ah=172 and i=2, y is
		// ay+138.
		int y = (int)(ay+(ah-ah*i/10));
		
		g.drawLine(ax-6, y, ax, y);
		
		Double d = new Double((0.+i)/10);
		String s = "" + d;
		g.drawString(s, ax - g.getFontMetrics().stringWidth(s), y-2);
		
	    }
	}
	// draw the all_score block

	int ox=0,nx=0;
	if(doDrawGraph) 
	{

	    for(i=0; i< seqset.numOligos(); i++) {
		g.setColor(scoreToCol(seqset.getOligoCombinedWScore(i)));
		
		// Edges come from the running position xdel*i, so block widths differ by at most a pixel
		// and blocks abut.
		ox = (int)(xdel*i);
		nx = (int)(xdel*(i+1));
		g.fillRect(barRect.x+ox, barRect.y, nx-ox, colBarHeight);
	    }

	}

	if(!doDrawGraph) 
	{
	    g.setColor(Color.white);
	    // A six-pixel white strip under the bar erases any earlier marker before the new one is
	    // drawn.
	    g.fillRect(rect.x+1,barRect.y+barRect.height,rect.width+4,6);
	}

	// draw selected oligo handle

	Polygon p = new Polygon();
	p.addPoint(0,0);
	p.addPoint(-5,5);
	p.addPoint(5,5);
	p.addPoint(0,0);
	// The triangle's apex touches the bar's bottom edge, shifted right by selected index times
	// xdel.
	p.translate(1+barRect.x + (int)(seqset.getSelectedOligo()*xdel), barRect.y+barRect.height);

	g.setColor(Color.black);
	g.fillPolygon(p);
	
    }

}
