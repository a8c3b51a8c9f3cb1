/*
 * Carries the server's receive time for a packet; Message keeps it in its server field.
 */
package net.tortara.im.model.base;

import java.io.Serializable;

public class Server implements Serializable{
	private long recv_time; // IM收到该包的时间(从1970年开始UTC的时间)
	public long getRecv_time() {
		return recv_time;
	}

	public void setRecv_time(long recv_time) {
		this.recv_time = recv_time;
	}


}
