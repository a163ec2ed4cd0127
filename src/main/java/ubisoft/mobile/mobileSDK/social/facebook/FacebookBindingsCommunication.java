/*
 * Opens Facebook dialogs for feeds, photo and link shares, Open Graph action shares and app
 * requests, and opens a Facebook wall link. Each dialog entry point builds a Handler or Runnable
 * bound to the game activity's main looper and posts to it, so the caller returns at once and the
 * dialog is built and shown later on the UI thread. Results come back asynchronously through
 * FacebookBindings callbacks with a status of 0 for success, 1 for cancel and 2 for error. Web
 * dialogs use the shared FacebookBindings.s_session, so a session must be set up before they open.
 * Native share dialogs are registered with FacebookBindings.uiHelper so their results can be
 * routed back.
 */
package ubisoft.mobile.mobileSDK.social.facebook;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookServiceException;
import com.facebook.model.GraphObject;
import com.facebook.model.OpenGraphAction;
import com.facebook.model.OpenGraphObject;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import ubisoft.mobile.mobileSDK.FacebookBindings;
import ubisoft.mobile.mobileSDK.Utils;
import ubisoft.mobile.mobileSDK.social.communication.Invitation;

/** Facebook feed, share, request and wall functions; dialogs are opened on the main looper. */
public class FacebookBindingsCommunication 
{
	/**
	 * Prefix passed to every Utils.LogT call in this class.
	 */
	private static final String TAG = "[MSDK Social]";
	
    /**
     * The bundle goes unchanged to WebDialog.FeedDialogBuilder, so its keys must be feed dialog
     * parameters; the outcome is reported through FacebookRequestDialogCallback.
     */
    public static void OpenFeedDialog (Bundle p_params) {
        Utils.Log(1, "->FacebookBindings.OpenFeedDialog("+p_params+")");
        Handler myHandler = new OpenFacebookFeedDialogHandler(Utils.GetGameActivity().getMainLooper(), p_params);
        // The message carries no data; it only makes handleMessage run on the main thread with the
        // fields captured by the handler.
        myHandler.sendMessage(myHandler.obtainMessage());
        Utils.Log(1, "<-FacebookBindings.OpenFeedDialog");    	
    }

    /**
     * Returns true only when the photo share dialog can be presented, and true means the dialog
     * was scheduled, not that it was shown or completed.
     */
    public static boolean OpenShareDialog(final Bundle p_params, final String p_appId){
		Utils.LogT(TAG,1,"->FacebookBindingsCommunication.OpenShareDialog(p_params)");
    	boolean res=false;
	    // This PHOTOS check gates both handler branches, the local picture share and the link
	    // share.
	    if (FacebookDialog.canPresentShareDialog(Utils.GetGameActivity(), FacebookDialog.ShareDialogFeature.PHOTOS)) {
	        Handler myHandler = new OpenFacebookShareDialogHandler(Utils.GetGameActivity().getMainLooper(), p_params,p_appId);	        	
	        myHandler.sendMessage(myHandler.obtainMessage());
	        res=true;	    	
	    } else{
	    	Utils.LogT(TAG, 4, "OpenShareDialog: Facebook return false for: FacebookDialog.canPresentShareDialog(Activity, ShareDialogFeature.PHOTOS)");
	    }
	    Utils.LogT(TAG, 1, "<-FacebookBindingsCommunication.OpenShareDialog");  			
	    return res;	
    }
    
    /**
     * p_extraDatas is a flat key, value, key, value array that the handler turns into the JSON
     * "data" parameter; the result arrives through FacebookInviteCallback.
     */
    public static void OpenFacebookRequestDialog(String p_message, String p_title, String[] p_extraDatas)
    {
	     Handler myHandler = new OpenFacebookRequestDialogHandler(Utils.GetGameActivity().getMainLooper(), p_message, p_title, p_extraDatas);
	     myHandler.sendMessage(myHandler.obtainMessage());    	    	  	
    }
    
    /**
     * Uses OpenFacebookRequestDialogHandler, so it behaves exactly like OpenFacebookRequestDialog
     * given the same arguments.
     */
    public static void OpenFacebookShareDialog(String p_message, String p_title, String[] p_extraDatas)
    {
	     Handler myHandler = new OpenFacebookRequestDialogHandler(Utils.GetGameActivity().getMainLooper(), p_message, p_title, p_extraDatas);
	     myHandler.sendMessage(myHandler.obtainMessage());    	    	      	
    }
   
    /**
     * The two property arrays are flat key/value pairs; returns true only when the share dialog
     * capability check passes, and the handler repeats this check when it runs.
     */
    public static boolean OpenGraphActionShareDialog(String facebookNamespace, String actiontype, String objectType, String[] p_actionProperties, String[] p_objectProperties)
    {    	
    	boolean res=false;
    	if (FacebookDialog.canPresentShareDialog(Utils.GetGameActivity(), FacebookDialog.ShareDialogFeature.SHARE_DIALOG))
    	{
	        Handler myHandler = new OpenGraphActionShareDialogHandler(Utils.GetGameActivity().getMainLooper(), facebookNamespace, actiontype, objectType, p_actionProperties, p_objectProperties);	        	
	        myHandler.sendMessage(myHandler.obtainMessage());
	        res=true;   		
    	}
	    return res;
    }
    
    /**
     * Prefers the installed Facebook app and otherwise falls back to any activity that can view
     * the plain URL.
     */
    public static void OpenWall (String p_wallUrl) {
        Utils.Log(1, "-> OpenWall("+p_wallUrl+")");
        try {
            // Throws if the Facebook app is not installed, falling back to the browser
            Utils.GetAppContext().getPackageManager().getPackageInfo("com.facebook.katana", 0);
            // The wall URL is encoded so that its own ? and & characters stay inside the href
            // value and do not split the outer link's query.
            Uri uri = Uri.parse("fb://facewebmodal/f?href=" + Uri.encode(p_wallUrl));
            Utils.GetGameActivity().startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
        	// Reached on any exception, including one from startActivity in the app branch, so the
        	// browser fallback covers both cases.
        	Utils.GetGameActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(p_wallUrl)));
        }
    }
    
    /**
     * Dialog creation runs in a Runnable posted to the main looper; this method only schedules it
     * and logs.
     */
    public static void CallSendRequest(final Invitation.msdk_InvitationRequest request) {
        Utils.Log(1, "-> CallSendRequest(request)");
        Handler hdl = new Handler(Utils.GetGameActivity().getMainLooper());
        hdl.post( new Runnable() {
        	public void run () {
		        Bundle params = new Bundle();
		        params.putString("message", request.message);
		        
		        if (request.recipients != null) {
		        	// Builds a comma-separated id list that skips null entries; recipients [a,
		        	// null, b] give "a,b".
		        	String rec = "";
			        for (int i = 0; i < request.recipients.length; i++)
			        {
			            if (request.recipients[i] != null) {
			            	rec+= (rec.equals("") ? "" : ",") + request.recipients[i].userId;
			            }
			        }
			        Utils.Log(1, "CallSendRequest to: "+rec);
			        // When the array is empty or all entries are null, no "to" parameter is sent
			        // at all.
			        if (!rec.equals("")) {
			        	params.putString("to", rec);
			        }
		        }
		        
		        if ((request.extras != null) && (request.extras.size() > 0))
		        {
		            Utils.Log(1, "CallSendRequest qdding extra data");

		            // create a json string out of the key values
		            String extraDataStr = "{";
					int i = 0;
		            for (Map.Entry<String, String> entry : request.extras.entrySet()) {
		                if (i > 0)
		                {
		                    extraDataStr += ", ";
		                }
		                extraDataStr += JSONObject.quote(entry.getKey()) + ":" + JSONObject.quote(entry.getValue());                
		                i++;
		            }
		            extraDataStr += "}";
					Utils.LogT(TAG,1,"Extra data: "+extraDataStr);
		            
		            params.putString("data", extraDataStr);
		            Utils.Log(1, "CallSendRequest extra data string is : " + extraDataStr);                
		        }
		        else
		        {
		        	if (request.extras == null)
		            Utils.Log(1, "CallSendRequest extra datas null");
		        	else
				    Utils.Log(1, "CallSendRequest extra datas size 0");
		        }
                
		        // Built inside the Runnable, so the dialog is created on the main thread with the
		        // session current at that moment.
		        WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(Utils.GetGameActivity(),
		            FacebookBindings.s_session, params))
		            .setOnCompleteListener(new WebDialog.OnCompleteListener() {

		                @Override
		                public void onComplete (Bundle values, FacebookException error) {
		                    // A cancellation exception maps to status 1 and any other error to
		                    // status 2.
		                    if (error != null) {
		                        if (error instanceof FacebookOperationCanceledException) {
		                            Utils.Log(1, "Request cancelled");
		                            FacebookBindings.FacebookInviteCallback(1, null, null);
		                        } else {
		                            Utils.Log(1, "Network Error");
		                            FacebookBindings.FacebookInviteCallback(2, null, null);
		                        }
		                    } else {
		                        // A missing "request" id means nothing was sent, so it is reported
		                        // as a cancel (1) even though no error was given.
		                        final String requestId = values.getString("request");
		                        if (requestId != null) {
                                    // Retrieving user ids
		                        	Vector<String> recipients = new Vector<String>();
                                    // Recipient ids come back under keys like "to[0]" and "to[1]";
                                    // the Vector follows the Bundle's key iteration order, which
                                    // need not match the index order.
                                    for (String key : values.keySet()) {
                                        if (key.startsWith("to[")) {
                                            recipients.add(values.getString(key));
                                        }
                                    }

                                    Utils.Log(1, "Request sent"); 
                                    FacebookBindings.FacebookInviteCallback(0, requestId, recipients);
		                        } else {
		                            Utils.Log(1, "Request cancelled 1"); 
		                            FacebookBindings.FacebookInviteCallback(1, null, null);
		                        }
		                    }
		                }
                    
		            })
		            .build();
		            requestsDialog.show();
        	}
        });
        Utils.Log(1, "<- CallSendRequest");    	
    }

    /**
     * Opens a request dialog whose message is "/me/apprequests" and reports through
     * FacebookInviteCallback the same way CallSendRequest does.
     */
    public static void CallGetRequests(final Utils.msdk_Service p_service) {
        Utils.Log(1, "-> CallGetRequests(p_service)");
        Handler hdl = new Handler(Utils.GetGameActivity().getMainLooper());
        hdl.post( new Runnable() {
        	public void run () {
		        Bundle params = new Bundle();
		        params.putString("message", "/me/apprequests");
                
		        WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(Utils.GetGameActivity(),
		            FacebookBindings.s_session, params))
		            .setOnCompleteListener(new WebDialog.OnCompleteListener() {

		                @Override
		                public void onComplete (Bundle values, FacebookException error) {
		                    if (error != null) {
		                        if (error instanceof FacebookOperationCanceledException) {
		                            Utils.Log(1, "Request cancelled");
		                            FacebookBindings.FacebookInviteCallback(1, null, null);
		                        } else {
		                            Utils.Log(1, "Network Error");
		                            FacebookBindings.FacebookInviteCallback(2, null, null);
		                        }
		                    } else {
		                        final String requestId = values.getString("request");
		                        if (requestId != null) {
                                    Utils.Log(1, "Request sent"); 
                                    // Unlike CallSendRequest, no recipient list is collected here,
                                    // so null is passed.
                                    FacebookBindings.FacebookInviteCallback(0, requestId, null);
		                        } else {
		                            Utils.Log(1, "Request cancelled 1"); 
		                            FacebookBindings.FacebookInviteCallback(1, null, null);
		                        }
		                    }
		                }
                    
		            })
		            .build();
		            requestsDialog.show();
        	}
        });
        Utils.Log(1, "<- CallGetRequests(p_service)");
    }

    public static void StatusGetRequests(final Utils.msdk_Service p_service)
    {
    }

    public static void ResultGetRequests(final Utils.msdk_Service p_service)
    {
    }

    public static void ReleaseGetRequests(final Utils.msdk_Service p_service)
    {
    }
    
    
	//====================================================================================================
	// OpenGraphActionShareDialogHandler
	//----------------------------------------------------------------------------------------------------	
	private static class OpenGraphActionShareDialogHandler extends Handler 
	{
		/**
		 * The two property arrays are read as flat key/value pairs, so each must have an even
		 * length or the read of index i + 1 goes past the end.
		 */
		String[] m_actionProperties;
		String[] m_objectProperties;
		private final String m_actionType;
		private final String m_objectType;
		private final String m_fbNamespace;
		
		OpenGraphActionShareDialogHandler(Looper p_looper, String facebookNamespace, String actionType, String objectType, String[] p_actionProperties, String[] p_objectProperties)
		{
	        super(p_looper);
	        m_actionProperties= p_actionProperties;	 
	        m_objectProperties= p_objectProperties;
	        m_actionType = actionType;
	        m_objectType = objectType;
	        m_fbNamespace = facebookNamespace;
		}
		/**
		 * Repeats the capability check because it may have changed between scheduling and this
		 * run; if it fails, only a log line is written.
		 */
		public void handleMessage(Message msg) 
		{
         	if (FacebookDialog.canPresentShareDialog(Utils.GetGameActivity(), FacebookDialog.ShareDialogFeature.SHARE_DIALOG))
         	{
				OpenGraphAction action = GraphObject.Factory.create(OpenGraphAction.class);
				// Action types are namespaced as "namespace:action", for example "game:complete".
				action.setType(m_fbNamespace+":"+m_actionType);
				Utils.LogT(TAG, 3,"action.setType("+m_fbNamespace+":"+m_actionType+");");
				GraphObject data = GraphObject.Factory.create();
				boolean appOwnedStory=false;
				if (m_actionProperties!=null && m_actionProperties.length>0)	
				{				
				    for(int i=0; i< m_actionProperties.length; i+=2)
				    {
				    	// A key equal to the object type means the caller supplied the object
				    	// property itself, so no new object is built below.
				    	if (m_actionProperties[i].equals(m_objectType))	
				    	{
				    		appOwnedStory=true;
				    		Utils.LogT(TAG, 3, "Share ogs : App owned story");
				    	}
				    		
				    	// Pairs with a null or empty key or value are skipped rather than set as
				    	// empty properties.
				    	if (m_actionProperties[i]!= null && m_actionProperties[i + 1]!=null
				    			&& m_actionProperties[i].length()>0 && m_actionProperties[i + 1].length()>0)	
				    	{
				    	    action.setProperty(m_actionProperties[i], m_actionProperties[i + 1]);
				    	    Utils.LogT(TAG, 3, "action prop :"+m_actionProperties[i]+" = "+m_actionProperties[i + 1]);
				    	}
				    }
				}
				   	
				// Not app owned: attach a new object built from the object properties
				if (!appOwnedStory)
				{									
			    	// The new object's type is namespaced the same way as the action,
			    	// "namespace:objectType".
			    	OpenGraphObject fbObj = OpenGraphObject.Factory.createForPost(m_fbNamespace+":"+m_objectType);
			    	if (m_objectProperties!=null && m_objectProperties.length>0)	
			    	{			    
			    		for(int i=0; i< m_objectProperties.length; i+=2)
			    		{			    		
			    			// The og: keys go to typed setters; og:image wraps a single URL in a
			    			// list, so a later og:image pair replaces an earlier one.
			    			if (m_objectProperties[i].equals("og:image"))
			    			{			    
						    	List<String> imageUrls= new ArrayList<String>();
						    	Utils.LogT(TAG, 0, "ADD IMAGE : "+m_objectProperties[i + 1]);
						    	imageUrls.add(m_objectProperties[i + 1]);						     	
						    	fbObj.setImageUrls(imageUrls);
			    			} else if (m_objectProperties[i].equals("og:title")) 
			    				fbObj.setTitle(m_objectProperties[i + 1]);
			    			else  if (m_objectProperties[i].equals("og:description")) 
			    				fbObj.setDescription(m_objectProperties[i + 1]);
			    			else if (m_objectProperties[i].equals("og:url"))
			    				fbObj.setUrl(m_objectProperties[i + 1]);
					    	else if (m_objectProperties[i]!= null && m_objectProperties[i + 1]!= null
					    			&& m_objectProperties[i].length()>0 && m_objectProperties[i + 1].length()>0)	
					    	{
					    		// Any other non-empty pair goes into the object's custom data,
					    		// which is attached by setData after the loop.
					    		data.setProperty(m_objectProperties[i], m_objectProperties[i + 1]);
					    		Utils.LogT(TAG, 3, "obj prop : "+m_objectProperties[i]+" = "+m_objectProperties[i + 1]);
					    	}
			    		}
			    	}		
											
					fbObj.setData(data);					
					
					// The object is stored under the property named by the object type, the same
					// name later given to the dialog builder as its preview property.
					action.setProperty(m_objectType, fbObj);
				}
             	    		
				// A second capability check for the action dialog; if it fails, nothing is shown
				// and nothing is logged.
				if (FacebookDialog.canPresentOpenGraphActionDialog(Utils.GetAppContext(), 
						FacebookDialog.OpenGraphActionDialogFeature.OG_ACTION_DIALOG))
				{
				        FacebookDialog shareDialog = (new FacebookDialog.OpenGraphActionDialogBuilder(Utils.GetGameActivity(), action, m_objectType))
				                .build();
				        // Tracking the pending call lets uiHelper match the result that comes back
				        // from the Facebook app to this dialog.
				        FacebookBindings.uiHelper.trackPendingDialogCall(shareDialog.present());	
				}
         	}
        	else 	{
        		Utils.LogT(TAG, 3, "Share dialog not supported");
	    	}			
			
		}
		
	}
	
	//====================================================================================================
	// OpenFacebookRequestDialogHandler
	//----------------------------------------------------------------------------------------------------	
	private static class OpenFacebookRequestDialogHandler extends Handler {
		/**
		 * Values captured at scheduling time and read on the main thread in handleMessage.
		 */
		String  m_message;		
		String  m_title;
		String[]  m_extraDatas;
		
		OpenFacebookRequestDialogHandler(Looper p_looper,  String p_message, String p_title, String[] p_extraDatas)
		{
	        super(p_looper);
	        m_message= p_message;
	        m_title= p_title;
	        m_extraDatas = p_extraDatas;
		}
		public void handleMessage(Message msg) {
			Bundle params = new Bundle();
	        params.putString("message", m_message);
	        params.putString("title", m_title);

	        String extraDataStr = null;
	        // Builds the "data" JSON from flat pairs; ["level","3","mode","x"] gives {"level":"3",
	        // "mode":"x"}, and an odd-length array fails at m_extraDatas[i+1].
	        if (m_extraDatas!=null && m_extraDatas.length>0)
	        {
				extraDataStr = "{";
				for(int i=0; i< m_extraDatas.length; i+=2)
				{
					if (i > 0)
					{
						extraDataStr +=", ";	
					}
					final String key = m_extraDatas[i];
					final String val = m_extraDatas[i+1];
					extraDataStr += JSONObject.quote(key) + ":" + JSONObject.quote(val);   						
				}
				extraDataStr += "}";
				Utils.LogT(TAG, 1,"Extra data: "+extraDataStr);
	        }
	        
			// With no extra data the "data" parameter is left out instead of being sent as null.
			if (extraDataStr != null) 
				params.putString("data", extraDataStr);      

	        WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(Utils.GetGameActivity(),
	            FacebookBindings.s_session, params))
	            .setOnCompleteListener(new WebDialog.OnCompleteListener() {

	                @Override
	                public void onComplete (Bundle values, FacebookException error) {
	                    // Cancellation maps to 1, a service error with code 4201 also maps to 1,
	                    // and any other error maps to 2.
	                    if (error != null) 
	                    {
	                        Utils.Log(0, "FB invite onComplete error: " + error.getMessage());
	                        if (error instanceof FacebookOperationCanceledException) {
	                            FacebookBindings.FacebookInviteCallback(1, null, null);
	                        }
	                        else if (error instanceof FacebookServiceException) {
	                            // getRequestError() is dereferenced directly, so this branch
	                            // relies on a service exception always carrying a request error.
	                            FacebookServiceException e = (FacebookServiceException)error;
	                            Utils.Log(0, "FacebookServiceException: " + (e.toString()));
	                      
	                            if (e.getRequestError().getErrorCode() == 4201) {
	                                FacebookBindings.FacebookInviteCallback(1, null, null);
	                            }
	                            else {
	                                FacebookBindings.FacebookInviteCallback(2, null, null);
	                            }
	                        }
	                        else {
	                            Utils.Log(0, "error type: " + (error.getClass().getName()));
	                            FacebookBindings.FacebookInviteCallback(2, null, null);
	                        }
	                    } else {
	                        final String requestId = values.getString("request");
	                        if (requestId != null) {
	                            // Recipient keys are only logged here; the callback receives null
	                            // recipients.
	                            for (String key : values.keySet()) {
	                                Utils.Log(1, key+" is a key in the bundle");
	                                if (key.startsWith("to[")) {
	                                    Utils.Log(1, key+" is set to "+values.getString(key));
	                                }
	                            }

	                            FacebookBindings.FacebookInviteCallback(0, requestId, null);
	                        } else {
	                            FacebookBindings.FacebookInviteCallback(1, null, null);
	                        }
	                    }
	                }
                
	            })
	            .build();
	            requestsDialog.show();
		}
		
	}
		
	//====================================================================================================
	// OpenFacebookShareDialogHandler
	//----------------------------------------------------------------------------------------------------	
	private static class OpenFacebookShareDialogHandler extends Handler 
	{
		/**
		 * Bundle from OpenShareDialog; a "pictureLocal" entry selects the local photo branch, and
		 * otherwise link, picture, name, caption and description are read.
		 */
		Bundle m_params;
		
		OpenFacebookShareDialogHandler(Looper p_looper,  Bundle p_params, String p_appId)
		{
	        super(p_looper);
	        m_params = p_params;
		}
		public void handleMessage(Message msg) 
		{	         	
			
			// A non-null "pictureLocal" path selects a photo share of that local file; otherwise a
			// link share is built from the remaining keys.
			if (m_params.getString("pictureLocal")!= null)
			{
				Utils.LogT(TAG, 1, "->OpenFacebookShareDialogHandler.handleMessage(msg)");
				List<File> photoFiles= new ArrayList<File>();		        
				try{
					Utils.LogT(TAG, 1,  "Try opening picture : " +m_params.getString("pictureLocal"));
					// Constructing a File does not touch the disk, so a path that does not exist
					// still ends up in the photo list.
					File image = new File(m_params.getString("pictureLocal"));
					if (image==null)
					{
						Utils.LogT(TAG, 1,  "image == null");
					}
					else
					{
						Utils.LogT(TAG, 1,  "Image opened with success");
						photoFiles.add(image); 					
					}
				} catch (Exception e) {
					Utils.LogT(TAG, 1,  "Error while opening image : ");
					e.printStackTrace();
				}
				
				// The dialog is built before the capability check, and it is only presented when
				// that check passes.
				FacebookDialog sharedial =  (new FacebookDialog.PhotoShareDialogBuilder(Utils.GetGameActivity()).addPhotoFiles(photoFiles)).build();
				if (FacebookDialog.canPresentShareDialog(Utils.GetGameActivity(), FacebookDialog.ShareDialogFeature.PHOTOS))
				{
					FacebookBindings.uiHelper.trackPendingDialogCall(sharedial.present());					
				}
				else
				{
					Utils.LogT(TAG, 1,  "Sharedial cant present dial");
				}
				Utils.LogT(TAG, 1, "<-OpenFacebookShareDialogHandler.handleMessage");
			}
			else
			{
				Utils.LogT(TAG, 1, "->baba pic is null");
				Utils.LogT(TAG, 1, "->OpenFacebookShareDialogHandler.handleMessage(msg)");
	        	FacebookDialog.ShareDialogBuilder builder = new FacebookDialog.ShareDialogBuilder(Utils.GetGameActivity());	
	        	
	    		// Sets a fixed request code for the activity result that comes back from this
	    		// dialog.
	    		builder.setRequestCode(8007);
	    		
	    		String val;
	    		// Each optional field is copied only when present, so missing keys leave the
	    		// builder's defaults.
	    		val = m_params.getString("link");
	    		if (val != null) 
	    			builder.setLink(val);
	    		val = m_params.getString("picture");
	    		if (val != null) 
	    			builder.setPicture(val);  
	    		val = m_params.getString("name");
	    		if (val != null) 
	    			builder.setName(val);      		    		    		
	    		val = m_params.getString("caption");
	    		if (val != null) 
	    			builder.setCaption(val);
	    		val = m_params.getString("description");
	    		if (val != null) 
	    			builder.setDescription(val);

			    FacebookDialog dialog = builder.build();			    
			    
			    // Unlike the photo branch, this branch presents the dialog without a capability
			    // check of its own and relies on the one done in OpenShareDialog.
			    FacebookBindings.uiHelper.trackPendingDialogCall(dialog.present());				    
	            
				Utils.LogT(TAG, 1, "<-OpenFacebookShareDialogHandler.handleMessage");
			}	
		}		
	}
	
	
	//====================================================================================================
	// OpenFacebookFeedDialogHandler
	//----------------------------------------------------------------------------------------------------	
	private static class OpenFacebookFeedDialogHandler extends Handler {
		/**
		 * Feed parameters captured by OpenFeedDialog and passed unchanged to the feed dialog
		 * builder.
		 */
		Bundle m_params;		
		
		OpenFacebookFeedDialogHandler(Looper p_looper, Bundle p_params) {
	        super(p_looper);
	        m_params = p_params;
		}
		
		/**
		 * Builds and shows the feed web dialog on the main thread, then maps its outcome to
		 * FacebookRequestDialogCallback statuses.
		 */
		public void handleMessage(Message msg) {
	        WebDialog feedDialog = (
	            new WebDialog.FeedDialogBuilder(Utils.GetGameActivity(),
	                FacebookBindings.s_session,
	                m_params))
	                .setOnCompleteListener(new WebDialog.OnCompleteListener() {

	                    public void onComplete (Bundle values,
	                                            FacebookException error) {
	                        // A null error alone does not mean success: only a returned post id
	                        // gives 0, and without one the result is treated as a cancel (1).
	                        if (error == null) {
	                            // A post id means the story was posted
	                            final String postId = values.getString("post_id");
	                            if (postId != null) {
	                               FacebookBindings.FacebookRequestDialogCallback(0);
	                            } else {
	                                // User clicked the Cancel button
	                               FacebookBindings.FacebookRequestDialogCallback(1);
	                            }
	                        } else if (error instanceof FacebookOperationCanceledException) {
	                            // User clicked the "x" button
	                        	FacebookBindings.FacebookRequestDialogCallback(1);
	                        }
	                        else {
	                            // Generic, ex: network error
	                        	FacebookBindings.FacebookRequestDialogCallback(2);
	                        }
	                    }
	                }).build();
	                feedDialog.show();
		}		
	}	

}
