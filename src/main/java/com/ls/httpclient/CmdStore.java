/*
 * Holds RemoteCommand objects first in, first out: push appends to the end and pop removes from
 * the front.
 */
package com.ls.httpclient;

import java.util.ArrayList;
import java.util.List;

public class CmdStore {
	private List<RemoteCommand> cmdList;

	public CmdStore(){
		this.cmdList = new ArrayList<RemoteCommand>();
	}

	public void push(RemoteCommand cmd) {
		cmdList.add(cmd);
	}

	/**
	 * On an empty store ArrayList.remove(0) throws IndexOutOfBoundsException, so check isEmpty
	 * first.
	 */
	public RemoteCommand pop(){
		return cmdList.remove(0);
	}

	public boolean isEmpty() {
		return cmdList.size() == 0;
	}
}
