/*
 * Pairs a table of emoticon drawable ids with a table of bracketed names, so that entry i in one
 * belongs with entry i in the other. It also provides a helper that builds a new string array by
 * position and a callback interface for passing styled emoticon text as a SpannableString. Both
 * tables hold 32 entries in the same order, so adding or moving an entry in one table means making
 * the same change in the other.
 */
package com.melnoro.app.util;

import android.text.SpannableString;

import com.melnoro.app.R;

/**
 * Desp:表情工具类
 */
public class Expressions {

    /**
     * Index-aligned with expressionImgNames; the drawable at index i is the image for the name at
     * index i.
     */
    public static int[] expressionImgs = new int[]{
    	R.drawable.badsmile,
        R.drawable.beer,
        R.drawable.biggrin,
        R.drawable.cake,
        R.drawable.call,
        R.drawable.cry,
        R.drawable.fendou,
        R.drawable.funk,
        R.drawable.ha,
        R.drawable.handshake,
        R.drawable.huffy,
        R.drawable.hug,
        R.drawable.jiujie,
        R.drawable.kiss,
        R.drawable.ku,
        R.drawable.lol,
        R.drawable.loveliness,
        R.drawable.mad,
        R.drawable.moon,
        R.drawable.ok,
        R.drawable.pig,
        R.drawable.sad,
        R.drawable.shy,
        R.drawable.smile,
        R.drawable.sweat,
        R.drawable.tiaoxi,
        R.drawable.time,
        R.drawable.titter,
        R.drawable.tongue,
        R.drawable.victory,
        R.drawable.yiwen,
        R.drawable.yun
    };

    /**
     * Each name is wrapped in square brackets and sits at the same index as its drawable in
     * expressionImgs.
     */
    public static String[] expressionImgNames = new String[]{
        "[badsmile]",
    	"[beer]",
    	"[biggrin]",
    	"[cake]",
    	"[call]",
    	"[cry]",
    	"[fendou]",
    	"[funk]",
    	"[ha]",
    	"[handshake]",
    	"[huffy]",
    	"[hug]",
    	"[jiujie]",
    	"[kiss]",
    	"[ku]",
    	"[lol]",
    	"[loveliness]",
    	"[mad]",
    	"[moon]",
    	"[ok]",
    	"[pig]",
    	"[sad]",
    	"[shy]",
    	"[smile]",
    	"[sweat]",
    	"[tiaoxi]" ,
    	"[time]" ,
    	"[titter]",
    	"[tongue]" ,
    	"[victory]" ,
    	"[yiwen]",
    	"[yun]"
    };
	/**
	 * The result has the length of sources and element i comes from replacements[i]; replacements
	 * must be at least as long as sources, and a null element in sources throws.
	 */
	public static String[] replaceStrings(String[] sources,String[] replacements){
		String[] newStr=new String[sources.length];
		for(int i=0;i<sources.length;i++){
			// Replacing a whole string with the replacement gives replacements[i] itself, so a
			// null replacement throws a NullPointerException from String.replace.
			newStr[i]=sources[i].replace(sources[i], replacements[i]);
		}
		return newStr;
	}

    
    // 表情消息回调
    public interface ExpressionListener {
        /**
         * Receives a SpannableString built from emoticon text, so the implementer can show it.
         */
        void ExpressionText(SpannableString s);
    }
}
