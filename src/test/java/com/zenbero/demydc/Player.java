package com.zenbero.demydc;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Test helper: plays the game through its screens as a player would. */
final class Player {

    /** UserInfoManager keeps the first context it gets, and Robolectric gives each test a new one. */
    static void forgetScoreDatabase() {
        ReflectionHelpers.setStaticField(UserInfoManager.class, "mUserInfoManager", null);
    }

    static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Picks a level in the start menu and opens the game that its start button asks for. */
    static GameActivity startFromMenu(int levelButton) {
        MainActivity menu = Robolectric.setupActivity(MainActivity.class);
        menu.findViewById(levelButton).performClick();
        menu.findViewById(R.id.start).performClick();
        return start(shadowOf(menu).getNextStartedActivity());
    }

    static GameActivity start(Intent intent) {
        return Robolectric.buildActivity(GameActivity.class, intent).setup().get();
    }

    /** The icon in each slot of a GameView, 0 for an empty one. */
    static int[] icons(GameActivity game, int viewId) {
        GameView view = game.findViewById(viewId);
        int[] ids = new int[view.getChildCount()];
        for (int i = 0; i < ids.length; i++) {
            // GameView empties a slot with a null bitmap.
            BitmapDrawable d = (BitmapDrawable) ((ImageView) view.getChildAt(i)).getDrawable();
            ids[i] = d == null || d.getBitmap() == null ? 0 : shadowOf(d).getCreatedFromResId();
        }
        return ids;
    }

    /** The icons the upper row shows, left to right. */
    static List<Integer> shown(GameActivity game) {
        List<Integer> shown = new ArrayList<Integer>();
        for (int id : icons(game, R.id.display_view)) {
            if (id != 0) {
                shown.add(id);
            }
        }
        return shown;
    }

    /** Taps the lower-row item that shows the icon; returns the item. */
    static ImageView tap(GameActivity game, int icon) {
        GameView operate = game.findViewById(R.id.operate_view);
        int[] ids = icons(game, R.id.operate_view);
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == icon) {
                operate.getChildAt(i).performClick();
                return (ImageView) operate.getChildAt(i);
            }
        }
        throw new AssertionError("no item shows " + icon);
    }

    /** Waits out the 3 s display, then taps the shown icons in order, or a wrong one first. */
    static void answer(GameActivity game, boolean win) {
        List<Integer> shown = shown(game);
        idle(3000);
        if (win) {
            for (int icon : shown) {
                tap(game, icon);
            }
        } else {
            for (int icon : icons(game, R.id.operate_view)) {
                if (icon != shown.get(0)) {
                    tap(game, icon);
                    return;
                }
            }
        }
    }

    static String text(GameActivity game, int viewId) {
        return ((TextView) game.findViewById(viewId)).getText().toString();
    }

    /**
     * Plays the rest of the game, all won or all lost, and returns how many icons each round
     * showed. Sleeps first so that the timer counts at least a second, as any real game does.
     */
    static int[] playToEnd(GameActivity game, boolean win) throws InterruptedException {
        Thread.sleep(1100);
        String round = text(game, R.id.round);
        int first = Integer.parseInt(round.substring(0, round.indexOf('/')));
        int[] counts = new int[10 - first + 1];
        for (int i = 0; i < counts.length; i++) {
            counts[i] = shown(game).size();
            answer(game, win);
            idle(500);
        }
        return counts;
    }
}
