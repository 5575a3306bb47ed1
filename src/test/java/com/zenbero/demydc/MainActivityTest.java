/*
 * Robolectric tests of the start menu. Choosing hard starts a game on round 1 with the timer at
 * zero, showing five icons. The score button opens ScoreListActivity, which is empty because setUp
 * drops the cached score database.
 */
package com.zenbero.demydc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        Player.forgetScoreDatabase();
    }

    @Test
    public void hardStartsAGameOfFiveIconRoundsOnSizedItems() throws Exception {
        GameActivity game = Player.startFromMenu(R.id.hard);

        assertEquals("1/10", Player.text(game, R.id.round));
        assertEquals("00:00", Player.text(game, R.id.timer));
        assertEquals(5, Player.shown(game).size());
        GameView display = game.findViewById(R.id.display_view);
        // A positive width shows that GameView sized its items from the screen size MainActivity
        // stored.
        assertTrue(display.getChildAt(0).getLayoutParams().width > 0);

        // Plays the game to its end after the checks.
        Player.playToEnd(game, false);
    }

    @Test
    public void scoreListButtonOpensTheEmptyScoreList() {
        MainActivity menu = Robolectric.setupActivity(MainActivity.class);
        menu.findViewById(R.id.menu).performClick();

        // The click only records the intent, so the list activity is built from it by hand.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(ScoreListActivity.class.getName(), intent.getComponent().getClassName());
        ScoreListActivity list = Robolectric.buildActivity(ScoreListActivity.class, intent).setup().get();
        assertEquals(0, ((ListView) list.findViewById(R.id.list)).getAdapter().getCount());
    }
}
