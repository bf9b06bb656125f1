/*
 * Rescales a view tree laid out for a design width to the current screen width. setSize stores one
 * ratio, screen width over design width, in both static scales, and has to run before any auto
 * call, because until then both scales are zero. auto walks the tree depth-first, changing text
 * size, layout size, padding and margins of each view in place; the map variant still scales a
 * listed view but does not descend into its children. Running auto twice on the same tree scales
 * it twice.
 */
package com.android.view;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Map;

public class AutoUtils {

	private static float widthScale;
	private static float heightScale;

	public static void setSize(Activity activity, int defaultWidth, int defaultHeight) {
		if (activity == null) {
			return;
		}
		int currentWidth = activity.getWindowManager().getDefaultDisplay().getWidth();

		// Example: a design width of 720 on a 1080-pixel screen gives 1.5.
		widthScale = (float) currentWidth / defaultWidth;
		// Height reuses the width ratio, so both axes scale by the same factor.
		heightScale = widthScale;
	}

	public static void auto(Activity activity) {
		auto(activity.getWindow().getDecorView());
	}

	public static void auto(Activity activity, Map<View, Boolean> ignoredList) {
		auto(activity.getWindow().getDecorView(), ignoredList);
	}

	public static void auto(View view) {
		if (view == null) {
			return;
		}

		autoTextSize(view);
		autoSize(view);
		autoPadding(view);
		autoMargin(view);

		if (view instanceof ViewGroup) {
			autoChildren((ViewGroup) view);
		}	
	}

	public static void auto(View view, Map<View, Boolean> ignoredList) {
		if (view == null) {
			return;
		}

		autoTextSize(view);
		autoSize(view);
		autoPadding(view);
		autoMargin(view);

		// Only the presence of the key matters; its Boolean value is never read.
		if (!ignoredList.containsKey(view)) {
			if (view instanceof ViewGroup) {
				autoChildren((ViewGroup) view, ignoredList);
			}
		}			
	}

	private static void autoChildren(ViewGroup group, Map<View, Boolean> ignoredList) {
		int count = group.getChildCount();
		View child;
		for (int i = 0; i < count; i ++ ) {
			child = group.getChildAt(i);

			if (child != null) {
				auto(child, ignoredList);
			}			
		}
	}

	private static void autoChildren(ViewGroup group) {
		int count = group.getChildCount();
		View child;
		for (int i = 0; i < count; i ++ ) {
			child = group.getChildAt(i);

			if (child != null) {
				auto(child);
			}			
		}
	}

	public static void autoMargin(View view) {
		ViewGroup.LayoutParams param = view.getLayoutParams();
		// instanceof is false for null, so views without margin params are left alone.
		if (!(param instanceof ViewGroup.MarginLayoutParams)) {
			return;
		}

		ViewGroup.MarginLayoutParams marginParam = (ViewGroup.MarginLayoutParams) param;
		if (marginParam == null) {
			return;
		}

		marginParam.leftMargin = getDisplayWidthValue(marginParam.leftMargin);
		marginParam.topMargin = getDisplayHeightValue(marginParam.topMargin);
		marginParam.rightMargin = getDisplayWidthValue(marginParam.rightMargin);
		marginParam.bottomMargin = getDisplayHeightValue(marginParam.bottomMargin);
	}

	public static void autoPadding(View view) {
		int left = view.getPaddingLeft();
		int top = view.getPaddingTop();
		int right = view.getPaddingRight();
		int bottom = view.getPaddingBottom();
		
		// Padding is read and written back as one call, since View offers no per-side padding
		// setters.
		view.setPadding(getDisplayWidthValue(left), getDisplayHeightValue(top), getDisplayWidthValue(right), getDisplayHeightValue(bottom));

	}

	public static void autoSize(View view) {
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		if (layoutParams == null) {
			return;
		}

		// Taken before width changes: a 100 by 100 view at scale 1.5 gets height set to the scaled
		// width, 150, and stays square.
		boolean isSquare = layoutParams.width == layoutParams.height;

		// Only positive sizes are scaled; MATCH_PARENT and WRAP_CONTENT are negative constants and
		// stay unchanged.
		if (layoutParams.width > 0) {
			layoutParams.width = getDisplayWidthValue(layoutParams.width);
		}

		if (layoutParams.height > 0) {
			if (isSquare) {
				layoutParams.height = layoutParams.width;
			} else {
				layoutParams.height = getDisplayHeightValue(layoutParams.height);
			}
		}

		view.setMinimumWidth(getDisplayWidthValue(view.getMinimumWidth()));
		view.setMinimumHeight(getDisplayWidthValue(view.getMinimumHeight()));
	}

	public static void autoTextSize(View view) {
		if (view instanceof TextView) {
			TextView tv = (TextView) view;

			// getTextSize returns pixels, so the result is applied with COMPLEX_UNIT_PX to avoid a
			// second density conversion.
			float size = tv.getTextSize();

			size = widthScale * size;

			// Font padding is turned off, so the text's extra top and bottom spacing is not added
			// to the rescaled size.
			tv.setIncludeFontPadding(false);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}

	public static int getDisplayWidthValue(int value) {
		// Rounds up, so 1 at scale 0.5 stays 1 rather than dropping to 0; 10 at 1.5 gives 15.
		return (int) Math.ceil(value * widthScale);
	}

	public static int getDisplayHeightValue(int value) {
		return (int) Math.ceil(value * heightScale);
	}

	/**
	 * Returns a scaled value without touching any view; after setSize, heightScale equals
	 * widthScale.
	 */
	public static float getDisplayTextSize(float size) {
		size = heightScale * size;
		return size;
	}
}
