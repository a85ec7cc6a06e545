package com.melnoro.app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情文字转为图片：文字中的 "[名字]" 显示为 Expressions 中同名的表情
 */
public class ExpressionUtil {

	/**
	 * @param regex	匹配方括号中表情名字的正则（不含方括号）；图片连同两边的方括号一起覆盖
	 */
	public static SpannableString getExpressionString(Context context, String text, String regex) {
		SpannableString spannableString = new SpannableString(text);
		List<String> names = Arrays.asList(Expressions.expressionImgNames);
		Matcher matcher = Pattern.compile(regex).matcher(text);
		while (matcher.find()) {
			int start = matcher.start();
			int end = matcher.end();
			// The span grows only when there is a bracket on both sides. For example, in
			// "hi[smile]" a match of "smile" at 3..8 gives a span of 2..9.
			if (start > 0 && text.charAt(start - 1) == '[' && end < text.length() && text.charAt(end) == ']') {
				start--;
				end++;
			}
			// The names in Expressions.expressionImgNames include the brackets, so the match is
			// wrapped before lookup. The same index picks the image in expressionImgs.
			int index = names.indexOf("[" + matcher.group() + "]");
			if (index != -1) {
				Drawable drawable = context.getResources().getDrawable(Expressions.expressionImgs[index]);
				// A drawable with no bounds is empty, so the span would draw nothing.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				spannableString.setSpan(new ImageSpan(drawable), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannableString;
	}
}
