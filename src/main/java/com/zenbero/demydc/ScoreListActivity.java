/*
 * Shows the saved high scores as a full-screen list with no title bar. onCreate fetches every
 * stored user from the shared UserInfoManager, already sorted by descending score, and hands the
 * list to an inner adapter. The adapter reads that same list field for its count, items and rows,
 * and marks the top three positions with medal icons.
 */
package com.zenbero.demydc;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ScoreListActivity extends Activity {
	
	private UserInfoManager mUserInfo;
	private ArrayList<User> mUserList;
	private ListView mListView;
	/**
	 * Adapter over the outer activity's mUserList, which must be assigned before the adapter is
	 * attached because getCount reads it directly.
	 */
	class ScoreAdapter extends BaseAdapter {
		
		private LayoutInflater mInflater;
		
		public ScoreAdapter(Context context) {
			if (null == context) {
				Log.e("demydc_dev", "ScoreAdapter(): context is null!");
			}
			mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			return mUserList.size();
		}

		@Override
		public Object getItem(int position) {
			return mUserList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, so an id names the same user only while the list
			// stays unchanged.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (null == convertView) {
				convertView = mInflater.inflate(
						R.layout.list_item, null);
			}

			// the first three places get a medal
			ImageView icon = convertView.findViewById(R.id.icon);
			// Rows are recycled, so visibility is reset here. Without this, a view hidden for
			// position 3 could come back at position 0 with no medal.
			icon.setVisibility(View.VISIBLE);
			if (position == 0) {
				icon.setImageResource(R.drawable.gold_medal);
			} else if (1 == position) {
				icon.setImageResource(R.drawable.silver_medal);
			} else if (2 == position) {
				icon.setImageResource(R.drawable.bronze_medal);
			} else {
				icon.setVisibility(View.INVISIBLE);
			}
			
			TextView name = convertView.findViewById(R.id.name);
			name.setText(mUserList.get(position).name);

			
			TextView score = convertView.findViewById(R.id.score);
			score.setText(String.valueOf(mUserList.get(position).score));
			
			return convertView;
		}
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.score_list);
        mUserInfo = UserInfoManager.getUserInfoManager(getApplicationContext());
        mUserList = mUserInfo.getAllUser();
        mListView = findViewById(R.id.list);
        mListView.setAdapter(new ScoreAdapter(getApplicationContext()));
    }
	
	public static class User {
		String name;
		int score;
	}
}
