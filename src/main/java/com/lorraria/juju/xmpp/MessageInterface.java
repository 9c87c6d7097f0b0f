/*
 * Base for message senders that report through a SendMsgDelegate; fileUpload here always returns
 * true.
 */
package com.lorraria.juju.xmpp;

public abstract class MessageInterface {
	
	public abstract void sendMsg(SendMsgDelegate delegate,String... msg);	
	
	@SuppressWarnings("unused")
	public boolean fileUpload(String url){
		boolean result = true;
		
		return result;
	}
	
}
