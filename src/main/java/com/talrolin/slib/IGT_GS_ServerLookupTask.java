/*
 * While the static bphpReadingSucess is false, each round calls phpReader, waits a minute, then
 * clears phpThread.
 */
package com.talrolin.slib;

	class IGT_GS_ServerLookupTask implements Runnable{

		public IGT_GS_ServerLookupTask() {
		}

		public void run() {
			while(!IGT_GS_Client.bphpReadingSucess){
			client.phpReader();
			try {
				Thread.sleep(1000*60);
			} catch (InterruptedException e) {
			}
			try{
			client.phpThread=null;
			}catch(Exception e){
				
			}
			}			
		}

		
		IGT_GS_Client client;
	}
