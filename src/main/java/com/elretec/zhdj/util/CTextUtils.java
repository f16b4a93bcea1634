/*
 * Builds styled CharSequences for TextViews with underline, a color taken from a color resource
 * id, and bold. The first overload styles the whole text; the second underlines and colors only a
 * range but still bolds the whole string.
 */
package com.elretec.zhdj.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

public class CTextUtils {

	public static CharSequence getRedBoldUnderline(Context ctx, String text,
			int color) {
		SpannableString msp = new SpannableString(text);
		msp.setSpan(new UnderlineSpan(), 0, text.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new ForegroundColorSpan(ctx.getResources()
				.getColor(color)), 0, text.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		msp.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return msp;
	}
	
	public static CharSequence getRedBoldUnderline(Context ctx, String text,
			int color, int start, int count) {
		SpannableString msp = new SpannableString(text);
		// The range runs from start to start + count, end excluded: for "abcdef" with start 2 and
		// count 3, "cde" is underlined and colored while the whole string is bold.
		msp.setSpan(new UnderlineSpan(), start, start + count,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new ForegroundColorSpan(ctx.getResources()
				.getColor(color)), start, start + count,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		msp.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return msp;
	}
}
