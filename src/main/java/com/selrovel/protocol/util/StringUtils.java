/*
 * String helpers: emptiness checks, joining an iterator's items with a separator, checking whether
 * text looks like a Java numeric literal, and rendering a stack trace as text.
 */
package com.selrovel.protocol.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;

public class StringUtils {

    public static boolean isEmpty(String aString) {
        return aString == null || aString.length() == 0;
    }

    /**
     * "  " and "null" are blank, but " null" is not, because the "null" comparison uses the
     * untrimmed text.
     */
    public static boolean isBlank(String aString) {
        return aString == null || aString.trim().length() == 0 || "null".equals(aString);
    }


    public static boolean isNotEmpty(String aString) {
        return !isEmpty(aString);
    }

    /**
     * A null iterator gives null and an empty one gives "". Null items print as empty text but
     * keep their separator, so [a, null, b] joined with ',' gives "a,,b".
     */
    public static String join (Iterator iterator, char separator) {
        Object first;
        if(iterator == null) {
            return null;
        } else if(!iterator.hasNext()) {
            return "";
        } else {
            first = iterator.next();
            if(!iterator.hasNext()) {
                return first == null?"":first.toString();
            } else {
                StringBuffer _buf = new StringBuffer(256);
                if(first != null) {
                    _buf.append(first);
                }
                while(iterator.hasNext()) {
                    _buf.append(separator);
                    Object obj = iterator.next();
                    if(obj != null) {
                        _buf.append(obj);
                    }
                }
                return _buf.toString();
            }
        }
    }

    /**
     * Accepts an optional '-', then either a lowercase "0x" hex form or a decimal. The decimal may
     * have one '.', an exponent with its own sign, and a trailing type suffix. "-12.5e+3", "0x1F",
     * "5L" and "2." are true; "1e", "1e+", "." and "-" are false.
     */
    public static boolean isNumeric(String str)
    {
        if (isEmpty(str))
        {
            return false;
        }
        char sz[] = str.toCharArray();
        int i,j,k,chLen = sz.length;
        if (sz[0] == '-')
            i = 1;
        else
            i = 0;
        // hexadecimal form: 0x...
        if (chLen > i + 1 && sz[i] == '0' && sz[i + 1] == 'x')
        {
            // At least one digit must follow the prefix, so "0x" alone is false; hex letters may
            // be either case.
            j = i + 2;
            if (j == chLen)
            {
                return false;
            }
            for (; j < sz.length; j++)
            {
                if (((sz[j] < '0') || (sz[j] > '9')) && ((sz[j] < 'a') || (sz[j] > 'f')) && ((sz[j] < 'A') || (sz[j] > 'F')))
                {
                    return false;
                }
            }
            return true;
        }
        // reached means a digit has been seen since the last sign; allowSigns means the previous
        // char was an exponent marker.
        boolean reached = false;
        boolean allowSigns = false;
        boolean dot = false;
        boolean exp = false;
        k = chLen - 1;
        // the last character is checked separately below, unless a sign is still waiting for digits
        for (j = i; j < k || (j < k + 1 && allowSigns && !reached); j++)
        {
            if ((sz[j] >= '0') && (sz[j] <= '9')) {
                reached = true;
                allowSigns = false;
            }
            else if (sz[j] == '.') {
                if (dot || exp)
                    return false;
                dot = true;
            }
            else if ((sz[j] == 'E') || (sz[j] == 'e')) {
                if (exp || !reached)
                    return false;
                allowSigns = true;
                exp = true;
            } else if ((sz[j] == '+') || (sz[j] == '-')) {
                if (!allowSigns) {
                    return false;
                }
                // Digits must follow an exponent sign, so reached is cleared; "1e+" ends with
                // reached false.
                reached = false;
                allowSigns = false;
            } else {
                return false;
            }
        }
        // The loop stops on the last char unless a pending exponent sign let it consume the whole
        // string.
        if (j < sz.length)
        {
            if ((sz[j] >= '0') && (sz[j] <= '9'))
            {
                return true;
            }
            if ((sz[j] == 'e') || (sz[j] == 'E')) {
                // an exponent marker cannot be the last character
                return false;
            }
            if (sz[j] == '.')
            {
                return !dot && !exp && reached;
            }
            // The d or f suffix needs a digit before it and is rejected straight after an exponent
            // marker.
            if (!allowSigns && ((sz[j] == 'd') || (sz[j] == 'D') || (sz[j] == 'f') || (sz[j] == 'F'))) {
                return reached;
            }
            if ((sz[j] == 'l') || (sz[j] == 'L'))
            {
                return reached && !exp;
            }
            return false;
        }
        // Reached only when every char was consumed, as in a string ending with an exponent sign.
        return !allowSigns && reached;
    }

    /**
     * Captures the full printStackTrace output, including causes, as one string.
     */
    public static String getStackTraceAsString(Throwable t){
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

}
