/*
 * Fetches the server time over HTTP. bServerTime is false from the start and turns true only once
 * the first response line parses as a double into dServerTime, so a failed connection, an empty
 * body or a non-number leaves it false.
 */
package com.talrolin.slib;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

	class IGT_GS_ServerTimeTask implements Runnable{

		public IGT_GS_ServerTimeTask() {
		}

		public void run() {
			client.bServerTime =false;
			try {
				URL url = new URL("http://games.example/misc/servertime.php");
			URLConnection urlConnection = url.openConnection();
			urlConnection.setConnectTimeout(1000*5);
			/**
			 * Define InputStreams to read from the URLConnection.
			 */
			InputStream is = urlConnection.getInputStream();
			try (BufferedReader isrbr=new BufferedReader(new InputStreamReader(is))) {
			String line = isrbr.readLine();
			if(line!=null){
				// A line such as "12.5" gives 12.5; text that is not a number throws and lands in
				// the catch.
				client.dServerTime=Double.parseDouble(line);
				client.bServerTime=true;
				
			}
			}
			} catch (Exception e) {
				client.bServerTime =false;
				e.printStackTrace();
			}
		
									
		}

		
		IGT_GS_Client client;
	}
