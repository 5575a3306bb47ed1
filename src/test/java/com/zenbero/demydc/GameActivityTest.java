/*
 * Robolectric tests that play GameActivity through the Player helper and check four things: a
 * round's tap flow, that the timer thread stops, how many icons each level shows per round, and
 * the stored sound switch, the win dialog's score and saved names. Work queued on the main looper,
 * such as the 3 s display and the 500 ms pause between rounds, runs only when a test calls
 * Player.idle. So each assertion follows the idle call that lets the game reach that state.
 */
package com.zenbero.demydc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * Icons shown in each of the ten rounds at the easy level: three every round. The level test
     * expects the same counts when the level extra is missing or unknown.
     */
    private static final int[] EASY = { 3, 3, 3, 3, 3, 3, 3, 3, 3, 3 };

    /**
     * Runs before each test so that UserInfoManager binds to this test's application and does not
     * keep scores from an earlier test's context.
     */
    @Before
    public void setUp() {
        Player.forgetScoreDatabase();
    }

    /**
     * Reaches the SoundPool inside GameActivity's mPlayer field by reflection, so a test can ask
     * whether a sound resource was played. The field names have to match GameActivity's.
     */
    private static ShadowSoundPool sounds(GameActivity game) {
        Object player = ReflectionHelpers.getField(game, "mPlayer");
        return shadowOf((SoundPool) ReflectionHelpers.getField(player, "soundPool"));
    }

    /**
     * The game reports a right or wrong answer as a toast whose view is an ImageView, so its
     * drawable's resource id tells which one was shown.
     */
    private static int toastIcon() {
        ImageView view = (ImageView) ShadowToast.getLatestToast().getView();
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * AlertDialog hands a button click to its handler, so idle(0) drains the main looper and the
     * listener's effects are visible before the next assertion.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        Player.idle(0);
    }

    /**
     * The test relies on the win dialog showing its text in a TextView with id 10000.
     */
    private static String winText(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(10000)).getText().toString();
    }

    @Test
    public void roundIsWonByTappingInOrderAndLostByAWrongTap() throws Exception {
        GameActivity game = Player.startFromMenu(R.id.easy);
        List<Integer> shown = Player.shown(game);
        // Once the 3 s display is over, the upper row is emptied, so the player must answer from
        // memory.
        Player.idle(3000);
        assertTrue(Player.shown(game).isEmpty());

        ImageView first = Player.tap(game, shown.get(0));
        assertTrue(first.isSelected());
        Player.tap(game, shown.get(1));
        Player.tap(game, shown.get(2));
        // After the third right tap the upper row shows the round's icons again, in their original
        // order.
        assertEquals(shown, Player.shown(game));
        assertEquals(R.drawable.right, toastIcon());
        assertTrue(sounds(game).wasResourcePlayed(R.raw.applause));
        Player.idle(500);
        // The next round only starts 500 ms after the answer, so the counter reads 2/10 only after
        // that idle call.
        assertEquals("2/10", Player.text(game, R.id.round));

        // A wrong first tap also ends the round. The counter still advances, here to 3/10.
        Player.answer(game, false);
        assertEquals(R.drawable.wrong, toastIcon());
        assertTrue(sounds(game).wasResourcePlayed(R.raw.aww));
        Player.idle(500);
        assertEquals("3/10", Player.text(game, R.id.round));

        // Finishes rounds 3 to 10, which is 10 - 3 + 1 = 8 rounds, so the game ends as other
        // tests' games do.
        Player.playToEnd(game, false);
    }

    @Test
    public void leavingAGameWithBackStopsItsTimer() throws Exception {
        ActivityController<GameActivity> controller =
                Robolectric.buildActivity(GameActivity.class).setup();
        // The thread is taken before leaving, because after back and destroy the activity is no
        // longer the way to reach it.
        Thread timer = (Thread) ReflectionHelpers.getField(controller.get(), "mTimerThread");
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        // The join is bounded at 1 s so that a timer that keeps running fails the assertion
        // instead of hanging the test.
        timer.join(1000);
        assertFalse(timer.isAlive());
    }

    @Test
    public void levelsPlayTheirRoundsAndAMissingOrUnknownLevelPlaysEasy() throws Exception {
        // The normal level mixes rounds of three and five icons in this fixed order for rounds 1
        // to 10.
        assertArrayEquals(new int[] { 3, 3, 5, 3, 5, 5, 3, 3, 5, 3 },
                Player.playToEnd(Player.startFromMenu(R.id.normal), false));

        // An intent with no game_level extra.
        Intent missing = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class);
        assertArrayEquals(EASY, Player.playToEnd(Player.start(missing), false));

        // Level 7 is outside the menu's indexes 0 to 2.
        Intent unknown = new Intent(missing).putExtra("game_level", 7);
        assertArrayEquals(EASY, Player.playToEnd(Player.start(unknown), false));
    }

    @Test
    public void soundSwitchIsStoredAndMutesTheGame() throws Exception {
        // The preference is written before the game starts, so the switcher must read it when it
        // is created and show the sound_off icon.
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(SoundSwitcher.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(SoundSwitcher.IS_SOUND_ON, false).commit();
        GameActivity game = Player.startFromMenu(R.id.easy);
        SoundSwitcher switcher = game.findViewById(R.id.sound_switcher);
        assertEquals(R.drawable.sound_off, shadowOf(switcher.getDrawable()).getCreatedFromResId());

        Player.answer(game, true);
        Player.idle(500);
        // With sound off, a right answer plays no applause.
        assertFalse(sounds(game).wasResourcePlayed(R.raw.applause));

        switcher.performClick();
        assertEquals(R.drawable.sound_on, shadowOf(switcher.getDrawable()).getCreatedFromResId());
        Player.answer(game, true);
        Player.idle(500);
        // After the click turns sound on, the next right answer plays applause.
        assertTrue(sounds(game).wasResourcePlayed(R.raw.applause));

        Player.playToEnd(game, false);
        // Reads with default false, so true proves that the switch click wrote the preference.
        assertTrue(RuntimeEnvironment.getApplication()
                .getSharedPreferences(SoundSwitcher.PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(SoundSwitcher.IS_SOUND_ON, false));
    }

    @Test
    public void winDialogShowsPointsOverSecondsAndOnceMorePlaysAgain() throws Exception {
        GameActivity game = Player.startFromMenu(R.id.easy);
        Player.playToEnd(game, true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        String time = Player.text(game, R.id.timer);
        // Parses the mm:ss timer. For example, 01:05 gives 1 * 60 + 5 = 65 seconds, so 3000 points
        // show as 3000 / 65 = 46. playToEnd sleeps 1.1 s first, so the seconds are at least one
        // and never divide by zero.
        int seconds = Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3));
        // The game starts at 0 points; each of the 30 right taps adds 100.
        String win = game.getString(R.string.win);
        assertEquals(win + ":" + (3000 / seconds), winText(dialog));

        // The positive button plays once more: the round counter is back at 1/10 and mTimeUsed is
        // reset.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("1/10", Player.text(game, R.id.round));
        assertEquals(0, (int) ReflectionHelpers.getField(game, "mTimeUsed"));
        Player.playToEnd(game, false);
        // The same dialog object shows again and is prepared anew, so a lost game now shows 0
        // points.
        assertTrue(dialog.isShowing());
        assertEquals(win + ":0", winText(dialog));

        // The neutral button leaves the game.
        click(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(game.isFinishing());
    }

    @Test
    public void saveStoresTheTypedOrTheDefaultName() throws Exception {
        GameActivity game = Player.startFromMenu(R.id.easy);
        Player.playToEnd(game, false);
        // The negative button of the end dialog asks for a name.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(input).getView()).setText("Ann");
        // Saving shows a dialog titled with save_complete, and its positive button starts another
        // game.
        click(input, DialogInterface.BUTTON_POSITIVE);
        AlertDialog saved = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(game.getString(R.string.save_complete), shadowOf(saved).getTitle().toString());

        click(saved, DialogInterface.BUTTON_POSITIVE);
        Player.playToEnd(game, false);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        ((EditText) shadowOf(input).getView()).setText("");
        click(input, DialogInterface.BUTTON_POSITIVE);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertTrue(game.isFinishing());

        ListView list = Robolectric.setupActivity(ScoreListActivity.class)
                .findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        String names = ((ScoreListActivity.User) list.getAdapter().getItem(0)).name
                + "," + ((ScoreListActivity.User) list.getAdapter().getItem(1)).name;
        // Both games were lost with 0 points, so the list's order between the two names is not
        // fixed.
        assertTrue(names, names.equals("Ann,Player") || names.equals("Player,Ann"));
    }
}
