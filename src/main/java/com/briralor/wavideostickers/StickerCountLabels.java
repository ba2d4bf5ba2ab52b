/*
 * Turns a count into a short display label: counts under 20 stay exact, larger ones round down
 * into a range of ten or a hundred, and the top is capped with a plus sign.
 */
package com.briralor.wavideostickers;

public final class StickerCountLabels {
    public static int lastCount;

    public static String formatSmallCountRange(final int count) {
        final String description;
        if (count >= 200) {
            description = "200+";
        } else if (count >= 100) {
            description = "100-200";
        } else {
            if (count >= 20) {
                // Rounds down to the tens, e.g. 37 gives 30 and the label "30-39".
                final int value = count / 10 * 10;
                description = value + "-" + (value + 9);
            } else {
                // Counts under 20, negatives included, print as plain numbers.
                description = Integer.toString(count);
            }
        }
        return description;
    }

    public static String formatLargeCountRange(final int count) {
        final String description;
        if (count >= 1000) {
            description = "1000+";
        } else if (count >= 100) {
            // Rounds down to the hundreds, e.g. 457 gives 400 and the label "400-499".
            final int value = count / 100 * 100;
            description = value + "-" + (value + 99);
        } else {
            if (count >= 20) {
                final int value = count / 10 * 10;
                description = value + "-" + (value + 9);
            } else {
                description = Integer.toString(count);
            }
        }
        return description;
    }
}
