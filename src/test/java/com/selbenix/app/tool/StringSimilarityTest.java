/*
 * Checks StringSimilarity.similarity scores, and the -1 it gives for titles it skips.
 */
package com.selbenix.app.tool;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringSimilarityTest {

    @Test
    public void scoresOneMinusEditDistanceOverLongerLength() {
        // kitten to sitting takes 3 edits and the longer string has 7 characters, so the score is
        // 1 - 3/7, about 0.571.
        assertEquals(1f - 3f / 7f, StringSimilarity.similarity("kitten", "sitting"), 1e-6);
        assertEquals(1f, StringSimilarity.similarity("权力的游戏", "权力的游戏"), 1e-6);
        // Against an empty string, 3 edits over length 3 gives 0.
        assertEquals(0f, StringSimilarity.similarity("", "abc"), 1e-6);
    }

    @Test
    public void skipsCutsAndMashups() {
        assertEquals(-1f, StringSimilarity.similarity("老友记", "老友记混剪"), 1e-6);
        assertEquals(-1f, StringSimilarity.similarity("老友记", "剪切版"), 1e-6);
    }
}
