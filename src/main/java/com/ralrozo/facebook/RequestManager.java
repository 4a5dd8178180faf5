/*
 * Keeps the signed-in user's incoming app requests in static collections and deletes them through
 * the Graph API. loadRequests fetches /me/apprequests asynchronously and sorts each parsed
 * request: types 1 and 2 go to pendingRequests, type 4 to requestsById, while repeats and type 3
 * requests are deleted. deleteRequests starts a counted batch; when deletedCount reaches
 * expectedDeleteCount the pending list is cleared and loadRequests runs again. After deletion,
 * type 3 requests are reported to a web endpoint and type 4 requests to the score server, each on
 * a new thread.
 */
package com.ralrozo.facebook;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestManager
{
	/**
	 * Number of send and ask requests from the last successful load; reset to 0 when a delete
	 * batch finishes.
	 */
	protected static int requestCount = 0;
	protected static List<FbRequest> pendingRequests = new ArrayList<FbRequest>();
	/**
	 * Type 4 requests keyed by requestId; an entry is removed when its delete returns a raw
	 * response.
	 */
	protected static Map<String, FbRequest> requestsById = new HashMap<String, FbRequest>();
	/**
	 * Batch counters: deleteRequests sets expectedDeleteCount to the list size and zeroes
	 * deletedCount, and every delete callback adds one to deletedCount, including duplicate
	 * deletes from loadRequests and type 3 deletes from parseRequestData.
	 */
	protected static int expectedDeleteCount = 0;
	protected static int deletedCount  =0;
	/**
	 * Data strings of type 4 requests seen in the current response, used to delete type 4 requests
	 * whose data repeats.
	 */
	private static List<String> processedIds = new ArrayList<String>();
	
	/**
	 * Does nothing without a current access token. The lists change only later, in the callback,
	 * so callers see the old lists until the response arrives.
	 */
	protected static void loadRequests(){
	final AccessToken accessToken = AccessToken.getCurrentAccessToken();
		
	if (accessToken != null) {
	
		FacebookController.needsMessageProcessing = false;
		
        Bundle params = new Bundle();
        params.putString("fields", "from,data,id");
      
        (new GraphRequest(
                accessToken,
                "/me/apprequests",
                params,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {

                        // Returning before the clears below keeps the previous lists when the
                        // Graph call fails.
                        if (response.getError() != null) {
                            // Handle error
                        	return;
                        }
                        
                        if(pendingRequests != null){
                        	pendingRequests.clear();
                        }
                        if(requestsById != null){
                        	requestsById.clear();
                        }
                        JSONObject obj = response.getJSONObject();
        				JSONArray requests = null;
        				// Cleared per response, so repeated type 4 data is only caught within a
        				// single load.
        				processedIds.clear();
        				
                        try {
                        	requests = obj.getJSONArray("data");
						} catch (JSONException e) {
							e.printStackTrace();
						}
                        
                        for(int i =0; i< requests.length(); i++){
                        	
                        	try {
                        		JSONObject reqData = (JSONObject) requests.get(i);
                        		FbRequest req = new FbRequest();
								JSONObject obje = reqData.getJSONObject("from");
								
								req.senderId = obje.getString("id");
								req.senderName = obje.getString("name");
								req.requestId = reqData.getString("id");
								
								// parseRequestData already deletes type 3 requests; those, and
								// requests whose data could not be parsed (type left at 0), match
								// no branch below and are not kept.
								req = parseRequestData(req, (reqData.getString("data")));
								System.out.println(" ====================== data from fb "+reqData.getString("data")+" "+req.senderName);
								// Example: two type 1 requests from the same sender in one
								// response: the first goes to pendingRequests, the second is
								// deleted as a duplicate, which skips the requestListener call in
								// deleteRequest.
								if(isDuplicate(req)){
									deleteRequest(req, req.requestType, true);
								}else if(req.requestType == 1 || req.requestType == 2){
									pendingRequests.add(req);
								}else if(req.requestType == 4){
									// Example: two type 4 requests with the same data string,
									// ignoring case: the first is stored, the second deleted. The
									// data is recorded and handler message 14 sent for every type
									// 4 request, stored or not.
									if(hasProcessedId(reqData.getString("data"))){
										deleteRequest(req, req.requestType, true);
									}else{
										requestsById.put(req.requestId, req);
									}
									processedIds.add(reqData.getString("data"));
									FacebookController.handler.sendEmptyMessage(14);
								}
                        	} catch (JSONException e) {
								e.printStackTrace();
							}
                        }
                        requestCount = pendingRequests.size();
                        
                    }
                }
        )).executeAsync();  
        }
	
	}
	
	private static boolean hasProcessedId(String id){
		
		for(int i=0; i< processedIds.size(); i++ ){
			if(processedIds.get(i).equalsIgnoreCase(id)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Type 4 never counts here; hasProcessedId covers it. Otherwise true only when a pending
	 * request from the same sender, ignoring case, has the same type 1 or 2, so a send and an ask
	 * from one sender are both kept.
	 */
	private static boolean isDuplicate(FbRequest req){
		
		if(req.requestType == 4){
			return false;
		}
		for(int i= 0; i< pendingRequests.size(); i++){
			FbRequest r = pendingRequests.get(i);
			if(r.senderId.equalsIgnoreCase(req.senderId)){
				if(req.requestType == 2 && r.requestType == 2){
					return true;
				}
				if(req.requestType == 1 && r.requestType == 1){
					return true;
				}
			}
		}
	return false;
	}

	/**
	 * Handler message 1 is sent first, even for a null list. An empty list starts no deletes, so
	 * the completion step in deleteRequest never runs and no reload follows.
	 */
	protected static void deleteRequests(List<FbRequest> list){
		FacebookController.handler.sendEmptyMessage(1);
		if(list != null){
			expectedDeleteCount = list.size();
			deletedCount = 0;
			System.out.println("Type total request = "+expectedDeleteCount);
			for(int i= 0 ; i< list.size();i++){
				deleteRequest(list.get(i),list.get(i).requestType, false);
			}
		}
	}
		
	/**
	 * The Graph node deleted is the part of requestId before the first '_', e.g. "123_456" deletes
	 * node "123". The duplicate flag only changes logging and suppresses the type 1 listener call.
	 */
	protected static void deleteRequest(final FbRequest request, final int type, final boolean duplicate){
		String [] str = request.requestId.split("_");
		
		final AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken != null && str.length>0){

	        new GraphRequest(
	                accessToken,
	                str[0],
	                null,
	                HttpMethod.DELETE,
	                new GraphRequest.Callback() {
	                    public void onCompleted(GraphResponse response) {
	                    	if(duplicate){
	                    		System.out.println("Type Duplicate deleted");
	                    	}
	                		// Counted before the type checks, so a delete whose raw response is
	                		// null still moves the batch toward completion.
	                		deletedCount = deletedCount+1;				
	                    	if(response.getRawResponse() == null){
	                    		// Only the last delete of the batch goes on, to the completion check below.
	                    		if(deletedCount != expectedDeleteCount)
	                    			return;
	                    	}else if(1 == type){
	                    		// Only a type 1 delete that is not a duplicate cleanup notifies
	                    		// the listener.
	                    		if(!duplicate && FacebookController.requestListener != null){
	                    			FacebookController.requestListener.onRequestComplete();
	                    		}
	                    		System.out.println("Type onSuccess Donate ");
	                    	}else if(2 == type){
	                    		
	                    	}else if(3 == type){
	                    		System.out.println("Type onSuccess Invited");
	                    		// Type 3 requests are reported to the web endpoint only after
	                    		// their Graph delete returns a raw response.
	                    		submitRequest(request);
	                    	}else if(type == 4){
	                    		
	             	    		requestsById.remove(request.requestId);	                    		
	                    		removePost(request.requestId);
	                    	}
	                    	
	                    		// Example: a batch of 3 sets expectedDeleteCount to 3; the third
	                    		// callback makes deletedCount 3, which sends handler message 2,
	                    		// zeroes both counters, empties pendingRequests and reloads, and
	                    		// loadRequests then rebuilds requestsById.
	                    		if(deletedCount == expectedDeleteCount){
		                    		FacebookController.handler.sendEmptyMessage(2);
		                    		deletedCount = 0;
		                    		expectedDeleteCount = 0;
	                    			System.out.println("Type Success ");
	                		       if(pendingRequests != null){
	     	                        pendingRequests.clear();
	     	                        requestCount = pendingRequests.size();
		                    		}
	                		       loadRequests();
	                    		}
	                    	
	                    		
	                    }
	                }
	        ).executeAsync();
		}
	}

	/**
	 * On a new thread, sends a GET whose query carries the request id's part before '_' and the
	 * current user id. Non-blank reply lines are joined; an empty reply makes charAt throw, and
	 * that, like any network error, is only printed.
	 */
	private static void submitRequest(final FbRequest req){
		
		if(req != null){
			final String requestId = req.requestId.split("_")[0];    	
			new Thread(new Runnable() {
				public void run() {
					{
				  try {
						String urlString = "https://requests.example/fb/android/fbrequest/request_submit.php?requestid="+requestId+"&userid="+FacebookController.getCurrentUserId();
						URL url;
						HttpURLConnection urlConnection = null;
					
						  url = new URL(urlString);
	
						  urlConnection = (HttpURLConnection) url.openConnection();
						  urlConnection.setRequestMethod("GET");
						  urlConnection.setDoInput(true);
						  urlConnection.setDoOutput(true); 
						  int contentLength = urlConnection.getContentLength();
						  BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
						  String line = null;
						  String result = "";
						  while ((line = reader.readLine()) != null) {
						      if (line.trim().length() == 0) continue;
						      result += line+"\n";
						  }
						  reader.close();
						  urlConnection.disconnect();
						  if(result != null)
						  {
	                       Integer.parseInt(new Character(result.charAt(0))+"");
						  }
				  }catch (Exception e) {
					e.printStackTrace();
				  }
	
				}
			}}).start();
			}
}
	
	// The request data is '~'-separated: item name, request type, count
	private static FbRequest parseRequestData(FbRequest request, String dataVal){
		// Fewer than three parts, a non-numeric type or count, or type 4 with fewer than four
		// parts returns the request untouched, so requestType stays 0 and itemName and message
		// stay null.
		String[] data = dataVal.split("~");
		if(data.length < 3){
			return request;
		}
		int type;
		int count;
		try {
			type = Integer.parseInt(data[1]);
			count = Integer.parseInt(data[2]);
		} catch (NumberFormatException e) {
			return request;
		}
		if(type == 4 && data.length < 4){
			return request;
		}
		request.itemName = data[0];
		request.requestType = type;
		request.count = count;
		// Example: "Life~1~3" gives "sent you 3 Life"; a count of 1 or less gives "sent you a
		// Life". Type 2 reads the same with "asked".
		if(request.requestType == 1){
			if(request.count <= 1){
				request.message = "sent you a "+request.itemName;
			}else{
				request.message = "sent you "+request.count+" "+request.itemName;
			}
		}else if(request.requestType == 2){
			if(request.count <= 1){
				request.message = "asked you a "+request.itemName;
			}else{
				request.message = "asked you "+request.count+" "+request.itemName;
			}
		}else if(request.requestType == 3){
			// Type 3 is deleted as soon as it is parsed, outside any counted batch.
			deleteRequest(request, request.requestType, false);
		}else if(request.requestType == 4){
			// Part 2 must still be numeric because count was parsed from it, e.g. "x~4~7~abc"
			// gives count 7 and itemName "7~abc".
			request.itemName = data[2]+"~"+data[3];
		}
	return request;
	}
	
    /**
     * On a new thread, POSTs JSON with method 3, the post id's part before '_' and the current
     * user id to the score server, with 15-second timeouts, then reads a "success" field from the
     * JSON reply. On success it awards coins using the scheduler stored for
     * FacebookController.currentPostId, not for postId.
     */
    protected static void removePost(final String postId){
	    
    	new Thread(	new Runnable() {
			public void run() {					
				String urlString = FacebookController.getScoreServerUrl();
				HttpURLConnection conn = null;
				try {						
					String [] str = postId.split("_");
					JSONObject data = new JSONObject();
					data.put("method", 3);
					data.put("postid", str[0]);
					data.put("userid", FacebookController.getCurrentUserId());
					
					URL url = new URL(urlString);
	            	conn = (HttpURLConnection) url.openConnection();
	            	conn.setRequestMethod("POST");	
					conn.setDoInput(true);				
					conn.setDoOutput(true);			
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);					
					OutputStreamWriter osw = new OutputStreamWriter(conn.getOutputStream());				
					osw.write(data.toString());	            
					osw.flush();							
					BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));							
					StringBuilder sb= new StringBuilder();								
					String line;							
					while((line = in.readLine()) != null)
					{
						sb.append(line);	
					}
					
					String status = sb.toString();
					JSONObject jsonRoot = new JSONObject(status);
					String res = jsonRoot.getString("success");								
					Boolean result = Boolean.parseBoolean(res);
					
					if(result == true){
						ReminderScheduler scheduler = FacebookController.pageStatsById.get(FacebookController.currentPostId);
						if(scheduler != null){
							if(FacebookController.hasAccessToken){
								// 86400000 ms = one day
								long lastTime = scheduler.lastTime+86400000L - scheduler.startTime;
								if(lastTime> 0){
									int winChallengeWithinTimeCredits = FacebookController.prefs.getInt("challengeWinWithinTimeCredits", 0);
									FacebookController.prefsEditor.putInt("challengeWinWithinTimeCredits", winChallengeWithinTimeCredits);
									int tempCoins = FacebookController.prefs.getInt("coinCountsWonByChallenges", 0);
									FacebookController.prefsEditor.putInt("coinCountsWonByChallenges", tempCoins+FacebookController.winChallengeCredits);
									FacebookController.rewards.addCoins(FacebookController.winChallengeCredits);
								}else{
									int winChallengeCredits = FacebookController.prefs.getInt("challengeWinCredits", 0);
									FacebookController.prefsEditor.putInt("challengeWinCredits", winChallengeCredits);
									int tempCoins = FacebookController.prefs.getInt("coinCountsWonByChallenges", 0);
									FacebookController.prefsEditor.putInt("coinCountsWonByChallenges", tempCoins+FacebookController.halfWinCredits);
									FacebookController.rewards.addCoins(FacebookController.halfWinCredits);
								}									
								// Both branches count the challenge; commit writes all edits made
								// above at once.
								int count = FacebookController.prefs.getInt("totalChallengeCount", 0);
								FacebookController.prefsEditor.putInt("totalChallengeCount", count+1);
								FacebookController.prefsEditor.commit();
							}else{
								FacebookController.rewards.showResult(0);
							}
						}
						
						FacebookController.pageStatsById.remove(FacebookController.currentPostId);
					}
					
				} catch (Exception e) {
					e.printStackTrace();

				}finally{
					// Runs after success, a false result or any exception, so the handler gets
					// message 16 on every path.
					FacebookController.handler.sendEmptyMessage(16);
					if(conn != null){
						conn.disconnect();
					}
				}
			
			}
	}).start();	
	}    
}
