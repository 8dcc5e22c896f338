package com.shopar.fyp;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** Tests whose test class runs with the server stand-in up. */
public abstract class ServerTestBase extends AppTestBase {

	@BeforeClass
	public static void server() throws Exception {
		startServer();
	}

	@AfterClass
	public static void noServer() throws Exception {
		stopServer();
	}
}
