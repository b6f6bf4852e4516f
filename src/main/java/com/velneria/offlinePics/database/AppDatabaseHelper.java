/*
 * Stores favourites, notifications and conversations in a local SQLite database and turns their
 * rows into Wallpaper, ItemInfo and Folder objects. The three tables are created when the database
 * is first opened, and all three are dropped and rebuilt empty when the version changes. Each data
 * method opens the writable database into the shared db field, runs one statement or query, closes
 * it and returns, so no connection is held between calls. Conversation rows are carried in Folder
 * objects whose fields stand for the table's columns, and a ParentId of 0 marks a root
 * conversation.
 */
package com.velneria.offlinePics.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.velneria.offlinePics.mjrdWajae.model.Folder;
import com.velneria.offlinePics.mjrdWajae.model.ItemInfo;
import com.velneria.offlinePics.mjrdWajae.model.Wallpaper;

import java.util.ArrayList;

public class AppDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Holds the connection from the latest openDatabase call and is shared by every data method;
     * it is only valid between that call and the matching close.
     */
    SQLiteDatabase db;
    private String notificationTable ="tbl_notifications";
    /**
     * Queries pick columns from this array and read results by position, so reordering it changes
     * which column each getter receives.
     */
    private String[] notificationColumns = {"id", "notificationTxt", "notificationType", "packeg_id", "notification_date"};
    private String conversationTable ="Converstions";
    /**
     * Indexes used below are 0 ConverstionId, 2 ParentId, 3 ConverstionTxt, 4 Converstion_date, 6
     * isFromAdmin, 7 isSendingNow and 8 isClosed; columns 1 and 5 are never read or written here.
     */
    private String[] conversationColumns = {"ConverstionId", "user_id", "ParentId", "ConverstionTxt", "Converstion_date", "cat_id", "isFromAdmin", "isSendingNow", "isClosed"};
    public AppDatabaseHelper(Context context) {
        // Raising the version number above 1 triggers onUpgrade, which deletes all stored data.
        super(context, "MyDb", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE [Converstions] (\n" +
                "                [ConverstionId] INTEGER NOT NULL PRIMARY KEY, \n" +
                "  [user_id] INTEGER, \n" +
                "  [ParentId] INTEGER, \n" +
                "  [ConverstionTxt] VARCHAR, \n" +
                "  [Converstion_date] VARCHAR, \n" +
                "  [cat_id] INTEGER, \n" +
                "  [isFromAdmin] INTEGER,\n" +
                "  [isSendingNow] INTEGER,\n" +
                "  [isClosed] INTEGER\n" +
                ")");
        // Because id is INTEGER PRIMARY KEY, SQLite fills it in when inserts leave it out, and
        // img_id has no unique constraint, so the same image can appear more than once.
        db.execSQL("create table favTable (id integer PRIMARY KEY,img_id integer,img_name TEXT) ");
        db.execSQL("CREATE TABLE tbl_notifications\n" +
                "                ( id INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "                        notificationTxt VARCHAR NOT NULL,\n" +
                "                        notificationType VARCHAR,\n" +
                "                        packeg_id VARCHAR,\n" +
                "                        notification_date VARCHAR\n" +
                "                )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The tables are dropped, not migrated, so favourites, notifications and conversations are
        // all lost on any version change.
        db.execSQL("drop table favTable ");
        db.execSQL("drop table tbl_notifications ");
        db.execSQL("drop table Converstions ");
        onCreate(db);
    }

    public void openDatabase() {
        db = this.getWritableDatabase();
    }

    public void closeDatabase() {
        db.close();
    }

    //favourites
    public void insertFavourite(int img_id, String img_name) {
        openDatabase();
        // Only the name is bound as a parameter, and String.valueOf turns a null name into the
        // text "null"; calling this twice with the same img_id stores two rows.
        db.execSQL("insert into favTable (img_id,img_name) values(" + img_id + ",?)", new Object[]{String.valueOf(img_name)});
        closeDatabase();
    }

    public void deleteFavourite(int img_id) {
        openDatabase();
        // Removes every row with this img_id, including duplicates, and does nothing if none
        // match.
        db.execSQL("delete from favTable where img_id =" + img_id);
        closeDatabase();
    }

    public ArrayList<Wallpaper> getFavourites() {
        openDatabase();
        ArrayList<Wallpaper> items = new ArrayList<>();
        Cursor c = db.rawQuery("select * from favTable", null);
        while (c.moveToNext()) {
            // img_id is read as a string because the Wallpaper constructor takes it that way.
            String img_id = c.getString(c.getColumnIndex("img_id"));
            String img_name = c.getString(c.getColumnIndex("img_name"));
            Wallpaper wallpaper = new Wallpaper(img_id, img_name);
            items.add(wallpaper);
        }
        c.close();
        closeDatabase();
        return items;
    }

    public boolean isFavourite(int img_id) {
        boolean isFavourite = false;
        openDatabase();
        Cursor c = db.rawQuery("select * from favTable where img_id=" + img_id, null);
        // The loop stops after the first row, so the result is true when at least one matching row
        // exists, however many duplicates there are.
        while (c.moveToNext()) {
            isFavourite = true;
            break;
        }
        c.close();
        closeDatabase();
        return isFavourite;
    }

    //=========== Notifications ==========
    public ArrayList<ItemInfo> getNotifications() {
        openDatabase();
        ItemInfo itemInfo;
        final ArrayList<ItemInfo> notificationList = new ArrayList<>();
        Cursor cursor;
        // Returns only the ten newest notifications; because id is AUTOINCREMENT, sorting it in
        // descending order puts the newest first, so with ids 1 to 15 stored this yields 15 down
        // to 6.
        String selectAll = "SELECT " + notificationColumns[0] + "," + notificationColumns[1] + "," + notificationColumns[2] + "," + notificationColumns[3] + "," + notificationColumns[4] + " from " + notificationTable + " order by " + notificationColumns[0] + " DESC limit 10";
        cursor = db.rawQuery(selectAll, null);
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop body
        // never runs and an empty list is returned.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            itemInfo = new ItemInfo();
            // Columns are stored in ItemInfo fields by position: notificationTxt goes to title,
            // notificationType to artist, packeg_id to albumArt and notification_date to link; the
            // id in column 0 is not kept.
            itemInfo.setTitle(cursor.getString(1));
            itemInfo.setArtist(cursor.getString(2));
            itemInfo.setAlbumArt(cursor.getString(3));
            itemInfo.setLink(cursor.getString(4));
            notificationList.add(itemInfo);
        }
        cursor.close();
        close();
        return notificationList;
    }

    public void insertNotification(ItemInfo itemInfo) {
        openDatabase();
        String insertNotification = "insert into  " + notificationTable + " (" + notificationColumns[1] + "," + notificationColumns[2] + "," + notificationColumns[3] + "," + notificationColumns[4] + ") values (?,?,?,?)";
        // String.valueOf stores null fields as the text "null", so the NOT NULL rule on
        // notificationTxt is met even when the title is null.
        db.execSQL(insertNotification, new Object[]{String.valueOf(itemInfo.getTitle()), String.valueOf(itemInfo.getArtist()), String.valueOf(itemInfo.getAlbumArt()), String.valueOf(itemInfo.getLink())});
        close();
    }

    //=======Conversations=============
    public int countRootConversations() {
        openDatabase();
        int count = 0;
        Cursor cursor;
        String select = "SELECT count(*) as myCount from " + conversationTable + " where ParentId =0 ";
        cursor = db.rawQuery(select, null);
        // count(*) always returns exactly one row, so the loop runs once and yields 0 for an empty
        // table.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            count=cursor.getInt(0);
        }
        cursor.close();
        close();
        return count;
    }
    public ArrayList<Folder> getSendingConversations() {
        openDatabase();
        Folder folder;
        final ArrayList<Folder> conversationsList = new ArrayList<>();
        Cursor cursor;
        // Selects rows still flagged isSendingNow = 1, which root saves set, and maps ParentId to
        // order, the text to name, the date to path and isFromAdmin to the hidden flag.
        String selectAll = "SELECT " + conversationColumns[0] + "," + conversationColumns[2] + "," + conversationColumns[3] + "," + conversationColumns[4] + "," + conversationColumns[6] + " from " + conversationTable + " where isSendingNow =1 ";
        cursor = db.rawQuery(selectAll, null);
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            folder = new Folder();
            folder.setId(cursor.getInt(0));
            folder.setOrder(cursor.getInt(1));
            folder.setName(cursor.getString(2));
            folder.setPath(cursor.getString(3));
            folder.setHiddenFromInt(cursor.getInt(4));
            conversationsList.add(folder);
        }
        cursor.close();
        close();
        return conversationsList;
    }
    public ArrayList<Folder> getRootConversations() {
        openDatabase();
        Folder folder;
        final ArrayList<Folder> conversationsList=new ArrayList<>();
        Cursor cursor;
        String selectAll="SELECT "+conversationColumns[0]+","+conversationColumns[2]+","+conversationColumns[3]+","+conversationColumns[4]+","+conversationColumns[6]+","+conversationColumns[8]+" from "+conversationTable+" where ParentId =0 ";
        cursor=db.rawQuery(selectAll,null);
        for (cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext()){
            folder=new Folder();
            folder.setId(cursor.getInt(0));
            folder.setOrder(cursor.getInt(1));
            folder.setName(cursor.getString(2));
            folder.setPath(cursor.getString(3));
            folder.setHiddenFromInt(cursor.getInt(4));
            // isClosed is stored in the Folder's count field; saveConversation writes getCount
            // back into the same column.
            folder.setCount(cursor.getInt(5));
            conversationsList.add(folder);
        }
        cursor.close();
        close();
        return conversationsList;
    }
    public ArrayList<Folder> getChildConversations(int ParentId) {
        openDatabase();
        Folder folder;
        final ArrayList<Folder> conversationsList=new ArrayList<>();
        Cursor cursor;
        String selectAll = "SELECT " + conversationColumns[0] + "," + conversationColumns[2] + "," + conversationColumns[3] + "," + conversationColumns[4] + "," + conversationColumns[6] + "," + conversationColumns[7] + "," + conversationColumns[8] + " from " + conversationTable + " where ParentId = " + ParentId;
        cursor = db.rawQuery(selectAll, null);
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            folder = new Folder();
            folder.setId(cursor.getInt(0));
            folder.setOrder(cursor.getInt(1));
            folder.setName(cursor.getString(2));
            folder.setPath(cursor.getString(3));
            folder.setHiddenFromInt(cursor.getInt(4));
            // isSendingNow is carried in the selected flag, which lets callers tell pending
            // children from sent ones.
            folder.setSelectedFromInt(cursor.getInt(5));
            folder.setCount(cursor.getInt(6));
            conversationsList.add(folder);
        }
        cursor.close();
        close();
        return conversationsList;
    }

    public int getLastConversationId() {
        openDatabase();
        int lastId = 0;
        String sql = "SELECT ConverstionId FROM " + conversationTable + " ORDER BY " + conversationColumns[0] + " DESC LIMIT 1";
        Cursor cursor = db.rawQuery(sql, null);
        // Returns 0 when the table is empty, because moveToFirst fails and lastId keeps its
        // starting value.
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    lastId = cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
        }
        close();
        return lastId;
    }

    public void saveConversation(Folder conversation, boolean root) {
        openDatabase();
        String insert = "";
        int HiddenInt;
        if (conversation.isHidden()) {
            HiddenInt = 1;
        } else {
            HiddenInt = 0;
        }
        // A root save leaves ConverstionId out, so SQLite assigns one, normally the highest
        // existing id plus one (after 7 comes 8), and sets isSendingNow to 1 so
        // getSendingConversations will find the row.
        if (root) {
            // ParentId is taken from getOrder and isFromAdmin from isHidden, mirroring how the
            // read methods fill Folder.
            insert = "insert into  " + conversationTable + " (" + conversationColumns[2] + "," + conversationColumns[3] + "," + conversationColumns[4] + "," + conversationColumns[6] + "," + conversationColumns[7] + "," + conversationColumns[8] + ") values (" + conversation.getOrder() + ",?,?," + HiddenInt + ",1," + conversation.getCount() + ")";
            db.execSQL(insert, new Object[]{String.valueOf(conversation.getName()), String.valueOf(conversation.getPath())});
        } else {
            // A child save supplies its own ConverstionId and sets isSendingNow to 0; an id that
            // already exists makes execSQL throw a constraint error.
            insert = "insert into  " + conversationTable + " (" + conversationColumns[0] + "," + conversationColumns[2] + "," + conversationColumns[3] + "," + conversationColumns[4] + "," + conversationColumns[6] + "," + conversationColumns[7] + "," + conversationColumns[8] + ") values (" + conversation.getId() + "," + conversation.getOrder() + ",?,?," + HiddenInt + ",0," + conversation.getCount() + ")";
            db.execSQL(insert, new Object[]{String.valueOf(conversation.getName()), String.valueOf(conversation.getPath())});
        }
        // Logs the statement text with its ? placeholders, not the bound name and path.
        Log.e("query", insert);
        close();
    }
    public void markConversationSent(int id, int parentId) {
        openDatabase();
        // Clears the sending flag and moves the row under parentId in one statement, so it drops
        // out of getSendingConversations and, unless parentId is 0, out of the root queries.
        String update = "Update " + conversationTable + " set isSendingNow=0 , ParentId = "+parentId+" where ConverstionId= " + id;
        db.execSQL(update);
        close();
    }
    public void clearConversations() {
        openDatabase();
        // Deletes only conversation rows; favourites and notifications are left in place.
        String clear = "DELETE FROM " + conversationTable;
        db.execSQL(clear);
        close();
    }
}
