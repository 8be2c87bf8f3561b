/*
 * Immutable pair of a completion percentage and the identifier of the command it reports on.
 */
package com.ls.httpclient;

public class ProgressMessage {

	private int percent;
	private int commandId;
	
	public ProgressMessage(int percent, int commandId){
		this.percent = percent;
		this.commandId = commandId;
	}
	
	public int getPercent(){
		return this.percent;
	}
	
	public int getCommandId(){
		return this.commandId;
	}

}
