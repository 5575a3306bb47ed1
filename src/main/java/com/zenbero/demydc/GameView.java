/*
 * Shows a centered row of five square image slots, each one sixth of the screen width, used both
 * to display icons and to take taps. setItemsImageID and setChildImageId fill or clear slots.
 * setOnItemClickListener reports a tap with its slot index, then disables and selects that slot
 * until resetClickable enables every slot again.
 */
package com.zenbero.demydc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class GameView extends LinearLayout {

	/**
	 * Slot size is the screen width divided by MAX_COUNT, e.g. 720 px gives 120 px slots, so the
	 * five slots leave spare space around the row.
	 */
	private static final int MAX_COUNT = 6;
	private static final int CHILD_COUNT = 5;
	private View.OnClickListener mListener;

	public GameView(Context context) {
		super(context);
		init(context);
	}

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// All slots share one LayoutParams, and each is measured to exactly the slot size.
		int itemSize = ScreenInfo.mWidth / MAX_COUNT;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemSize,
				itemSize);
		for (int i = 0; i < CHILD_COUNT; i++) {
			ImageView item = new ImageView(context);
			item.setLayoutParams(lp);
			item.measure(MeasureSpec.makeMeasureSpec(itemSize,
					MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(itemSize,
					MeasureSpec.EXACTLY));
			item.setBackgroundResource(R.drawable.frame);
			item.setScaleType(ImageView.ScaleType.FIT_CENTER);
			addView(item);
		}
		setGravity(Gravity.CENTER);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		int itemSize = ScreenInfo.mWidth / MAX_COUNT;
		int width = widthSpecSize;
		int height = heightSpecSize;

		if (widthSpecMode != MeasureSpec.EXACTLY) {
			width = ScreenInfo.mWidth;
		}
		if (heightSpecMode != MeasureSpec.EXACTLY) {
			height = itemSize;
		}
		setMeasuredDimension(width, height);
	}

	/**
	 * childIndex must be 0 to 4; the slot shows the given drawable.
	 */
	public void setChildImageId(int childIndex, int id) {
		((ImageView) getChildAt(childIndex)).setImageResource(id);
	}

	/**
	 * Each id fills its slot from left to right, and an id of 0 clears that slot.
	 */
	public void setItemsImageID(int id1, int id2, int id3, int id4, int id5) {
		if (id1 != 0) {
			((ImageView) getChildAt(0)).setImageResource(id1);
		} else {
			((ImageView) getChildAt(0)).setImageBitmap(null);
		}
		if (id2 != 0) {
			((ImageView) getChildAt(1)).setImageResource(id2);
		} else {
			((ImageView) getChildAt(1)).setImageBitmap(null);
		}
		if (id3 != 0) {
			((ImageView) getChildAt(2)).setImageResource(id3);
		} else {
			((ImageView) getChildAt(2)).setImageBitmap(null);
		}
		if (id4 != 0) {
			((ImageView) getChildAt(3)).setImageResource(id4);
		} else {
			((ImageView) getChildAt(3)).setImageBitmap(null);
		}
		if (id5 != 0) {
			((ImageView) getChildAt(4)).setImageResource(id5);
		} else {
			((ImageView) getChildAt(4)).setImageBitmap(null);
		}
	}

	/**
	 * Returns -1 when the view is not a child of this row.
	 */
	private int getChildIndex(View view) {
		int count = getChildCount();
		int index = -1;
		for (int i = 0; i < count; i++) {
			if (getChildAt(i).equals(view)) {
				index = i;
				break;
			}
		}
		return index;
	}

	public void resetClickable() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).setClickable(true);
			getChildAt(i).setSelected(false);
		}
	}

	/**
	 * A null listener leaves current handlers unchanged. The listener runs before the tapped slot
	 * is disabled, so each slot reports at most one tap until resetClickable.
	 */
	public void setOnItemClickListener(final OnItemClickListener listener) {
		if (listener != null) {
			mListener = new View.OnClickListener() {
				public void onClick(View view) {
					listener.onItemClicked(view, getChildIndex(view));
					view.setClickable(false);
					view.setSelected(true);
				}
			};
			int count = getChildCount();
			for (int i = 0; i < count; i++) {
				getChildAt(i).setOnClickListener(mListener);
			}
		}
	}

	public interface OnItemClickListener {
		void onItemClicked(View view, int which);
	}
}
