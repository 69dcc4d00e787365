package com.selbenix.app.tool;

/*** 计算字符串相似度
 *  标准莱文斯坦距离算法（Levenshtein Distance）
 *  以字符为单位，计算编辑距离
 */

public class StringSimilarity {

    /**
     * Score is 1 minus distance over the longer length. For example, "kitten" vs "sitting":
     * distance 3, longer length 7, so 1 - 3/7 ≈ 0.57.
     */
    public static float similarity(String s1, String s2) {
        // Second string containing "剪切" or "混剪" is not compared
        if (s2.contains("剪切") || s2.contains("混剪")){
            return -1f;
        }
    
        int distance = levenshteinDistance(s1, s2);
        int maxLen = Math.max(s1.length(), s2.length());
        return 1f - (float) distance / maxLen;
    }

    private static int levenshteinDistance(String s1, String s2) {
        int len1 = s1.length();
        int len2 = s2.length();

        // Handle empty strings case
        if (len1 == 0) return len2;
        if (len2 == 0) return len1;

        // dp[i][j] holds the distance between the first i chars of s1 and the first j chars of s2.
        // Chars are UTF-16 units.
        int[][] dp = new int[len1 + 1][len2 + 1];
        for (int i = 0; i <= len1; i++) {
            dp[i][0] = i;
        }
        for (int j = 0; j <= len2; j++) {
            dp[0][j] = j;
        }

        for (int i = 1; i <= len1; i++) {
            char ch1 = s1.charAt(i - 1);
            for (int j = 1; j <= len2; j++) {
                char ch2 = s2.charAt(j - 1);
                int cost = (ch1 == ch2) ? 0 : 1;
                dp[i][j] = minOfThree(
                        dp[i - 1][j] + 1,       // deletion
                        dp[i][j - 1] + 1,       // insertion
                        dp[i - 1][j - 1] + cost // substitution
                );
            }
        }

        return dp[len1][len2];
    }

    private static int minOfThree(int a, int b, int c) {
        return Math.min(Math.min(a, b), c);
    }
}
