/*
 * Draws strings from a table of per-character images keyed by Character, placing glyphs side by
 * side. Characters without an image are skipped in both drawing and measuring, and getMaxHeight
 * reports the tallest glyph in the whole table.
 */
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class ImageTextRenderer {

    private Hashtable glyphs = null; //maintains all the glyphs

    public ImageTextRenderer(Hashtable glyphLookup) {
        
        glyphs = glyphLookup;
    }

    /**
     * Each glyph's bottom-left corner sits at (x, y), so y is the text's bottom edge, and x moves
     * right by that glyph's width.
     */
    public final void drawText(String text, int x, int y, Graphics g, int width, int height) {
        for (int index = 0; index < text.length(); index++) {
            Character ch = new Character(text.charAt(index));
            if (glyphs.containsKey(ch)) {
                g.drawImage(((Image) glyphs.get(ch)), x, y,
                        Graphics.BOTTOM | Graphics.LEFT);
                x+=((Image) glyphs.get(ch)).getWidth();
            }
        }
    }

    public final int getTextWidth(String text) {

        int x=0;
        for (int index = 0; index < text.length(); index++) {
            Character ch = new Character(text.charAt(index));
            if (glyphs.containsKey(ch)) {
                x+=((Image) glyphs.get(ch)).getWidth();
            }
        }
        return x;
    }

    /**
     * Measures every glyph in the table, not a given string; an empty table gives 0.
     */
    public final int getMaxHeight() {

        int height=0;
        Image glyph;
        Enumeration images = glyphs.elements();
        while (images.hasMoreElements()) {
            glyph = (Image)images.nextElement();
            if (glyph.getHeight() > height) height = glyph.getHeight();
        }
        return height;
    }
}
