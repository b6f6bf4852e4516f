/*
 * Exercises AppDatabaseHelper directly on a Robolectric application: favourites, stored
 * notifications and support conversations, including roots and children, the sending flag and
 * clearing. Each test gets a fresh application and so an empty database. markSentClearAndLastId
 * relies on this when it expects 0 as the first last id.
 */
package com.velneria.offlinePics.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velneria.offlinePics.mjrdWajae.model.Folder;
import com.velneria.offlinePics.mjrdWajae.model.ItemInfo;
import com.velneria.offlinePics.mjrdWajae.model.Wallpaper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The storage rules the favourites, notifications and support screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseHelperTest {

    private final AppDatabaseHelper store = new AppDatabaseHelper(RuntimeEnvironment.getApplication());

    /**
     * All conversation fixtures share one date and a last argument of 0; only the id, parent and
     * text vary.
     */
    private static Folder folder(int id, int parentId, String text) {
        return new Folder(id, parentId, text, "01/01/2020 10:00:00", 0);
    }

    @Test
    public void favouritesDuplicatesRemovedTogether() {
        store.insertFavourite(7, "a.jpg");
        // The duplicate insert must not survive deleteFavourite: after a single delete, id 7 is
        // gone entirely.
        store.insertFavourite(7, "a.jpg");
        store.insertFavourite(8, "b.png");
        assertTrue(store.isFavourite(7));
        assertFalse(store.isFavourite(9));

        store.deleteFavourite(7);
        assertFalse(store.isFavourite(7));
        ArrayList<Wallpaper> left = store.getFavourites();
        assertEquals(1, left.size());
        // Ids come back as strings, and the file name comes back through getFolderName.
        assertEquals("8", left.get(0).getId());
        assertEquals("b.png", left.get(0).getFolderName());
    }

    @Test
    public void notificationsNewestTenFirst() {
        // Twelve inserts, but only the ten newest come back, newest first: index 0 is n12 and
        // index 9 is n12 minus 9, so n3.
        for (int i = 1; i <= 12; i++) {
            ItemInfo n = new ItemInfo();
            n.setTitle("n" + i);
            n.setArtist("txt");
            store.insertNotification(n);
        }
        ArrayList<ItemInfo> shown = store.getNotifications();
        assertEquals(10, shown.size());
        assertEquals("n12", shown.get(0).getTitle());
        assertEquals("txt", shown.get(0).getArtist());
        assertEquals("n3", shown.get(9).getTitle());
    }

    @Test
    public void rootAndChildConversations() {
        // The id stored for the question is read back with getLastConversationId and used as the
        // reply's parent.
        store.saveConversation(folder(-1, 0, "question"), true);
        int root = store.getLastConversationId();
        Folder reply = folder(50, root, "answer");
        reply.setCount(1);
        store.saveConversation(reply, false);

        assertEquals(1, store.countRootConversations());
        assertEquals("question", store.getRootConversations().get(0).getName());
        ArrayList<Folder> children = store.getChildConversations(root);
        assertEquals(1, children.size());
        assertEquals(50, children.get(0).getId());
        // A reply saved with false comes back unselected and keeps its count of 1.
        assertFalse(children.get(0).isSelected());
        assertEquals(1, children.get(0).getCount());
    }

    @Test
    public void markSentClearAndLastId() {
        assertEquals(0, store.getLastConversationId());
        store.saveConversation(folder(-1, 0, "pending"), true);
        int id = store.getLastConversationId();
        assertEquals(1, store.getSendingConversations().size());

        // Marking the row as sent under 90 empties the sending list and moves the row under parent
        // 90, so it is no longer a root.
        store.markConversationSent(id, 90);
        assertEquals(0, store.getSendingConversations().size());
        assertEquals(0, store.countRootConversations());
        assertEquals("pending", store.getChildConversations(90).get(0).getName());

        store.insertFavourite(1, "a.jpg");
        // clearConversations resets the last id to 0 but leaves favourites in place.
        store.clearConversations();
        assertEquals(0, store.getLastConversationId());
        assertTrue(store.isFavourite(1));
    }
}
