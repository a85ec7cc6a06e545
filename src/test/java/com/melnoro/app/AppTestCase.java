package com.melnoro.app;

import jytserver.StubServer;

import org.junit.After;
import org.junit.Before;

/** What every test of the app starts with: the stand-in back end on 8090 and the host that drives the app. */
public abstract class AppTestCase {
	protected StubServer mServer;
	protected AppDriver mDriver;

	@Before
	public void startApp() {
		mServer = StubServer.start(8090);
		mDriver = new AppDriver();
	}

	@After
	public void closeApp() {
		mDriver.close();
		// Tests that stop the server early set mServer to null, so it is not stopped a second
		// time.
		if (mServer != null) {
			mServer.stop();
		}
	}
}
