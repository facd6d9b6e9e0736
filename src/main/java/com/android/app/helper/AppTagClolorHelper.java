/*
 * Hands out tag colors from two fixed palettes of seven hex strings each, one for cards and one
 * for signs, in shuffled order so no color repeats within a round. Each getter keeps its own
 * static permutation and cursor. When the permutation is missing or used up, the getter asks
 * randomArray for a fresh shuffle of all palette indexes and restarts at zero. The state is
 * static, so every caller draws from the same shared sequence.
 */
package com.android.app.helper;

import java.util.ArrayList;
import java.util.Random;

/**
 * Desc:APP标签颜色帮助
 *
 */
public class AppTagClolorHelper {

    private static ArrayList<String> cardColorList = new ArrayList<String>();
    private static ArrayList<String> signColorList = new ArrayList<String>();
    private static int cardIndex = 0;
    private static int signIndex = 0;
    private static int[] cardIndexs = null;
    private static int[] signIndexs = null;
    private int currentColor = 0;
    static {
        cardColorList.add("#31b794");
        cardColorList.add("#f3b632");
        cardColorList.add("#ee8823");
        cardColorList.add("#00aac6");
        cardColorList.add("#9963c6");
        cardColorList.add("#ef5071");
        cardColorList.add("#ff5837");
        signColorList.add("#f44236");
        signColorList.add("#04b24b");
        signColorList.add("#ff5d52");
        signColorList.add("#e02cb9");
        signColorList.add("#a8bc00");
        signColorList.add("#deb700");
        signColorList.add("#d39ede");
    }

    /**
     * 获取一个随机颜色
     */
    public static String getCardRandomColor() {
        // With seven colors the shuffle comes from randomArray(0, 6, 7). Calls one to seven read
        // it; the eighth sees cardIndex 7 and reshuffles, so a color can only repeat across a
        // round boundary.
        if (cardIndexs == null || cardIndex >= cardColorList.size()) {
            cardIndexs = randomArray(0, cardColorList.size() - 1, cardColorList.size());
            cardIndex = 0;
        }
        int index = cardIndexs[cardIndex];
        cardIndex++;
        return cardColorList.get(index);
    }

    /**
     * 获取一个随机颜色
     */
    public static String getSignRandomColor() {
        if (signIndexs == null || signIndex >= signColorList.size()) {
            signIndexs = randomArray(0, signColorList.size() - 1, signColorList.size());
            signIndex = 0;
        }
        int index = signIndexs[signIndex];
        signIndex++;
        return signColorList.get(index);
    }

    /**
     * Draws n distinct values from min..max by a partial Fisher-Yates shuffle. It returns null
     * when max < min or n exceeds the range size.
     */
    public static int[] randomArray(int min, int max, int n) {
        int len = max - min + 1;
        if (max < min || n > len) {
            return null;
        }
        int[] source = new int[len];
        for (int i = min; i < min + len; i++) {
            source[i - min] = i;
        }
        int[] result = new int[n];
        Random rd = new Random();
        int index = 0;
        for (int i = 0; i < result.length; i++) {
            // The modulo uses the old pool size and len-- then shrinks it, with Math.abs folding
            // negative nextInt remainders into 0..len-1. Copying source[len] into the picked slot
            // keeps every unused value in the pool.
            index = Math.abs(rd.nextInt() % len--);
            result[i] = source[index];
            source[index] = source[len];
        }
        return result;
    }

}
