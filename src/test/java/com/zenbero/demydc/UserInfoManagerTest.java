/*
 * Tests of score storage through UserInfoManager and its display in ScoreListActivity. The list
 * runs from the highest score down, with gold, silver and bronze medals on the first three rows.
 * Only five scores are kept, and a new one must beat the lowest to enter. Scores can be deleted
 * one by one or all at once. Each test starts from a fresh manager bound to the current
 * application.
 */
package com.zenbero.demydc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserInfoManagerTest {

    private UserInfoManager scores;

    @Before
    public void setUp() {
        Player.forgetScoreDatabase();
        scores = UserInfoManager.getUserInfoManager(RuntimeEnvironment.getApplication());
    }

    /**
     * Scores in the order getAllUser returns them, which the assertions expect to be highest
     * first.
     */
    private List<Integer> stored() {
        List<Integer> list = new ArrayList<Integer>();
        for (ScoreListActivity.User u : scores.getAllUser()) {
            list.add(u.score);
        }
        return list;
    }

    @Test
    public void listShowsHighestFirstWithMedalsOnTheFirstThree() {
        // Added out of order, so the list must sort them itself.
        scores.addScore("d", 5);
        scores.addScore("a", 40);
        scores.addScore("c", 10);
        scores.addScore("b", 20);
        ListView list = Robolectric.setupActivity(ScoreListActivity.class)
                .findViewById(R.id.list);

        int[] medals = { R.drawable.gold_medal, R.drawable.silver_medal, R.drawable.bronze_medal };
        String[] names = { "a", "b", "c", "d" };
        String[] points = { "40", "20", "10", "5" };
        for (int i = 0; i < 4; i++) {
            // Builds each row directly from the adapter, so rows are checked without scrolling or
            // layout.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.name)).getText().toString());
            assertEquals(points[i], ((TextView) row.findViewById(R.id.score)).getText().toString());
            ImageView icon = row.findViewById(R.id.icon);
            if (i < 3) {
                assertEquals(View.VISIBLE, icon.getVisibility());
                assertEquals(medals[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            } else {
                // The fourth row keeps its icon view but hides it while still taking space.
                assertEquals(View.INVISIBLE, icon.getVisibility());
            }
        }
    }

    @Test
    public void fiveAreKeptAndOnlyAHigherScoreReplacesTheLowest() {
        // Fills the table with 10, 20, 30, 40 and 50.
        for (int s = 10; s <= 50; s += 10) {
            scores.addScore("p" + s, s);
        }
        // A score equal to the lowest stored one is refused with -1, and so is a null name, even
        // with 99 points.
        assertEquals(-1, scores.addScore("low", 10));
        assertEquals(-1, scores.addScore(null, 99));
        assertEquals(List.of(50, 40, 30, 20, 10), stored());

        // 15 beats the lowest, 10, and replaces it. The positive return is the new row's id.
        assertTrue(scores.addScore("high", 15) > 0);
        assertEquals(List.of(50, 40, 30, 20, 15), stored());
    }

    @Test
    public void deleteScoreAndDeleteAllScoreRemoveScores() {
        long id = scores.addScore("a", 10);
        scores.addScore("b", 20);
        // deleteScore returns the number of rows removed: 1 the first time, 0 once the id is gone.
        assertEquals(1, scores.deleteScore((int) id));
        assertEquals(0, scores.deleteScore((int) id));
        assertEquals(List.of(20), stored());

        scores.deleteAllScore();
        assertTrue(scores.getAllUser().isEmpty());
    }
}
