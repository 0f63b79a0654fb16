/*
 * Builds a popup menu of icon-and-title rows on top of PopupBase and shows it beside an anchor
 * view. The constructor inflates the quickaction layout and finds its row container and scroll
 * view. addActionItem inflates one row per item into that container and gives it an
 * ItemClickListener holding the row index. showAnchored measures the content, places it above or
 * below the anchor depending on the free space, shortens the scroller when the content does not
 * fit, and picks an animation. It then shows the window. The content is measured on each show, so
 * rows added before a show count toward its size.
 */
package com.talberex.library.quickaction;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

public class QuickAction extends PopupBase {
	private View rootView;
	private LayoutInflater inflater;
	private ViewGroup tracks;

	/**
	 * Stays null until setOnItemSelectedListener is called.
	 */
	OnItemSelectedListener listener;

	/**
	 * Number of rows added so far; the one-argument addActionItem uses it as the next index, so
	 * rows are appended.
	 */
	private int itemCount;

	/**
	 * Constructor.
	 * 
	 * @param context Context
	 */
	public QuickAction(Context context) {
		super(context);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The inflater must be assigned first, because inflateContent uses it.
		inflateContent(LayoutIds.quickaction);
		itemCount = 0;
	}

	// Measured width of the content view, updated on each show.
	int width;

	private ScrollView scroller;

	/**
	 * Apply animation style
	 * 
	 * @param screenWidth
	 *            Screen width
	 * @param anchorLeft
	 *            Left edge of the anchor view
	 * @param onTop
	 *            Whether the popup is shown above the anchor
	 */
	private void applyAnimationStyle(int screenWidth, int anchorLeft,
			boolean onTop) {
		int animationStyle;

		// Only onTop affects the result: the pop-up style is used above the anchor and the
		// pop-down style below it, both in their Right variants.
		if (onTop) {
			animationStyle = AnimationStyleIds.Animations_PopUpMenu_Right;
		} else {
			animationStyle = AnimationStyleIds.Animations_PopDownMenu_Right;
		}

		popupWindow.setAnimationStyle(animationStyle);
	}

	/**
	 * Looks up tracks and scroller again in the new root and makes that root the window content,
	 * so later rows go into the new layout.
	 */
	public void inflateContent(int resId) {
		rootView = inflater.inflate(
				resId, null);
		tracks = (ViewGroup) rootView.findViewById(ViewIds.tracks);
		scroller = (ScrollView) rootView.findViewById(ViewIds.scroller);

		setContentView(rootView);
	}

	public void showAnchored(View anchor, int xOffset, int yOffset) {
		preShow();
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);

		// Anchor bounds in screen coordinates; for example, a 100x40 view at (200, 300) gives
		// Rect(200, 300, 300, 340).
		Rect anchorRect = new Rect(location[0], location[1], location[0]
				+ anchor.getWidth(), location[1] + anchor.getHeight());

		rootView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));

		rootView.measure(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		int rootHeight = rootView.getMeasuredHeight();
		width = rootView.getMeasuredWidth();

		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();

		// Right-aligns the popup with the anchor: anchor right 300 and popup width 180 give xPos
		// 120.
		int xPos = (anchorRect.right - width);
		int yPos = 0;

		// Opens above when there is more room above than below; with screen height 800, top 500
		// and bottom 540, 500 > 260, so it opens above.
		boolean onTop = anchorRect.top > screenHeight - anchorRect.bottom;

		if (onTop) {
			// If the content is taller than the space above, the scroller height is cut to the
			// anchor top minus the anchor height.
			if (rootHeight > anchorRect.top) {
				yPos = 15;
				LayoutParams l = scroller.getLayoutParams();
				l.height = anchorRect.top - anchor.getHeight();
			} else {
				yPos = anchorRect.top - rootHeight;
			}
		} else {
			yPos = anchorRect.bottom;

			// Below the anchor, taller content has its scroller limited to the remaining space; in
			// the example that is 800 − 540 = 260.
			if (rootHeight > screenHeight - anchorRect.bottom) {

				LayoutParams l = scroller.getLayoutParams();
				l.height = screenHeight - anchorRect.bottom;
			}
		}

		applyAnimationStyle(screenWidth, anchorRect.left, onTop);

		// yOffset moves the window away from the anchor: it is subtracted above and added below.
		if (onTop) {
			popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY,
					xPos, yPos - yOffset);
		} else {
			popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY,
					xPos, yPos + yOffset);
		}

	}

	/**
	 * Add action item
	 * 
	 * @param action {@link ActionItem}
	 */
	public void addActionItem(ActionItem action) {
		addActionItem(action, itemCount);
	}

	/**
	 * index is both the child position in tracks and the value given to the click listener, so it
	 * must lie between 0 and the current row count.
	 */
	public void addActionItem(ActionItem action, int index) {
		String title = action.getTitle();
		Drawable icon = action.getIcon();

		View container = inflater.inflate(LayoutIds.quickaction_item,
				null);

		ImageView img = (ImageView) container.findViewById(ViewIds.iv_icon);
		TextView text = (TextView) container.findViewById(ViewIds.tv_title);

		// A missing icon or title hides that view instead of leaving an empty slot.
		if (icon != null) {
			img.setImageDrawable(icon);
		} else {
			img.setVisibility(View.GONE);
		}

		if (title != null) {
			text.setText(title);
		} else {
			text.setVisibility(View.GONE);
		}

		container.setOnClickListener(new ItemClickListener(this, index));

		container.setFocusable(true);
		container.setClickable(true);
		tracks.addView(container, index);

		itemCount++;
	}

	/**
	 * Set listener for item selection.
	 * 
	 * @param listener
	 */
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		this.listener = listener;
	}

	public void show(View anchor) {
		// Shows the popup with zero offsets.
		showAnchored(anchor, 0, 0);
	}
}
