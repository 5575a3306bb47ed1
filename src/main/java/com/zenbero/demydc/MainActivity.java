package com.zenbero.demydc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;

/**
 * Start menu: stores the screen size for GameView, starts a game at the chosen level and opens
 * the score list.
 */
public class MainActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		ScreenInfo.mWidth = dm.widthPixels;
		ScreenInfo.mHeight = dm.heightPixels;

		final RadioGroup level = findViewById(R.id.level);
		findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// easy, normal and hard are the group's children in the order 0, 1, 2.
				int gameLevel = level.indexOfChild(findViewById(level.getCheckedRadioButtonId()));
				Intent intent = new Intent(MainActivity.this, GameActivity.class);
				intent.putExtra("game_level", gameLevel);
				startActivity(intent);
			}
		});
		findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, ScoreListActivity.class));
			}
		});
	}
}
