/*
 * Holds shared fonts and the column positions and slot flags for a two-slot layout and a four-slot
 * layout. It also builds an ImageTextRenderer from one PNG image per character. ResultScreen takes
 * the four-slot arrays as its column positions and slot flags.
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

    public static final int[] pairColumnX = {68, 168};

    public static final boolean[] pairActiveSlotFlags = {true, true};

    public static final boolean[] pairHiddenSlotFlags = {true, true};

    public static final boolean[] pairClearedSlotFlags = {true, true};

    /**
     * One x position per slot of the four-slot layout; each flag array below has one entry per
     * slot as well.
     */
    public static final int[] columnX = {68, 142, 179, 214};

    public static final boolean[] activeSlotFlags = {true, false, false, false};

    public static final boolean[] hiddenSlotFlags = {true, false, false, true};

    public static final boolean[] clearedSlotFlags = {false, false, false, false};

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
