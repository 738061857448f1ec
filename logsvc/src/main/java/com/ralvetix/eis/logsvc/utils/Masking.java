/*
 * Masks a string by a pattern made of mask characters (#, *, x, !) and literal divider text.
 * maskString walks the pattern, collecting each run of mask characters and the divider after it;
 * it cuts the value at the divider's first occurrence, masks the part before with that run, keeps
 * the divider and continues on the rest. maskSubstring picks a strategy from the run's shape, and
 * the helpers write x for hidden characters.
 */
package com.ralvetix.eis.logsvc.utils;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class Masking {

    public static String maskString(String value, String mask) {
        StringBuilder masked = new StringBuilder();

        boolean start = false;
        StringBuilder subMask = new StringBuilder();
        StringBuilder divider = null;
        // For value "1234-5678" and mask "!-*": '!' fills subMask, '-' becomes the divider, and
        // '*' triggers the split, emitting "xxxx-" and leaving value "5678" with subMask reset to
        // "*".
        for(int i=0;i < mask.length(); i++) {
            char c = mask.charAt(i);
            if (c == '#' || c == '*' || c == 'x' || c == '!') {
                if (start) {
                    start = false;
                    if (value.contains(divider)) {
                        int index = value.indexOf(divider.toString());
                        // A divider at the very start of the value is copied through and stripped,
                        // and the run gathered before it is replaced without being applied.
                        if (index == 0) {
                            masked.append(divider);
                            value = value.substring(divider.length());
                        } else if (index > 0) {
                            String[] splits = value.split(Pattern.quote(divider.toString()), 2);
                            masked.append(maskSubstring(splits[0], subMask.toString()));
                            masked.append(divider);
                            if (splits.length > 0)
                                value = splits[1];
                            else
                                break;
                        }
                        divider = null;
                        subMask = new StringBuilder();
                        subMask.append(c);
                    }
                } else
                    subMask.append(c);
            } else {
                if (!start) {
                    divider = new StringBuilder();
                    divider.append(c);
                    start = true;
                } else
                    divider.append(c);
            }
        }

        // The last run masks whatever remains; in the example "5678" with "*" stays as is, giving
        // "xxxx-5678".
        if (subMask.length() > 0)
            masked.append(maskSubstring(value, subMask.toString()));
        return masked.toString();
    }

    private static String maskSubstring(String value, String mask) {
        // Order of tests matters: "*" and "!" are matched whole first, and a run like "#*" reaches
        // maskEnd before the maskMiddle test is tried.
        if ("*".equals(mask)) {
            return value;
        } else if ("!".equals(mask)) {
            StringBuilder masked = new StringBuilder();
            for (int i = 0; i < value.length(); i++) {
                masked.append("x");
            }
            return masked.toString();
        } else if (mask.startsWith("*#") && mask.endsWith("#")) {
            return maskStart(value, mask);
        } else if(mask.startsWith("x") && mask.endsWith("x*")) {
            // Converts a count to hide into a count to keep: "xx*" on "123456" gives count 2,
            // plainCount 4, newMask "*####", so maskStart returns "xx3456"; a value shorter than
            // the x count gets a mask with no #, so all of it becomes x.
            int count = StringUtils.countMatches(mask, "x");
            int plainCount = value.length() - count;
            StringBuilder newMask = new StringBuilder("*");
            for(int i = 0; i < plainCount; i++)
                newMask.append("#");
            return maskStart(value, newMask.toString());
        } else if (mask.startsWith("#") && mask.endsWith("#*")) {
            return maskEnd(value, mask);
        } else if(mask.startsWith("*x") && mask.endsWith("x")) {
            // Mirror of the case above: "*xx" on "123456" builds "####*" and maskEnd returns
            // "1234xx".
            int count = StringUtils.countMatches(mask, "x");
            int plainCount = value.length() - count;
            StringBuilder newMask = new StringBuilder();
            for(int i = 0; i < plainCount; i++)
                newMask.append("#");
            newMask.append("*");
            return maskEnd(value, newMask.toString());
        } else if (mask.startsWith("#") && mask.contains("*") && mask.endsWith("#")) {
            return maskMiddle(value, mask);
        } else if (mask.startsWith("x") && mask.contains("*") && mask.endsWith("x")) {
            return maskBothEnds(value, mask);
        }
        // Unrecognised shapes are reported on standard output and the value comes back unmasked.
        System.out.println("Unknown masking pattern " + mask);
        return value;
    }

    private static String maskStart(String value, String mask) {
        // Keeps the last (# count, capped at the value length) characters: "*####" on "123456789"
        // gives "xxxxx6789".
        int count = StringUtils.countMatches(mask, "#");

        StringBuilder masked = new StringBuilder();
        if (count > value.length())
            count = value.length();

        for(int i =0; i < value.length() - count; i++)
            masked.append("x");

        masked.append(value.substring(value.length() - count));
        return masked.toString();
    }

    private static String maskEnd(String value, String mask) {
        // Keeps the first # count characters and turns the rest into x: "##*" on "12345" gives
        // "12xxx".
        int count = StringUtils.countMatches(mask, "#");

        if(count > value.length())
            count = value.length();

        int maskCount = value.length() - count;
        StringBuilder masked = new StringBuilder();
        if(value.length() >= count)
            masked.append(value.substring(0,count));

        for(int i=0;i < maskCount; i++)
            masked.append("x");

        return masked.toString();
    }

    private static String maskMiddle(String value, String mask) {
        // Counts # before the first * and after the last one: "##*###" on "1234567890" gives
        // "12xxxxx890".
        String[] splits = mask.split("\\*");
        int beginCount = StringUtils.countMatches(splits[0], "#");
        int endCount = StringUtils.countMatches(splits[splits.length-1], "#");

        int maskCount = value.length() - beginCount - endCount;

        StringBuilder masked = new StringBuilder();
        if(value.length() >= beginCount)
            masked.append(value.substring(0,beginCount));

        for(int i=0;i<maskCount; i++) {
            masked.append("x");
        }

        // Limits the tail to characters not already kept in the head, so "1234" with "##*###"
        // comes out as "1234" with no digit repeated.
        int remainder = value.length() - beginCount;
        if(remainder > endCount)
            remainder = endCount;
        if(remainder > 0)
            masked.append(value.substring(value.length() - remainder));
        return masked.toString();
    }

    private static String maskBothEnds(String value, String mask) {
        String[] splits = mask.split("\\*");
        int beginCount = StringUtils.countMatches(splits[0], "x");
        int endCount = StringUtils.countMatches(splits[splits.length-1], "x");

        // If the two masked ends would overlap, the whole value is masked: "xx*xxx" turns "1234"
        // into "xxxx" but "1234567890" into "xx34567xxx".
        if (beginCount + endCount > value.length()) {
            beginCount = value.length();
            endCount = 0;
        }
        int plainCount = value.length() - beginCount - endCount;
        StringBuilder masked = new StringBuilder();
        for(int i =0; i < value.length() && i < beginCount; i++)
            masked.append("x");

        if(plainCount > 0)
            masked.append(value.substring(beginCount, beginCount + plainCount));

        int remainder = value.length() - beginCount - plainCount;
        for(int i =0; i < remainder; i++)
            masked.append("x");

        return masked.toString();
    }
}
