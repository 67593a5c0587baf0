/*
 * Shows a logo, then a splash picture with a prompt, and passes any key or tap to the game.
 * showNotify starts a thread that waits 1.5 s, sets splashReady and repaints, which switches paint
 * from the centred logo on white to the splash image. Each ready paint calls game.splashDone(1). A
 * key or pointer release calls game.handleKey(1), and hiding the canvas calls game.showScreen(1).
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class SplashCanvas extends Canvas
        implements Runnable {

    private FullHouse game;
	private boolean splashReady;
    private Thread loaderThread = new Thread(this);
    private boolean started = false;
	
	Image splashImage = null;
	Image logoImage = null;
	
	 private int textMargin = 10;
	 private int bandHeight = 12;
    public SplashCanvas(FullHouse midlet) {
        this.game = midlet;
        this.game.setCanvas(this);
    }
    public void pointerReleased(int pointerX, int pointerY) {
		keyPressed(pointerY);
	}

    public void showNotify() {
        // started is set only inside run, and isAlive covers the thread until that point. A Thread
        // can be started only once, so this check keeps a second showNotify from throwing.
        if(!started && !loaderThread.isAlive())
            loaderThread.start();
    }

    public void hideNotify() {
        game.showScreen(1);
    }

    public void run() {
        started = true;
        try {
            Thread.sleep(1500L);
        }
        catch (InterruptedException e) { }
        splashReady = true;
        repaint();
        try {
            Thread.sleep(3000L);
        }
        catch (InterruptedException e) { }
    }

    public void paint(Graphics g) {
		
		  try {
			  // Both images load on the first paint and stay cached; an IOException from either
			  // one falls to the plain-text fallback.
			  if(splashImage ==null || logoImage == null)
			  {
				  splashImage = Image.createImage("/splash.jpg");
				  logoImage = Image.createImage("/logo.jpg");
		        }
		  if(splashReady){
				 g.drawImage(splashImage,0,0, Graphics.TOP|Graphics.LEFT);
				 g.setColor(87,0,0);
			        g.fillRect(0, game.screenHeight - bandHeight, game.screenWidth, bandHeight);
			        
				 if (hasPointerEvents()&&hasPointerMotionEvents()) {
			            // Anchor 0 makes x, y the text's top-left, so the prompt starts 10 pixels
			            // above the bottom, inside the 12-pixel band; x centres it by its measured
			            // width.
			            GlyphMetrics.drawString(g,"Tap screen to continue ",
			                    (game.screenWidth-GlyphMetrics.stringWidth("Tap screen to continue ",game.textScreen.fontSize))/2, game.screenHeight - textMargin,
			                    0, game.textScreen.fontSize,4);
			        } else {
			            GlyphMetrics.drawString(g,"Press any key ",(game.screenWidth-GlyphMetrics.stringWidth("Press any key ",game.textScreen.fontSize))/2, game.screenHeight - textMargin,
			                     0, game.textScreen.fontSize,4);
			       }
				 game.splashDone(1);
			}
		  else
		  {
			  
			  g.setColor(255,255,255);
			  g.fillRect(0, 0, getWidth(), getHeight());
			  g.drawImage(logoImage, game.screenWidth/2,game.screenHeight/2, Graphics.VCENTER |Graphics.HCENTER);
		  }
		} 
		  catch (IOException e) {
			  g.drawString("This is splash Screen", 0, getHeight()/2, Graphics.TOP | Graphics.LEFT);
		 }
    }

    public void keyPressed(int key) {
    	 game.handleKey(1);
    }
	
	
}
