/*
 * A full-screen diary text view that scrolls its own content with ScrollingMovementMethod. Key
 * events are handed to it through the forward methods. Padding is an eighth of the screen height
 * on every side. With 1080 px that is 135 px.
 */
package com.belbenex.travel.tv.view;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.belbenex.travel.tv.app.App;

public class DiaryContentViewOnly extends TextView {

	public DiaryContentViewOnly(Context context) {
		this(context, null);
	}

	public DiaryContentViewOnly(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DiaryContentViewOnly(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setMovementMethod(ScrollingMovementMethod.getInstance());
		int padding = (int) (App.screenHeight * .125);
		setPadding(padding, padding, padding, padding);
	}

	public final void forwardKeyDown(KeyEvent event) {
		// Dispatching to itself lets the movement method act on arrow keys as if this view had
		// focus.
		dispatchKeyEvent(event);
	}

	public final void forwardKeyUp(KeyEvent event) {
		dispatchKeyEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int lineCount = getLineCount();
		// A single line is centred both ways; longer text is only centred vertically.
		if (lineCount == 1) {
			setGravity(Gravity.CENTER);
		} else {
			setGravity(Gravity.CENTER_VERTICAL);
		}
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		// New text always starts at the top rather than keeping the previous scroll.
		scrollTo(0, 0);
	}
}
