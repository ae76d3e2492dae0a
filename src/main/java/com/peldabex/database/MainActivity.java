/*
 * Score card store built on DbAdapter; it takes a Context instead of being an Activity itself. A
 * course row is found by country, course, map and user name, and its _scoreCardId together with a
 * round number then keys the score card table, whose rows hold eighteen hole values. Reads return
 * hole values as string lists. Writes check whether the id and round already have a row to choose
 * between update and insert, and deletion blanks the holes. Score and hole values live in instance
 * fields, so one instance carries them from one call to the next.
 */
package com.peldabex.database;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.widget.Button;

import java.io.File;
import java.util.ArrayList;

public class MainActivity {
	/**
	 * Built in the constructor; each public method opens it, and most of them close it before
	 * returning.
	 */
	private DbAdapter dbHelper;
	Button insert;
	private String userName;
	private String countryName;
	private String courseName;
	private String mapName;
	private String scoreCardId;
	private String _roundNumber;
	private String _hole1;
	private String _hole2;
	private String _hole3;
	private String _hole4;
	private String _hole5;
	private String _hole6;
	private String _hole7;
	private String _hole8;
	private String _hole9;
	private String _hole10;
	private String _hole11;
	private String _hole12;
	private String _hole13;
	private String _hole14;
	private String _hole15;
	private String _hole16;
	private String _hole17;
	private String _hole18;
	private Cursor mCursor1;
	Button retrive;
	/**
	 * Hole values for the write in progress; insertOrUpdateScoreCard only assigns those that
	 * scoreData reaches, so the rest keep the values from an earlier call, or null on the first
	 * call.
	 */
	private String score1;
	private String score2;
	private String score3;
	private String score4;
	private String score5;
	private String score6;
	private String score7;
	private String score8;
	private String score9;
	private String score10;
	private String score11;
	private String score12;
	private String score13;
	private String score14;
	private String score15;
	private String score16;
	private String score17;
	private String score18;
	private Context mContext;
	
	public MainActivity(Context activity)
	{
		this.mContext = activity;
		dbHelper = new DbAdapter(mContext);
	}
	/**
	 * Opens the adapter and returns what DbAdapter.insertIntoCourseTable gives for the new course
	 * row; it does not close the adapter, and the caller in this class closes it afterwards.
	 */
	public long insertIntoCoursesTable(String countryName,String courseName,String mapName, String userName, String nextTableKey)
	{
		dbHelper.open();
		return dbHelper.insertIntoCourseTable(countryName,courseName,mapName,userName, nextTableKey);
	}	
	/**
	 * Returns the eighteen hole values stored for roundNumber under the course's score card, or
	 * null when no course row matches, in which case a course row is created before returning.
	 */
	public ArrayList<String> retriveScoreCardDataBasedOnCountyCourseMapFromCoursesTable(String countryName,String courseName,String mapName, String userName, String roundNumber)
	{
		dbHelper.open();
		Cursor mCursor = dbHelper.fetchDataFromCoursesTable(countryName,courseName,mapName,userName);
		
		ArrayList<String> al = null;
		if(mCursor != null && mCursor.getCount() > 0) {
			if (mCursor.moveToFirst()) {
				// Every matching course row is visited, but al is replaced on each pass, so the
				// list returned belongs to the last row.
				do {
				    scoreCardId =mCursor.getString(mCursor.getColumnIndex("_scoreCardId"));
				    // An id with no row for roundNumber gives an empty list, not null.
				    al =  retriveScoreCardId(scoreCardId,roundNumber);
				    System.out.println("Ash" + al);
				}while (mCursor.moveToNext());
			}
					
			mCursor.close();
			dbHelper.close();
			return al;
		}
		
		// Reached with a null or empty cursor; the adapter is closed here before
		// insertIntoCoursesTable reopens it.
		if(mCursor != null) mCursor.close();
		dbHelper.close();
		// No course row yet: create one keyed by the concatenated names
		insertIntoCoursesTable(countryName,courseName,mapName,userName,countryName+courseName+mapName+userName);
		// Closes the connection that insertIntoCoursesTable left open.
		dbHelper.close();
		return null;
		
	}
	
   /**
    * Writes scoreData as hole 1 onward for roundNumber under the course's score card id, updating
    * an existing row or inserting a new one; nothing is written when no course row matches.
    */
   public void insertOrUpdateScoreCard(String countryName,String courseName,String mapName, String userName, String roundNumber, ArrayList<String> scoreData)
	{
		dbHelper.open();
		Cursor mCursor = dbHelper.fetchDataFromCoursesTable(countryName,courseName,mapName,userName);
		if(mCursor != null) {
			if (mCursor.getCount() > 0 ) {
				if(mCursor.moveToFirst()){
				scoreCardId=mCursor.getString(mCursor.getColumnIndex("_scoreCardId"));
				
				// Checks whether this id already has a row for roundNumber; the result decides
				// between update and insert.
				mCursor1 = dbHelper.fetchDataFromScoreCardTable(scoreCardId,roundNumber);
				if(mCursor1 != null && mCursor1.getCount() > 0) {
						// Each guard copies one entry only when the list is long enough, so a list
						// of 3 sets score1 to score3 while score4 to score18 keep earlier values;
						// entries past the eighteenth are ignored.
						if(scoreData.size()>=1){
						score1=scoreData.get(0);}
						if(scoreData.size()>=2){
						score2=scoreData.get(1);}
						if(scoreData.size()>=3){
						score3=scoreData.get(2);}
						if(scoreData.size()>=4){
						score4=scoreData.get(3);}
						if(scoreData.size()>=5){
						score5=scoreData.get(4);}
						if(scoreData.size()>=6){
						score6=scoreData.get(5);}
						if(scoreData.size()>=7){
						score7=scoreData.get(6);}
						if(scoreData.size()>=8){
						score8=scoreData.get(7);}
						if(scoreData.size()>=9){
						score9=scoreData.get(8);}
						if(scoreData.size()>=10){
						score10=scoreData.get(9);}
						if(scoreData.size()>=11){
						score11=scoreData.get(10);}
						if(scoreData.size()>=12){
						score12=scoreData.get(11);}
						if(scoreData.size()>=13){
						score13=scoreData.get(12);}
						if(scoreData.size()>=14){
						score14=scoreData.get(13);}
						if(scoreData.size()>=15){
						score15=scoreData.get(14);}
						if(scoreData.size()>=16){
						score16=scoreData.get(15);}
						if(scoreData.size()>=17){
						score17=scoreData.get(16);}
						if(scoreData.size()>=18){
						score18=scoreData.get(17);}
						
						// All eighteen fields are passed, including those that scoreData did not
						// refresh.
						dbHelper.UpdateScoreCard(scoreCardId,roundNumber, score1, score2,score3,score4,score5,score6,score7,score8,score9,score10, score11, score12, score13, score14, score15, score16, score17, score18);
				}
				else
				{
					File externalStorage = Environment.getExternalStorageDirectory();
					File myFile = new File(externalStorage, "file.txt");
					// Copies scoreData the same way the update branch does, with the same
					// carry-over of unset fields.
					if(scoreData.size()>=1){
					score1=scoreData.get(0);}
					if(scoreData.size()>=2){
					score2=scoreData.get(1);}
					if(scoreData.size()>=3){
					score3=scoreData.get(2);}
					if(scoreData.size()>=4){
					score4=scoreData.get(3);}
					if(scoreData.size()>=5){
					score5=scoreData.get(4);}
					if(scoreData.size()>=6){
					score6=scoreData.get(5);}
					if(scoreData.size()>=7){
					score7=scoreData.get(6);}
					if(scoreData.size()>=8){
					score8=scoreData.get(7);}
					if(scoreData.size()>=9){
					score9=scoreData.get(8);}
					if(scoreData.size()>=10){
					score10=scoreData.get(9);}
					if(scoreData.size()>=11){
					score11=scoreData.get(10);}
					if(scoreData.size()>=12){
					score12=scoreData.get(11);}
					if(scoreData.size()>=13){
					score13=scoreData.get(12);}
					if(scoreData.size()>=14){
					score14=scoreData.get(13);}
					if(scoreData.size()>=15){
					score15=scoreData.get(14);}
					if(scoreData.size()>=16){
					score16=scoreData.get(15);}
					if(scoreData.size()>=17){
					score17=scoreData.get(16);}
					if(scoreData.size()>=18){
					score18=scoreData.get(17);}
					// Inserts a new row for the id and round with the same eighteen values.
					dbHelper.insertIntoScoreTable(scoreCardId,roundNumber, score1, score2,score3,score4,score5,score6,score7,score8,score9,score10, score11, score12, score13, score14, score15, score16, score17, score18);
				dbHelper.close();
				}
				mCursor1.close();
		}
			}
			mCursor.close();
		}
		dbHelper.close();
	}
   /**
    * Clears a round by writing empty strings to all eighteen holes through an update, so the row
    * stays in place; only the first course row that matches the names is used.
    */
   public void deleteScoreCard(String countryName,String courseName,String mapName, String userName, String roundNumber)
	{
		dbHelper.open();
		Cursor mCursor = dbHelper.fetchDataFromCoursesTable(countryName,courseName,mapName,userName);
		if(mCursor != null) {
			if (mCursor.getCount() > 0 ) {
				if(mCursor.moveToFirst()){
				scoreCardId=mCursor.getString(mCursor.getColumnIndex("_scoreCardId"));
				
				dbHelper.UpdateScoreCard(scoreCardId,roundNumber, "", "","","","","","","","","", "", "", "", "", "", "", "", "");
					}
		}
			mCursor.close();
			}
		dbHelper.close();
	}	
	/**
	 * Returns holes 1 to 18 of the first score card row for the id and round, without the round
	 * number; the list is empty when no row matches.
	 */
	private ArrayList<String> retriveScoreCardId(String scoreCardId, String roundNumber)
	{
		ArrayList<String> al = new ArrayList<String>();

		// A NullPointerException inside this block, such as one from closing a null cursor, is
		// caught, and the list built so far is returned.
		try{
		dbHelper.open();
		Cursor mCursor = dbHelper.fetchDataFromScoreCardTable(scoreCardId,roundNumber);
		 
		if(mCursor != null) {
			if (mCursor.getCount() > 0 && mCursor.moveToFirst()) {
					
				_roundNumber=mCursor.getString(mCursor.getColumnIndex("_roundNumber"));
				_hole1=mCursor.getString(mCursor.getColumnIndex("_hole1"));
				_hole2=mCursor.getString(mCursor.getColumnIndex("_hole2"));
				_hole3=mCursor.getString(mCursor.getColumnIndex("_hole3"));
				_hole4=mCursor.getString(mCursor.getColumnIndex("_hole4"));
				_hole5=mCursor.getString(mCursor.getColumnIndex("_hole5"));
				_hole6=mCursor.getString(mCursor.getColumnIndex("_hole6"));
				_hole7=mCursor.getString(mCursor.getColumnIndex("_hole7"));
				_hole8=mCursor.getString(mCursor.getColumnIndex("_hole8"));
				_hole9=mCursor.getString(mCursor.getColumnIndex("_hole9"));
				_hole10=mCursor.getString(mCursor.getColumnIndex("_hole10"));
				_hole11=mCursor.getString(mCursor.getColumnIndex("_hole11"));
				_hole12=mCursor.getString(mCursor.getColumnIndex("_hole12"));
				_hole13=mCursor.getString(mCursor.getColumnIndex("_hole13"));
				_hole14=mCursor.getString(mCursor.getColumnIndex("_hole14"));
				_hole15=mCursor.getString(mCursor.getColumnIndex("_hole15"));
				_hole16=mCursor.getString(mCursor.getColumnIndex("_hole16"));
				_hole17=mCursor.getString(mCursor.getColumnIndex("_hole17"));
				_hole18=mCursor.getString(mCursor.getColumnIndex("_hole18"));
				
				al.add(_hole1);
				al.add(_hole2);
				al.add(_hole3);
				al.add(_hole4);
				al.add(_hole5);
				al.add(_hole6);
				al.add(_hole7);
				al.add(_hole8);
				al.add(_hole9);
				al.add(_hole10);
				al.add(_hole11);
				al.add(_hole12);
				al.add(_hole13);
				al.add(_hole14);
				al.add(_hole15);
				al.add(_hole16);
				al.add(_hole17);
				al.add(_hole18);
			}
		}
		mCursor.close();
		dbHelper.close();
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
	return al;	
	}
	/**
	 * Flattens every row that DbAdapter.fetchalldata returns into one list, eighteen hole values
	 * per row in cursor order, with no round numbers or row markers; with two rows the list has 36
	 * entries and the second row's hole 1 is at index 18.
	 */
	public ArrayList<String> fetchalldata()
	{
		ArrayList<String> al = new ArrayList<String>();
		try
		{
			dbHelper.open();
			Cursor mCursor = dbHelper.fetchalldata();
			if(mCursor != null) {
				if (mCursor.getCount() > 0 && mCursor.moveToFirst()) {
					do{
					_roundNumber=mCursor.getString(mCursor.getColumnIndex("_roundNumber"));
					_hole1=mCursor.getString(mCursor.getColumnIndex("_hole1"));
					_hole2=mCursor.getString(mCursor.getColumnIndex("_hole2"));
					_hole3=mCursor.getString(mCursor.getColumnIndex("_hole3"));
					_hole4=mCursor.getString(mCursor.getColumnIndex("_hole4"));
					_hole5=mCursor.getString(mCursor.getColumnIndex("_hole5"));
					_hole6=mCursor.getString(mCursor.getColumnIndex("_hole6"));
					_hole7=mCursor.getString(mCursor.getColumnIndex("_hole7"));
					_hole8=mCursor.getString(mCursor.getColumnIndex("_hole8"));
					_hole9=mCursor.getString(mCursor.getColumnIndex("_hole9"));
					_hole10=mCursor.getString(mCursor.getColumnIndex("_hole10"));
					_hole11=mCursor.getString(mCursor.getColumnIndex("_hole11"));
					_hole12=mCursor.getString(mCursor.getColumnIndex("_hole12"));
					_hole13=mCursor.getString(mCursor.getColumnIndex("_hole13"));
					_hole14=mCursor.getString(mCursor.getColumnIndex("_hole14"));
					_hole15=mCursor.getString(mCursor.getColumnIndex("_hole15"));
					_hole16=mCursor.getString(mCursor.getColumnIndex("_hole16"));
					_hole17=mCursor.getString(mCursor.getColumnIndex("_hole17"));
					_hole18=mCursor.getString(mCursor.getColumnIndex("_hole18"));
					// The round number is only printed, so callers can tell rows apart only by
					// position in the list.
					System.out.println("round" + _roundNumber);
				
					al.add(_hole1);
					al.add(_hole2);
					al.add(_hole3);
					al.add(_hole4);
					al.add(_hole5);
					al.add(_hole6);
					al.add(_hole7);
					al.add(_hole8);
					al.add(_hole9);
					al.add(_hole10);
					al.add(_hole11);
					al.add(_hole12);
					al.add(_hole13);
					al.add(_hole14);
					al.add(_hole15);
					al.add(_hole16);
					al.add(_hole17);
					al.add(_hole18);
					System.out.println(al + "ashall data");		
					}while (mCursor.moveToNext());	
					}
			}
			
			mCursor.close();
			dbHelper.close();
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
	return al;

}
	
}
