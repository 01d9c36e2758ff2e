/*
 * Decides whether a keyword equals a text, or any "/"-separated part of it, while tolerating
 * differences in case, surrounding whitespace, leading and trailing punctuation, full versus
 * contracted English forms, and repeated spaces between words. matchesText tries increasingly
 * lenient comparisons and returns on the first that succeeds. Both strings get the same
 * normalisation at each stage, so swapping the arguments does not change the result.
 */
package com.quavivik.ocs.player.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TextMatchUtils {

    public static final String SEPARATOR = "/";

    /**
     * text must not be null, or split throws. For example, text "colour/color" with keyword
     * "Color." matches on the second segment once the trailing period is stripped.
     */
    public static boolean matchesAnySegment(String text, String keyword) {
        for (String item : text.split(SEPARATOR)) {
            if (matchesText(item, keyword)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matchesText(String keyword, String text) {
        boolean ret = false;
        // A null or empty value on either side gives false.
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(keyword)) {
            if (keyword.trim().equalsIgnoreCase(text.trim())) {
                ret = true;
            } else {
                // regex removes a run of the listed marks (ASCII, full-width, and '|', since it
                // sits inside the class) at the start, and regex2 removes one at the end. Inner
                // punctuation is kept: "!hi, there?" becomes "hi, there".
                String regex = "^[!|@|#|\\$|%|\\^|&|\\*|\\(|\\)|\\{|\\}|\\?|？|\\.|。|<|>|`|~|=|\\+|;|:|,|，|'|`|\"|‘|’|“|”]+";
                String regex2 = "[!|@|#|\\$|%|\\^|&|\\*|\\(|\\)|\\{|\\}|\\?|？|\\.|。|<|>|`|~|=|\\+|;|:|,|，|'|`|\"|‘|’|“|”]+$";
                keyword = keyword.toLowerCase().trim().replaceAll(regex, "");
                keyword = keyword.replaceAll(regex2, "");
                text = text.toLowerCase().trim().replaceAll(regex, "");
                text = text.replaceAll(regex2, "");
                if (keyword.equalsIgnoreCase(text)) {
                    ret = true;
                } else {
                    // Rewrites full forms as contractions, so "i am here" and "i'm here" both
                    // become "i'm here".
                    keyword = expandContractions(keyword);
                    text = expandContractions(text);
                    if (keyword.trim().equalsIgnoreCase(text.trim())) {
                        ret = true;
                    } else {
                        // In the last stage the strings are compared word by word after empty
                        // tokens are dropped, so "a  b" equals "a b". Different word counts fall
                        // through to false.
                        String[] keywords = keyword.split(" ");
                        List<String> keywordList = new ArrayList<>();
                        List<String> textList = new ArrayList<>();
                        for (String s : keywords) {
                            if (!s.isEmpty()) {
                                keywordList.add(s);
                            }
                        }

                        String[] texts = text.split(" ");
                        for (String s : texts) {
                            if (!s.isEmpty()) {
                                textList.add(s);
                            }
                        }

                        if (keywordList.size() == textList.size()) {
                            int size = keywordList.size();
                            for (int i = 0; i < size; i++) {
                                if (!keywordList.get(i).equalsIgnoreCase(textList.get(i))) {
                                    return false;
                                }
                            }
                            return true;
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Exact whole-string forms are handled first. Otherwise the word is padded with spaces so the
     * patterns, which need a space or non-word character on each side, also match the first and
     * last words. Several forms share one contraction, so "he is" and "he has" both become "he's"
     * and compare equal.
     */
    private static String expandContractions(String word) {
        if ("shall not".equals(word)) {
            return "shan't";
        }
        if ("will not".equals(word)) {
            return "won't";
        }
        if ("cannot".equals(word) || "can not".equals(word)) {
            return "can't";
        }
        String text = " " + word + " ";
        text = text.replaceAll("(\\W)shall(\\W+)not(\\W)", " shan't ");
        text = text.replaceAll("(\\W)will(\\W+)not(\\W)", " won't ");
        text = text.replaceAll("(\\W)can(\\W+)not(\\W)", " can't ");

        text = text.replaceAll("(\\W)cannot(\\W)", " can't ");
        // The match consumes the preceding space, which joins the contraction to the previous
        // word: " it is " becomes " it's ".
        text = text.replaceAll("(\\s)is(\\s)", "'s ");
        text = text.replaceAll("(\\s)am(\\s)", "'m ");
        text = text.replaceAll("(\\s)not(\\s)", "n't ");
        text = text.replaceAll("(\\s)are(\\s)", "'re ");
        text = text.replaceAll("(\\s)should(\\s)", "'d ");
        text = text.replaceAll("(\\s)would(\\s)", "'d ");
        text = text.replaceAll("(\\s)had(\\s)", "'d ");
        text = text.replaceAll("(\\s)will(\\s)", "'ll ");
        text = text.replaceAll("(\\s)has(\\s)", "'s ");
        text = text.replaceAll("(\\s)have(\\s)", "'ve ");
        // Title abbreviations gain a period: " mr smith " becomes " mr. smith ".
        text = text.replaceAll("mr(\\s)", "mr. ");
        text = text.replaceAll("mrs(\\s)", "mrs. ");
        text = text.replaceAll("ms(\\s)", "ms. ");
        text = text.replaceAll("miss(\\s)", "miss. ");
        text = text.replaceAll("dr(\\s)", "dr. ");

        // These patterns catch a form with nothing after it at the very end of the string.
        text = text.replaceAll("(\\W)not$", "n't");
        text = text.replaceAll("(\\W)is$", "'s");
        text = text.replaceAll("(\\W)am$", "'m");
        text = text.replaceAll("(\\W)are$", "'re");
        text = text.replaceAll("(\\W)should$", "'d");
        text = text.replaceAll("(\\W)would$", "'d");
        text = text.replaceAll("(\\W)had$", "'d");
        text = text.replaceAll("(\\W)will$", "'ll");
        text = text.replaceAll("(\\W)has$", "'s");
        text = text.replaceAll("(\\W)have$", "'ve");
        return text.trim();
    }
}
