/*
 * One R session reached through Rserve at the host and port given; client() gives the calls the
 * views make on it.
 */
package com.cysalix.rcommons.r;

import org.rosuda.REngine.Rserve.RConnection;
import org.rosuda.REngine.Rserve.RserveException;

public class RInterface {

	private RClient client;

	public RInterface(String host, int port) throws RserveException {
		client = new RClient(new RConnection(host, port));
	}

	public RClient client() {
		return client;
	}
}
