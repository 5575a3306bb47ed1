/*
 * Runs a memory game made of rounds. In each round five different random icons, or only the middle
 * three, are shown for three seconds. They are then hidden and the same five appear shuffled in a
 * second row, where the player must tap the shown icons in left-to-right order. The level from the
 * launching intent picks the round plan in TEST_CASES. start() sets up each round, and the click
 * listener scores taps and calls roundWin or roundFail, which both schedule the next start() after
 * half a second. A background thread counts seconds until mIsTestEnd is set, and after the last
 * round a dialog offers replay, saving the score under a name, or exit.
 */
package com.zenbero.demydc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Random;

public class GameActivity extends Activity {

    /**
     * Ids passed to showDialog; onCreateDialog builds the matching dialog and onPrepareDialog
     * refreshes it.
     */
    private static final int DIALOG_WIN = 0;
    private static final int DIALOG_INPUT_NAME = 1;
    private static final int DIALOG_RESTART = 2;

    /**
     * Icons the player must recall in a round; in a LESS round the first and last display slots
     * are left blank.
     */
    private static final int VISIBLE_ICON_COUNT_LESS = 3;
    private static final int VISIBLE_ICON_COUNT_MORE = 5;

    /**
     * Slot keys shared by loadSfx in onCreate and play in roundWin and roundFail.
     */
    private static final int SOUND_APPLAUSE = 0;
    private static final int SOUND_AWW = 1;

    // TEST_CASES[index]: number of icons shown in that round,
    // VISIBLE_ICON_COUNT_LESS or VISIBLE_ICON_COUNT_MORE
    private static int[] TEST_CASES;

    /**
     * Pool of 32 drawables; makeDisplayIds picks five different entries from it for each round.
     */
    private static final int[] ICONS = { R.drawable.icon_1, R.drawable.icon_2,
        R.drawable.icon_3, R.drawable.icon_4, R.drawable.icon_5,
        R.drawable.icon_6, R.drawable.icon_7, R.drawable.icon_8,
        R.drawable.icon_9, R.drawable.icon_10, R.drawable.icon_11,
        R.drawable.icon_12, R.drawable.icon_13, R.drawable.icon_14,
        R.drawable.icon_15, R.drawable.icon_16, R.drawable.icon_17,
        R.drawable.icon_18, R.drawable.icon_19, R.drawable.icon_20,
        R.drawable.icon_21, R.drawable.icon_22, R.drawable.icon_23,
        R.drawable.icon_24, R.drawable.icon_25, R.drawable.icon_26,
        R.drawable.icon_27, R.drawable.icon_28, R.drawable.icon_29,
        R.drawable.icon_30, R.drawable.icon_31, R.drawable.icon_32

    };
    /**
     * Ten-round plans, one per level; each entry is 3 or 5 and decides how a round is played and
     * scored.
     */
    private static final int[] EASY = { 3, 3, 3, 3, 3, 3, 3, 3, 3, 3 };
    private static final int[] NORMAL = { 3, 3, 5, 3, 5, 5, 3, 3, 5, 3 };
    private static final int[] HARD = { 5, 5, 5, 5, 5, 5, 5, 5, 5, 5 };

    private UserInfoManager mUserInfo;
    /**
     * Localized prefix of the score text in the win dialog.
     */
    private String mScorePre;

    /**
     * mDisplay shows the icons to memorize, and mOperate is the shuffled row the player taps.
     */
    private GameView mDisplay;
    private GameView mOperate;

    private Random mRandom = new Random();
    /**
     * Drawable ids per slot for the current round; 0 means an empty slot.
     */
    private int[] mDisplayContentIds = new int[5];
    private int[] mOperateContentIds = new int[5];
    /**
     * Starts at -1 so the first start() raises it to 0, the first round.
     */
    private int mCurTestIndex = -1;
    /**
     * Number of taps made in the current round; reset to 0 by reset().
     */
    private int mCurOrder = 0;

    private int mScore = 0;
    /**
     * Volatile because the timer thread reads it in its loop while the UI thread sets it.
     */
    private volatile boolean mIsTestEnd = false;
    private Handler mHandler = new Handler();
    /**
     * False during the three-second memorize phase and after a round ends, so taps in those times
     * are ignored.
     */
    private boolean mCanClick = false;

    private TextView mTimer;
    private Thread mTimerThread;
    /**
     * Seconds elapsed, raised by the timer thread and used as the divisor of the final score.
     */
    private int mTimeUsed;

    private TextView mRound;
    private SoundPlayer mPlayer;
    private SoundSwitcher mSwitcher;
    /**
     * Starts from the saved preference, with true if none is saved, and then follows the switcher.
     */
    private boolean mIsSoundOn = true;

    /**
     * Image-only toasts shown for a won or lost round.
     */
    private Toast mRight;
    private Toast mWrong;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.game);
        mPlayer = new SoundPlayer(this);
        mPlayer.loadSfx(R.raw.applause, SOUND_APPLAUSE);
        mPlayer.loadSfx(R.raw.aww, SOUND_AWW);
        // Reads the same preference file and key that SoundSwitcher uses.
        mIsSoundOn = getSharedPreferences(SoundSwitcher.PREFS_NAME, MODE_PRIVATE).getBoolean(
                SoundSwitcher.IS_SOUND_ON, true);
        mSwitcher = findViewById(R.id.sound_switcher);
        mSwitcher
        .setSwitcherListener(new SoundSwitcher.SwitcherListener() {
            @Override
            public void onSwitcherClicked(boolean isSoundOn) {
                mIsSoundOn = isSoundOn;
            }
        });
        // Level 0, 1 or 2 selects EASY, NORMAL or HARD; any other value, including a missing
        // extra, falls back to EASY.
        int level = getIntent().getIntExtra("game_level", 0);
        switch (level) {
            case 0:
                TEST_CASES = EASY;
            break;
            case 1:
                TEST_CASES = NORMAL;
            break;
            case 2:
                TEST_CASES = HARD;
            break;
            default:
                TEST_CASES = EASY;
            break;
        }
        mUserInfo = UserInfoManager.getUserInfoManager(getApplicationContext());
        mScorePre = getResources().getString(R.string.win);
        ImageView right = new ImageView(this);
        right.setImageResource(R.drawable.right);
        right.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mRight = new Toast(this);
        mRight.setView(right);
        ImageView wrong = new ImageView(this);
        wrong.setImageResource(R.drawable.wrong);
        wrong.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mWrong = new Toast(this);
        mWrong.setView(wrong);

        // The views must be found before start(), which writes to mRound and both GameViews.
        mTimer = findViewById(R.id.timer);
        mTimer.setText("00:00");
        mRound = findViewById(R.id.round);

        mDisplay = findViewById(R.id.display_view);
        mOperate = findViewById(R.id.operate_view);
        mOperate.setOnItemClickListener(mOperateListener);
        // The first round begins at once and the timer runs from this moment.
        start();
        startTimer();
    }

    /**
     * Leaving the screen ends the test, so the timer thread stops with it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mIsTestEnd = true;
    }

    /**
     * Drops the old thread reference and starts a new loop; an old loop ends by itself once
     * mIsTestEnd is true.
     */
    private void startTimer() {
        if (mTimerThread != null) {
            mTimerThread = null;
        }
        mTimerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                long lastTime = System.currentTimeMillis();
                while (!mIsTestEnd) {
                    long now = System.currentTimeMillis();
                    // The loop checks the time without sleeping and counts one second each time at
                    // least 1000 ms have passed since the last count.
                    if (now - lastTime >= 1000) {
                        mTimeUsed++;
                        // Hours are dropped, so 3725 s gives 3725 % 3600 = 125, then m = 2 and s =
                        // 5.
                        int m = mTimeUsed % 3600 / 60;
                        int s = mTimeUsed % 3600 % 60;
                        final String tt = timeToString(m, s);
                        lastTime = now;
                        // mTimer is a view, so its text is set on the UI thread through the
                        // handler.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mTimer.setText(tt);
                            }
                        });
                    }
                }
            }
        });
        mTimerThread.start();
    }

    /**
     * Pads each part to two digits, e.g. (2, 5) becomes "02:05".
     */
    private String timeToString(int m, int s) {
        String mm = m < 10 ? "0" + m : String.valueOf(m);
        String ss = s < 10 ? "0" + s : String.valueOf(s);
        return mm + ":" + ss;
    }

    private void roundWin() {
        if (mIsSoundOn) {
            mPlayer.play(SOUND_APPLAUSE, 0);
        }
        mRight.show();
        nextRound();
    }

    private void roundFail() {
        if (mIsSoundOn) {
            mPlayer.play(SOUND_AWW, 0);
        }
        mWrong.show();
        nextRound();
    }

    /**
     * Reveals the correctly chosen icon at its place in the display row.
     */
    private void chooseRight(int order, int id) {
        mDisplay.setChildImageId(order, id);
    }

    /**
     * Blocks taps at once and starts the next round after 500 ms, so the toast is seen before the
     * new icons appear.
     */
    private void nextRound() {
        mCanClick = false;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                start();
            }
        }, 500);
    }

    /**
     * Clears score, time and round index. mIsTestEnd is cleared after start() and before a fresh
     * timer thread starts, because the previous thread stopped when the last round ended.
     */
    private void restart() {
        mScore = 0;
        mTimeUsed = 0;
        mCurTestIndex = -1;
        start();
        mIsTestEnd = false;
        startTimer();
    }

    /**
     * Ends the game with the win dialog once every entry in TEST_CASES has been played. Otherwise
     * it shows the new icons, then after 3000 ms hides them, fills the operate row and enables
     * taps.
     */
    private void start() {
        reset();
        mCurTestIndex++;
        if (mCurTestIndex >= TEST_CASES.length) {
            mIsTestEnd = true;
            showDialog(DIALOG_WIN);
        }
        else {
            // Shown as one-based, e.g. index 2 of ten rounds gives "3/10".
            mRound.setText((mCurTestIndex + 1) + "/" + TEST_CASES.length);
            makeDisplayIds();
            makeOperateIds();
            mDisplay.setItemsImageID(mDisplayContentIds[0],
                    mDisplayContentIds[1], mDisplayContentIds[2],
                    mDisplayContentIds[3], mDisplayContentIds[4]);
            // The operate row stays blank while the player memorizes.
            mOperate.setItemsImageID(0, 0, 0, 0, 0);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDisplay.setItemsImageID(0, 0, 0, 0, 0);
                    mOperate.setItemsImageID(mOperateContentIds[0],
                            mOperateContentIds[1], mOperateContentIds[2],
                            mOperateContentIds[3], mOperateContentIds[4]);
                    // Slots disabled by taps in the previous round become tappable again.
                    mOperate.resetClickable();
                    mCanClick = true;
                }
            }, 3000);
        }
    }

    private void reset() {
        mCurOrder = 0;
        for (int i = 0; i < 5; i++) {
            mDisplayContentIds[i] = 0;
            mOperateContentIds[i] = 0;
        }
    }

    /**
     * First picks five different indexes into ICONS, then maps them to drawable ids.
     */
    private void makeDisplayIds() {
        int count = mDisplayContentIds.length;
        int[] ids = new int[count];
        for (int i = 0; i < count; i++) {
            ids[i] = getRandomIds(i, ids);
        }
        for (int j = 0; j < count; j++) {
            mDisplayContentIds[j] = ICONS[ids[j]];
        }
    }

    /**
     * Builds a shuffled order of slots 0 to 4 and copies the display ids in that order. The copy
     * is made before the blanking below, so the operate row holds all five icons, including the
     * two never shown in a LESS round.
     */
    private void makeOperateIds() {
        int count = mOperateContentIds.length;
        int[] indexs = new int[count];
        for (int i = 0; i < count; i++) {
            indexs[i] = getRandomIndex(i, indexs);
        }
        for (int j = 0; j < count; j++) {
            mOperateContentIds[j] = mDisplayContentIds[indexs[j]];
        }
        // A LESS round shows only slots 1 to 3.
        if (TEST_CASES[mCurTestIndex] == VISIBLE_ICON_COUNT_LESS) {
            mDisplayContentIds[0] = 0;
            mDisplayContentIds[count - 1] = 0;
        }
    }

    /**
     * Draws from 0 to length-1 and draws again, by recursion, while the value matches one of the
     * first i entries. Filling i = 0 to 4 therefore gives a permutation of 0 to 4.
     */
    private int getRandomIndex(int i, int[] indexs) {
        int id = mRandom.nextInt(indexs.length);
        boolean have = false;
        for (int ii = 0; ii < i; ii++) {
            if (id == indexs[ii]) {
                have = true;
                break;
            }
        }
        if (have) {
            id = getRandomIndex(i, indexs);
        }
        return id;
    }

    /**
     * Same retry scheme as getRandomIndex, but over the 32 ICONS indexes, so the five picks are
     * all different.
     */
    private int getRandomIds(int i, int[] ids) {
        int id = mRandom.nextInt(ICONS.length);
        boolean have = false;
        for (int ii = 0; ii < i; ii++) {
            if (id == ids[ii]) {
                have = true;
                break;
            }
        }
        if (have) {
            id = getRandomIds(i, ids);
        }
        return id;
    }

    /**
     * A dialog from onCreateDialog is kept and shown again, so the score text is updated each
     * time; the view is found by the id 10000 set when it was built.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case DIALOG_WIN:
                TextView score = dialog.findViewById(10000);
                // Integer division, e.g. 2000 points in 40 seconds shows 50.
                score.setText(mScorePre + ":" + mScore / mTimeUsed);
            break;
            default:
            break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        final Dialog dialog;
        switch (id) {
            case DIALOG_WIN:
                TextView score = new TextView(this);
                score.setId(10000);
                score.setText(mScorePre + ":" + mScore / mTimeUsed);
                dialog = new AlertDialog.Builder(GameActivity.this)
                .setIcon(R.drawable.win).setTitle(R.string.win).setView(
                        score).setPositiveButton(R.string.once_more,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                            int whichButton) {
                                        restart();
                                    }
                                }).setNegativeButton(R.string.save,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int whichButton) {
                                                showDialog(DIALOG_INPUT_NAME);
                                            }
                                        }).setNeutralButton(R.string.exit,
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int whichButton) {
                                                        finish();
                                                    }
                                                }).create();
            break;
            case DIALOG_INPUT_NAME:
                final EditText name = new EditText(this);
                name.setHint(R.string.default_name);
                dialog = new AlertDialog.Builder(GameActivity.this).setTitle(
                        R.string.input_name).setView(name).setPositiveButton(
                                R.string.save,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                            int whichButton) {
                                        // Empty input is saved under the default name.
                                        String n = name.getText().toString();
                                        if (n == null) {
                                            n = getResources().getString(
                                                    R.string.default_name);
                                        }
                                        else if (n.equals("")) {
                                            n = getResources().getString(
                                                    R.string.default_name);
                                        }
                                        // Saves the same points-per-second value shown in the win
                                        // dialog.
                                        mUserInfo.addScore(n, mScore
                                                / mTimeUsed);
                                        showDialog(DIALOG_RESTART);
                                    }
                                }).create();
            break;
            case DIALOG_RESTART:
                dialog = new AlertDialog.Builder(GameActivity.this).setTitle(
                        R.string.save_complete).setPositiveButton(
                                R.string.once_more,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                            int whichButton) {
                                        restart();
                                    }
                                }).setNeutralButton(R.string.exit,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int whichButton) {
                                                finish();
                                            }
                                        }).create();
            break;
            // Unknown ids produce no dialog.
            default:
                dialog = null;
            break;
        }
        return dialog;
    }

    /**
     * Checks each tap against the next expected display slot, awards points, and ends the round on
     * the last correct tap or on any wrong one.
     */
    private GameView.OnItemClickListener mOperateListener = new GameView.OnItemClickListener() {

        public void onItemClicked(View view, int index) {
            if (mCanClick) {
                Log.e("demo_dev", "clicked "+index);
                // Counted before comparing. In a LESS round the expected slot is mCurOrder (1 to
                // 3, the shown slots), so the first tap checks display[1]. In a MORE round it is
                // mCurOrder-1 (0 to 4).
                mCurOrder++;
                if (TEST_CASES[mCurTestIndex] == VISIBLE_ICON_COUNT_LESS) {
                    if (mDisplayContentIds[mCurOrder] == mOperateContentIds[index]) {
                        mScore += 100;
                        chooseRight(mCurOrder, mDisplayContentIds[mCurOrder]);
                        Log.e("demo_dev", "VISIBLE_ICON_COUNT_LESS: right");
                        // Three correct taps win a LESS round, worth 300 points in total.
                        if (mCurOrder == VISIBLE_ICON_COUNT_LESS) {
                            roundWin();
                        }
                    }
                    else {
                        // A wrong tap ends the round at once; points already earned in it are
                        // kept.
                        roundFail();
                    }
                }
                else {
                    if (mDisplayContentIds[mCurOrder-1] == mOperateContentIds[index]) {
                        mScore += 200;
                        chooseRight(mCurOrder-1, mDisplayContentIds[mCurOrder-1]);
                        Log.e("demo_dev", "VISIBLE_ICON_COUNT_MORE: right");
                        // Five correct taps win a MORE round, worth 1000 points in total.
                        if (mCurOrder == VISIBLE_ICON_COUNT_MORE) {
                            roundWin();
                        }
                    }
                    else {
                        roundFail();
                    }
                
                }
            }
        }
    };
}
