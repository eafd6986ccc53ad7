/*
 * Checks that PriceParser.parse turns text into a whole number, scaling by a k, M, b or t suffix
 * in either case, and throws NumberFormatException for any other form.
 */
package net.cyrorel.wjdimension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class PriceParserTest {
    @Test
    void readsWholeAndDecimalNumbersWithSuffixes() {
        assertEquals(250, PriceParser.parse("250"));
        assertEquals(1500, PriceParser.parse("1.5k"));
        assertEquals(2_000_000, PriceParser.parse("2M"));
        assertEquals(3_250_000_000L, PriceParser.parse("3.25b"));
        assertEquals(1_000_000_000_000L, PriceParser.parse("1t"));
        // A fraction left after scaling is dropped: 1.9 parses to 1.
        assertEquals(1, PriceParser.parse("1.9"));
        assertEquals(-5, PriceParser.parse("-5"));
    }

    @Test
    void refusesAnythingElse() {
        // The last case overflows a long, since 9,999,999,999 times 10^12 is near 10^22, far above
        // about 9.2 × 10^18.
        for (String text : new String[] {"", "abc", "1x", "1kk", "k", "1 000", "1e3", "9999999999t"}) {
            assertThrows(NumberFormatException.class, () -> PriceParser.parse(text), text);
        }
    }
}
