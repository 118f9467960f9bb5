package com.cf.android.commonlib.string;

import android.annotation.SuppressLint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <code>StringUtil</code> is an utility class provides some common functions to operate String.
 *
 */
public final class StringUtil {
    /**
     * Binary units, each level 1024 times the one below.
     */
    private static final long GB = 1073741824L;
    private static final long KB = 1024L;
    private static final long MB = 1048576L;
    private static final long TB = 1099511627776L;

    /**
     * @return String as append of each object in the cs array
     */
    public static String append(Object... cs) {
        // A null or empty argument list gives null, not "". A null element is appended as "null".
        if (cs == null || cs.length < 1) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Object c : cs) {
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * convert IP in string format(e.g. 192.168.1.1) to corresponding digital value
     */
    public static long convertIp(String ip) {
        long ipValue = 0;
        String[] ipSegs = ip.split("\\.");
        for (String seg : ipSegs) {
            ipValue = ipValue << 8 | Long.parseLong(seg);
        }
        return ipValue;
    }

    /**
     * Each Chinese letter will take two letter space, e.g, take a square format.
     *
     * @param text     is convert to an ellipsis string
     * @param maxCount is the max letter space count
     * @return the ellipsis string
     */
    public static String endEllipsis(String text, int maxCount) {
        int length = text.length();
        int i = 0;
        int count = 0;
        while (i < length) {
            if (count >= maxCount) {
                break;
            }

            char letter = text.charAt(i++);
            count++;
            if (isHans(letter)) {
                count++;
            }
        }

        if (i < length) {
            return text.substring(0, i) + "...";
        } else {
            return text;
        }
    }

    /**
     * Converts the < ,> ,&, \ ",\ 'to the corresponding HTML entities
     *
     * @param src string
     * @return the string after escaping
     */
    public static String escape(String src) {
        if (!isNullOrEmpty(src)) {
            // "&" must be replaced first, otherwise the "&" inside the entities added below would
            // be escaped again.
            src = src.replaceAll("&", "&amp;");
            src = src.replaceAll("<", "&lt;");
            src = src.replaceAll(">", "&gt;");
            src = src.replaceAll("\'", "&apos;");
            src = src.replaceAll("\"", "&quot;");
        }
        return src;
    }

    /**
     * Format the size of string from number in byte format
     *
     * @param size is the number value, e.g, 1f, 0x400, 0x100000
     * @return the string value, formatted return, e.g, 1B, 1.0KB, 1.0MB
     */
    @SuppressLint("DefaultLocale")
    public static String formatSize(long size) {
        if (size < 1) {
            return "0B";
        }

        final long[] level = new long[]{
                TB,
                GB,
                MB,
                KB,
                1,
        };

        final String[] unit = new String[]{
                "TB",
                "GB",
                "MB",
                "KB",
                "B"
        };

        String sizeAsString = null;
        for (int i = 0; i < level.length; i++) {
            final long l = level[i];
            if (size >= l) {
                final double f;
                if (l > 1) {
                    f = 1d * size / l;
                } else {
                    f = size;
                }

                sizeAsString = String.format("%.1f%s", f, unit[i]);
                break;
            }
        }
        return sizeAsString;
    }


    public static String fromStream(InputStream inputStream) {
        // Uses the platform default charset. readLine drops line terminators, so lines are joined
        // with no separator.
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder sb = new StringBuilder();
        String temp;
        try {
            while ((temp = br.readLine()) != null) {
                sb.append(temp);
            }
        } catch (IOException e) {
        } finally {
            // The stream is always closed. After an IOException, the text read so far is returned.
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        }

        return sb.toString();
    }

    /**
     * Converts the Map ParamsMap to Xml form
     *
     * @param params is a map contains param keys and param values
     * @return the xml string that represents the params map
     */
    public static String generateXml(Map<String, Object> params) {
        StringBuilder sBuffer = new StringBuilder();
        // Keys and values are written as given. A null map value is written as "null".
        sBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append("<root>");
        if (params != null) {
            Set<Entry<String, Object>> entryset = params.entrySet();
            for (Entry<String, Object> entry : entryset) {
                String enterkey = entry.getKey();

                sBuffer.append("<");
                sBuffer.append(enterkey);
                sBuffer.append(">");
                sBuffer.append(entry.getValue());
                sBuffer.append("</");
                sBuffer.append(enterkey);
                sBuffer.append(">");
            }
        }
        sBuffer.append("</root>");
        return sBuffer.toString();
    }


    /**
     * @param text is check to whether contain Chinese
     * @return true if text contains at least one Chinese letter
     */
    public static boolean hasHans(String text) {
        if (text != null) {
            for (char c : text.toCharArray()) {
                if (isHans(c)) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean isEmail(String email) {
        if (isNullOrEmpty(email)) {
            return false;
        }

        // Local part is 1-256 of the listed chars. The domain needs at least one dot-separated
        // label, and each label starts with a letter or digit.
        return email.matches("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
                "\\@" +
                "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
                "(" +
                "\\." +
                "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
                ")+");
    }

    /**
     * Check whether the  letter parameter is a Chinese character
     *
     * @param letter is character to be checked
     * @return true if it is a Chinese character
     */
    public static boolean isHans(char letter) {
        // Any char outside 0x00-0xFF counts, not only Chinese ones.
        String regex = "[^\\x00-\\xff]";
        return Pattern.matches(regex, String.valueOf(letter));
    }

    public static boolean isHtml(String str) {
        // Any "<" followed by one or more non-">" chars and a ">" counts, e.g. "a<b>c".
        Pattern pattern = Pattern.compile("<[^>]+>"); // 正则判断标签
        Matcher matcher = pattern.matcher(str);
        if (matcher.find()) {
            str.replace("\\n", "<br/>");
            return true;
        } else {
            return false;
        }
    }

    public static boolean isNullOrEmpty(String s) {
        // Whitespace-only strings count as empty.
        return s == null || s.trim().isEmpty();
    }

    /**
     * Check if a string is numeric type like: "12332421".
     *
     * @param str string to check.
     * @return true if the string is numeric, otherwise false.
     */
    public static boolean isNumeric(String str) {
        if (isNullOrEmpty(str)) {
            return false;
        }
        // Only ASCII digits match, so signs, spaces and decimal points are rejected.
        return Pattern.compile("[0-9]*").matcher(str).matches();
    }

    /**
     * @param arrays is a array of String, which to be parsed to String format
     * @return strings in  arrays split by sign
     */
    public static String join(String[] arrays, String sign) {
        if (arrays != null && arrays.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (String info : arrays) {
                sb.append(info);
                sb.append(sign);
            }
            // Cuts the trailing separator, e.g. {"a","b"} with "," gives "a,b".
            return sb.substring(0, sb.length() - sign.length());
        }
        return "";
    }

    /**
     * transform a long number in IP format to string format
     *
     * @return string format ip
     */
    public static String convertIp(long ip) {
        // Inverse of convertIp(String). Only the low 32 bits are used, one byte per segment.
        return join(new String[]{
                String.valueOf((ip >> 24) & 0xFF),
                String.valueOf((ip >> 16) & 0xFF),
                String.valueOf((ip >> 8) & 0xFF),
                String.valueOf(ip & 0xFF)
        }, ".");
    }

    /**
     * @return the string consisted of arrays's item splited by sign
     */
    public static String join(List<String> arrays, String sign) {
        if (arrays != null && arrays.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < arrays.size(); i++) {
                sb.append(arrays.get(i));
                sb.append(sign);
            }
            return sb.substring(0, sb.length() - sign.length());
        }
        return "";
    }

    /**
     * @return the number of char in text, take Chinese word as two char, Arabic as one letter
     */
    public static int lengthWithHans(String text) {
        int length = 0;
        if (!isNullOrEmpty(text)) {
            for (char c : text.toCharArray()) {
                length++;
                if (isHans(c)) {
                    length++;
                }
            }
        }

        return length;
    }

    /**
     * @param str       is the string to be split
     * @param delimiter split string
     * @return List : return array. if the string is empty or str null return null
     */
    public static List<String> split(String str, String delimiter) {
        if (!StringUtil.isNullOrEmpty(str)) {
            // The delimiter is a regex and trailing empty strings are dropped. Input made only of
            // delimiters gives null.
            String[] temp = str.split(delimiter);
            if (temp.length > 0) {
                List<String> list = new ArrayList<String>();
                Collections.addAll(list, temp);
                return list;
            }
        }
        return null;
    }

    /**
     * String seprator
     *
     * @param text    the string that is intercepted
     * @param maxSize max after cutting length
     * @param code    the string encoding
     * @return two bytes against a Chinese equivalent
     */
    public static String sub(String text, int maxSize, String code) {
        if (text != null && code != null && maxSize >= 1) {
            // If even the widest encoding of every char fits, the text is returned untouched. This
            // assumes up to 3 bytes per char in UTF-8 and 2 in GBK or GB2312.
            if (("UTF-8".equalsIgnoreCase(code) && maxSize > text.length() * 3)
                    || (("GBK".equalsIgnoreCase(code) || "GB2312".equalsIgnoreCase(code))
                    && maxSize > text.length() * 2)) {
                return text;
            }

            // Each char takes at least one byte, so more than maxSize chars can never fit.
            if (maxSize < text.length()) {
                text = text.substring(0, maxSize);
            }

            try {
                byte[] bytes = text.getBytes(code);
                int textLength = bytes.length;
                int subLength = maxSize >= textLength ? textLength : maxSize;
                String subStr = new String(bytes, 0, subLength, code);
                // Cutting bytes mid-character decodes to a different last char. That partial char
                // is dropped.
                if (subStr.charAt(subStr.length() - 1) != text.charAt(subStr.length() - 1)) {
                    subStr = subStr.substring(0, subStr.length() - 1);
                }

                return subStr;

            } catch (UnsupportedEncodingException e) {
                return text;
            }
        }

        return text;
    }

    /**
     * Truncated string
     *
     * @param text    is the string to be truncated
     * @param maxSize is max size
     * @return each word against length of 2, Chinese characters equivalent to two
     */
    public static String subWithHans(String text, int maxSize) {
        if (text != null) {
            char[] chars = text.toCharArray();
            int length = 0;
            for (char c : chars) {
                length++;
                maxSize--;
                if (isHans(c)) {
                    maxSize--;
                }

                if (maxSize <= 0) {
                    if (maxSize < 0) {
                        length--;
                    }

                    break;
                }
            }

            text = text.substring(0, length);
        }

        return text;
    }

    /**
     * Reads two hex digits per byte, e.g. "0aff" gives {0x0a, (byte) 0xff}. The input must have
     * even length. Null or "" gives null.
     */
    public static byte[] toBytes(String string) {
        if (string == null || string.equals("")) {
            return null;
        }
        int size = string.length();
        ByteBuffer buffer = ByteBuffer.allocate(size / 2);
        for (int i = 0; i < size; i += 2) {
            buffer.put((byte) Integer.valueOf(string.substring(i, i + 2), 16)
                    .intValue());
        }
        return buffer.array();
    }

    public static String toHexString(byte[] buffer) {
        if (buffer == null || buffer.length < 1) {
            return null;
        }

        StringBuilder hexBuilder = new StringBuilder(buffer.length * 2);
        for (byte b : buffer) {
            // Masking avoids sign extension, so -1 becomes "ff". Single digits are zero-padded.
            String hex = Integer.toHexString(b & 0x000000FF);
            if (hex.length() < 2) {
                hexBuilder.append("0");
            }

            hexBuilder.append(hex);
        }

        return hexBuilder.toString();
    }

    /**
     * transform < ,> ,&, \ ",\ ' entities back to the corresponding characters
     */
    public static String unescape(String src) {
        if (!isNullOrEmpty(src)) {
            src = src.replaceAll("&lt;", "<");
            src = src.replaceAll("&gt;", ">");
            src = src.replaceAll("&apos;", "\'");
            src = src.replaceAll("&quot;", "\"");
            // "&amp;" goes last so that "&amp;lt;" becomes "&lt;" rather than "<".
            src = src.replaceAll("&amp;", "&");
        }

        return src;
    }

    /**
     * Transform ParamsArray to Xml
     *
     * @param paramsArray is a String array which elements are even pair keys and odd pair values
     * @return xml string illustrate params array
     */
    public static String generateXml(String... paramsArray) {
        StringBuilder sBuffer = new StringBuilder();
        sBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append("<root>");

        if (paramsArray != null) {
            // Elements pair up as key, value. An odd trailing element is ignored.
            int total = paramsArray.length >> 1;
            for (int i = 0; i < total; i++) {
                sBuffer.append("<");
                sBuffer.append(paramsArray[i << 1]);
                sBuffer.append(">");
                sBuffer.append(paramsArray[(i << 1) + 1]);
                sBuffer.append("</");
                sBuffer.append(paramsArray[i << 1]);
                sBuffer.append(">");
            }
        }

        sBuffer.append("</root>");
        return sBuffer.toString();
    }
}
