/*
 * Sends and receives UDP datagrams through one shared socket. getInstance creates the singleton
 * and its socket on the first call; later calls only retarget the destination address and port
 * that send uses for each packet. receive fills the caller's buffer from the next incoming
 * datagram, and finalize closes the socket.
 */
package com.bravator.sdk.protocol.transport;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * UDP通信
 */
public final class UdpTransport implements Transport {
	private static UdpTransport instance = null;
	private DatagramSocket socket;		  	//数据报socket对象
	private InetAddress address;		   //目的主机地址
	private int port;						 //目的主机端口
	/**
	 * 创建了指定主机与端口的UDP传输
	 * @param address 目的主机地址
	 * @param port 目的主机端口
	 * @throws SocketException
	 */
	private UdpTransport(InetAddress address, int port) throws SocketException
	{
		this.address = address;
		this.port = port;
		socket = new DatagramSocket();
	}
	/**
	 * 创建UDP传输的单实例对象
	 * @param address 目的主机地址
	 * @param port 目的主机端口
	 * @return 单实例对象
	 * @throws SocketException
	 */
	public static Transport getInstance(InetAddress address, int port) throws SocketException {
		if (instance == null) {
			instance = new UdpTransport(address, port);
		} else {
			instance.address = address;
			instance.port = port;
		}
		return instance;
	}
	@Override
	public void send(byte[] data) throws IOException {
		if (socket == null) {
            throw new NullPointerException("Null socket.");
        }
		DatagramPacket packet = new DatagramPacket(data, data.length,
								    address, port);
		socket.send(packet);
	}
	@Override
	public void receive(byte[] response) throws IOException {
		int length = response.length;
		// A zero-length buffer returns at once. Otherwise the call blocks until a datagram
		// arrives, because no timeout is set, and any bytes beyond the buffer are dropped.
		if (length > 0) {
			if (socket == null) {
	            throw new NullPointerException("Null socket.");
	        }
			
			DatagramPacket packet = new DatagramPacket(response, length);
			this.socket.receive(packet);
		}
	}
	@Override
	protected void finalize() {
		if (socket != null) {
            socket.close();
        }
	}
}
