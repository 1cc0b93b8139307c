package com.bravator.sdk.protocol.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends each request as one HTTP POST and keeps the reply body until the next receive call. A
 * status of 1 means the transport can be used.
 */
public final class HttpTransport implements Transport {
	private String host;// main ip
	private int port;// port
	private int readTimeout = 0;
	private boolean ready = false;// if socket is ready?
	private int status = 0;
	private byte[] responseData = null;
	private int responseLength = 0;
	private String errorMessage;
	
	public HttpTransport(String host,int port){
		String ips = host;
		int ports = port;
		// With an empty host nothing is set and status stays 0, so send and receive both throw
		// IOException.
		if(ips.length() != 0){
			this.host = ips;
			this.port = ports;
			ready = false;
			status = 1;
			readTimeout = 2000;
		}
	}
	
	private synchronized void setResponseLength(int responseLen) {
		responseLength = responseLen;
	}
	
	@Override
	public void send(byte[] data) throws IOException {
		if(1 != status){
			errorMessage = new String("SendData-error:socket status error");
			throw new IOException(errorMessage);
		}
		
		long t1 = System.currentTimeMillis();
		int len = data.length;
		StringBuilder sb1 = new StringBuilder("SendData-leng=");
		sb1.append(data.length);
		
		URL url = new URL("http://" + host + ":" + port);
		StringBuilder sb2 = new StringBuilder("connect,url=");
		sb2.append(url);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(readTimeout);
		conn.setRequestProperty("Content-length", ""+len);			
		conn.setRequestProperty("Content-Type", "application/octet-stream");
		conn.setRequestProperty("Connection", "Close");
		conn.setRequestProperty("Charset", "UTF-8");
		OutputStream outStream = conn.getOutputStream();
		outStream.write(data, 0, len);
		outStream.flush();
		outStream.close();
		
		long t2 = System.currentTimeMillis();
		StringBuilder sb3 = new StringBuilder("********,Conn-use time=");
		sb3.append(t2 - t1);

		// This call blocks until the server answers or the read timeout runs out.
		int code = conn.getResponseCode();
		if (HttpURLConnection.HTTP_OK == code) {
			int respLen = conn.getContentLength();
			StringBuilder sb10 = new StringBuilder("test***,getContentLength=");
			sb10.append(respLen);
			// A missing length (-1) or an empty body counts as a failure, so a reply without
			// Content-Length is rejected even when the code is 200.
			if (respLen > 0) {
					long t3 = System.currentTimeMillis();
					StringBuilder sb9 = new StringBuilder("********,READ-begin time=");
					sb9.append(t3 - t1);
					
				
				StringBuilder sb001 = new StringBuilder("test***,getContentLength=");
				sb001.append(respLen);
				
				InputStream in = conn.getInputStream();
				// a single read may return only part of the body
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] chunk = new byte[4096];
				int offset = 0;
				// Reads until the declared length or the end of the stream. If the stream ends
				// early, responseData is shorter than the recorded respLen.
				while (offset < respLen) {
					int count = in.read(chunk, 0, Math.min(chunk.length, respLen - offset));
					if (count < 0) {
						break;
					}
					body.write(chunk, 0, count);
					offset += count;
				}
				in.close();
				responseData = body.toByteArray();
				// The length is set after the data, so receive only sees a positive length once
				// responseData is filled.
				setResponseLength(respLen);
				
				long t4 = System.currentTimeMillis();
				StringBuilder sb5 = new StringBuilder("********,READ-end time=");
				sb5.append(t4 - t1);

			} else {
				errorMessage = new String("connect failed:responsecode=" + respLen);
				conn.disconnect();
				responseData = null;
				setResponseLength(0);
				throw new IOException(errorMessage);
			}
		} else {
			errorMessage = new String("responseCode failed:getResponseCode="+code);
			conn.disconnect();
			responseData = null;
			setResponseLength(0);
			throw new IOException(errorMessage);
		}
		conn.disconnect();
	}
	
	@Override
	public void receive(byte[] response) throws IOException {
		if(1 != status){
			errorMessage = new String("recvData-error:socket status error");
			throw new IOException(errorMessage);
		}
		int responseSize = responseLength;
		// With no pending length it waits 500 ms, then still copies responseData if it is present.
		if(responseSize <= 0){
			try {  
                Thread.sleep(500);  
            } catch (Exception e) {  
            }  
		} else{
			StringBuilder sb1 = new StringBuilder("*********RecvData-data[");
			sb1.append(responseSize);
			sb1.append("]");
			setResponseLength(0);
		}
			
		if(responseData != null){
			// Copies at most the caller's buffer. Extra bytes are dropped, and a shorter reply
			// leaves the rest of the buffer unchanged.
			int respSize = Math.min(responseData.length, response.length);
			for(int i=0; i<respSize; ++i){
				response[i] = responseData[i];
			}
			
			// Clearing the data makes each response readable only once.
			responseData = null;
			Runtime rt = Runtime.getRuntime();
			StringBuilder sb10 = new StringBuilder("**this time,mem=");
			sb10.append(rt.freeMemory());
			sb10.append(",sum-mem=");
			sb10.append(rt.totalMemory());
			rt.gc();
			
			sb10 = new StringBuilder("**run.gc,mem=");
			sb10.append(rt.freeMemory());
		}
	}
}
