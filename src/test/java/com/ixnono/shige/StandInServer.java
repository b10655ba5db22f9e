/*
 * A JUnit rule that gives each test a new temporary folder with a ShiGeServer serving it. The
 * folder and server are created in before and stopped and deleted in after, and tests put the
 * files to be served into folder().
 */
package com.ixnono.shige;

import java.io.File;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import server.ShiGeServer;

/** Runs the servers' stand-in for each test, serving a temporary folder of the test's own. */
class StandInServer extends ExternalResource {
	private final TemporaryFolder folder = new TemporaryFolder();
	private ShiGeServer server;

	File folder() {
		return folder.getRoot();
	}

	@Override
	protected void before() throws Throwable {
		folder.create();
		server = new ShiGeServer(folder.getRoot());
		server.start();
	}

	@Override
	protected void after() {
		server.stop();
		folder.delete();
	}
}
