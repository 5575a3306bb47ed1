/*
 * An image button that flips a global sound on/off flag. Its state starts from the sound_info
 * preferences, defaulting to on. Each click toggles the flag, swaps the icon, writes the new value
 * back and then tells an optional listener.
 */
package com.zenbero.demydc;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class SoundSwitcher extends ImageView implements View.OnClickListener{
	public static final String IS_SOUND_ON = "is_sound_on";  
	public static final String PREFS_NAME = "sound_info";
	
	
	private boolean mIsSoundOn = true;
	private Context mContext;
	private SwitcherListener mListener;
	public SoundSwitcher(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
		
	}
	public SoundSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		
	}
	public SoundSwitcher(Context context) {
		super(context);
		init(context);
		
	}
	
	private void init(Context context) {
		// Every constructor ends here, so views built from XML and from code read the same saved
		// state.
		setClickable(true);
		setScaleType(ScaleType.CENTER);
		setOnClickListener(this);
		mContext = context;
		mIsSoundOn = isSoundOn();
		if (mIsSoundOn) {
			setImageResource(R.drawable.sound_on);
		} else {
			setImageResource(R.drawable.sound_off);
		}
	}

	private boolean isSoundOn() {
		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// With no value saved yet, sound counts as on.
		return settings.getBoolean(IS_SOUND_ON, true);
	}
	
	private void setSoundState(boolean isSoundOn) {
		 SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		 SharedPreferences.Editor editor = settings.edit();
		 editor.putBoolean(IS_SOUND_ON, isSoundOn);
		 // commit writes synchronously, so the value is already stored when the listener below
		 // runs.
		 editor.commit();
	}
	
	@Override
	public void onClick(View v) {
		mIsSoundOn = !mIsSoundOn;
		if (mIsSoundOn) {
			setImageResource(R.drawable.sound_on);
		} else {
			setImageResource(R.drawable.sound_off);
		}
		setSoundState(mIsSoundOn);
		// The listener is optional; when none is set the callback is skipped.
		if (null != mListener) {
			mListener.onSwitcherClicked(mIsSoundOn);
		}

	}

	public void setSwitcherListener(SwitcherListener l) {
		mListener = l;
	}
	
	
	public interface SwitcherListener {
		void onSwitcherClicked(boolean isSoundOn);
	}
}
