package com.bravator.sdk.protocol.transport;

import java.io.IOException;

/** 
 * 网络传输层
 * 
 */
public interface Transport {
	/**
     * 发送数据，供流的实现来实现
     * @param data 要发送的内容
     * @throws IOException
     */
	void send(byte[] data) throws IOException;
	
	/**
     * 接收数据
     * @throws IOException
     */
	void receive(byte[] response) throws IOException;
}
