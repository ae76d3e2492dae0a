/*
 * Owns the SQLite schema for course scores, score cards, rounds and push notifications, and
 * creates all four tables on first open. Upgrading rebuilds the round table. Column names come
 * from DbAdapter constants, so the DDL here must agree with DbAdapter's reads and writes. Besides
 * the schema, this class stores, lists and deletes notification rows itself, while the other
 * tables are reached through DbAdapter.
 */
package com.peldabex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.peldabex.utils.Notification_Item;

import java.util.ArrayList;

public class DataBaseHelper extends SQLiteOpenHelper {


    private static String DATABASE_NAME = "ashDatabase23";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases; onCreate runs only
     * when the database does not exist yet.
     */
    public static int DATABASE_VERSION =3;
    private static final String MY_TABLE_GOLF_COURSES = "CREATE TABLE IF NOT EXISTS "+"CourseScore"+"("+DbAdapter.GOLF_COURSE_TABLE_PRIMARY_KEY+" integer primary key autoincrement,"+ DbAdapter.GOLF_COURSE_USERNAME +" text,"+DbAdapter.GOLF_COURSE_COUNTRY_NAME+" text,"+DbAdapter.GOLF_COURSE_COURSENAME+" text,"+DbAdapter.GOLF_COURSE_MAPNAME+" text,"+ DbAdapter.GOLF_COURSE_SCORE_CARDID+" text"+")";
    /**
     * Holes 5, 9, 13, 17 and 18 are written as literals because their DbAdapter constants are
     * private; the literals must stay identical to those constants, which DbAdapter uses when it
     * inserts and updates.
     */
    private static final String MY_TABLE_GOLF_SCORECARD = "CREATE TABLE IF NOT EXISTS "+"ScoreCard"+"("+"_score_card_primary_key"+" integer primary key autoincrement,"+DbAdapter.GOLF_SCORE_SCORECARD_ID+" text,"+DbAdapter.GOLF_SCORE_ROUND_NUMBER+" text,"+DbAdapter.GOLF_SCORE_HOLE1+" text,"+DbAdapter.GOLF_SCORE_HOLE2+" text,"+DbAdapter.GOLF_SCORE_HOLE3+" text,"+DbAdapter.GOLF_SCORE_HOLE4+" text,"+  "_hole5" +" text,"+DbAdapter.GOLF_SCORE_HOLE6+" text,"+DbAdapter.GOLF_SCORE_HOLE7+" text,"+DbAdapter.GOLF_SCORE_HOLE8+" text,"+ "_hole9" +" text,"+DbAdapter.GOLF_SCORE_HOLE10+" text,"+DbAdapter.GOLF_SCORE_HOLE11+" text,"+DbAdapter.GOLF_SCORE_HOLE12+" text,"+ "_hole13" +" text,"+DbAdapter.GOLF_SCORE_HOLE14+" text,"+DbAdapter.GOLF_SCORE_HOLE15+" text,"+DbAdapter.GOLF_SCORE_HOLE16+" text,"+ "_hole17" +" text,"+ "_hole18" +" text"+")";
    /**
     * The round id is a text primary key, so only one row can exist per id.
     */
    private static final String MY_TABLE_GOLF_ROUND = "CREATE TABLE IF NOT EXISTS "+ DbAdapter.GOLF_ROUND_TABLE_NAME+"(" +DbAdapter.GOLF_ROUND_ID +" text primary key," + DbAdapter.GOLF_ROUND_1 + " text," + DbAdapter.GOLF_ROUND_2 + " text," + DbAdapter.GOLF_ROUND_3 + " text," + DbAdapter.GOLF_ROUND_4 + " text" + ")";
    private static final String Notification_table = "CREATE TABLE IF NOT EXISTS "+ DbAdapter.PUSH_TABLE_NAME +"(" +DbAdapter.PUSH_ID +" integer primary key autoincrement," +DbAdapter.PUSH_USERNAME+" text,"+ DbAdapter.PUSH_MSG +" text,"+DbAdapter.PUSH_TIME +" text)";

    public DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every statement uses IF NOT EXISTS, so running one against a database that already has
        // the table leaves that table and its rows as they are.
        db.execSQL(MY_TABLE_GOLF_COURSES);
        db.execSQL(MY_TABLE_GOLF_SCORECARD);
        db.execSQL(MY_TABLE_GOLF_ROUND);
        db.execSQL(Notification_table);
    }



    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
       // Reaching version 3 drops the round table with all its rows and recreates it empty. The
       // notification table below is created on any upgrade if it is missing, and the course and
       // score card tables are left untouched.
       if(newVersion == 3)
       {
           // recreate the round table
           db.execSQL("DROP TABLE IF EXISTS "+DbAdapter.GOLF_ROUND_TABLE_NAME);
           db.execSQL(MY_TABLE_GOLF_ROUND);
       }
        db.execSQL(Notification_table);
    }

    /* store a user's notification msg and time in data base table  */
    public boolean insertNotification (String userName,String Msg,String time) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // The keys match DbAdapter.PUSH_USERNAME, PUSH_MSG and PUSH_TIME; the user name is what
        // getAllData filters on.
        contentValues.put("name",userName);
        contentValues.put("msg",Msg);
        contentValues.put("column",time);
        // The id comes from the autoincrement key; true is returned whatever insert reports.
        db.insert(DbAdapter.PUSH_TABLE_NAME, null, contentValues);
        return true;
    }

    /* get all the notification title and msg from data base table  */
    public ArrayList<Notification_Item> getAllData(String username) {
        ArrayList<Notification_Item> list = new ArrayList<Notification_Item>();
        Cursor cursor = null;
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery;
        // Rows are filtered by user and sorted by descending autoincrement id, so the most
        // recently inserted notification comes first.
        selectQuery = "select * from " + DbAdapter.PUSH_TABLE_NAME+" where "+DbAdapter.PUSH_USERNAME+"=?" + " ORDER BY " +DbAdapter.PUSH_ID+ " DESC";
        try {
            cursor = db.rawQuery(selectQuery, new String[]{username});
            if (cursor.moveToFirst()) {
                do {
                    Notification_Item item=new Notification_Item();
                    // Values are read by column name, so the column order in the table does not
                    // matter here.
                    item.setId(cursor.getString(cursor.getColumnIndex(DbAdapter.PUSH_ID)));
                    item.setTime(cursor.getString(cursor.getColumnIndex(DbAdapter.PUSH_TIME)));
                    item.setMsg(cursor.getString(cursor.getColumnIndex(DbAdapter.PUSH_MSG)));
                    list.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On a query error the exception is printed and whatever was gathered so far is returned;
        // with no matching rows the list is empty.
        return list;
    }

    /* delete notification title and msg from data base table  */
    public boolean deleteNotification(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // "id" is DbAdapter.PUSH_ID, the autoincrement key that getAllData puts into each
        // Notification_Item; the method returns true whether or not a row matched.
        db.delete(DbAdapter.PUSH_TABLE_NAME, "id=?", new String[]{id});
        return true;
    }

}
