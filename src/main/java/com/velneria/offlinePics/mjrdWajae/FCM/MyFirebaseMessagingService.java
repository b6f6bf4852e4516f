/*
 * Turns incoming push data messages into local notifications and a stored history.
 * onMessageReceived reads the "message" value and picks a handler by testing it for fixed phrases
 * in a set order. Each show method builds a notification whose tap opens an activity, a store page
 * or a web page, and the matching ItemInfo records a type tag and the time of receipt. The
 * "settings" preferences are shared state: "enable_notificaiton" gates both display and storage, a
 * special phrase turns it back on, and "isOnline" decides whether an admin reply becomes a
 * notification or a local broadcast. All handling runs inside one catch-all, so a malformed
 * payload ends in a logged stack trace rather than a crash.
 */
package com.velneria.offlinePics.mjrdWajae.FCM;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.velneria.offlinePics.mjrdWajae.OurApp.OurAppActivity;
import com.velneria.offlinePics.mjrdWajae.R;
import com.velneria.offlinePics.mjrdWajae.activites.ContactUsMainActivity;
import com.velneria.offlinePics.mjrdWajae.activites.NewPicActivity;
import com.velneria.offlinePics.mjrdWajae.activites.SplashActivity;
import com.velneria.offlinePics.database.AppDatabaseHelper;
import com.velneria.offlinePics.mjrdWajae.model.ItemInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
	/**
	 * Assigned at the start of each onMessageReceived call, and showManagementNotification reads
	 * it as well, so that helper depends on the assignment having happened first.
	 */
	SharedPreferences prefs;

	/**
	 * Only data payloads are handled; with an empty data map the method just logs the sender and
	 * returns.
	 */
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {

		// The single try covers parsing, display and the database insert. A missing "message" key
		// (a null msgToSend makes the first contains call throw) or a non-numeric id in the admin
		// branch stops handling with a logged stack trace, and nothing is stored.
		try {
			prefs = getSharedPreferences("settings", MODE_PRIVATE);

			SharedPreferences.Editor prefsEditor = prefs.edit();

			Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());

			// Check if message contains a data payload.
			if (remoteMessage.getData().size() > 0) {

				// Routing depends only on phrases found in this text; other data keys are read
				// only by the invite and admin branches.
				String msgToSend = remoteMessage.getData().get("message");
				Date date = new Date();
				String currentDate = "";
				// Time of receipt as two-digit day and month, four-digit year, then 24-hour time,
				// in the device's default locale and time zone; it is passed to each ItemInfo as
				// text.
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
				currentDate = sdf.format(date);

				// get Database instance
				AppDatabaseHelper dbManager = new AppDatabaseHelper(getApplication());

				// Placeholder that is never inserted. It survives only when notifications are off,
				// or when the activation phrase reaches the last test, and both cases are kept out
				// of storage below.
				ItemInfo item = new ItemInfo();


				//check if notifications are enabled
				if (prefs.getBoolean("enable_notificaiton", true)) {

					// Messages containing any of these three phrases go to the store invite branch
					// at the bottom. Every other message falls through the else-if chain below,
					// where the first matching test wins, so order sets precedence: a text with
					// both the update phrase and a Facebook phrase is shown as an update.
					if (!msgToSend.contains("نقترح") && !msgToSend.contains("سيعجبك") && !msgToSend.contains("تحميل")) {
						// Tested before the shorter rating phrase in the next branch, which this
						// phrase begins with; if the two were swapped, this branch and its
						// preference reset would never run.
						if (msgToSend.contains("تقييمك يساعدنا")) {

							// Removes both flags so later reads of them fall back to their
							// defaults; only this phrase resets them, and the plain rating phrase
							// below does not.
							prefsEditor.remove("dontshowagain1").commit();
							prefsEditor.remove("dontshowagain").commit();

							showRateAppNotification(msgToSend);

							item = new ItemInfo(msgToSend, "url_rate", currentDate);

						} else if (msgToSend.contains("تقييم")) {

							showRateAppNotification(msgToSend);
							item = new ItemInfo(msgToSend, "url_rate", currentDate);
						} else if (msgToSend.contains("تحديث")) {
							// Shares the store-page notification with the rating branches; only
							// the stored tag differs.
							showRateAppNotification(msgToSend);
							item = new ItemInfo(msgToSend, "url_update", currentDate);
						} else if (msgToSend.contains(" تطبيقاتنا") && msgToSend.contains("مشاهدة")) {


							// Needs both phrases, and the first is matched with its leading space,
							// so it cannot match at the very start of the text.
							showOurAppsNotification(msgToSend);
							item = new ItemInfo(msgToSend, "ourApps", currentDate);
						} else if (msgToSend.contains("فيس") || msgToSend.contains("فيسبوك")) {

							showFacebookNotification(msgToSend);
							item = new ItemInfo(msgToSend, "url_fb", currentDate);
						} else if (msgToSend.contains("جديد") || msgToSend.contains("ضافة")) {

							showNewPicNotification(msgToSend);
							item = new ItemInfo(msgToSend, "url_new_pic", currentDate);

						} else if (msgToSend.contains("قامت") && msgToSend.contains("رسالتك") && msgToSend.contains("الإدارة")) {

							// The admin reply branch also needs numeric "ParentId" and "last_id"
							// values plus a "msgToSend" key in the data map; a missing or
							// non-numeric id throws here, before anything is shown.
							int parentId = Integer.parseInt(remoteMessage.getData().get("ParentId"));
							int last_id = Integer.parseInt(remoteMessage.getData().get("last_id"));
							String newMsg = remoteMessage.getData().get("msgToSend");
							showManagementNotification(msgToSend, parentId, newMsg, last_id);
							item = new ItemInfo(msgToSend, "url_managment_msg", currentDate);

						} else if (!msgToSend.contains("تفعيل الاشعارات")) {
							// Catch-all for any other text except the activation phrase, which
							// gets no notification here; the item is stored with tag "txt".
							showRatingNotification(msgToSend);
							item = new ItemInfo(msgToSend, "txt", currentDate);


						}
					} else {
						// The target app is named by "packeg_id", which is also kept as an extra
						// field of the stored item.
						String packegeId = remoteMessage.getData().get("packeg_id");
						showInviteNotification(msgToSend, packegeId);
						item = new ItemInfo(msgToSend, "url_inviteApp", packegeId, currentDate);
					}
				}

				// Runs even when notifications are off, so the activation phrase can turn them
				// back on. For example, with the flag false, such a message shows nothing and
				// stores nothing, but sets the flag true for the next message.
				if(msgToSend.contains("تفعيل الاشعارات")){

					prefsEditor.putBoolean("enable_notificaiton", true).commit();
				}
				else if (prefs.getBoolean("enable_notificaiton", true)) {
					// The flag is checked again here because the activation branch above must not
					// store anything; with the flag on, every other message is stored, including
					// those tagged "txt".
					dbManager.insertNotification(item);
				}


			}

		}catch (Exception e){

			e.printStackTrace();
		}
	}

	/**
	 * Opens SplashActivity with the action "showRating"; that action string is the only marker
	 * this launch carries, so the receiving activity has to test for it.
	 */
	private void showRatingNotification(String msgToSend) {
		// Creates an explicit intent for an Activity in your app
		Intent resultIntent = new Intent(this, SplashActivity.class);
		resultIntent.setAction("showRating");
		resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// FLAG_ONE_SHOT lets a tap fire the intent only once; request code 0 is used by every
		// builder in this class.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT);

		Uri defaultRingtoneuri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(this).setSmallIcon(R.drawable.logo)
						.setContentTitle("" + getResources().getString(R.string.app_name))
						.setContentText(msgToSend)
						.setAutoCancel(true)
						.setSound(defaultRingtoneuri)
						.setContentIntent(resultPendingIntent);

		// Each show method vibrates for 500 ms directly, alongside the default notification sound
		// set on the builder.
		Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(500);
		NotificationManager mNotificationManager =
				(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		Random generator = new Random(4000);
		int m = generator.nextInt();
		Notification mNotification = mBuilder.getNotification();
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;


		// Builds the notification and issues it.
		mNotificationManager.notify(m, mBuilder.build());

	}

	/**
	 * Builds a notification whose tap opens the store listing of the app named by packegeId.
	 */
	private void showInviteNotification(String msgToSend, String packegeId) {
		Intent i;
		try {
			// Prefers the store app's market scheme; if no activity resolves it, the same listing
			// opens through the web URL instead.
			i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packegeId));
			// Nothing is started here, so a missing store app has to be found before the tap.
			if (i.resolveActivity(getPackageManager()) == null) throw new android.content.ActivityNotFoundException();
		} catch (android.content.ActivityNotFoundException anfe) {
			i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packegeId));
		}

		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_ONE_SHOT);

		// build notification
		Uri defaultRingtoneuri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(this).setSmallIcon(R.drawable.logo)
						.setContentTitle("" + getResources().getString(R.string.app_name))
						.setContentText(msgToSend)
						.setAutoCancel(true)
						.setSound(defaultRingtoneuri)
						.setContentIntent(pIntent);
		Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(500);
		NotificationManager mNotificationManager =
				(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


		Random generator = new Random(4000);
		int m = generator.nextInt();
		Notification mNotification = mBuilder.getNotification();
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;


		// Builds the notification and issues it.
		mNotificationManager.notify(m, mBuilder.build());
	}

	/**
	 * Same store-link pattern as the invite, but it points at this app's own package name, so
	 * rating and update messages both lead to its own listing.
	 */
	private void showRateAppNotification(String msgToSend) {
		Intent i;
		try {
			i = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + getApplication().getPackageName()));
			if (i.resolveActivity(getPackageManager()) == null) throw new android.content.ActivityNotFoundException();
		} catch (android.content.ActivityNotFoundException anfe) {
			i = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + getApplication().getPackageName()));
		}

		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_ONE_SHOT);

		// build notification
		Uri defaultRingtoneuri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(this).setSmallIcon(R.drawable.logo)
						.setContentTitle("" + getResources().getString(R.string.app_name))
						.setContentText(msgToSend)
						.setAutoCancel(true)
						.setSound(defaultRingtoneuri)
						.setContentIntent(pIntent);
		Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(500);
		NotificationManager mNotificationManager =
				(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


		Random generator = new Random(4000);
		int m = generator.nextInt();
		Notification mNotification = mBuilder.getNotification();
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;


		// Builds the notification and issues it.
		mNotificationManager.notify(m, mBuilder.build());
	}

	/**
	 * Opens OurAppActivity, closing any activities above an existing instance of it in the task.
	 */
	private void showOurAppsNotification(String msgToSend) {
		Intent showTaskEntry = new Intent(this, OurAppActivity.class);
		showTaskEntry.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		showTaskEntry.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		PendingIntent pIntent = PendingIntent.getActivity(this, 0, showTaskEntry, PendingIntent.FLAG_ONE_SHOT);


		// build notification
		Uri defaultRingtoneuri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(this).setSmallIcon(R.drawable.logo)
						.setContentTitle("" + getResources().getString(R.string.app_name))
						.setContentText(msgToSend)
						.setAutoCancel(true)
						.setSound(defaultRingtoneuri)
						.setContentIntent(pIntent);
		Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(500);
		NotificationManager mNotificationManager =
				(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


		Random generator = new Random(4000);
		int m = generator.nextInt();
		Notification mNotification = mBuilder.getNotification();
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;


		// Builds the notification and issues it.
		mNotificationManager.notify(m, mBuilder.build());

	}

	private void showFacebookNotification(String msgToSend) {
		// Fixed page link; what opens it depends on which apps handle an https ACTION_VIEW on the
		// device.
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage"));
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_ONE_SHOT);

		// build notification
		Uri defaultRingtoneuri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(this).setSmallIcon(R.drawable.logo)
						.setContentTitle("" + getResources().getString(R.string.app_name))
						.setContentText(msgToSend)
						.setAutoCancel(true)
						.setSound(defaultRingtoneuri)
						.setContentIntent(pIntent);
		Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(500);
		NotificationManager mNotificationManager =
				(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


		Random generator = new Random(4000);
		int m = generator.nextInt();
		Notification mNotification = mBuilder.getNotification();
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;


		// Builds the notification and issues it.
		mNotificationManager.notify(m, mBuilder.build());
	}

	private void showNewPicNotification(String msgToSend) {

		// Same shape as the app-list notification, but the tap opens NewPicActivity.
		Intent showTaskEntry = new Intent(this, NewPicActivity.class);
		showTaskEntry.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		showTaskEntry.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		PendingIntent pIntent = PendingIntent.getActivity(this, 0, showTaskEntry, PendingIntent.FLAG_ONE_SHOT);


		// build notification
		Uri defaultRingtoneuri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(this).setSmallIcon(R.drawable.logo)
						.setContentTitle("" + getResources().getString(R.string.app_name))
						.setContentText(msgToSend)
						.setAutoCancel(true)
						.setSound(defaultRingtoneuri)
						.setContentIntent(pIntent);
		Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(500);
		NotificationManager mNotificationManager =
				(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


		Random generator = new Random(4000);
		int m = generator.nextInt();
		Notification mNotification = mBuilder.getNotification();
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;


		// Builds the notification and issues it.
		mNotificationManager.notify(m, mBuilder.build());

	}

	/**
	 * Chooses between two outputs using "isOnline". When it is false, a notification opens
	 * ContactUsMainActivity; when it is true, a local "EVENT_Msg" broadcast goes to any in-process
	 * receiver registered for that action.
	 */
	private void showManagementNotification(String msgToSend, int parentId, String newMessage, int last_id) {

		if(!prefs.getBoolean("isOnline", false)){

			Intent showTaskEntry = new Intent(this, ContactUsMainActivity.class);
			showTaskEntry.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			showTaskEntry.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			PendingIntent pIntent = PendingIntent.getActivity(this, 0, showTaskEntry, PendingIntent.FLAG_ONE_SHOT);


			// build notification
			Uri defaultRingtoneuri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

			NotificationCompat.Builder mBuilder =
					new NotificationCompat.Builder(this).setSmallIcon(R.drawable.logo)
							.setContentTitle("" + getResources().getString(R.string.app_name))
							.setContentText(msgToSend)
							.setAutoCancel(true)
							.setSound(defaultRingtoneuri)
							.setContentIntent(pIntent);
			Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(500);
			NotificationManager mNotificationManager =
					(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


			Random generator = new Random(4000);
			int m = generator.nextInt();
			Notification mNotification = mBuilder.getNotification();
			mNotification.flags |= Notification.FLAG_AUTO_CANCEL;


			// Builds the notification and issues it.
			mNotificationManager.notify(m, mBuilder.build());


		}
		else {

			Intent intent = new Intent("EVENT_Msg");

			// The check is on the notification text, but the broadcast's "msg" extra is
			// newMessage, taken from the "msgToSend" data key, while parent_id and last_id carry
			// the parsed ids. If the text is empty, nothing is sent and there is no vibration.
			if(!TextUtils.isEmpty(msgToSend)) {
				intent.putExtra("msg", newMessage);
				intent.putExtra("parent_id", parentId);
				intent.putExtra("last_id", last_id);
				Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(500);
				// LocalBroadcastManager delivers only inside this app's process and only to
				// receivers registered at that moment; if there are none, the reply is dropped and
				// no notification is shown in its place.
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			}
		}
	}


}
