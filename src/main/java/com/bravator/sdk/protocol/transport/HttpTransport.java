/*
 * Sends a byte payload as an HTTP POST to a fixed host and port, then buffers the response body
 * for a later receive call. The object works only when the constructor got a non-empty host, which
 * sets status to 1. Calls go in pairs: send stores responseData and its declared length, and
 * receive copies them and then clears them.
 */
package com.bravator.sdk.protocol.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpTransport implements Transport {
	private String host;// main ip
	private int port;// port
	private int readTimeout = 0;
	private boolean ready = false;// if socket is ready?
	private int status = 0;
	private byte[] responseData = null;
	private int responseLength = 0;
	private String errorMessage;
	
	/**
	 * With an empty host no field is set, so status stays 0 and every send and receive throws
	 * IOException.
	 */
	public HttpTransport(String host,int port){
		if(host.length() != 0){
			this.host = host;
			this.port = port;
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
			errorMessage = "SendData-error:socket status error";
			throw new IOException(errorMessage);
		}
		
		int len = data.length;
		
		URL url = new URL("http://" + host + ":" + port);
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

		int code = conn.getResponseCode();
		if (HttpURLConnection.HTTP_OK == code) {
			// The length comes from the response header. A missing header gives -1 and is handled
			// as a failure, the same as an empty body.
			int respLen = conn.getContentLength();
			if (respLen > 0) {
				InputStream in = conn.getInputStream();
				// a single read may return only part of the body
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] chunk = new byte[4096];
				int offset = 0;
				while (offset < respLen) {
					// Each read is capped at the bytes still declared, so the loop stops at
					// respLen even if the stream holds more. An early end of stream leaves a
					// shorter body.
					int count = in.read(chunk, 0, Math.min(chunk.length, respLen - offset));
					if (count < 0) {
						break;
					}
					body.write(chunk, 0, count);
					offset += count;
				}
				in.close();
				responseData = body.toByteArray();
				setResponseLength(respLen);

			} else {
				errorMessage = "connect failed:responsecode=" + respLen;
				conn.disconnect();
				responseData = null;
				setResponseLength(0);
				throw new IOException(errorMessage);
			}
		} else {
			errorMessage = "responseCode failed:getResponseCode="+code;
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
			errorMessage = "recvData-error:socket status error";
			throw new IOException(errorMessage);
		}
		int responseSize = responseLength;
		// When nothing is pending, the method waits 500 ms and then still copies whatever
		// responseData holds, if anything.
		if(responseSize <= 0){
			try {  
                Thread.sleep(500);  
            } catch (Exception e) {  
            }  
		} else{
			setResponseLength(0);
		}
			
		if(responseData != null){
			// Copying stops at the shorter array. A small buffer truncates the body, and a large
			// one keeps its old tail bytes.
			int respSize = Math.min(responseData.length, response.length);
			for(int i=0; i<respSize; ++i){
				response[i] = responseData[i];
			}
			
			responseData = null;
			Runtime.getRuntime().gc();
		}
	}
}
