package net.cyrorel.wjdimension;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads amounts typed in commands: a whole or decimal number with an optional k, m, b or t suffix
 * for thousand, million, billion or trillion.
 */
public final class PriceParser {
    private static final Pattern AMOUNT = Pattern.compile("([+-]?(?:\\d+(?:\\.\\d*)?|\\.\\d+))([kmbt]?)");

    private PriceParser() {
    }

    /**
     * For example "1.5k" is 1500 and "2m" is 2000000. Fractions of a unit are dropped, so "1.5" is 1.
     * The sign is kept; callers refuse amounts they do not accept.
     *
     * @throws NumberFormatException for anything else, or an amount outside the range of a long
     */
    public static long parse(String text) {
        Matcher matcher = AMOUNT.matcher(text.toLowerCase(Locale.ROOT));
        if (!matcher.matches()) {
            throw new NumberFormatException("Not an amount: " + text);
        }
        int zeros = switch (matcher.group(2)) {
            case "k" -> 3;
            case "m" -> 6;
            case "b" -> 9;
            case "t" -> 12;
            default -> 0;
        };
        try {
            return new BigDecimal(matcher.group(1)).movePointRight(zeros).setScale(0, RoundingMode.DOWN).longValueExact();
        } catch (ArithmeticException e) {
            throw new NumberFormatException("Amount out of range: " + text);
        }
    }
}
