/*
 * Holds shared fonts and the row positions and row flags for a two-row layout and a four-row
 * layout. It also builds an ImageTextRenderer from one PNG image per character. ResultScreen takes
 * the four-row arrays as its row positions and row flags.
 */
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

final class Resources {
    /**
     * These use the MIDP proportional face and plain style at medium size; largeFont uses the
     * large size.
     */
    public static final Font plainFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

    public static final Font labelFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static final Font valueFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static final Font largeFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE);

    public static final int[] pairRowY = {68, 168};

    public static final boolean[] pairWideRows = {true, true};

    public static final boolean[] pairDecimalAllowed = {true, true};

    public static final boolean[] pairSignAllowed = {true, true};

    /**
     * One y position per row of the four-row layout; each flag array below has one entry per
     * row as well.
     */
    public static final int[] rowY = {68, 142, 179, 214};

    public static final boolean[] wideRows = {true, false, false, false};

    public static final boolean[] decimalAllowed = {true, false, false, true};

    public static final boolean[] signAllowed = {false, false, false, false};

    /**
     * The character at index i of "0123456789.-,/" is keyed to the image at
     * /fonts/<fontName>-<glyphNames[i]>.png, so index 10 maps '.' to /fonts/<fontName>-dot.png. A
     * resource that cannot be loaded makes createImage throw IOException out of the method.
     */
    public static ImageTextRenderer loadDigitFont(String fontName) throws IOException {
        ImageTextRenderer imageTextRenderer = null;
        String[] glyphNames = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "dot", "dash", "comma", "slash"};

        Hashtable hashtable = new Hashtable("0123456789.-,/".length());
        for (int index = 0; index < "0123456789.-,/".length(); ) {

            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("/fonts/");
            stringBuffer.append(fontName);
            stringBuffer.append('-');
            stringBuffer.append(glyphNames[index]);
            stringBuffer.append(".png");
            Image image = Image.createImage(stringBuffer.toString());

            if (null != image) {
                hashtable.put(new Character("0123456789.-,/".charAt(index)), image);
            } else {
                System.out.println("Cannot load " + stringBuffer.toString());
            }
            imageTextRenderer = new ImageTextRenderer(hashtable);

            index++;
        }
        return imageTextRenderer;
    }
}
