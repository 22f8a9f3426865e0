/*
 * Checks with JUnit how FormatUtils turns milliseconds into a clock string and bytes into a size
 * with one unit, asserting exact strings for fixed inputs.
 */
package com.quanenix.hdvideoplayer.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FormatUtilsTest {

    @Test
    public void durationIsAClockWithHoursOnlyWhenThereAreAny() {
        // 999 ms shows as 00:00, so partial seconds are dropped, not rounded.
        assertEquals("00:00", FormatUtils.getFileDurationFormated(999));
        assertEquals("00:59", FormatUtils.getFileDurationFormated(59999));
        assertEquals("01:00", FormatUtils.getFileDurationFormated(60000));
        assertEquals("59:59", FormatUtils.getFileDurationFormated(3599999));
        assertEquals("1:00:00", FormatUtils.getFileDurationFormated(3600000));
        // 90061000 ms is 25 h 1 min 1 s; hours don't wrap at 24.
        assertEquals("25:01:01", FormatUtils.getFileDurationFormated(90061000));
    }

    @Test
    public void sizeTakesTheLargestUnitAsShown() {
        assertEquals("0 B", FormatUtils.getFileSize(0));
        assertEquals("1023 B", FormatUtils.getFileSize(1023));
        assertEquals("1.0 KB", FormatUtils.getFileSize(1024));
        assertEquals("1023.9 KB", FormatUtils.getFileSize(1048473));
        // 1048575 bytes is about 1023.999 KB, yet the expected text is 1.0 MB.
        assertEquals("1.0 MB", FormatUtils.getFileSize(1048575));
        assertEquals("1.5 GB", FormatUtils.getFileSize(1610612736L));
        // 2 TiB stays in GB, the largest unit asserted.
        assertEquals("2048.0 GB", FormatUtils.getFileSize(2199023255552L));
    }
}
