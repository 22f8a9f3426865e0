package com.quanenix.hdvideoplayer.util;

import java.util.Locale;

/**
 * Turns the media store's numbers into the texts the lists and dialogs show.
 */
public class FormatUtils {

    /**
     * Milliseconds as a clock: "mm:ss", with the hours in front when there are any ("h:mm:ss").
     */
    public static String getFileDurationFormated(int milliseconds) {
        int seconds = milliseconds / 1000;
        int hours = seconds / 3600;
        int minutes = seconds / 60 % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds % 60);
    }

    /**
     * Bytes in the largest unit that keeps the number at 1 or more: "512 B", "1.5 KB", "700.0 MB",
     * "2.0 GB".
     */
    public static String getFileSize(long bytes) {
        String[] units = {"KB", "MB", "GB"};
        if (bytes < 1024) {
            return bytes + " B";
        }
        double size = bytes / 1024.0;
        int unit = 0;
        // Compared as shown, so 1048575 bytes is "1.0 MB", not "1024.0 KB".
        while (Math.round(size * 10) >= 10240 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", size, units[unit]);
    }
}
