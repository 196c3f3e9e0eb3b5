/*
 * Parses names made of three '='-separated parts with an optional extension.
 */
package app.file;

import java.util.Random;
import java.util.regex.Pattern;

public final class TempFileNames {
    /** ファイル拡張子を取り出す正規表現 */
    public static final Pattern EXTENSION_PATTERN = Pattern.compile("(\\.\\w+)$");

    // 乱数生成器
    public final Random random;

    public TempFileNames(Random random) {
        this.random = random;
    }

    /**
     * Drops everything from the last dot on, splits on '=', and returns the middle part only when
     * there are exactly three parts. For example, "x=abc=1.tmp" gives "abc", while "x=abc.tmp"
     * gives null.
     */
    public static String extractMiddleSegment(String fileName) {
        int dotIndex = fileName.lastIndexOf(".");
        if (dotIndex >= 0) {
            // fileNameの拡張子を落とす
            fileName = fileName.substring(0, dotIndex);
        }
        String[] separated = fileName.split("=");
        if (separated.length != 3) return null;
        return separated[1];
    }

}
