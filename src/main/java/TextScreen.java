/*
 * Shows a title and word-wrapped text in a scrolling box, with a BACK button in the lower right.
 * setText breaks the text into the lines array; paint draws from firstLine down until the box is
 * full and records visibleEnd, which keyPressed then uses to decide whether down may scroll. Keys,
 * drags and taps all end in keyPressed, which moves firstLine or passes the left or right command
 * to the listener. When game.state is 13 the screen shows the about image in place of lines, with
 * no title or scrollbar.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextScreen
        extends Canvas
{
    private String placeholderText = "No Data ";
    private String title;
    /**
     * Starts with five slots; growLines adds five more whenever lineCount reaches the length.
     */
    private String[] lines = {
            null, null, null, null, null
    };
    private int lineCount;
    private int firstLine;
    private int lineTotal;
    /**
     * Index just past the last line drawn by the latest paint.
     */
    private int visibleEnd;
    private int gameWidth;
    private int gameHeight;
    private int textPad  = 6;
    private Font font    = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private int fullHeight = getHeight();
    private Command leftCommand;
    private Command rightCommand;
    private CommandListener commandListener;
    Image levelBagImage = null;
    Image aboutImage    = null;
    Image backImage     = null;
    Image downImage     = null;
    private FullHouse game;
    private int aboutX      = 12;
    private int aboutY      = 40;
    int fontSize            = 10;
    private int backFontSize = 10;
    private int scrollLength;
    private int scrollX;
    private int scrollY;
    private int thumbHeight;
    private int originX  = 0;
    private int boxY     = 20;
    private int boxWidth  = 127;
    private int boxHeight = 120;
    private int scrollBarWidth = 5;
    private int lineHeight     = 15;
    private int titleY         = 25;
    private int listTopY       = 45;
    private int backButtonWidth = 90;
    private int backButtonHeight = 20;
    private int textX;
    private int listBottomY = 140;

    private int pointerX;
    private int pointerY;

    /**
     * A tap inside the bottom-right area, backButtonWidth by backButtonHeight, acts as key -7,
     * which keyPressed treats as the right soft key.
     */
    public final void pointerPressed(int x, int y)
    {
        pointerX = x;
        pointerY = y;


        if (pointerX>= gameWidth -backButtonWidth && pointerY>=gameHeight-backButtonHeight )
        {
            keyPressed(-7);
        }

    }

    public final void pointerDragged(int x, int y)
    {

        // pointerY is set only on press, so the drag is measured from the press point and every
        // later drag event past 20 pixels scrolls again; codes -2 and -1 scroll only where
        // getGameAction maps them to DOWN and UP.
        int motionY = pointerY - y;

        if (motionY > 20)
        {
            keyPressed(-2);
        } else if (motionY < -20)
        {
            keyPressed(-1);
        }


    }

    public TextScreen(String title, FullHouse game)
    {
        this.title = title;
        this.game = game;
        this.game.setScreen(this);
        gameWidth = this.game.screenWidth;
        gameHeight = this.game.screenHeight;

        initMetrics();
    }

    public final void setTitle(String info)
    {
        title = info;
    }

    /**
     * Fixed pixel layout, reapplied each time the screen is shown.
     */
    private void initMetrics()
    {


        textX = 16;
        lineHeight = 14;
        scrollLength = 80;
        scrollX = 112;
        scrollY = 45;
        textMargin = 28;


        thumbHeight = 15;


    }

    /**
     * Width kept clear at the right of wrapped text; setText subtracts it from the screen width.
     */
    private int textMargin;


    public final void paint(Graphics g)
    {
        try
        {
            int visibleCount = 0;
            // Any exception, such as an image not yet loaded, is swallowed by the outer catch and
            // ends painting at that point.
            g.drawImage(levelBagImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.setColor(255, 255, 255);
            g.drawRect(0, boxY, boxWidth - 1, boxHeight);
            g.setColor(101, 8, 1);
            g.fillRect(2, boxY + 2, boxWidth - scrollBarWidth, boxHeight - 4);


            if (this.game.state != 13)
            {

                if (title != null)
                {

                    GlyphMetrics.drawString(g, title, (game.screenWidth - GlyphMetrics.stringWidth(title, fontSize)) / 2, titleY, 0, fontSize, 4);
                    g.setColor(0, 0, 0);
                }
            }
            g.setFont(font);
            int line = listTopY;
            if (lineCount == 0)
            {
                g.setColor(0, 0, 0);

                g.drawString
                        (placeholderText, (gameWidth - font.stringWidth(placeholderText)) / 2,
                                line + textPad / 2, Graphics.TOP | Graphics.LEFT);
            } else
            {
                // A single line is centred, except on the about page, which shows its image.
                if (lineCount == 1 && this.game.state != 13)
                {
                    g.drawString(lines[0], gameWidth / 2, line, Graphics.TOP | Graphics.HCENTER);
                } else
                {
                    g.setColor(0, 0, 0);
                    int c;
                    // With listTopY 45 and lineHeight 14, lines go at 45, 59, 73, 87, 101 and 115;
                    // the next, 129, fails because 129 + 14 is not below 140, so six lines show.
                    for (c = firstLine; (c < lineCount) && ((line + lineHeight) < listBottomY); c++)
                    {
                        // On state 13 each pass draws the same about image but still counts a
                        // line.
                        if (this.game.state == 13)
                        {
                            if (aboutImage != null)
                            {
                                g.drawImage(aboutImage, aboutX, aboutY, 0);
                            }
                        } else
                        {
                            GlyphMetrics.drawString(g, lines[c], textX, line, Graphics.TOP | Graphics.LEFT, fontSize, 4);

                        }
                        line += lineHeight;
                        visibleCount++;
                    }

                    visibleEnd = c;
                }
            }
// backbutton

                g.drawImage(backImage, game.screenWidth - backImage.getWidth(), game.screenHeight - backImage.getHeight(), 0);
                GlyphMetrics.drawString(
                        g, "BACK",
                        (game.screenWidth - backImage.getWidth()) + (backImage.getWidth() / 2 - GlyphMetrics.stringWidth("BACK", fontSize) / 2),
                        (game.screenHeight - backImage.getHeight()) + (backImage.getHeight() / 2 - fontSize / 2),
                        0, backFontSize, 4);


            // display the scrollbar

            if(this.game.state !=13)
            {

                try
                {
                    // The thumb travels scrollLength minus thumbHeight, 65 pixels, in proportion
                    // to firstLine over the hidden lines: with 10 lines and 6 shown, firstLine 2
                    // puts it at 2 * 65 / 4 = 32.
                    int dragHandleLimit = scrollLength - thumbHeight;
                    int dragHandlePos;
                    int hiddenLines = lineCount - visibleCount;
                    if(hiddenLines > 0)
                    {
                        dragHandlePos = firstLine * dragHandleLimit / hiddenLines;
                        if (visibleEnd < visibleCount && visibleEnd == (lineCount - 1))
                        {
                            dragHandlePos = dragHandleLimit;
                        }
                        g.setColor(0, 0, 0);
                        g.fillRect(scrollX-2, scrollY, 6, scrollLength);
                        g.setColor(251, 253, 153);
                        g.drawRect(scrollX-2, scrollY, 6, scrollLength);
                        g.fillRect(scrollX-1, scrollY + dragHandlePos + 1, 5, thumbHeight - 1);

                    }

                } catch (Exception e)
                {
                    e.printStackTrace();
                }




            }




            g.setColor(0,0,0);

        } catch (Exception e)
        {
        }
    }



    /**
     * Only clears a slot that holds this exact command.
     */
    public final void removeCommand(Command cmd)
    {
        if (cmd == leftCommand)
            leftCommand = null;
        else if (cmd == rightCommand)
        {
            rightCommand = null;
        }
    }

    /**
     * These replace the Displayable versions without calling them, so commands are kept here and
     * reached only through keyPressed; BACK, CANCEL and EXIT fill the right slot, all others the
     * left, and a new one replaces the old.
     */
    public final void addCommand(Command c)
    {
        int type = c.getCommandType();
        if (type == Command.BACK || type == Command.CANCEL || type == Command.EXIT)
        {
            rightCommand = c;
        } else
        {
            leftCommand = c;
        }
    }


    public final void setCommandListener(CommandListener cl)
    {
        commandListener = cl;
    }

    public final void setText(String info)
    {
        int lineWidth = 0;
        int wordWidth = 0;
        int wordLen = 0;

        // Wrapping limit in pixels: the screen width less one 'M' and textMargin.
        int right = game.screenWidth - GlyphMetrics.stringWidth("M", fontSize) - textMargin;

        firstLine = 0;
        lineCount = 0;
        lines[lineCount] = "";
        // The added space makes the last word end in the space branch, so it is flushed like the
        // others.
        info = info + " ";
        char characters[] = info.toCharArray();
        boolean space = false;
        for (int i = 0; i < characters.length; i++)
        {
            // wordWidth sums the current word; lineWidth is the width of the words already on the
            // line.
            wordWidth += GlyphMetrics.charWidth(characters[i], fontSize);
            // The break character itself is not stored; '\r\n' ends one line and then an empty
            // one.
            if (characters[i] == '\r' || characters[i] == '\n')
            {
                lines[lineCount] += new String(characters, wordLen, i - wordLen);
                lineCount++;
                growLines(lineCount);
                lines[lineCount] = "";
                wordLen = i + 1;
                wordWidth = 0;
                lineWidth = 0;
            } else if (characters[i] == ' ')
            {
                lines[lineCount] += new String(characters, wordLen, i - wordLen) + " ";
                wordLen = i + 1;
                lineWidth = GlyphMetrics.stringWidth(lines[lineCount], fontSize);
                wordWidth = 0;
                space = true;
            } else
            if (wordWidth + lineWidth > right)
            {
                if (space)
                {
                    lineCount++;
                    growLines(lineCount);
                    lines[lineCount] = new String(characters, wordLen, i - wordLen);
                    space = false;
                } else
                {
                    lines[lineCount] += new String(characters, wordLen, i - wordLen);
                    lineCount++;
                    growLines(lineCount);
                    lines[lineCount] = "";
                }
                wordWidth = GlyphMetrics.charWidth(characters[i], fontSize);
                wordLen = i;
                lineWidth = GlyphMetrics.stringWidth(lines[lineCount], fontSize);
            }
        }
        // The open last line is counted here; 'Hi there' gives one line, which paint centres if it
        // fits.
        lineCount++;
        growLines(lineCount);
        lineTotal = lineCount;
    }

    private void growLines(int currentLength)
    {
        // Called after each increment of lineCount, so lines[lineCount] is always in range before
        // it is written.
        if (currentLength == lines.length)
        {
            String[] x = new String[lines.length + 5];
            System.arraycopy(lines, 0, x, 0, lines.length);
            lines = x;
            System.gc();
        }
    }

    public final void keyPressed(int keyCode)
    {
        if (getGameAction(keyCode) == Canvas.DOWN)
        {
            // Down scrolls only while lines remain past the last one drawn; visibleEnd is
            // refreshed by the repaint at the end.
            if (lineTotal > visibleEnd)
            {
                firstLine += 1;
            }
        }

        else if (getGameAction(keyCode) == Canvas.UP)
        {
            if (firstLine > 0)
            {
                firstLine--;
            }
        }

        // Both the game's soft-key codes and -6 or -7 are accepted, and game.levelSelect.cursor is
        // set to 3 before the command is passed on.
        if (keyCode == game.leftSoftKey || keyCode == -6)
        {
            if(leftCommand!=null && commandListener!=null){game.levelSelect.cursor=3;
            commandListener.commandAction
                    (leftCommand, this);}
        }
        if (keyCode == game.rightSoftKey || keyCode == -7)
        {
            if(rightCommand!=null && commandListener!=null){game.levelSelect.cursor=3;
            commandListener.commandAction
                    (rightCommand, this);}
        }
        // Every key repaints, which also updates visibleEnd for the next down press.
        repaint();
    }


    public final void showNotify()
    {
        // Level-select images are released first; images here load only while still null, so
        // reshowing reuses them, and one failed load leaves the later ones null.
        game.levelSelect.releaseImages();
        initMetrics();
        try
        {
            if(levelBagImage==null)
            {
                levelBagImage = Image.createImage("/levelbag.jpg");
            }

            if(aboutImage==null)
            {
                aboutImage = Image.createImage("/aboutus.png");
            }
            if(backImage==null)
            {
                backImage = Image.createImage("/backbtn.png");
            }

            if(downImage==null)
            {
                downImage = Image.createImage("/down.png");
            }

        } catch (Exception e)
        {
        }

    }


    public final void hideNotify()
    {
        // Images are kept across hides; only a collection is requested.
        System.gc();
    }
}
