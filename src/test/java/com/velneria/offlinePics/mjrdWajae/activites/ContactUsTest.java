package com.velneria.offlinePics.mjrdWajae.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.sun.net.httpserver.HttpServer;
import com.velneria.offlinePics.TestHost;
import com.velneria.offlinePics.database.AppDatabaseHelper;
import com.velneria.offlinePics.mjrdWajae.R;
import com.velneria.offlinePics.mjrdWajae.model.Folder;
import com.velneria.offlinePics.wallpapers.app.AppColorHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Support list and support chat against the backend stand-in, with a registered user. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {

    /**
     * Started in registerUser and stopped in stopBackend, once per test.
     */
    private HttpServer server;
    /**
     * Opened after the backend starts; each test sees a fresh database.
     */
    private AppDatabaseHelper store;

    @Before
    public void registerUser() throws Exception {
        // Starting the backend also writes its address under "domain", which post reads.
        server = TestHost.startBackend();
        // The first profile in the reply gives the id and token, and commit writes them before any
        // activity reads them.
        JSONObject user = post("/demovendor/api/addUser.php", "device_id=device-1").getJSONArray("user_profile").getJSONObject(0);
        TestHost.settings().edit().putString("user_id", user.getString("user_id"))
                .putString("user_token", user.getString("user_token")).commit();
        store = new AppDatabaseHelper(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackend() {
        server.stop(0);
    }

    private static JSONObject post(String path, String body) throws Exception {
        // The URL is the stored "domain" plus the path, so a domain switched by startServer
        // redirects post too.
        HttpURLConnection c = (HttpURLConnection) new URL(TestHost.settings().getString("domain", "") + path).openConnection();
        // setDoOutput makes this a POST. The caller form-encodes the body, and the output is
        // closed before the reply is read.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // The whole reply is parsed as one JSON object.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    private String credentials() {
        // Missing settings give empty values rather than null.
        return "user_id=" + TestHost.settings().getString("user_id", "") + "&user_token=" + TestHost.settings().getString("user_token", "");
    }

    @Test
    public void listReplacedByServerRowsAndNewButtonOpensCodeCheck() throws Exception {
        // The server gets one root conversation and returns its id as last_id.
        int id = post("/velneria/api/add_converstion.php", credentials() + "&ParentId=0&ConverstionTxt=from+server").getInt("last_id");
        // A local root saved with false is not waiting to be sent, so the list is free to replace
        // it.
        store.saveConversation(new Folder(-1, 0, "stale", "01/01/2020 00:00:00", 0), false);

        ActivityController<ContactUsMainActivity> controller = Robolectric.buildActivity(ContactUsMainActivity.class).setup();
        Activity list = controller.get();
        // Waits until the stored roots have been swapped for the server's.
        TestHost.pumpUntil(() -> "from server".equals(store.getRootConversations().get(0).getName()));
        ArrayList<Folder> roots = store.getRootConversations();
        assertEquals(1, roots.size());
        assertEquals(id, roots.get(0).getId());
        assertEquals("from server", roots.get(0).getName());
        ListView rows = list.findViewById(R.id.list_converstions);
        assertEquals(1, rows.getAdapter().getCount());
        // With rows present, the empty-list message is hidden.
        assertEquals(View.GONE, list.findViewById(R.id.no_converstions).getVisibility());

        // A message still waiting to be sent keeps the stored copy from being replaced.
        store.saveConversation(new Folder(-2, 0, "pending", "01/01/2020 00:00:00", 0), true);
        // Pausing and resuming runs the resume path again, now with a pending row present.
        controller.pause().resume();
        long until = System.currentTimeMillis() + 2000;
        // Waits up to 2 s. The expected outcome is that the pending row stays, so normally the
        // time limit ends the wait.
        TestHost.pumpUntil(() -> System.currentTimeMillis() > until || store.getSendingConversations().isEmpty());
        assertEquals("pending", store.getSendingConversations().get(0).getName());
        // Both the server row and the pending row are listed.
        assertEquals(2, rows.getAdapter().getCount());

        list.findViewById(R.id.btn_new_converstion).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ContactUsMessagesActivity.class.getName(), next.getComponent().getClassName());
        Activity chat = Robolectric.buildActivity(ContactUsMessagesActivity.class, next).setup().get();
        // A new conversation opens the chat with the code check showing.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.authentication_layout).getVisibility());
    }

    @Test
    public void chatRefusesBadInputThenSendsWithRightCode() throws Exception {
        // Built without extras, the chat starts with the code check.
        Activity chat = Robolectric.buildActivity(ContactUsMessagesActivity.class).setup().get();
        EditText code = chat.findViewById(R.id.authentication_txt);
        EditText message = chat.findViewById(R.id.msg_txt);
        TextView label = chat.findViewById(R.id.authentication_lbl);
        View send = chat.findViewById(R.id.btn_sendMessage);

        send.performClick();
        // An empty code is refused with an error on the code field.
        assertNotNull(code.getError());

        code.setError(null);
        String first = label.getText().toString();
        code.setText("1"); // codes run from 500
        // The wrong code is sent up to three times, stopping as soon as the label shows a new
        // code.
        for (int i = 0; i < 3 && first.equals(label.getText().toString()); i++)
            send.performClick();
        assertNotNull(code.getError());
        assertNotEquals(first, label.getText().toString());
        code.setError(null);
        code.setText("99999999999"); // past int
        send.performClick();
        // A number too large for an int is refused with an error too.
        assertNotNull(code.getError());

        // The code shown in the label is accepted, but an empty message is refused and nothing is
        // saved, so the last id stays 0.
        code.setText(label.getText());
        send.performClick();
        assertNotNull(message.getError());
        assertEquals(0, store.getLastConversationId());

        message.setText("hello");
        send.performClick();
        // The message is stored as sending, and the code check hides once the upload has gone
        // through.
        assertEquals(1, store.getSendingConversations().size());
        View authentication = chat.findViewById(R.id.authentication_layout);
        TestHost.pumpUntil(() -> authentication.getVisibility() == View.GONE);
        assertEquals(View.GONE, authentication.getVisibility());

        // The server's newest conversation holds the text. The local copy now sits under the
        // server's id as an unselected child, with nothing left sending.
        JSONObject row = post("/velneria/api/get_converstions.php", credentials()).getJSONArray("converstions").getJSONObject(0);
        assertEquals("hello", row.getString("ConverstionTxt"));
        ArrayList<Folder> sent = store.getChildConversations(row.getInt("ConverstionId"));
        assertEquals(1, sent.size());
        assertEquals("hello", sent.get(0).getName());
        assertFalse(sent.get(0).isSelected());
        assertEquals(0, store.getSendingConversations().size());
    }

    @Test
    public void unansweredUploadGivesUp() throws Exception {
        // The chat is built while "domain" still names the backend; startServer then points it at
        // a server that never answers.
        Activity chat = Robolectric.buildActivity(ContactUsMessagesActivity.class).setup().get();
        HttpServer silent = TestHost.startServer(null);
        try {
            ((EditText) chat.findViewById(R.id.authentication_txt)).setText(((TextView) chat.findViewById(R.id.authentication_lbl)).getText());
            ((EditText) chat.findViewById(R.id.msg_txt)).setText("hello");
            // Right code and a message, so the click starts an upload.
            chat.findViewById(R.id.btn_sendMessage).performClick();
            // Collected and cancelled, so the hanging request does not outlive the test.
            List<Request<?>> upload = TestHost.requestsInFlight(true);
            assertEquals(1, upload.size());
            // Volley's retry throws once the policy has no attempt left, so a throw on the first
            // timeout means no retries at all.
            assertThrows(VolleyError.class, () -> upload.get(0).getRetryPolicy().retry(new TimeoutError()));
        } finally {
            silent.stop(0);
        }
    }

    @Test
    public void adNetworkSwitchedWhileOpenShowsNoAd() {
        Activity chat = Robolectric.buildActivity(ContactUsMessagesActivity.class).setup().get();
        // The ad network setting changes after the chat has opened.
        TestHost.settings().edit().putBoolean("mjrdWajae_isFromAdmob", false).commit();
        AppColorHelper.isAdShowing = false;
        // No ad on screen, and the counter one short of SplashActivity.actionsToDisplayAds, so the
        // next action reaches the ad count.
        AppColorHelper.counter = SplashActivity.actionsToDisplayAds - 1;
        ((ListView) chat.findViewById(R.id.listView)).performItemClick(null, 3, 3);
        // Clicks row 3 of the menu list, then runs 600 ms of looper time so any delayed navigation
        // can happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The list screen must start without an ad in between.
        assertEquals(ContactUsMainActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closedConversationCannotBeWritten() {
        // A last argument of 1 and a count of 1 for the conversation opened here, with no code
        // check asked for.
        Folder closed = new Folder(4, 0, "closed", "01/01/2020 00:00:00", 1);
        closed.setCount(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactUsMessagesActivity.class)
                .putExtra("show_authentication", false).putExtra("ConverstionItem", closed);
        Activity chat = Robolectric.buildActivity(ContactUsMessagesActivity.class, intent).setup().get();
        // The chat opens without the code check, and both the message field and the send button
        // are disabled.
        assertEquals(View.GONE, chat.findViewById(R.id.authentication_layout).getVisibility());
        assertFalse(chat.findViewById(R.id.msg_txt).isEnabled());
        assertFalse(chat.findViewById(R.id.btn_sendMessage).isEnabled());
    }
}
