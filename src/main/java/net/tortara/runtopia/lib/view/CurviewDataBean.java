/*
 * LitePal-persisted record holding one start time and one end time as longs, set through the
 * constructor or the public fields.
 */
package net.tortara.runtopia.lib.view;

import org.litepal.crud.DataSupport;

public class CurviewDataBean extends DataSupport {

	public CurviewDataBean(long startTime, long endTime) {
		this.startTime = startTime;
		this.endTime = endTime;
	}
	
	public CurviewDataBean() {
	}
	
	public long startTime;
	public long endTime;
}
