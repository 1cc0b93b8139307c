package com.bravator.sdk.protocol.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import org.junit.Test;

public class UdpTransportTest {
	private static String text(DatagramPacket packet) throws Exception {
		return new String(packet.getData(), 0, packet.getLength(), "UTF-8");
	}

	@Test
	public void sendsReceivesAndRepointsTheSharedSocket() throws Exception {
		InetAddress local = InetAddress.getByName("127.0.0.1");
		try (DatagramSocket first = new DatagramSocket(0, local);
				DatagramSocket second = new DatagramSocket(0, local)) {
			// Without a timeout, a lost datagram would hang the test instead of failing it after 5
			// s.
			first.setSoTimeout(5000);
			second.setSoTimeout(5000);
			Transport transport = UdpTransport.getInstance(local, first.getLocalPort());
			transport.send("hello".getBytes("UTF-8"));
			DatagramPacket packet = new DatagramPacket(new byte[64], 64);
			first.receive(packet);
			assertEquals("hello", text(packet));

			// Replying to the sender's address reaches the transport's own socket, which receive
			// reads.
			first.send(new DatagramPacket("reply".getBytes("UTF-8"), 5, packet.getSocketAddress()));
			byte[] buffer = new byte[5];
			transport.receive(buffer);
			assertEquals("reply", new String(buffer, "UTF-8"));

			// getInstance hands back the same transport, now aimed at the second port.
			Transport again = UdpTransport.getInstance(local, second.getLocalPort());
			assertSame(transport, again);
			again.send("moved".getBytes("UTF-8"));
			DatagramPacket moved = new DatagramPacket(new byte[64], 64);
			second.receive(moved);
			assertEquals("moved", text(moved));
			// The same source port shows the re-aimed transport still sends from the one shared
			// socket.
			assertEquals(packet.getPort(), moved.getPort());
		}
	}
}
