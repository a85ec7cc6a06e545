/*
 * Stand-in for the Tencent Weibo OAuth2 sign-in page (the app's TecentAuthorize screen, a web
 * view on open.t.qq.com that hands back the nick and OPEN_ID of the signed-in account). Plain
 * stand-in that signs nobody in: it closes at once as cancelled, with no result.
 */
package com.melnoro.app;

import android.app.Activity;
import android.os.Bundle;

public class TecentAuthorize extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
