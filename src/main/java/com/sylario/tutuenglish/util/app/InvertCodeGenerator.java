/*
 * Random helpers: genCodes builds a string of lowercase letters and digits with SecureRandom, and
 * getKey calls it for 16 characters. The two randomCommon overloads pick distinct ints from a
 * range with Math.random, redrawing until enough unique values are found.
 */
package com.sylario.tutuenglish.util.app;

import java.security.SecureRandom;
import java.util.Random;

public class InvertCodeGenerator {

    private InvertCodeGenerator() {
    }

    /**
     * 随机生成指定长度随机字符串
     */
    public static String genCodes(int length) {
        String genStr = ""; // 含义：生成的字符串
        String charOrNum; // 决定是字母还是数字
        Random random = new SecureRandom();
        for (int i = 0; i < length; i++) {
            // Each position becomes a letter or a digit with equal chance.
            charOrNum = random.nextInt(2) % 2 == 0 ? "char" : "num";
            if ("char".equalsIgnoreCase(charOrNum)) {
                int choice = random.nextInt(2) % 2 == 0 ? 65 : 97; // 取得大写字母还是小写字母
                genStr += (char) (choice + random.nextInt(26));
            } else if ("num".equalsIgnoreCase(charOrNum)) { // 数字
                genStr += String.valueOf(random.nextInt(10));
            }
        }
        // Lowering here makes every letter a–z whichever case was drawn above; length 0 returns an
        // empty string.
        return genStr.toLowerCase();
    }

    public static String getKey() {
        String key = genCodes(16);
        return key;
    }

    public static void main(String[] args) {
        String alphabetCodes = genCodes(16);
        System.out.println(alphabetCodes);
    }

    /**
     * 生成不重复的随机数组
     *
     * @param minNum 最小值
     * @param maxNum 最大值
     * @param size   数量
     */
    public static int[] randomCommon(int minNum, int maxNum, int size) {
        int count = 0;
        // Returns an empty array when the range is reversed or holds fewer values than requested;
        // e.g. 3..5 holds maxValue + 1 = 3 values, so size 3 passes and size 4 does not.
        if (minNum > maxNum) {
            return new int[0];
        }
        int maxValue = maxNum - minNum;
        if (maxValue + 1 < size) {
            return new int[0];
        }

        int[] results = new int[size];
        while (count < size) {
            // Draws uniformly from minNum..maxNum inclusive; repeats are rejected and redrawn, so
            // more draws are needed as size nears the range size.
            int value = (int) (Math.random() * (maxValue + 1)) + minNum;
            boolean equals = true;
            // Only filled slots are compared, so the default 0 in unfilled slots does not block 0.
            for (int i = 0, n = count; i < n; i++) {
                if (value == results[i]) {
                    equals = false;
                    break;
                }
            }

            if (equals) {
                results[count] = value;
                count++;
            }
        }

        return results;
    }

    /**
     * @param number 页码
     * @param size   条数
     */
    public static int[] randomCommon(int number, int size) {
        // Picks size distinct values from 1..number, e.g. number 5 and size 3 give three different
        // values among 1–5; empty when size exceeds number or number is below 1.
        int count = 0; // 记录生成的随机数个数
        if (size > number || number < 1)
            return new int[0];
        int[] result = new int[size];
        int flag; // 判断是否存在重复的标志
        while (count < size) {
            int value = (int) (Math.random() * number) + 1;
            flag = 1;
            // Scanning every slot, unfilled zeros included, cannot reject a draw because each
            // value is at least 1.
            for (int j = 0; j < size; j++)
                if (value == result[j]) {
                    flag = 0;
                    break;
                }
            if (flag == 1) {
                result[count] = value;
                count++;
            }
        }
        return result;
    }
}
