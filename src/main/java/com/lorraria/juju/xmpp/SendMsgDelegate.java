/*
 * Callbacks a sender uses for progress values and the final result.
 */
package com.lorraria.juju.xmpp;

public interface SendMsgDelegate {	
	public void msgSendHandler(String result);//发送完成后返回值 

   public void msgSendProcess(Object... process);//发送消息过程中进度值
}
