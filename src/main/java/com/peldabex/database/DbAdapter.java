/*
 * Wraps a writable SQLite database from DataBaseHelper and offers insert, update, fetch and delete
 * calls for the CourseScore, ScoreCard and round tables. It also holds the table and column names
 * that DataBaseHelper's DDL uses. Callers must call open first, because every data method uses the
 * database field that open sets, and should call close when done. A course row links to its score
 * card rows through the shared card id, and score card rows are addressed by card id plus round
 * number.
 */
package com.peldabex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DbAdapter {



    /* Database helper and database used by the whole class */
    private DataBaseHelper dbHelper;
    /**
     * Null until open runs; every query and write in this class goes through it.
     */
    private SQLiteDatabase database;
    private Context context;


    /* Adapter constructor */
    public DbAdapter(Context context)
    {
        // Only the context is kept here; no database work happens until open.
        this.context=context;
    }

    /* Open database */

    public DbAdapter open()throws SQLException {
        // Each call to open builds a new helper, and getWritableDatabase creates or upgrades the
        // schema through DataBaseHelper on first use.
        this.dbHelper=new DataBaseHelper(context);
        this.database=dbHelper.getWritableDatabase();
        return this;
    }

    /* Close database */
    public void close() {
        // Closing the helper closes the database it handed out; open must run again before any
        // further data call.
        dbHelper.close();
    }

   /* Courses  score table column name*/
    public static final String GOLF_COURSE_TABLE_PRIMARY_KEY="_score_primary_key";
    /**
     * These names are also spliced into DataBaseHelper's CREATE TABLE IF NOT EXISTS text. Renaming
     * one here does not alter tables that already exist, so older databases would keep the
     * previous column.
     */
    public static final String GOLF_COURSE_USERNAME="_userName";
    public static final String GOLF_COURSE_COUNTRY_NAME="_countryName";
    public static final String GOLF_COURSE_COURSENAME="_courseName";
    public static final String GOLF_COURSE_MAPNAME="_mapName";
    public static final String GOLF_COURSE_SCORE_CARDID="_scoreCardId";


    /* courses score table  name*/
    private static final String GOLF_COURSE_TABLE_NAME="CourseScore";


    /* store data into courses table */

    public long insertIntoCourseTable(String mUserName,String mCountryName,String mCourseName,String mMapName,String mscoreCardID)
    {
        // Returns the new row id, or -1 if SQLite rejects the insert.
        ContentValues initialValues =createContentValues_course(mUserName,mCountryName,mCourseName,mMapName,mscoreCardID);
        return this.database.insert(GOLF_COURSE_TABLE_NAME, null, initialValues);

    }

   /* Score Card table column name*/
    public static final String GOLF_SCORE_SCORECARD_ID="_scoreCardId_pk";
    /**
     * Score card rows have no unique constraint on card id and round number. Inserting twice for
     * the same pair gives two rows, and the update, fetch and delete calls below match both of
     * them together.
     */
    public static final String GOLF_SCORE_ROUND_NUMBER="_roundNumber";
    public static final String GOLF_SCORE_HOLE1="_hole1";
    public static final String GOLF_SCORE_HOLE2="_hole2";
    public static final String GOLF_SCORE_HOLE3="_hole3";
    public static final String GOLF_SCORE_HOLE4="_hole4";
    /**
     * Holes 5, 9, 13, 17 and 18 are private; DataBaseHelper spells the same names as literals in
     * its DDL.
     */
    private static final String GOLF_SCORE_HOLE5="_hole5";
    public static final String GOLF_SCORE_HOLE6="_hole6";
    public static final String GOLF_SCORE_HOLE7="_hole7";
    public static final String GOLF_SCORE_HOLE8="_hole8";
    private static final String GOLF_SCORE_HOLE9="_hole9";
    public static final String GOLF_SCORE_HOLE10="_hole10";
    public static final String GOLF_SCORE_HOLE11="_hole11";
    public static final String GOLF_SCORE_HOLE12="_hole12";
    private static final String GOLF_SCORE_HOLE13="_hole13";
    public static final String GOLF_SCORE_HOLE14="_hole14";
    public static final String GOLF_SCORE_HOLE15="_hole15";
    public static final String GOLF_SCORE_HOLE16="_hole16";
    private static final String GOLF_SCORE_HOLE17="_hole17";
    private static final String GOLF_SCORE_HOLE18="_hole18";
    /* score Card table  name*/
    private static final String GOLF_SCORE_TABLE_NAME="ScoreCard";

    /* store data into score card table */

    public long insertIntoScoreTable(String mScoreCardID,String mRoundNumber,String mHole1,String mHole2,String mHole3,String mHole4,String mHole5,String mHole6,String mHole7,String mHole8,String mHole9,String mHole10,String mHole11,String mHole12,String mHole13,String mHole14,String mHole15,String mHole16,String mHole17,String mHole18)
    {
        // Hole values are stored as text exactly as given; nothing here checks that they are
        // numbers.
        ContentValues initialValues =createContentValues_scorecard(mScoreCardID,mRoundNumber,mHole1,mHole2,mHole3,mHole4,mHole5,mHole6,mHole7,mHole8,mHole9,mHole10,mHole11,mHole12,mHole13,mHole14,mHole15,mHole16,mHole17,mHole18);
        return this.database.insert(GOLF_SCORE_TABLE_NAME, null, initialValues);

    }

    private ContentValues createContentValues_scorecard(String mScoreCardID,String mRoundNumber,String mHole1,String mHole2,String mHole3,String mHole4,String mHole5,String mHole6,String mHole7,String mHole8,String mHole9,String mHole10,String mHole11,String mHole12,String mHole13,String mHole14,String mHole15,String mHole16,String mHole17,String mHole18)
    {
        ContentValues values=new ContentValues();
        // The card id and round number become the lookup keys for UpdateScoreCard,
        // fetchDataFromScoreCardTable and deleteDataFromScoreCardTable.
        values.put(GOLF_SCORE_SCORECARD_ID, mScoreCardID);
        values.put(GOLF_SCORE_ROUND_NUMBER, mRoundNumber);
        values.put(GOLF_SCORE_HOLE1, mHole1);
        values.put(GOLF_SCORE_HOLE2, mHole2);
        values.put(GOLF_SCORE_HOLE3, mHole3);
        values.put(GOLF_SCORE_HOLE4, mHole4);
        values.put(GOLF_SCORE_HOLE5, mHole5);
        values.put(GOLF_SCORE_HOLE6, mHole6);
        values.put(GOLF_SCORE_HOLE7, mHole7);
        values.put(GOLF_SCORE_HOLE8, mHole8);
        values.put(GOLF_SCORE_HOLE9, mHole9);
        values.put(GOLF_SCORE_HOLE10, mHole10);
        values.put(GOLF_SCORE_HOLE11, mHole11);
        values.put(GOLF_SCORE_HOLE12, mHole12);
        values.put(GOLF_SCORE_HOLE13, mHole13);
        values.put(GOLF_SCORE_HOLE14, mHole14);
        values.put(GOLF_SCORE_HOLE15, mHole15);
        values.put(GOLF_SCORE_HOLE16, mHole16);
        values.put(GOLF_SCORE_HOLE17, mHole17);
        values.put(GOLF_SCORE_HOLE18, mHole18);
        return values;
    }



    /* Update Score Card table based on Scorecard ID and round number */


    public long UpdateScoreCard(String mScoreCardID,String mRoundNumber,String mHole1,String mHole2,String mHole3,String mHole4,String mHole5,String mHole6,String mHole7,String mHole8,String mHole9,String mHole10,String mHole11,String mHole12,String mHole13,String mHole14,String mHole15,String mHole16,String mHole17,String mHole18)
    {
        // Only the eighteen hole columns are rewritten; the card id and round number select the
        // rows and stay unchanged.
        ContentValues updateValues =update_scorecard(mHole1,mHole2,mHole3,mHole4,mHole5,mHole6,mHole7,mHole8,mHole9,mHole10,mHole11,mHole12,mHole13,mHole14,mHole15,mHole16,mHole17,mHole18);
        // Returns the count of rows changed, which is 0 when no row has that card id and round
        // number.
        return this.database.update(GOLF_SCORE_TABLE_NAME, updateValues, DbAdapter.GOLF_SCORE_SCORECARD_ID+"=? AND " +DbAdapter.GOLF_SCORE_ROUND_NUMBER+"=?", new String[] { mScoreCardID,mRoundNumber });

    }
    private ContentValues update_scorecard(String mHole1,String mHole2,String mHole3,String mHole4,String mHole5,String mHole6,String mHole7,String mHole8,String mHole9,String mHole10,String mHole11,String mHole12,String mHole13,String mHole14,String mHole15,String mHole16,String mHole17,String mHole18)
    {
        ContentValues values=new ContentValues();
        values.put(GOLF_SCORE_HOLE1, mHole1);
        values.put(GOLF_SCORE_HOLE2, mHole2);
        values.put(GOLF_SCORE_HOLE3, mHole3);
        values.put(GOLF_SCORE_HOLE4, mHole4);
        values.put(GOLF_SCORE_HOLE5, mHole5);
        values.put(GOLF_SCORE_HOLE6, mHole6);
        values.put(GOLF_SCORE_HOLE7, mHole7);
        values.put(GOLF_SCORE_HOLE8, mHole8);
        values.put(GOLF_SCORE_HOLE9, mHole9);
        values.put(GOLF_SCORE_HOLE10, mHole10);
        values.put(GOLF_SCORE_HOLE11, mHole11);
        values.put(GOLF_SCORE_HOLE12, mHole12);
        values.put(GOLF_SCORE_HOLE13, mHole13);
        values.put(GOLF_SCORE_HOLE14, mHole14);
        values.put(GOLF_SCORE_HOLE15, mHole15);
        values.put(GOLF_SCORE_HOLE16, mHole16);
        values.put(GOLF_SCORE_HOLE17, mHole17);
        values.put(GOLF_SCORE_HOLE18, mHole18);
        return values;
    }


    /**
     * Fills the CourseScore columns; the card id stored here links a course to its ScoreCard rows.
     */
    private ContentValues createContentValues_course(String mUserName,String mCountryName,String mCourseName,String mMapName,String mCardID)
    {
        ContentValues values=new ContentValues();
        values.put(GOLF_COURSE_USERNAME, mUserName);
        values.put(GOLF_COURSE_COUNTRY_NAME, mCountryName);
        values.put(GOLF_COURSE_COURSENAME, mCourseName);
        values.put(GOLF_COURSE_MAPNAME, mMapName);
        values.put(GOLF_COURSE_SCORE_CARDID, mCardID);
        return values;
    }


    /* Fetch Data Course table where username , country , course name (mapname is not used) */

    public Cursor fetchDataFromCoursesTable(String name , String country , String place , String mapname)
    {
        Cursor cursor=null;
        try
        {


            // On a query error the exception is printed and null is returned, so callers must
            // handle a null cursor as well as an empty one.
            cursor=this.database.rawQuery("SELECT * FROM "+GOLF_COURSE_TABLE_NAME+" where " + GOLF_COURSE_USERNAME+"=? AND "+GOLF_COURSE_COUNTRY_NAME+"=? AND "+GOLF_COURSE_COURSENAME+"=?", new String[] { name,country,place });
        }
        catch (Exception e)
        {
            e.printStackTrace();

        }
        return cursor;
    }

   /* delete data from ScoreCard table based on scorecard id and round number*/
    public void deleteDataFromScoreCardTable(String mScoreCardID,String mRoundNumber)
    {
        // Deletes every row with this card id and round number; other rounds of the same card
        // remain.
        this.database.delete(GOLF_SCORE_TABLE_NAME,GOLF_SCORE_SCORECARD_ID+"=? AND " +GOLF_SCORE_ROUND_NUMBER+"=?", new String[] { mScoreCardID,mRoundNumber });

    }


    /* Fetch Data From Score Card Table based on Scorecard ID and Round number*/

    public Cursor fetchDataFromScoreCardTable(String scoreCardID , String rNumber)
    {

        // Can yield more than one row if the same card id and round number were inserted more than
        // once.
        return this.database.rawQuery("SELECT * FROM "+GOLF_SCORE_TABLE_NAME+" where "+GOLF_SCORE_SCORECARD_ID+"=? AND "+GOLF_SCORE_ROUND_NUMBER+"=?", new String[] { scoreCardID,rNumber});
    }

    /* fetch all data from score card table */

    public Cursor fetchalldata()
    {
        // Returns every score card row for all cards and rounds, with no filter and no ordering.
        return this.database.rawQuery("SELECT * FROM "+GOLF_SCORE_TABLE_NAME,null);
    }

    /*********************** Round Table *********************************************************/

    public static final String GOLF_ROUND_TABLE_NAME="round";
    /**
     * Each round id has one row, holding four text values in round_1 to round_4.
     */
    public static final String GOLF_ROUND_ID="round_id";
    public static final String GOLF_ROUND_1="round_1";
    public static final String GOLF_ROUND_2="round_2";
    public static final String GOLF_ROUND_3="round_3";
    public static final String GOLF_ROUND_4="round_4";
    public static final String GOLF_ROUND_DEFAULT="default";

    /* store default data into round  table */

    public long insertDefaultValuesIntoRoundTable(String round_id)
    {
        // Seeds all four round columns with fixed default strings. Because round_id is the primary
        // key, insert returns -1 when a row with this id already exists.
        return insertValuesIntoRoundTable(round_id,"Rd1/P|1","Rd1/P|2","Rd1/P|3","Rd1/P|4");
    }

    private long insertValuesIntoRoundTable(String round_id , String r1 , String r2 , String r3 , String r4)
    {
        ContentValues values=new ContentValues();
        values.put(GOLF_ROUND_1,r1);
        values.put(GOLF_ROUND_2,r2);
        values.put(GOLF_ROUND_3,r3);
        values.put(GOLF_ROUND_4,r4);
        values.put(GOLF_ROUND_ID,round_id);
        return this.database.insert(GOLF_ROUND_TABLE_NAME,null,values);
    }


    /* update round table value based on round id */

    public int updateValuesIntoRoundTable(String round_id,String round_column,String round_value )
    {
        ContentValues values=new ContentValues();
        // round_column is used as a column name, so it must be one of round_1 to round_4.
        values.put(round_column,round_value);
        // Returns the number of rows changed: 1 when the id exists and 0 otherwise, since round_id
        // is unique.
        return this.database.update(GOLF_ROUND_TABLE_NAME, values, DbAdapter.GOLF_ROUND_ID+"=?", new String[] { round_id });

    }


    /* fetch data from round  table */

    public Cursor fetchDataFromRoundTable(String ID)
    {
        // An empty cursor means the id is absent; the caller must close it.
        return this.database.rawQuery("SELECT * FROM "+GOLF_ROUND_TABLE_NAME+" where "+GOLF_ROUND_ID+"=?",new String[]{ID});
    }


    /* delete data in round  table based on round id */
    public void deleteRoundName(String roundid)
    {
        // Removes the single row with this id; a missing id deletes nothing.
        this.database.delete(GOLF_ROUND_TABLE_NAME,GOLF_ROUND_ID+"=?", new String[] { roundid });
    }


    /******************* Push Notification ****************************** **/
    public static final String PUSH_TABLE_NAME="Notifocation_Table";
    /**
     * DataBaseHelper builds the notification table and its queries from these names, and its
     * insertNotification writes the same names as literal keys, so they must change together.
     */
    public static final String PUSH_ID="id";
    public static final String PUSH_TIME="column";
    public static final String PUSH_MSG="msg";
    public static final String PUSH_USERNAME="name";
}
