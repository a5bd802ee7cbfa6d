package com.melvovio.zombie;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * In full-screen mode adjustResize does nothing: while the soft keyboard shows, this resizes the content view to the
 * visible frame, and gives it back its full height when the keyboard hides.
 */
public class AndroidBug5497Workaround {
	private final View childOfContent;
	private int usableHeightPrevious;

	public static void assistActivity(Activity activity) {
		new AndroidBug5497Workaround(activity);
	}

	private AndroidBug5497Workaround(Activity activity) {
		FrameLayout content = activity.findViewById(android.R.id.content);
		childOfContent = content.getChildAt(0);
		if (childOfContent == null) {
			return;
		}
		childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				possiblyResizeChildOfContent();
			}
		});
	}

	private void possiblyResizeChildOfContent() {
		Rect visible = new Rect();
		childOfContent.getWindowVisibleDisplayFrame(visible);
		int usableHeightNow = visible.bottom - visible.top;
		if (usableHeightNow != usableHeightPrevious) {
			int fullHeight = childOfContent.getRootView().getHeight();
			boolean keyboardShown = fullHeight - usableHeightNow > fullHeight / 4;
			childOfContent.getLayoutParams().height = keyboardShown ? usableHeightNow : FrameLayout.LayoutParams.MATCH_PARENT;
			childOfContent.requestLayout();
			usableHeightPrevious = usableHeightNow;
		}
	}
}
