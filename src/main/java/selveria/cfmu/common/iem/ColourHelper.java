package selveria.cfmu.common.iem;

public class ColourHelper {

    public static final String redOutOfRangeError = "red out of range 0..255";
    public static final String greenOutOfRangeError = "green out of range 0..255";
    public static final String blueOutOfRangeError = "blue out of range 0..255";

    /**
     * Creates a CSS notation colour String out of the given RGB values
     * RGB values must be in range 0..255
     * <p>
     * For example:
     * red=0, green=255, blue=102 --> "#00ff66"
     *
     * @param red red value (0..255)
     * @param green green value (0..255)
     * @param blue blue value (0..255)
     * @return CSS notation colour String
     * @throws IllegalArgumentException if any value is out of range.
     */
    public static String createCssHexString(int red, int green, int blue) {
        int rgb = toRgb(red, green, blue);
        // Pads to at least six hex digits and keeps the last six. Example: (0,255,102) gives
        // 0xFF66, then "ff66", then "000000ff66", then "00ff66".
        String rgbString = "000000" + Integer.toHexString(rgb);
        return "#" + rgbString.substring(rgbString.length() - 6);
    }

    /**
     * Converts the given RGB values as an int value (RGB)
     * (and requires RGB values to be in range 0..255)
     *
     * @param red   red value (0..255)
     * @param green green value (0..255)
     * @param blue  blue value (0..255)
     * @return rgb value as an int
     * @throws IllegalArgumentException if any value is out of range.
     */
    public static int toRgb(int red, int green, int blue) {
        if (red < 0 || red > 255) throw new IllegalArgumentException(redOutOfRangeError);
        if (green < 0 || green > 255) throw new IllegalArgumentException(greenOutOfRangeError);
        if (blue < 0 || blue > 255) throw new IllegalArgumentException(blueOutOfRangeError);

        return ((red << 16) & 0xFF0000) +
                ((green << 8) & 0xFF00) +
                ((blue) & 0xFF);
    }

    /**
     * Creates a rgba notation colour String out of the given Colour object
     * RGBA values must be in range 0..255
     *
     * @return rgba notation colour String, for example: red=0, green=255, blue=102, alpha=0 --> "00ff6600"
     */
    public static String createRgbaString(Colour color) {
        // Red fills the top byte, so the int is negative when red is 128 or more. toHexString
        // still prints eight digits in that case. The & 0xFF keeps only the low byte instead of
        // rejecting values outside 0..255. All four getters throw if their attribute is unset,
        // alpha included.
        int rgba = (color.getRed() & 0xFF) << 24;
        rgba += (color.getGreen() & 0xFF) << 16;
        rgba += (color.getBlue() & 0xFF) << 8;
        rgba += (color.getAlpha() & 0xFF);
        String rgbaString = "00000000" + Integer.toHexString(rgba);
        return rgbaString.substring(rgbaString.length() - 8);
    }

    /**
     * Creates a CSS notation colour String out of the given Colour object
     * RGB values must be in range 0..255
     * <p>
     * For example:
     * red=0, green=255, blue=102 --> "#00ff66"
     *
     * @param colour Colour object containing RGB values
     * @return CSS notation colour String
     * @throws IllegalArgumentException if any value is out of range.
     */
    public static String createCssHexString(Colour colour) {
        // Alpha is ignored here. An unset red, green or blue makes the getter throw before the
        // range checks run.
        return createCssHexString(colour.getRed(), colour.getGreen(), colour.getBlue());
    }

    /**
     * Creates a Colour instance from the given CSS notation colour String.
     * Only the lowest 24 bits are used for red, green and blue.
     * <p>
     * For example:
     * "#00FF66" --> red=0, green=255, blue=102, alpha not set.
     *
     * @param cssHexString colour string in CSS notation
     * @return Colour instance
     */
    public static Colour createColourFromCssRgbInHex(String cssHexString) {
        // strip optional leading '#'
        cssHexString = cssHexString.startsWith("#") ? cssHexString.substring(1) : cssHexString;
        // Parsed as a long so eight-digit strings do not overflow. Only the low 24 bits are kept,
        // and alpha is left unset. Input that is not hex throws NumberFormatException.
        long rgb = Long.parseLong(cssHexString, 16);
        Colour result = new Colour();
        result.setRed((short) ((rgb >> 16) & 0xFF));
        result.setGreen((short) ((rgb >> 8) & 0xFF));
        result.setBlue((short) (rgb & 0xFF));
        return result;
    }

    /**
     * Creates a RGB numeric value from the given CSS notation colour String.
     * <p>
     * For example:
     * "#00FF66" --> 65382
     *
     * @param cssHexString colour string in CSS notation
     * @return numeric RGB colour value
     */
    public static int cssRgbInHexToRgb(String cssHexString) {
        // strip optional leading '#'
        cssHexString = cssHexString.startsWith("#") ? cssHexString.substring(1) : cssHexString;
        // Parsed as an int, so eight digits above 7FFFFFFF throw NumberFormatException. Example:
        // "#00FF66" gives 0xFF66 = 65382.
        return Integer.parseInt(cssHexString, 16);
    }

    /**
     * Creates a Colour instance from the given CSS notation colour String
     * <p>
     * For example:
     * "#00FF6600" --> red=0, green=255, blue=102, alpha=0
     * "00FF6600" --> red=0, green=255, blue=102, alpha=0
     *
     * @param rgbaString colour string in CSS notation
     * @return Colour instance
     */
    public static Colour createColourFromRGBA(String rgbaString) {
        // strip optional leading '#'
        rgbaString = rgbaString.startsWith("#") ? rgbaString.substring(1) : rgbaString;
        // Expects eight digits. A six-digit string shifts every channel: "00FF66" gives red=0,
        // green=0, blue=255, alpha=102.
        long rgba = Long.parseLong(rgbaString, 16);
        Colour result = new Colour();
        result.setRed((short) ((rgba >> 24) & 0xFF));
        result.setGreen((short) ((rgba >> 16) & 0xFF));
        result.setBlue((short) ((rgba >> 8) & 0xFF));
        result.setAlpha((short) (rgba & 0xFF));
        return result;
    }

    // Define colours that contrast with each other and depending on original colour taken between them
    static final Colour bright = new Colour();
    /**
     * These instances are returned directly by createContrastColour, so callers must not modify
     * them. Their alpha is never set.
     */
    static final Colour dark = new Colour();

    static {
        bright.setRed((short) 240);
        bright.setGreen((short) 240);
        bright.setBlue((short) 240);
        dark.setRed((short) 16);
        dark.setGreen((short) 16);
        dark.setBlue((short) 16);
    }


    /**
     * Creates a contrast colour when determining the brightness of a colour with a weighted adding
     * (based on RGB values) and comparing the summary to a threshold
     *
     * @param origColour Used colour
     * @return bright or dark colour
     */
    public static Colour createContrastColour(Colour origColour) {

        // weighted brightness approach
        int weightedBrightness = origColour.getRed() * 2 + origColour.getGreen() * 4 + origColour.getBlue();

        // The weights sum to 7, so the maximum is 255*7 = 1785 and 892 is about half of it.
        // Example: (0,255,0) gives 1020 and the result is dark; (255,0,0) gives 510 and the result
        // is bright.
        return weightedBrightness > 892 ? ColourHelper.dark : ColourHelper.bright;
    }

    /**
     * Creates a darker shade of the given colour
     *
     * @param originalColour
     * @return A darker shade of the given colour
     */
    public static Colour darker(Colour originalColour) {
        // Example: a channel of 200 becomes (int)(200*0.7) = 140.
        return darker(originalColour, 0.7);
    }

    /**
     * Creates a darker shade of the given colour
     *
     * @param originalColour
     * @return A darker shade of the given colour
     */
    public static Colour darker(Colour originalColour, double factor) {
        // Alpha is not copied, so the result has alpha unset. Casting to int truncates, so 255*0.7
        // = 178.5 becomes 178, and a negative factor is clamped to 0.
        Colour newColour = new Colour();

        // RED
        int value = (int)(originalColour.getRed() * factor);
        // avoid negative number
        value = Math.max(value, 0);
        newColour.setRed((short)value);

        // GREEN
        value = (int)(originalColour.getGreen() * factor);
        // avoid negative number
        value = Math.max(value, 0);
        newColour.setGreen((short)value);

        // BLUE
        value = (int)(originalColour.getBlue() * factor);
        // avoid negative number
        value = Math.max(value, 0);
        newColour.setBlue((short)value);

        return newColour;
    }
}
