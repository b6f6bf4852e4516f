package com.velneria.offlinePics.mjrdWajae.FCM;

import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.velneria.offlinePics.wallpapers.app.MyApp;
import com.velneria.offlinePics.wallpapers.app.NetworkUtils;
import com.velneria.offlinePics.wallpapers.app.ResultCallback;

import java.util.HashMap;
import java.util.Map;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

	SharedPreferences prefs;

	SharedPreferences.Editor prefsEditor;

	/**
	 * Runs when the token changes. The token is sent only once a "domain" has been saved; until
	 * then the refresh is dropped and nothing is stored.
	 */
	@Override
	public void onTokenRefresh() {
		//Get hold of the registration token

		String token = FirebaseInstanceId.getInstance().getToken();

		//Log the token
		Log.d("MyFirebaseIIDService", "Refreshed token: " + token);

		prefs = getSharedPreferences("settings", MODE_PRIVATE);
		prefsEditor = prefs.edit();
		//Send the token to your server so it can be stored

		//check if domain has not been cleared from Shared preferences - if not, we can continue with sending FCM token
		if(prefs.contains("domain")){

			updateTokenOnServer(token);

		}
	}


	private void updateTokenOnServer(final String token) {

		// The "error" default is not reached here, since the only caller first checks that
		// "domain" exists.
		final String url = prefs.getString("domain", "error") + "/exampleapps/api/update_fcm.php";


		//check internet connection before we try to send data
		NetworkUtils.checkConnection(MyFirebaseInstanceIDService.this, new ResultCallback() {
			@Override
			public void onResult(boolean hasInternet) {
				// Without a connection nothing is sent and the stored token stays as it was.
				if(hasInternet){

					StringRequest jsObjRequest = new StringRequest(Request.Method.POST, url,
							new Response.Listener<String>() {


								@Override
								public void onResponse(String response) {

									Log.d("refreshToken", response.toString());
									// The token is saved locally only after the server has
									// answered successfully.
									prefsEditor.putString("fcm_token", token).commit();

								}
							}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							prefsEditor.remove("fcm_token").commit();
						}
					}){

						@Override
						protected Map<String, String> getParams() {
							// Posting parameters to the url;
							Map<String, String> params = new HashMap<String, String>();

							// Reads the saved user values at the time the request body is built.
							SharedPreferences prefs = MyFirebaseInstanceIDService.this.getSharedPreferences("settings", MODE_PRIVATE);

							params.put("user_token", prefs.getString("user_token", "123"));
							params.put("user_id",  prefs.getString("user_id", "123"));
							params.put("fcm_token", token);
							params.put("security_code",  prefs.getString("security_code", "123"));
							return params;
						}
					};


					jsObjRequest.setShouldCache(true);

					// Adding request to volley request queue
					MyApp.getInstance().addToRequestQueue(jsObjRequest, "json_array_req");



				}
			}
		});

	}
}
