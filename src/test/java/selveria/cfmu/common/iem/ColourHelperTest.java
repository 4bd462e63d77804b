/*
 * Checks ColourHelper against hand-worked values: CSS hex and RGBA strings in both directions,
 * per-channel range errors, the weighted-brightness choice of contrast colour, and channel scaling
 * in darker. The colour and assertRgb helpers let each test give expected channels as plain ints.
 */
package selveria.cfmu.common.iem;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ColourHelperTest {

    /**
     * Sets only red, green and blue, casting each int to short, so callers pass channel values
     * from 0 to 255.
     */
    static Colour colour(int r, int g, int b) {
        Colour c = new Colour();
        c.setRed((short) r);
        c.setGreen((short) g);
        c.setBlue((short) b);
        return c;
    }

    static void assertRgb(int r, int g, int b, Colour c) {
        assertEquals(r, c.getRed(), "red");
        assertEquals(g, c.getGreen(), "green");
        assertEquals(b, c.getBlue(), "blue");
    }

    @Test
    void cssHexToAndFromColour() {
        // Each channel becomes two lower-case hex digits after a hash, so 102 gives 66 and 11
        // gives 0b.
        assertEquals("#00ff66", ColourHelper.createCssHexString(0, 255, 102));
        assertEquals("#ff0bff", ColourHelper.createCssHexString(colour(255, 11, 255)));
        assertEquals(0x123456, ColourHelper.toRgb(0x12, 0x34, 0x56));
        // 0x00FF66 is 65382; upper-case digits are accepted, and the next check shows the hash is
        // optional.
        assertEquals(65382, ColourHelper.cssRgbInHexToRgb("#00FF66"));
        assertEquals(0xABCDEF, ColourHelper.cssRgbInHexToRgb("abcdef"));

        Colour c = ColourHelper.createColourFromCssRgbInHex("#12AB56");
        assertRgb(0x12, 0xAB, 0x56, c);
        assertTrue(c.isAlphaNull());
        // With eight digits, the last six still give red, green and blue.
        assertRgb(0x12, 0xAB, 0x56, ColourHelper.createColourFromCssRgbInHex("FF12ab56"));
    }

    @Test
    void rangeErrorsNameTheChannel() {
        // Each row puts exactly one channel just outside 0 to 255, so the expected message shows
        // which channel was checked.
        int[][] bad = {{-1, 0, 0}, {256, 0, 0}, {0, -1, 0}, {0, 256, 0}, {0, 0, -1}, {0, 0, 256}};
        String[] messages = {ColourHelper.redOutOfRangeError, ColourHelper.redOutOfRangeError,
                ColourHelper.greenOutOfRangeError, ColourHelper.greenOutOfRangeError,
                ColourHelper.blueOutOfRangeError, ColourHelper.blueOutOfRangeError};
        for (int i = 0; i < bad.length; i++) {
            int[] v = bad[i];
            IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                    () -> ColourHelper.createCssHexString(v[0], v[1], v[2]));
            assertEquals(messages[i], e.getMessage());
        }
    }

    @Test
    void rgbaStringsToAndFromColour() {
        Colour c = colour(0x80, 0xff, 0x66);
        c.setAlpha((short) 0xc1);
        // RGBA output is eight lower-case digits with alpha last, and each channel is zero-padded,
        // as the 00010203 case shows.
        assertEquals("80ff66c1", ColourHelper.createRgbaString(c));
        Colour low = colour(0, 1, 2);
        low.setAlpha((short) 3);
        assertEquals("00010203", ColourHelper.createRgbaString(low));

        for (String s : new String[] {"#80FF66C1", "80ff66c1"}) {
            Colour back = ColourHelper.createColourFromRGBA(s);
            assertRgb(0x80, 0xFF, 0x66, back);
            assertEquals(0xC1, back.getAlpha());
        }
    }

    @Test
    void contrastColourUsesWeightedBrightnessThreshold() {
        // Brightness = 2*red + 4*green + blue; above 892 is bright enough for the dark contrast.
        assertSame(ColourHelper.bright, ColourHelper.createContrastColour(colour(0, 223, 0)));   // 892
        // One more unit of blue lifts 2*0 + 4*223 + 1 to 893, past the threshold, so dark is
        // chosen.
        assertSame(ColourHelper.dark, ColourHelper.createContrastColour(colour(0, 223, 1)));     // 893
        assertSame(ColourHelper.bright, ColourHelper.createContrastColour(colour(255, 95, 2)));  // 892
        assertSame(ColourHelper.dark, ColourHelper.createContrastColour(colour(255, 95, 3)));    // 893
        assertSame(ColourHelper.bright, ColourHelper.createContrastColour(colour(255, 0, 255))); // 765
        assertRgb(240, 240, 240, ColourHelper.bright);
        assertRgb(16, 16, 16, ColourHelper.dark);
    }

    @Test
    void darkerScalesEachChannelAndTruncates() {
        Colour c = colour(255, 200, 5);
        c.setAlpha((short) 7);
        Colour d = ColourHelper.darker(c);
        // These values match a factor of 0.7 with truncation: 255 gives 178.5 and then 178, and 5
        // gives 3.5 and then 3. Alpha is not carried over.
        assertRgb(178, 140, 3, d);
        assertTrue(d.isAlphaNull());
        assertRgb(127, 100, 2, ColourHelper.darker(c, 0.5));
        // A negative factor gives zero channels, not negative ones.
        assertRgb(0, 0, 0, ColourHelper.darker(c, -1.0));
        // None of the darker calls changes the input Colour.
        assertRgb(255, 200, 5, c);
    }
}
