/*
 * Formats byte counts and progress ratios for display with one decimal place.
 */
package com.zenvono.pay.utils;

import java.text.DecimalFormat;

/**
 * 格式化工具
 */
public class FormatUtil {
    /**
     * 格式化文件大小
     *
     * @param length 文件大小
     * @return
     */
    public static String formatFileSize(long length) {
        DecimalFormat df = new DecimalFormat("##0.0");
        String fileSizeString = "";
        // Uses binary thresholds: 1536 gives "1.5KB" and 3145728 gives "3.0MB". Values under 1024,
        // including negatives, print as plain bytes.
        if (length < 1024) {
            fileSizeString = length + "B";
        } else if (length < 1048576 && length >= 1024) {
            fileSizeString = df.format((double) length / 1024) + "KB";
        } else if (length >= 1048576) {
            fileSizeString = df.format((double) length / 1048576) + "MB";
        }
        return fileSizeString;
    }

    /**
     * 返回所占百分百
     *
     * @param total
     * @param current
     * @return
     */
    public static String formatPercent(long total, long current) {
        String percent = null;
        DecimalFormat df = new DecimalFormat("##0.0");

        double sum = (double) total;
        double progress = (double) current;
        // This is current divided by total times 100, so 450 of 1000 gives "45.0%".
        double rat = (progress * 1000) / sum / 10;
        if (rat > 0) {
            percent = df.format(rat) + "%";
            // Tiny positive progress that rounds to "0.0%" is shown as "0.1%"; for example, 1 of
            // 5000 gives 0.02. Zero, negative, or both values zero (NaN) give "0.0%".
            if ("0.0%".equals(percent))
                percent = "0.1%";
        } else {
            percent = "0.0%";
        }

        return percent;
    }

}
