/*
 * Test screen that exercises DbAdapter with fixed sample values. On creation it runs one
 * insert-or-update of a score card, and its second button reads back the matching course row. A
 * course row is found by four strings, and the _scoreCardId taken from that row keys the score
 * card table together with a round. The helper methods share the mCursor field, so
 * retriveScoreCardId reads whatever cursor its caller left on a row. Each query is placed between
 * dbHelper.open() and close().
 */
package com.peldabex.database;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lannora.golfguide.R;

import java.util.ArrayList;

public class Dbtesting extends Activity {
	/**
	 * Created once in onCreate; every helper method depends on it being set before it is called.
	 */
	private DbAdapter dbHelper;
	private String countryName;
	private String courseName;
	private String mapName;
	private String userName;
	private String scoreCardId;
	/**
	 * Round number and eighteen hole values from the last score card row read by
	 * retriveScoreCardId; each read overwrites them.
	 */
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
	/**
	 * Shared cursor over course rows; retriveScoreCardId reads from this field, so a caller must
	 * leave it on the row it wants before calling.
	 */
	private Cursor mCursor;
	/**
	 * Cursor over score card rows for one id and round; whether it has rows decides between update
	 * and insert.
	 */
	private Cursor mCursor1;
	Button insert;
	Button retrive;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);
		dbHelper = new DbAdapter(Dbtesting.this );
		insert=(Button)findViewById(R.id.button1);
		retrive=(Button)findViewById(R.id.button2);
		
		
		// Runs with fixed arguments each time onCreate runs, so the score card table is written
		// before any button is pressed.
		insertOrUpdateScoreCard("ram","india","cricket","map");
		
		
		insert.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
								
			}
		});
		retrive.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dbHelper.open();
				// Uses the same four fixed values as the write in onCreate, so this reads back the
				// course row that write looked up.
				mCursor = dbHelper.fetchDataFromCoursesTable("ram","india","cricket","map");
				if(mCursor != null) {
					// Only the first matching row is read; when nothing matches, the fields keep
					// their earlier values.
					if (mCursor.getCount() > 0 && mCursor.moveToFirst()) {
						countryName=mCursor.getString(mCursor.getColumnIndex("_countryName"));
						courseName=mCursor.getString(mCursor.getColumnIndex("_courseName"));
						mapName=mCursor.getString(mCursor.getColumnIndex("_mapName"));
						scoreCardId=mCursor.getString(mCursor.getColumnIndex("_scoreCardId"));
					}
				}
				mCursor.close();
				dbHelper.close();
			}
		});
	}
	/**
	 * Looks up the course row for the four names and returns the round and hole values that
	 * retriveScoreCardId reads from it, or null when no row matches.
	 */
	private ArrayList<String> retriveScoreCardDataBasedOnCountyCourseMap(String countryName,String courseName,String mapName, String userName)
	{
		dbHelper.open();
		mCursor = dbHelper.fetchDataFromCoursesTable(countryName,courseName,mapName,userName);
		
		ArrayList<String> al = null;
		if(mCursor != null) {
			if (mCursor.getCount() > 0 && mCursor.moveToFirst()) {
				scoreCardId=mCursor.getString(mCursor.getColumnIndex("_scoreCardId"));
				// mCursor is still on the first course row here; retriveScoreCardId reads that
				// same cursor and closes it and the adapter.
				al = retriveScoreCardId(scoreCardId);
			}
		}
		mCursor.close();
		dbHelper.close();
		return al;
		
	}
	/**
	 * Finds the course row, then checks the score card table for round "round2" under its id: an
	 * existing row is updated with fixed hole strings, otherwise a row with a fixed id for
	 * "round1" is inserted.
	 */
	private void insertOrUpdateScoreCard(String countryName,String courseName,String mapName, String userName)
	{
		dbHelper.open();
		
		mCursor = dbHelper.fetchDataFromCoursesTable(countryName,courseName,mapName,userName);
		
		if(mCursor != null) {
			if (mCursor.getCount() > 0 && mCursor.moveToFirst()) {
				scoreCardId=mCursor.getString(mCursor.getColumnIndex("_scoreCardId"));
				// Shows the id that was found; an id of 7 gives the text Scorecard7.
				Toast.makeText(getApplicationContext(), "Scorecard"+scoreCardId, Toast.LENGTH_LONG).show();
				mCursor1 = dbHelper.fetchDataFromScoreCardTable(scoreCardId,"round2");
				// A null or empty cursor means the id has no row for that round, which selects the
				// insert branch.
				if(mCursor1 != null && mCursor1.getCount() > 0) {
						
					dbHelper.UpdateScoreCard(scoreCardId,"round2", "hole1111","hole222","hole333", "hole4", "hole5","hole6", "hole7", "hole8","hole9", "hole10", "hole11","hole12", "hole13", "hole14","hole15", "hole16", "hole17","hole18");
				}
				else
				{
					dbHelper.insertIntoScoreTable("saiindcrimap","round1", "hole1","hole2","hole3", "hole4", "hole5","hole6", "hole7", "hole8","hole9", "hole10", "hole11","hole12", "hole13", "hole14","hole15", "hole16", "hole17","hole18");
				
					dbHelper.close();
				}
				mCursor1.close();
			}
			mCursor.close();
		}
		dbHelper.close();
				
	}
		
	/**
	 * Returns the round number followed by holes 1 to 18, nineteen entries in all, read from the
	 * first row of the shared mCursor; the list stays empty when that cursor has no rows.
	 */
	private ArrayList<String> retriveScoreCardId(String scoreCardId)
	{
		ArrayList<String> al = new ArrayList<String>();
		dbHelper.open();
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
				al.add(_roundNumber);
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
	return al;	
	}
}
