/*
 * Draws bitmap text by showing one slice of a strip image per glyph. Width tables give each
 * glyph's advance for each font size, and loadTables turns them into running-sum offsets (the x
 * where each glyph starts in its strip) and loads the strip images. drawString shifts the start
 * point by the anchor, then for each char clips to the glyph's width and draws the strip shifted
 * left by its offset so only that glyph shows. stringWidth and charWidth measure with the same
 * tables, so callers' centring matches the drawn text. loadTables must run before drawString,
 * since the offsets and images stay null until then.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GlyphMetrics {

    /**
     * Advance in pixels for each glyph at size 18, indexed by ch - 0x21: the 94 entries cover 0x21
     * through 0x7E. The size 16, 14, 12 and 10 tables use the same indexing.
     */
    private static  byte [] widths18 = {5,9,10,10,17,13,4,6,6,7,11,5,7,5,5,10,10,10,10,10,10,10,10,10,10,7,7,11,11,11,11,18,13,13,13,13,12,11,14,13,5,10,13,11,15,13,14,12,14,13,12,11,13,14,17,12,13,11,6,6,6,11,11,6,10,11,10,11,11,7,11,11,4,6,10,5,17,11,11,11,11,7,10,6,11,11,15,11,11,9,7,4,7,11};
    private static  byte [] widths16 = {4,8,9,9,16,12,4,5,5,6,9,4,5,4,5,9,9,9,9,9,9,9,9,9,9,6,6,9,9,9,10,16,11,12,12,12,11,10,12,12,4,9,12,10,13,12,12,11,12,12,11,10,12,12,15,11,11,9,5,5,5,9,10,5,9,10,9,10,9,6,10,10,3,4,9,4,14,10,10,10,10,7,9,5,10,9,13,9,9,9,6,4,6,9};
    private static  byte [] widths14 = {4,7,8,8,10,10,3,5,5,5,8,4,5,4,5,8,8,8,8,8,8,8,8,8,8,4,4,8,8,8,9,14,9,10,10,10,9,9,11,10,4,8,10,8,13,10,11,9,11,10,9,8,10,9,13,9,10,9,5,5,5,8,9,5,8,9,8,9,9,5,9,9,4,4,8,4,12,9,9,9,9,7,8,5,9,9,11,8,7,7,5,3,5,8};
    private static  byte [] widths12 = {3,6,8,6,9,9,3,4,5,4,7,3,4,4,4,7,6,7,7,7,7,7,7,7,7,3,3,7,7,7,7,12,8,8,8,8,7,6,8,8,3,7,8,7,10,8,9,8,9,9,8,7,8,10,12,8,9,7,4,4,4,7,8,4,7,7,7,7,7,5,7,7,3,4,7,3,11,7,7,7,7,5,7,5,7,8,10,7,8,6,6,2,6,7};
    private static  byte [] widths10 = {3,5,7,6,9,7,2,3,3,4,6,3,3,2,4,6,4,6,6,6,6,6,6,6,6,2,2,6,6,6,6,11,8,6,6,6,6,5,7,6,2,5,6,5,8,6,7,6,7,6,6,6,6,8,9,7,6,5,3,4,3,5,7,3,6,6,6,6,6,4,6,6,2,4,5,2,8,6,6,6,6,4,6,4,6,7,10,6,6,5,4,3,5,8};
    /**
     * Size 25 has 11 entries indexed by ch - 0x30, so only chars 0x30 to 0x3A have a width at this
     * size.
     */
    private static  byte [] widths25 = {11,9,10,10,9,10,9,10,10,10,4};
    /**
     * Sizes 24, 22 and 20 each have 43 entries indexed by ch - 0x30, covering 0x30 to 0x5A; text
     * at these sizes must stay within that range.
     */
    private static  byte [] widths24 = {13,7,12,11,12,11,11,12,11,12,5,4,9,11,8,8,13,14,13,13,14,12,11,14,14,4,11,13,11,15,14,14,12,14,13,11,11,12,14,17,13,11,11};
    private static  byte [] widths22 = {8,4,8,7,7,7,7,8,7,7,3,3,6,6,5,5,8,9,8,8,9,8,7,8,9,3,6,8,7,10,9,8,8,9,8,6,8,7,8,11,8,7,7};
    private static  byte [] widths20 = {8,7,10,8,9,8,8,9,9,8,3,4,7,8,7,6,11,10,9,9,8,8,9,10,9,4,7,10,7,10,9,9,8,9,9,8,8,9,10,11,11,10,8};
    // the size 9 tables are never loaded
    private static  byte [] widths9 = null;
    private static  short [] offsets9 = null;
    private static  Image image9 = null;
    /**
     * Filled by loadTables: entry c is the sum of widths 0 to c-1, which is the x of glyph c
     * inside its strip image.
     */
    private static  short [] offsets18;
    private static  short [] offsets16;
    private static  short [] offsets14;
    private static  short [] offsets12;
    private static  short [] offsets10;
    private static  short [] offsets20;
    private static  short [] offsets22;
    private static  short [] offsets24;
    private static  short [] offsets25;
    /**
     * Each image array has six slots, and drawString only ever reads slot 2.
     */
    private static  Image [] imagesW;
    private static  Image [] imagesR;
    private static  Image [] imagesBlank;
    private static  Image [] imagesS;
    /**
     * Fixed advances for space and tab, the same at every font size.
     */
    private static int SPACE_WIDTH=4;
    private static int TAB_WIDTH =8;

    /**
     * Builds every offset table and loads the three strip images. It must run before drawString;
     * calling it again rebuilds the same tables and reloads the images.
     */
    public static void loadTables(){

    offsets18 = new short [widths18.length];
    offsets16 = new short [widths16.length];
    offsets14 = new short [widths14.length];
    offsets12 = new short [widths12.length];
    offsets10 = new short [widths10.length];
    offsets25 = new short [widths25.length];
    offsets24 = new short [widths24.length];
    offsets22 = new short [widths22.length];
    offsets20 = new short [widths20.length];
    
    offsets18[0] = 0;
    offsets16[0] = 0;
    offsets14[0] = 0;
    offsets12[0] = 0;
    offsets10[0] = 0;
    offsets25[0] = 0;
    offsets24[0] = 0;
    offsets22[0] = 0;
    offsets20[0] = 0;
    
    try {
        // Each offset is the previous offset plus the previous glyph's width. With widths18
        // starting 5, 9, 10, the offsets start 0, 5, 14, 24, so the third glyph, 0x23, begins 14
        // pixels into the strip.
        for (int c = 1 ; c < widths18.length ; c++ ) {
            offsets18[c] = (short) (offsets18[c-1] + widths18[c-1]);
        }
        for (int c = 1 ; c < widths16.length ; c++ ) {
            offsets16[c] = (short)(offsets16[c-1] + widths16[c-1]);
        }
        for (int c = 1 ; c < widths14.length ; c++ ) {
            offsets14[c] = (short)(offsets14[c-1] + widths14[c-1]);
        }
        for (int c = 1 ; c < widths12.length ; c++ ) {
            offsets12[c] = (short)(offsets12[c-1] + widths12[c-1]);
        }
        for (int c = 1 ; c < widths10.length ; c++ ) {
            offsets10[c] = (short)(offsets10[c-1] + widths10[c-1]);
        }
        for (int c = 1 ; c < widths25.length ; c++ ) {
            offsets25[c] = (short)(offsets25[c-1] + widths25[c-1]);
        }
        for (int c = 1 ; c < widths24.length ; c++ ) {
            offsets24[c] = (short)(offsets24[c-1] + widths24[c-1]);
        }
        for (int c = 1 ; c < widths22.length ; c++ ) {
            offsets22[c] = (short)(offsets22[c-1] + widths22[c-1]);
        }
        for (int c = 1 ; c < widths20.length ; c++ ) {
            offsets20[c] = (short)(offsets20[c-1] + widths20[c-1]);
        }
        
    } catch (Exception e) {
        e.printStackTrace();
    }

	// Each image loads in its own try, so a missing resource leaves only that slot null while the
	// other strips still load.
	try {
		imagesR	=new Image[6] ;
   	 imagesR[2] = Image.createImage("/r1.png");
	} catch (Exception e) {
		e.printStackTrace();
	}

	try {
		imagesW=new Image[6];
        imagesW[2] = Image.createImage("/w1.png");
	} catch (Exception e) {
		e.printStackTrace();
	}

	try {
		imagesBlank=new Image[6];
	} catch (Exception e) {
		e.printStackTrace();
	}

	try {
		imagesS=new Image[6];
        imagesS[2] = Image.createImage("/s1.png");
	} catch (Exception e) {
		e.printStackTrace();
	}

	}
    
    
    /**
     * Returns the advance in pixels for one char. Spaces, tabs and newlines get fixed widths (a
     * newline counts as fontSize). Any other char outside 0x21..0x7E, or a font size with no case,
     * returns 0. Size 9 reads widths9, which is never loaded.
     */
    static int charWidth(char ch, int fontSize){
        int pix = 0;
        if (ch > 0x20 && ch < 0x7F){
            switch(fontSize){
                case 9:
                    pix = widths9[ch - 0x21];
                    break;
                case 10:
                    pix = widths10[ch - 0x21];
                    break;
                case 12:
                    pix = widths12[ch - 0x21];
                    break;
                case 14:
                    pix = widths14[ch - 0x21];
                    break;
                case 16:
                    pix = widths16[ch - 0x21];
                    break;
                case 18:
                    pix = widths18[ch - 0x21];
                    break;
                // Sizes 20 to 25 index from 0x30, so for them a char from 0x21 to 0x2F gives a
                // negative index and throws.
                case 20:
                    pix = widths20[ch - 0x30];
                    break;
                case 22:
                    pix = widths22[ch - 0x30];
                    break;
                case 24:
                    pix = widths24[ch - 0x30];
                    break;
                case 25:
                    pix = widths25[ch - 0x30];
                    break;
            }
        }
        else if (ch == 0x20){
            pix = SPACE_WIDTH;
        }
        else if (ch == 0x09){
            pix = TAB_WIDTH;
        }
        else if (ch == 0x0A){
            // A newline advances sideways by the font size but never moves down a line; callers
            // must split lines themselves.
            pix = fontSize;
        }
            
        return pix;
    }
	
	
    
    /**
     * Sums charWidth over every char, so the total matches the advance drawString applies. Example
     * at size 18: 'A' (0x41, index 32) and 'B' (index 33) are each 13 wide, so "AB" measures 26.
     * An empty string gives 0.
     */
    static int stringWidth(String str, int fontSize){
        int pixelWidth = 0;
        int stringLength = str.length();
        for(int i=0; i < stringLength; i++){
           pixelWidth += charWidth(str.charAt(i), fontSize); 
        }               
        return pixelWidth;
    }
    
    /**
     * Draws str with (x, y) taken as the text's top-left after the anchor shift. fontSize picks
     * the width and offset tables. For sizes 10 to 18, style picks the strip image (3, 4 or 5);
     * for sizes 20 to 25, style decides whether anything is drawn at all.
     */
    static void drawString(Graphics g, String str, int x, int y, int anchor, int fontSize,int style){
    		int hanchor = 0, vanchor = 0;
        // Only LEFT, RIGHT and HCENTER are checked, in that order, so LEFT wins if several bits
        // are set. An anchor of 0, as the splash screen passes, leaves x unchanged.
        if ((anchor & Graphics.LEFT ) != 0){
        	hanchor = 1;
        }
        else if ((anchor & Graphics.RIGHT ) != 0){
        	hanchor = 2;
        }
        else if ((anchor & Graphics.HCENTER ) != 0){
        	hanchor = 3;
        }
        // RIGHT moves x left by the full measured width and HCENTER by half of it. "AB" at size 18
        // is 26 wide, so a centred draw at x 100 starts at 87.
        switch (hanchor){
            case 2:{
                x -= stringWidth(str, fontSize);      
            }
                break;               
            case 3:{
                x -= stringWidth(str, fontSize)/2;      
            }
            break;    
        }
        
         // Vertical placement uses the font size as the line height: BOTTOM moves up by fontSize
         // and VCENTER by half, so size 18 centred at y 50 draws from y 41. BASELINE or 0 leaves y
         // unchanged.
         if ((anchor & Graphics.TOP ) != 0){
             vanchor = 1;
        }
        else if ((anchor & Graphics.BOTTOM ) != 0){
             vanchor = 2;
        }
        else if ((anchor & Graphics.VCENTER ) != 0){
            vanchor = 3;
        }
        switch (vanchor){
            case 2:{
                y -= fontSize;      
            }
                break; 
            case 3:{
                y -= fontSize/2;      
            }
                break;
        }
        
        int xp = x;
        int yp = y;
        int charWidth = 0;
        int length = str.length();
        
        // charWidth holds the previous glyph's advance and is added before drawing, so the first
        // glyph sits exactly at x and each later one follows the one before it.
        for (int i = 0; i < length; i++){
            char ch = str.charAt(i);
            xp += charWidth;
            // Printable chars are drawn from the strips. Every other char, such as a space or tab,
            // draws nothing and only advances by charWidth.
            if (ch > 0x20 && ch < 0x7F){
               switch(fontSize){
                   case 9:
                    g.setClip(xp, yp, widths9[ch - 0x21] , offsets9[ch - 0x21]);
                    g.drawImage(image9, xp - offsets9[ch - 0x21] , yp, Graphics.TOP | Graphics.LEFT);
                    charWidth = widths9[ch - 0x21];
                       break;
                   case 18:
                    // Sizes 10 to 18 clip to the glyph's width and to a height equal to the font
                    // size, then draw the strip so the glyph's offset lines up with xp. A style
                    // other than 3, 4 or 5 draws nothing but still advances.
                    if(style==3){
                    	g.setClip(xp, yp, widths18[ch - 0x21] , 18); 
                    	g.drawImage(imagesW[2], xp - offsets18[ch - 0x21] , yp, Graphics.TOP | Graphics.LEFT);     
                    }else if(style==4){
                    	g.setClip(xp, yp, widths18[ch - 0x21] , 18); 
                    	g.drawImage(imagesS[2], xp - offsets18[ch - 0x21] , yp, Graphics.TOP | Graphics.LEFT);     
                    }
                    else if(style==5){
                    	g.setClip(xp, yp, widths18[ch - 0x21] , 18); 
                    	g.drawImage(imagesR[2], xp - offsets18[ch - 0x21] , yp, Graphics.TOP | Graphics.LEFT);     
                    }
                    charWidth = widths18[ch - 0x21];
                       break;
                   case 16:
                	   if(style==3){
                       	g.setClip(xp, yp, widths16[ch - 0x21] , 16); 
                       	g.drawImage(imagesW[2], xp - offsets16[ch - 0x21] , yp, Graphics.TOP | Graphics.LEFT);     
                          }
                       else if(style==4){
                       	g.setClip(xp, yp, widths16[ch - 0x21] , 16); 
                       	g.drawImage(imagesS[2], xp - offsets16[ch - 0x21] , yp, Graphics.TOP | Graphics.LEFT);     
                          }
                       else if(style==5){
                       	g.setClip(xp, yp, widths16[ch - 0x21] , 16); 
                       	g.drawImage(imagesR[2], xp - offsets16[ch - 0x21] , yp, Graphics.TOP | Graphics.LEFT);     
                          }
                       charWidth = widths16[ch - 0x21];
                       break;
                   case 14:
                	   if(style==3){
                        	g.setClip(xp, yp, widths14[ch - 0x21] , 14); 
                        	g.drawImage(imagesW[2], xp - offsets14[ch - 0x21] , yp, Graphics.TOP | Graphics.LEFT);     
                              }
                           else if(style==4){
                           	g.setClip(xp, yp, widths14[ch - 0x21] , 14); 
                           	g.drawImage(imagesS[2], xp - offsets14[ch - 0x21] , yp, Graphics.TOP | Graphics.LEFT);     
                              }
                           else if(style==5){
                           	g.setClip(xp, yp, widths14[ch - 0x21] , 14); 
                           	g.drawImage(imagesR[2], xp - offsets14[ch - 0x21] , yp, Graphics.TOP | Graphics.LEFT);     
                              }
                           charWidth = widths14[ch - 0x21];
                       break;
                   case 12:
                	   if(style==3){
                           	g.setClip(xp, yp, widths12[ch - 0x21] , 12); 
                           	g.drawImage(imagesW[2], xp - offsets12[ch - 0x21] , yp, Graphics.TOP | Graphics.LEFT);     
                              }
                              else if(style==4){
                              	g.setClip(xp, yp, widths12[ch - 0x21] , 12); 
                              	g.drawImage(imagesS[2], xp - offsets12[ch - 0x21] , yp, Graphics.TOP | Graphics.LEFT);     
                                 }
                              else if(style==5){
                              	g.setClip(xp, yp, widths12[ch - 0x21] , 12); 
                              	g.drawImage(imagesR[2], xp - offsets12[ch - 0x21] , yp, Graphics.TOP | Graphics.LEFT);     
                                 }
                              charWidth = widths12[ch - 0x21];
                       break;
                   case 10:
                	   if(style==3){
                           	g.setClip(xp, yp, widths10[ch - 0x21] , 10); 
                           	g.drawImage(imagesW[2], xp - offsets10[ch - 0x21] , yp, Graphics.TOP | Graphics.LEFT);     
                              }
                              else if(style==4){
                              	g.setClip(xp, yp, widths10[ch - 0x21] , 10); 
                              	g.drawImage(imagesS[2], xp - offsets10[ch - 0x21] , yp, Graphics.TOP | Graphics.LEFT);     
                                 }
                              else if(style==5){
                              	g.setClip(xp, yp, widths10[ch - 0x21] , 10); 
                              	g.drawImage(imagesR[2], xp - offsets10[ch - 0x21] , yp, Graphics.TOP | Graphics.LEFT);     
                                 }
                              charWidth = widths10[ch - 0x21];
                       break;
                   case 20:
                	   // Sizes 20 to 24 clip to a fixed 14-pixel height. Style 1 only sets the
                	   // clip and draws no glyph, yet the advance is still counted.
                	   if(style==1){
                          	g.setClip(xp, yp, widths20[ch - 0x30] , 14); 
                             }
                             else if(style==2){
                             	g.setClip(xp, yp, widths20[ch - 0x30] , 14); 
                             	g.drawImage(imagesBlank[2], xp - offsets20[ch - 0x30] , yp, Graphics.TOP | Graphics.LEFT);     
                                }
                             charWidth = widths20[ch - 0x30];
                       break;
                   case 22:
                	   if(style==1){
                          	g.setClip(xp, yp, widths22[ch - 0x30] , 14); 
                             }
                             else if(style==2){
                             	g.setClip(xp, yp, widths22[ch - 0x30] , 14); 
                             	g.drawImage(imagesBlank[2], xp - offsets22[ch - 0x30] , yp, Graphics.TOP | Graphics.LEFT);     
                                }
                             charWidth = widths22[ch - 0x30];
                       break;
                   case 24:
                	   if(style==1){
                          	g.setClip(xp, yp, widths24[ch - 0x30] , 14); 
                             }
                             else if(style==2){
                             	g.setClip(xp, yp, widths24[ch - 0x30] , 14); 
                             	g.drawImage(imagesBlank[2], xp - offsets24[ch - 0x30] , yp, Graphics.TOP | Graphics.LEFT);     
                                }
                             charWidth = widths24[ch - 0x30];
                       break;
                   case 25:
                	   // Size 25 only sets a clip, and only for style 5, and draws nothing; the
                	   // glyph still takes up its width.
                	   if(style==5){
                          	g.setClip(xp, yp, widths25[ch - 0x30] , 14); 
                             }
                       charWidth = widths25[ch - 0x30];
                       break;
                   // A printable char at a size with no case here gets a width of 0 from
                   // charWidth, so it neither draws nor advances.
                   default:
                       charWidth = charWidth(ch, fontSize);
                       break;
                      }
               } 
            else{
                charWidth = charWidth(ch, fontSize);
            }
        }
        
        // The caller's clip is not saved; after drawing, the clip is set to the fixed rectangle
        // from 0,0 sized 360x640.
        g.setClip(0, 0, 360, 640);      
    }
    
	
}
