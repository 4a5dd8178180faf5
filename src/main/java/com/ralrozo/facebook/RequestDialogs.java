/*
 * Opens the Facebook game request dialog for chosen recipients in three forms: sending an item,
 * sending to the senders of incoming requests and then deleting those requests, and asking for an
 * item. Each builds a data string of message, a type code (1 to send, 2 to ask) and count joined
 * by '~', the layout RequestManager.parseRequestData splits back into item name, type and count.
 * Each registers its callback on the shared FacebookController.callbackManager before showing the
 * dialog on FacebookController.appContext, and only a successful result shows a toast.
 */
package com.ralrozo.facebook;

import android.app.Activity;
import android.widget.Toast;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;

import java.util.ArrayList;
import java.util.List;

public class RequestDialogs
{

	/**
	 * Recipients are the userId of each selected RequestItem, in list order. Example: message
	 * "Life" and count 3 give data "Life~1~3", which parseRequestData turns into the text "sent
	 * you 3 Life".
	 */
	protected static void sendToFriends(List<RequestItem> selectedRequest, String message, String title, int count){
		List<RequestItem> items = new ArrayList<RequestItem>(); 
		items.addAll(selectedRequest);
		List<String> selectedIds = getItemIds(items);
		
		String data = message + "~1~"+count;
		// FacebookController.appContext must be an Activity here; any other Context makes this
		// cast throw ClassCastException.
		GameRequestDialog requestDialog = new GameRequestDialog((Activity) FacebookController.appContext);
	     GameRequestContent request = new GameRequestContent.Builder()
			    .setData(data)
			    .setMessage(title)
			    .setTitle("Send "+message +" to your friends")
			    .setRecipients(selectedIds)
			    .build();

	     requestDialog.registerCallback(FacebookController.callbackManager, 
			    		new FacebookCallback<GameRequestDialog.Result>() {

					@Override
				    public void onSuccess(GameRequestDialog.Result result) {
				    	handleResult(result);
				    }

				    @Override
				    public void onCancel() {
				    }

				    @Override
				    public void onError(FacebookException e) {
				        
				    }

				    public void handleResult(GameRequestDialog.Result result) {
			            //Result object is populated with result data
			            String requestId = result.getRequestId();
			            List<String> recipients = result.getRequestRecipients();
			            Toast.makeText(FacebookController.appContext, "Sent Successfully", Toast.LENGTH_SHORT).show();
			        };
				});
	     requestDialog.show(request);
	}
	
	/**
	 * Recipients are the senders of the given incoming requests, so answering requests from two
	 * friends sends to both. The list is copied into a final local so the callback can pass the
	 * same requests to RequestManager.deleteRequests after the send succeeds.
	 */
	protected static void sendToFriendsAndRemove(List<FbRequest> selectedRequest, String message, String title, int count){
		final List<FbRequest> items = new ArrayList<FbRequest>(); 
		items.addAll(selectedRequest);
		List<String> selectedIds = getUserIds(selectedRequest);
		
		
		String data = message + "~1~"+count;
		GameRequestDialog requestDialog = new GameRequestDialog((Activity) FacebookController.appContext);
	     GameRequestContent request = new GameRequestContent.Builder()
			    .setData(data)
			    .setMessage(title)
			    .setTitle("Send "+message +" to your friends")
			    .setRecipients(selectedIds)
			    .build();

	     requestDialog.registerCallback(FacebookController.callbackManager, 
			    		new FacebookCallback<GameRequestDialog.Result>() {

					@Override
				    public void onSuccess(GameRequestDialog.Result result) {
				    	handleResult(result);
				    }

				    @Override
				    public void onCancel() {
				    }

				    @Override
				    public void onError(FacebookException e) {
				        
				    }

				    public void handleResult(GameRequestDialog.Result result) {
			            //Result object is populated with result data
			            String requestId = result.getRequestId();
			            List<String> recipients = result.getRequestRecipients();
			            // Deletion runs only on success; a cancelled or failed dialog leaves the
			            // incoming requests in place. deleteRequests treats them as one batch and
			            // reloads the list when the last delete returns.
			            RequestManager.deleteRequests(items );
			            Toast.makeText(FacebookController.appContext, "Sent Successfully", Toast.LENGTH_SHORT).show();
			        };
				});
	     requestDialog.show(request);
	}

	
	/**
	 * Same flow as sendToFriends but with type code 2 and an asking title; nothing is deleted.
	 */
	protected static void askFriends(List<RequestItem> selectedRequest,  String message, String title, int count){
		List<String> selectedIds = getItemIds(selectedRequest);
		
		
		// Example: message "Life" and count 1 give "Life~2~1", which parseRequestData turns into
		// "asked you a Life".
		String data = message + "~2~"+count;
		GameRequestDialog requestDialog = new GameRequestDialog((Activity) FacebookController.appContext);
	     GameRequestContent request = new GameRequestContent.Builder()
			    .setData(data)
			    .setMessage(title)
			    .setTitle("Ask "+message +" from your friends")
			    .setRecipients(selectedIds)
			    .build();

	     requestDialog.registerCallback(FacebookController.callbackManager, 
			    		new FacebookCallback<GameRequestDialog.Result>() {

					@Override
				    public void onSuccess(GameRequestDialog.Result result) {

						handleResult(result);
				    }

				    @Override
				    public void onCancel() {
				    	System.out.println(" =============== on cancel  ");
				    }

				    @Override
				    public void onError(FacebookException e) {
				    	System.out.println(" =============== on error  "+e);
				    }

				    public void handleResult(GameRequestDialog.Result result) {
			            //Result object is populated with result data
			            String requestId = result.getRequestId();
			            List<String> recipients = result.getRequestRecipients();
			            System.out.println(" =============== onsuccess  "+recipients.size());
			            Toast.makeText(FacebookController.appContext, "Request Sent Successfully", Toast.LENGTH_SHORT).show();
			        };
				});
	     requestDialog.show(request);
		
	}
	
	

	/**
	 * Collects each request's senderId in order; a null list gives an empty list, and repeated
	 * senders stay repeated.
	 */
	private static List getUserIds(List<FbRequest> sequest){
		List temp = new ArrayList();
		if(sequest != null){
			for(int i =0 ; i< sequest.size(); i++){
				temp.add(sequest.get(i).senderId);
			}
		}
		return temp;
	}
	
	/**
	 * Same as getUserIds but reads userId from each RequestItem.
	 */
	private static List getItemIds(List<RequestItem> sequest){
		List temp = new ArrayList();
		if(sequest != null){
			for(int i =0 ; i< sequest.size(); i++){
				temp.add(sequest.get(i).userId);
			}
		}
		return temp;
	}
	

}
