/*
 * Shows an editable golf scorecard as a grid of seven rows and one column per hole, and keeps it
 * in sync with stored data. The first three rows come from the CSV file named in the launching
 * intent. The last four hold round scores, loaded from and saved to a store keyed by the Golf
 * singleton's user, country, course and map id. onCreate reads the CSV, sets NO_OF_COLUMNS from
 * the hole count, inflates the grid, and only then fills it and attaches listeners. Tapping a
 * score cell swaps its TextView for an EditText; Enter copies the text back, saves all four rows
 * and recomputes totals. Four header frames rename the players through DbAdapter, and menu items
 * share the card as a PDF or reset it.
 */
package com.peldabex.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.lannora.golfguide.R;
import com.peldabex.csv.CSVFile;
import com.peldabex.csv.Edit;
import com.peldabex.database.DbAdapter;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens for clicks on the four player header frames and for editor actions from their name
 * EditTexts; grid cells use their own anonymous listeners instead.
 */
public class ScoreCard extends AppCompatActivity implements OnClickListener, TextView.OnEditorActionListener {
	/**
	 * Children 0 to 2 are the hole, par and stroke rows; children 3 to 6 are the round rows. Each
	 * child is a TableRow of FrameLayouts holding a button1 TextView and an edit1 EditText.
	 */
	TableLayout tl;
	ArrayList<String> player;
	/**
	 * One list of cell strings per round row. It stays empty when nothing was loaded, and setData
	 * replaces it with lists read from the grid.
	 */
	ArrayList<ArrayList<String>> allPlayers;
	/**
	 * The grid cell currently open for editing, set by the cell click listener and read by the
	 * Enter key listener and onBackPressed.
	 */
	private TextView globaltv;
	protected EditText globalet;
	/**
	 * Static, so the value is shared by every instance of this activity; it is overwritten with
	 * the CSV hole count before the grid is built.
	 */
	private static int NO_OF_COLUMNS=18;
	/**
	 * Three header rows plus four round rows; saveData and the totals code rely on exactly four
	 * rows after the headers.
	 */
	private static int NO_OF_ROWS=7;
	int tableColId=0;
	int tableRowId=0;  
	int columnIndex=0;
	int rowIndex=0;
	private String unitTxtPath;
	private com.peldabex.database.MainActivity db;
	/**
	 * Lets only one grid cell be open at a time: opening a cell sets it false, and Enter sets it
	 * true again.
	 */
	Boolean clickFocus=true;
	FrameLayout mPlayer1;
	FrameLayout mPlayer2;
	FrameLayout mPlayer3;
	FrameLayout mPlayer4;
	private TextView player1total;
	private TextView player2total;
	private TextView player3total;
	private TextView player4total;
	private TextView parTotalTv;
	/**
	 * Sum of the second CSV column, the same values collected into storkeValues.
	 */
	private int parTotal;
	private ArrayList<Integer> holeNumbers;
	private ArrayList<Integer> parValues;
	private ArrayList<Integer> storkeValues;
	private String csvPath;
	private boolean isShown;
	TextView mSelectedTextView;
	EditText mSelectedEditText;
	private TextView mTVPlayer4;
	private EditText mETPlayer4;
	/**
	 * Opened in onCreate and closed in onDestroy; it serves the player-name row keyed by the round
	 * id.
	 */
	private DbAdapter dbAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_card);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setIcon(R.drawable.ic_launcher);
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>\tGolfing Guide</font>"));
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xff6DAD86));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		player1total = (TextView)findViewById(R.id.player1total);
		player2total = (TextView)findViewById(R.id.player2total);
		player3total = (TextView)findViewById(R.id.player3total);
		player4total = (TextView)findViewById(R.id.player4total);
		parTotalTv = (TextView)findViewById(R.id.partotal);
		mPlayer4 = (FrameLayout)findViewById(R.id.player4);
		mPlayer4.setOnClickListener(this);
		TextView mTvPlayer4 = (TextView)findViewById(R.id.player4_tv);
		mPlayer3 = (FrameLayout)findViewById(R.id.player3);
		mPlayer3.setOnClickListener(this);
		TextView mTvPlayer3 = (TextView)findViewById(R.id.player3_tv);
		mPlayer2 = (FrameLayout)findViewById(R.id.player2);
		mPlayer2.setOnClickListener(this);
		TextView mTvPlayer2 = (TextView)findViewById(R.id.player2_tv);
		mPlayer1 = (FrameLayout)findViewById(R.id.player1);
		mPlayer1.setOnClickListener(this);
		TextView mTvPlayer1 = (TextView)findViewById(R.id.player1_tv);
		dbAdapter = new DbAdapter(this);
		dbAdapter.open();
		// Both paths come from the launching intent; setParValues opens csvPath.
		csvPath = getIntent().getStringExtra("csvPath");
		unitTxtPath = getIntent().getStringExtra("unitTxtPath");
		db = new com.peldabex.database.MainActivity(getApplicationContext());
		allPlayers = new ArrayList<ArrayList<String>>();
		Golf golf = Golf.getInstance();
		// Loads each round's saved cell strings under the keys "round0" to "round3".
		ArrayList<String> round0Array = db.retriveScoreCardDataBasedOnCountyCourseMapFromCoursesTable(golf.getUserName(), golf.getCountryName(),golf.getCourseName(),golf.getMapId(),"round0");
		ArrayList<String> round1Array = db.retriveScoreCardDataBasedOnCountyCourseMapFromCoursesTable(golf.getUserName(), golf.getCountryName(),golf.getCourseName(),golf.getMapId(),"round1");
		ArrayList<String> round2Array = db.retriveScoreCardDataBasedOnCountyCourseMapFromCoursesTable(golf.getUserName(), golf.getCountryName(),golf.getCourseName(),golf.getMapId(),"round2");
		ArrayList<String> round3Array = db.retriveScoreCardDataBasedOnCountyCourseMapFromCoursesTable(golf.getUserName(), golf.getCountryName(),golf.getCourseName(),golf.getMapId(),"round3");
		tl = (TableLayout) findViewById(R.id.tableLayout);
		// Only when the "round3" list has entries are all four rounds put into allPlayers;
		// otherwise allPlayers stays empty and the score rows start blank.
		int listSize = db.retriveScoreCardDataBasedOnCountyCourseMapFromCoursesTable(golf.getUserName(), golf.getCountryName(),golf.getCourseName(),golf.getMapId(),"round3").size();
		if(listSize>0){
			round0Array = db.retriveScoreCardDataBasedOnCountyCourseMapFromCoursesTable(golf.getUserName(), golf.getCountryName(),golf.getCourseName(),golf.getMapId(),"round0");
			round1Array = db.retriveScoreCardDataBasedOnCountyCourseMapFromCoursesTable(golf.getUserName(), golf.getCountryName(),golf.getCourseName(),golf.getMapId(),"round1");
			round2Array = db.retriveScoreCardDataBasedOnCountyCourseMapFromCoursesTable(golf.getUserName(), golf.getCountryName(),golf.getCourseName(),golf.getMapId(),"round2");
			round3Array = db.retriveScoreCardDataBasedOnCountyCourseMapFromCoursesTable(golf.getUserName(), golf.getCountryName(),golf.getCourseName(),golf.getMapId(),"round3");
			allPlayers.add(round0Array);
			allPlayers.add(round1Array);
			allPlayers.add(round2Array);
			allPlayers.add(round3Array);
		}
		// Must run before the next line, because it creates holeNumbers and NO_OF_COLUMNS is taken
		// from its size.
		setParValues();
		NO_OF_COLUMNS = holeNumbers.size();
		// Inflates NO_OF_ROWS rows, each with NO_OF_COLUMNS cells, so every later loop can index
		// rows and columns directly.
		createNoofRowsCols(tl);
		// onCreate already runs on the UI thread, so runOnUiThread runs this body at once, after
		// the grid exists.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setParValuesData(holeNumbers,parValues,storkeValues);
				parTotalTv.setText(String.valueOf(parTotal));
				// setServerData reads allPlayers indexes 0 to 3, so it runs only when the four
				// lists were loaded.
				if(allPlayers.size()>0) setServerData();
				setListener(tl);
			}
		});
		// getName creates a default name row when none exists, and returns null only if the row is
		// still missing.
		String[] name = getName();
		if(name != null){
			mTvPlayer4.setText(name[3]);
			mTvPlayer3.setText(name[2]);
			mTvPlayer2.setText(name[1]);
			mTvPlayer1.setText(name[0]);
		}
	}
	
	/**
	 * Copies allPlayers into score rows 3 onward, pairing table row 3 with list 0, row 4 with list
	 * 1, and so on. Each cell shows its TextView and hides its EditText. Each round list needs at
	 * least as many entries as there are columns, because only NumberFormatException is caught.
	 */
	private void setServerData() {
		for(int row=3,r=0;row<tl.getChildCount();row++,r++){
			ArrayList<String> rowsList = allPlayers.get(r); 
			if(rowsList!=null){
				TableRow tableRow = (TableRow) tl.getChildAt(row);
				for(int col=0;col<tableRow.getChildCount();col++){
					FrameLayout frameLayout = (FrameLayout) tableRow.getChildAt(col);
					TextView button = (TextView) frameLayout.findViewById(R.id.button1);
					EditText   editText = (EditText) frameLayout.findViewById(R.id.edit1);
					button.setVisibility(View.VISIBLE);
				    String pValue = "";
					try{
						pValue = rowsList.get(col);
						// The parsed value is discarded; the call only checks that the string is
						// an integer. For example "4" is kept, while "", "-" or null are cleared
						// to empty.
						Integer.parseInt(pValue);
					}catch(NumberFormatException nfe){
						// Non-numeric scores are shown as empty
						pValue = "";
					}
					button.setText(pValue);
					editText.setVisibility(View.GONE);
				}
			}
		}
		// Totals here come from the loaded lists, not from the views; later edits use
		// calcualteTotal, which reads the views.
		ArrayList<Integer> calcualteTotal = calculateTotalsInitial();
		parTotalTv.setText(String.valueOf(parTotal));
		player1total.setText(String.valueOf(calcualteTotal.get(0)));
		player2total.setText(String.valueOf(calcualteTotal.get(1)));
		player3total.setText(String.valueOf(calcualteTotal.get(2)));
		player4total.setText(String.valueOf(calcualteTotal.get(3)));
	}

	/**
	 * Reads the CSV into three parallel lists and sums parTotal. The first record is skipped as a
	 * header. In each later record, field 0 goes to holeNumbers, field 1 to storkeValues and
	 * parTotal, and field 2 to parValues. For example, record ["1","4","12"] adds hole 1, stroke
	 * value 4 (parTotal grows by 4) and par value 12. A field that is not an integer throws
	 * NumberFormatException out of this method.
	 */
	private void setParValues() {
		parTotal = 0;
		File csvFile = null;
		FileInputStream fileInputStream = null;
		try {
			csvFile = new File(csvPath);
			fileInputStream = new FileInputStream(csvFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// The lists are created fresh on every call, so a reset does not append to old values.
		parValues = new ArrayList<Integer>();
		storkeValues = new ArrayList<Integer>();
		holeNumbers = new ArrayList<Integer>();
		CSVFile csvData = new CSVFile(fileInputStream);
		List<String[]> scoreList = csvData.read();
		for (int i = 1; i < scoreList.size(); i++) {
			String[] str = scoreList.get(i);
			// The three checks are independent, so a short record adds to fewer lists and the
			// lists can end up with different lengths.
			if(str.length>=1){
				// Only the text before a comma in each field is parsed; for example "5,extra"
				// yields 5.
				String[] str1 = str[0].split(",");
				holeNumbers.add(Integer.parseInt(str1[0]));
			}if(str.length>=2){
				String[] str2 = str[1].split(",");
				storkeValues.add(Integer.parseInt(str2[0]));
				parTotal+= Integer.parseInt(str2[0]);
			}if(str.length>=3){
				String[] str3 = str[2].split(",");
				parValues.add(Integer.parseInt(str3[0]));
			}
		}
	}

	/**
	 * Fills header row 0 with hole numbers, row 1 with parValues and row 2 with storkeValues,
	 * indexing each list by column. Each non-empty list needs an entry for every column; an empty
	 * list leaves its row blank.
	 */
	private void setParValuesData(ArrayList<Integer> holeNumbers2,ArrayList<Integer> parValues2,ArrayList<Integer> storkeValues2) {
		for(int row=0;row<3;row++){
			TableRow tableRow = (TableRow) tl.getChildAt(row);
			for(int col=0;col<tableRow.getChildCount();col++){
				FrameLayout frameLayout = (FrameLayout) tableRow.getChildAt(col);
				TextView button = (TextView) frameLayout.findViewById(R.id.button1);
				EditText   editText = (EditText) frameLayout.findViewById(R.id.edit1);
				if(row==0 && holeNumbers2.size()>0)
					button.setText(String.valueOf(holeNumbers2.get(col)));
				if(row==1 && parValues2.size()>0)
					button.setText(String.valueOf(parValues2.get(col)));
				if(row==2 && storkeValues2.size()>0)
					button.setText(String.valueOf(storkeValues2.get(col)));
			}
		}
	}

	/**
	 * Returns one total per round list, adding only entries that parse as integers. For example
	 * ["4","5","","x"] sums to 9. The result is empty when allPlayers is empty, and callers then
	 * index 0 to 3 only after checking allPlayers.
	 */
	private ArrayList<Integer> calculateTotalsInitial() {
		ArrayList<Integer> calTotal = new ArrayList<Integer>();
		if(allPlayers.size()>0){
			for(int row=0;row<4;row++){
				ArrayList<String> rowsList = allPlayers.get(row);
				int total = 0;
				for(int col=0;col<rowsList.size();col++){
					String s = rowsList.get(col);
					try{
						total += Integer.parseInt(s);
					}catch(NumberFormatException nfe){

					}
				}
				calTotal.add(total);
			}
		}
		return calTotal;
	}

	/**
	 * Replaces allPlayers with new lists built from the trimmed TextView text of rows 3 onward,
	 * and returns that same field. An open cell's EditText is not read, so its text must first be
	 * copied to its TextView.
	 */
	private ArrayList<ArrayList<String>> setData() {
		allPlayers = new ArrayList<ArrayList<String>>();
		for(int row=3;row<tl.getChildCount();row++){
			player = new ArrayList<String>();
			TableRow tableRow = (TableRow) tl.getChildAt(row);
			for(int col=0;col<tableRow.getChildCount();col++){
				FrameLayout frameLayout = (FrameLayout) tableRow.getChildAt(col);
				TextView button = (TextView) frameLayout.findViewById(R.id.button1);
				EditText  editText = (EditText) frameLayout.findViewById(R.id.edit1);
				player.add(button.getText().toString().trim());
			}
			allPlayers.add(player);
		}
		return allPlayers;
	}

	/**
	 * Sums each round row from the views, skipping cells whose text is not an integer, and writes
	 * the four totals to the labels. It needs at least four rows after the headers.
	 */
	private ArrayList<Integer> calcualteTotal() {
		ArrayList<Integer> calTotal = new ArrayList<Integer>();
		for(int row=3;row<tl.getChildCount();row++){
			int total = 0;
			TableRow tableRow = (TableRow) tl.getChildAt(row);
			for(int col=0;col<tableRow.getChildCount();col++){
				FrameLayout frameLayout = (FrameLayout) tableRow.getChildAt(col);
				TextView button = (TextView) frameLayout.findViewById(R.id.button1);
				EditText  editText = (EditText) frameLayout.findViewById(R.id.edit1);
				try{
					total+=Integer.parseInt(button.getText().toString());
				}catch(NumberFormatException nfe){}
			}
			calTotal.add(total);
		}
		player1total.setText(String.valueOf(calTotal.get(0)));
		player2total.setText(String.valueOf(calTotal.get(1)));
		player3total.setText(String.valueOf(calTotal.get(2)));
		player4total.setText(String.valueOf(calTotal.get(3)));
		return calTotal;
	}
	
	/**
	 * Uses the rowIndex and columnIndex fields as loop counters, so after this call they hold the
	 * row count and the last row's column count.
	 */
	private void setListener(TableLayout tl){
		for(rowIndex = 0;rowIndex< tl.getChildCount();rowIndex++){
			TableRow tableRow = (TableRow) tl.getChildAt(rowIndex);
			for(columnIndex=0;columnIndex<tableRow.getChildCount();columnIndex++){
				FrameLayout frameLayout = (FrameLayout) tableRow.getChildAt(columnIndex);
				EditText  editText = (EditText) frameLayout.findViewById(R.id.edit1);
				// Every cell gets the Enter key listener, but only score rows can be opened below,
				// so header cells never become visible to it.
				editText.setOnKeyListener(onSoftKeyboardDonePress);
				// The first three rows (holes, par, stroke index) are not editable
				if(rowIndex!=0 && rowIndex!=1 && rowIndex!=2) 
					frameLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Taps on other cells are ignored while a cell is open, which keeps
							// globaltv and globalet pointing at a single cell.
							if(clickFocus){
								clickFocus = false;
								TextView button = (TextView) v.findViewById(R.id.button1);
								EditText   editText = (EditText) v.findViewById(R.id.edit1);
								setViews(button,editText);
								globaltv = button;
								globalet = editText;
							}
						}
					});
			}
		}
	}
	
	/**
	 * Hides the cell's TextView, shows and focuses its EditText, then toggles the soft keyboard.
	 */
	private void setViews(TextView button, EditText editText){
		button.setVisibility(View.GONE);
		editText.setVisibility(View.VISIBLE);
		editText.setFocusable(true);
		editText.requestFocus();
		showKeypad();
	} 
	
	/**
	 * Acts on every Enter key event, key down and key up alike, because only the key code is
	 * checked. Returning false lets the event continue to the EditText.
	 */
	private View.OnKeyListener onSoftKeyboardDonePress=new View.OnKeyListener(){
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				// saveData reads the TextViews, so it runs once globaltv has the typed text.
				globaltv.setVisibility(View.VISIBLE);
				globaltv.setText(globalet.getText().toString());
				saveData();
				globalet.setVisibility(View.GONE);
				clickFocus = true;
				// Uses globalet's window token, so it must run while globalet still refers to the
				// edited cell.
				hideKeyboard();
				// Recomputed from the views after the save, so the labels match the just-written
				// data.
				calcualteTotal();
			}
			return false;
		}
	};
	
	/**
	 * Rebuilds allPlayers from the grid and writes each of the four lists under "round0" to
	 * "round3" with the Golf singleton's keys. This is the only path that stores scores, and
	 * createTable reads them back from the store.
	 */
	protected void saveData() {
		Golf golf = Golf.getInstance();
		ArrayList<ArrayList<String>> allData = setData();
		for(int i=0;i<4;i++){
			ArrayList<String> playerList = allData.get(i);
			db.insertOrUpdateScoreCard(golf.getUserName(), golf.getCountryName(), golf.getCourseName(), golf.getMapId(), "round"+i, playerList);
		}
	}
	
	private void hideKeyboard(){
		// hideSoftInputFromWindow needs a view's window token; globalet supplies it, so a cell
		// must have been opened first.
		InputMethodManager lManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		lManager.hideSoftInputFromWindow(globalet.getWindowToken(), 0);
	}
	
	/**
	 * Builds the empty grid: NO_OF_ROWS rows of NO_OF_COLUMNS inflated cells each. Header rows get
	 * the panel background, and with nine or more holes they are widened to 60 dp. The same
	 * LayoutParams object is given to both the TextView and the edit1 view, so both end up with
	 * that width. edit1 is cast to Edit, so the row_data layout must use that class.
	 */
	private void createNoofRowsCols(TableLayout tl) {
		for(int i = 0;i<NO_OF_ROWS;i++){
			LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			TableRow tr= (TableRow) layoutInflater.inflate(R.layout.row, null);
			for(int j=0;j<NO_OF_COLUMNS;j++){
				layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
				FrameLayout frameLayout= (FrameLayout) layoutInflater.inflate(R.layout.row_data, null);
				if(i==0 || i==1 || i==2){
					TextView button = (TextView) frameLayout.findViewById(R.id.button1);
					Edit editText = (Edit) frameLayout.findViewById(R.id.edit1);
					button.setBackgroundResource(R.drawable.shape_panel);
					if(NO_OF_COLUMNS >= 9){
					ViewGroup.LayoutParams params = button.getLayoutParams();
					params.width = convertDpToPx(60);
					button.setLayoutParams(params);
					editText.setLayoutParams(params);
					}
				}
				tr.addView(frameLayout);
			}
			tl.addView(tr);
		}
	}

	private int convertDpToPx(int dp){
		Resources r = getResources();
		// applyDimension multiplies dp by the display density and the int cast truncates; for
		// example 60 dp at density 2.75 gives 165 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,r.getDisplayMetrics());
	}
	
	private void showKeypad() {
		InputMethodManager lManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput switches the keyboard's state, so calling it while the keyboard is
		// already up hides it.
		lManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
	}
	
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity, but its views still exist, so the grid can
		// still be read and saved below.
		super.onBackPressed();
		// Closes any cell left open so the typed text is written back to its TextView before
		// saveData reads it.
		if(globaltv!=null && globalet!=null){
			globaltv.setVisibility(View.VISIBLE);
			globaltv.setText(globalet.getText().toString());
			globalet.setVisibility(View.GONE);
			hideKeyboard();
		}
		// Runs even when nothing was edited, rewriting all four rounds from the grid.
		saveData();
		for(int i = 0;i<NO_OF_ROWS;i++){
			for(int j=0;j<NO_OF_COLUMNS;j++){
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the adapter opened in onCreate.
		dbAdapter.close();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch(id){
		case android.R.id.home:
			// The action bar's up button takes the same path as the back key, including the save.
			onBackPressed();
			break;
		case R.id.share:
			try{
				// Saved first because createTable reads the scores back from the store, not from
				// the grid.
				saveData();
				Golf golf = Golf.getInstance();
				String path = Const.GOLF_PATH+"/GG";
				File dir = new File(path);
				if(!dir.exists()) dir.mkdirs();
				// The file name joins user, country and course, so sharing again for the same
				// course overwrites the earlier PDF.
				File file = new File(dir,golf.getUserName()+"_"+golf.getCountryName()+"_"+golf.getCourseName()+"_ScoreCard.pdf");
				createandDisplayPdf(file);
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("application/pdf");
				intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "" });
				intent.putExtra(Intent.EXTRA_SUBJECT, golf.getCourseName()+"_"+golf.getCountryName()+" Scorecard"+ " - "+"Golfing Guide");
				intent.putExtra(Intent.EXTRA_TEXT,golf.getCourseName()+"_"+golf.getCountryName()+" "+"Golfing Guide Scorecard");
				// From API 24 the platform rejects file URIs passed to other apps, so a
				// FileProvider content URI is used there; older versions pass a plain file URI.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.lannora.golfguide.fileprovider", file));
				}else intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
				intent.setType("application/pdf");
				// The grant flags let the receiving app open the content URI.
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				startActivity(intent);
			}catch(IndexOutOfBoundsException ibe){
				ibe.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.reset:
			// Resetting only happens after the user confirms the dialog.
			resetAlert();
			break;
		}

		return true;
	}

	@Override
	public void onClick(View v) {
		// Each header frame puts its own TextView and EditText pair into mSelectedTextView and
		// mSelectedEditText, which enableEditText and updateRoundName then act on.
		switch (v.getId()) {
		case R.id.player1:
			mSelectedTextView = (TextView) v.findViewById(R.id.player1_tv);
			mSelectedEditText = (EditText) v.findViewById(R.id.player1_et);
			mSelectedEditText.setOnEditorActionListener(this);
			enableEditText();
			break;
		case R.id.player2:
			mSelectedTextView = (TextView) v.findViewById(R.id.player2_tv);
			mSelectedEditText = (EditText) v.findViewById(R.id.player2_et);
			mSelectedEditText.setOnEditorActionListener(this);
			enableEditText();
			break;
		case R.id.player3:
			mSelectedTextView = (TextView) v.findViewById(R.id.player3_tv);
			mSelectedEditText = (EditText) v.findViewById(R.id.player3_et);
			mSelectedEditText.setOnEditorActionListener(this);
			enableEditText();
			break;
		case R.id.player4:
			mSelectedTextView = (TextView) v.findViewById(R.id.player4_tv);
			mSelectedEditText = (EditText) v.findViewById(R.id.player4_et);
			mSelectedEditText.setOnEditorActionListener(this);
			enableEditText();
			break;
		}
	}
	
	/**
	 * Acts only while the name TextView is visible, so a second tap on an open header does nothing
	 * here. Tapping the EditText itself then commits the name through updateRoundName. INVISIBLE
	 * rather than GONE keeps the header's layout space.
	 */
	private void enableEditText() {
		if(mSelectedTextView.getVisibility()==View.VISIBLE){
			mSelectedEditText.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					updateRoundName();
				}
			});
			mSelectedEditText.setVisibility(View.VISIBLE);
			mSelectedTextView.setVisibility(View.INVISIBLE);
			mSelectedEditText.requestFocus();
			mSelectedEditText.setFocusable(true);
			mSelectedEditText.requestFocus();
			showKeypad();
		}
	}
	
	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// Masking with IME_MASK_ACTION compares only the action part of actionId against Done.
		if ((actionId & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_DONE) {
			updateRoundName();
		}
		// Returning false lets the default editor action handling go on.
		return false;
	}
	
	/**
	 * Closes the open name editor and restores its TextView. It only acts while the EditText is
	 * visible, so a repeated Done or tap does nothing. Empty text keeps the previous name and
	 * saves nothing. The header ids map to the "round_1" to "round_4" columns, unlike the "round0"
	 * to "round3" keys used for scores.
	 */
	private void updateRoundName() {
		if(mSelectedEditText.getVisibility()==View.VISIBLE){
			mSelectedEditText.setVisibility(View.INVISIBLE);
			mSelectedTextView.setVisibility(View.VISIBLE);
			String name = mSelectedEditText.getText().toString();
			if(name!=null&&!name.equalsIgnoreCase("")){
				mSelectedTextView.setText(name);
				switch (mSelectedEditText.getId()) {
				case R.id.player1_et:
					saveName("round_1", name);
					break;
				case R.id.player2_et:
					saveName("round_2", name);
					break;
				case R.id.player3_et:
					saveName("round_3", name);
					break;
				case R.id.player4_et:
					saveName("round_4", name);
					break;
				}
			}
		}
	}

	/**
	 * Makes sure a row exists for the current round id, inserting defaults if not, then updates
	 * the one name column.
	 */
	private void saveName(String roundColumn,String roundName) {
		String round_id = Golf.getInstance().getRoundID();
		Cursor cursor = dbAdapter.fetchDataFromRoundTable(round_id);
		if(cursor==null || cursor.getCount()<=0)
			dbAdapter.insertDefaultValuesIntoRoundTable(round_id);
		if(cursor!=null) cursor.close();
		dbAdapter.updateValuesIntoRoundTable(round_id,roundColumn, roundName);
	}

	/**
	 * Returns the four player names from the round row, inserting a default row and fetching again
	 * if none exists. It returns null when the row is still absent. If several rows match, the
	 * loop leaves the last row's names.
	 */
	private String[] getName() {
		String round_id = Golf.getInstance().getRoundID();
		Cursor cursor = dbAdapter.fetchDataFromRoundTable(round_id);
		String[] names = new String[4];
		if(cursor==null || cursor.getCount()<=0){
			dbAdapter.insertDefaultValuesIntoRoundTable(round_id);
			if(cursor!=null) cursor.close();
			cursor = dbAdapter.fetchDataFromRoundTable(round_id);
		}
		if(cursor != null && cursor.getCount()<=0) return null;
		if (cursor.moveToFirst()) {
			do {
				names[0] = cursor.getString(cursor.getColumnIndex("round_1"));
				names[1] = cursor.getString(cursor.getColumnIndex("round_2"));
				names[2] = cursor.getString(cursor.getColumnIndex("round_3"));
				names[3] = cursor.getString(cursor.getColumnIndex("round_4"));
			} while (cursor.moveToNext());
		}
		else{
			cursor.close();
			return null;
		}
		cursor.close();
		return names;
	}


	/**
	 * Asks for confirmation; only YES calls resetScoreCard, and both buttons dismiss the dialog.
	 */
	private void resetAlert(){

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Alert");
		builder.setMessage("Do you want reset your scorecard?");
		builder.setIcon(R.drawable.ic_launcher);
		builder.setPositiveButton("YES", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				resetScoreCard();
				dialog.cancel();
			}
		});
		builder.setNegativeButton("NO", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.cancel();
			}
		});
		builder.show();
	}

	/**
	 * Deletes the stored names and all four rounds, reloads the names (getName inserts a fresh
	 * default row), then clears and rebuilds the grid in the same order as onCreate. Any exception
	 * is only printed, which can leave the grid partly rebuilt.
	 */
	private void resetScoreCard() {
		try{
			String round_id = Golf.getInstance().getRoundID();
			dbAdapter.deleteRoundName(round_id);
			Golf golf = Golf.getInstance();
			for(int i=0;i<4;i++){
				db.deleteScoreCard(golf.getUserName(), golf.getCountryName(), golf.getCourseName(), golf.getMapId(), "round"+i);
			}
			String[] name = getName();
			TextView mTvPlayer4 = (TextView)findViewById(R.id.player4_tv);
			TextView mTvPlayer3 = (TextView)findViewById(R.id.player3_tv);
			TextView mTvPlayer2 = (TextView)findViewById(R.id.player2_tv);
			TextView mTvPlayer1 = (TextView)findViewById(R.id.player1_tv);
			if(name != null){
				mTvPlayer4.setText(name[3]);
				mTvPlayer3.setText(name[2]);
				mTvPlayer2.setText(name[1]);
				mTvPlayer1.setText(name[0]);
			}
			allPlayers.clear();
			// The rows must be removed before createNoofRowsCols, or new rows would be appended
			// after the old ones and every index-based loop would read stale rows.
			tl.removeAllViews();
			int listSize = db.retriveScoreCardDataBasedOnCountyCourseMapFromCoursesTable(golf.getUserName(), golf.getCountryName(),golf.getCourseName(),golf.getMapId(),"round3").size();
			if(listSize>0){
				ArrayList<String> round0Array = db.retriveScoreCardDataBasedOnCountyCourseMapFromCoursesTable(golf.getUserName(), golf.getCountryName(),golf.getCourseName(),golf.getMapId(),"round0");
				ArrayList<String> round1Array = db.retriveScoreCardDataBasedOnCountyCourseMapFromCoursesTable(golf.getUserName(), golf.getCountryName(),golf.getCourseName(),golf.getMapId(),"round1");
				ArrayList<String> round2Array = db.retriveScoreCardDataBasedOnCountyCourseMapFromCoursesTable(golf.getUserName(), golf.getCountryName(),golf.getCourseName(),golf.getMapId(),"round2");
				ArrayList<String> round3Array = db.retriveScoreCardDataBasedOnCountyCourseMapFromCoursesTable(golf.getUserName(), golf.getCountryName(),golf.getCourseName(),golf.getMapId(),"round3");
				allPlayers.add(round0Array);
				allPlayers.add(round1Array);
				allPlayers.add(round2Array);
				allPlayers.add(round3Array);
			}
			setParValues();
			NO_OF_COLUMNS = holeNumbers.size();
			createNoofRowsCols(tl);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setParValuesData(holeNumbers,parValues,storkeValues);
					parTotalTv.setText(String.valueOf(parTotal));
					if(allPlayers.size()>0) setServerData();
					setListener(tl);
				}
			});
		}catch(Exception ee){
			ee.printStackTrace();
		}
	}
	
	/**
	 * Writes the scorecard PDF to the given file: PdfWriter binds the document to the file stream,
	 * then the document is opened and metadata and content are added. The finally block closes the
	 * document even after a failure, and any error is rethrown as a RuntimeException for the
	 * caller.
	 */
	public void createandDisplayPdf(File file) {

		Document doc = new Document();

		try {
			PdfWriter.getInstance(doc, new FileOutputStream(file));
			doc.open();
			addMetaData(doc);
			addContent(doc);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			doc.close();
		}

	}

	/**
	 * Font choices for the PDF: green bold for column headers, gray for hole numbers, red bold for
	 * totals, blue for the title and orange for the footer.
	 */
	private static Font catFont = new Font(Font.FontFamily.TIMES_ROMAN, 18,
			Font.BOLD);
	private static Font subFont = new Font(Font.FontFamily.TIMES_ROMAN, 16,
			Font.NORMAL);
	private Font redFont = new Font(Font.FontFamily.TIMES_ROMAN, 12,
			Font.NORMAL, BaseColor.RED);
	private Font blueFont = new Font(Font.FontFamily.TIMES_ROMAN, 18,
			Font.BOLD, BaseColor.BLUE);
	private Font smallBold = new Font(Font.FontFamily.TIMES_ROMAN, 12,
			Font.BOLD, BaseColor.GREEN);
	private Font smallBoldred = new Font(Font.FontFamily.TIMES_ROMAN, 12,
			Font.BOLD, BaseColor.RED);
	private Font smallBoldgray = new Font(Font.FontFamily.HELVETICA, 12,
			Font.NORMAL, BaseColor.DARK_GRAY);
	private Font smallBoldyellow = new Font(Font.FontFamily.HELVETICA, 16,
			Font.NORMAL, BaseColor.ORANGE);


	/**
	 * Sets the PDF's title, subject, author and creator entries.
	 */
	private void addMetaData(Document document) {
		document.addTitle("Golfing Guide");
		document.addSubject("Golfing Guide Score Card");
		document.addAuthor("Jordan Vale");
		document.addCreator("Jordan Vale");
	}



	/**
	 * Builds a seven-column table: hole, two value columns and four rounds. The header row is
	 * added only when getName returns names; without them, setHeaderRows(1) makes the first hole
	 * row repeat on each page instead. Each hole row adds exactly seven cells, so the columns stay
	 * aligned. Scores are read again from the store, which is why saveData runs before sharing.
	 */
	private void createTable(Paragraph subCatPart) throws BadElementException {
		PdfPTable table = new PdfPTable(7);
		String[] name = getName();
		if(name != null){
			PdfPCell c1 = new PdfPCell(new Phrase("Holes", smallBold));
			c1.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(c1);

			PdfPCell c2 = new PdfPCell(new Phrase("Stroke Index", smallBold));
			c2.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(c2);

			PdfPCell c3 = new PdfPCell(new Phrase("Par", smallBold));
			c3.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(c3);

			PdfPCell c4 = new PdfPCell(new Phrase(name[0] , smallBold));
			c4.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(c4);

			PdfPCell c5 = new PdfPCell(new Phrase(name[1] , smallBold));
			c5.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(c5);

			PdfPCell c6 = new PdfPCell(new Phrase(name[2] , smallBold));
			c6.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(c6);

			PdfPCell c7 = new PdfPCell(new Phrase(name[3] , smallBold));
			c7.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(c7);
		}
		table.setHeaderRows(1);
		Golf golf = Golf.getInstance();
		ArrayList<String> round0Array = db.retriveScoreCardDataBasedOnCountyCourseMapFromCoursesTable(golf.getUserName(), golf.getCountryName(),golf.getCourseName(),golf.getMapId(),"round0");
		ArrayList<String> round1Array = db.retriveScoreCardDataBasedOnCountyCourseMapFromCoursesTable(golf.getUserName(), golf.getCountryName(),golf.getCourseName(),golf.getMapId(),"round1");
		ArrayList<String> round2Array = db.retriveScoreCardDataBasedOnCountyCourseMapFromCoursesTable(golf.getUserName(), golf.getCountryName(),golf.getCourseName(),golf.getMapId(),"round2");
		ArrayList<String> round3Array = db.retriveScoreCardDataBasedOnCountyCourseMapFromCoursesTable(golf.getUserName(), golf.getCountryName(),golf.getCourseName(),golf.getMapId(),"round3");
		int round0Total = 0,round1Total = 0,round2Total = 0,round3Total = 0,strokeIndex = 0;
		// Hole labels are i + 1, not the CSV hole numbers. A missing list entry throws
		// IndexOutOfBoundsException, which the catch turns into "-", and an empty string also
		// shows "-". For example, round0Array ["4","5"] with three holes gives cells 4, 5 and -,
		// totalling 9.
		for (int i = 0; i < NO_OF_COLUMNS; i++) {
			PdfPCell holes = new PdfPCell(new Phrase("" + (i + 1),
					smallBoldgray));
			holes.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(holes);

			PdfPCell parCell = null;
			try{
				if(parValues.get(i).toString().isEmpty())
					parCell = new PdfPCell(new Phrase("-"));
				else
					parCell = new PdfPCell(new Phrase(String.valueOf(parValues
							.get(i))));
			}catch(Exception e){
				e.printStackTrace();
				parCell = new PdfPCell(new Phrase("-"));
			}
			parCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(parCell);

			PdfPCell strokeCell = null;
			try{
				if(storkeValues.get(i).toString().isEmpty())
					strokeCell = new PdfPCell(new Phrase("-"));
				else{
					strokeCell = new PdfPCell(new Phrase(String.valueOf(storkeValues
							.get(i))));
					try{
						// strokeIndex adds up every storkeValues entry shown, and the sum goes in
						// the totals row.
						strokeIndex+= storkeValues.get(i);
					}catch(NumberFormatException nfe){
						nfe.printStackTrace();
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				strokeCell = new PdfPCell(new Phrase("-"));
			}
			strokeCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(strokeCell);

			PdfPCell round0 = null;
			try{
				if(round0Array.get(i).isEmpty())
					round0 = new PdfPCell(new Phrase("-"));
				else {
					round0 = new PdfPCell(new Phrase(round0Array.get(i)));
					try {
						// A non-numeric score is still printed in its cell but is left out of the
						// round total.
						round0Total+= Integer.parseInt(round0Array.get(i));
					} catch (NumberFormatException nfe) {
						nfe.printStackTrace();
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				round0 = new PdfPCell(new Phrase("-"));
			}
			round0.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(round0);

			PdfPCell round1 = null;
			try{
				if(round1Array.get(i).isEmpty())
					round1 = new PdfPCell(new Phrase("-"));
				else {
					round1 = new PdfPCell(new Phrase(round1Array.get(i)));
					try {
						round1Total+= Integer.parseInt(round1Array.get(i));
					} catch (NumberFormatException nfe) {
						nfe.printStackTrace();
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				round1 = new PdfPCell(new Phrase("-"));
			}
			round1.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(round1);

			PdfPCell round2 = null;
			try{
				if(round2Array.get(i).isEmpty())
					round2 = new PdfPCell(new Phrase("-"));
				else {
					round2 = new PdfPCell(new Phrase(round2Array.get(i)));
					try {
						round2Total+= Integer.parseInt(round2Array.get(i));
					} catch (NumberFormatException nfe) {
						nfe.printStackTrace();
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				round2 = new PdfPCell(new Phrase("-"));
			}
			round2.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(round2);

			PdfPCell round3 = null;
			try{
				if(round3Array.get(i).isEmpty())
					round3 = new PdfPCell(new Phrase("-"));
				else {
					round3 = new PdfPCell(new Phrase(round3Array.get(i)));
					try {
						round3Total+= Integer.parseInt(round3Array.get(i));
					} catch (NumberFormatException nfe) {
						nfe.printStackTrace();
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				round3 = new PdfPCell(new Phrase("-"));
			}
			round3.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(round3);
		}
		PdfPCell total = new PdfPCell(new Phrase("Total",smallBoldred));
		total.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(total);
		// This local cell shadows the parTotal field, so the column shows a dash, not the field's
		// sum.
		PdfPCell parTotal = new PdfPCell(new Phrase("-",smallBoldred));
		parTotal.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(parTotal);
		PdfPCell strokeIndeTotal = new PdfPCell(new Phrase(""+strokeIndex,smallBoldred));
		strokeIndeTotal.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(strokeIndeTotal);

		PdfPCell round0Total1 = new PdfPCell(new Phrase("" + round0Total,smallBoldred));
		round0Total1.setHorizontalAlignment(Element.ALIGN_CENTER);
	    table.addCell(round0Total1);
		PdfPCell round1Total1 = new PdfPCell(new Phrase("" + round1Total,smallBoldred));
		round1Total1.setHorizontalAlignment(Element.ALIGN_CENTER);
	    table.addCell(round1Total1);
		PdfPCell round2Total1 = new PdfPCell(new Phrase("" + round2Total,smallBoldred));
		round2Total1.setHorizontalAlignment(Element.ALIGN_CENTER);
	    table.addCell(round2Total1);
		PdfPCell round3Total1 = new PdfPCell(new Phrase("" + round3Total,smallBoldred));
		round3Total1.setHorizontalAlignment(Element.ALIGN_CENTER);
	    table.addCell(round3Total1);
		subCatPart.add(table);

	}

	/**
	 * Builds one centred paragraph: title, course and country, the score table and a footer,
	 * separated by blank lines. The drawable image is added to the document first, so it appears
	 * above the paragraph. If the image cannot be decoded or added, the error is printed and the
	 * PDF is written without it.
	 */
	private void addContent(Document document) throws DocumentException {
		Golf golf = Golf.getInstance();
		Paragraph mPara = new Paragraph();
		Paragraph header = new Paragraph("Golfing Guide "+"ScoreCard",blueFont);
		header.setAlignment(Element.ALIGN_CENTER);
		mPara.add(header);
		addEmptyLine(mPara, 1);
		mPara.add(new Paragraph(golf.getCourseName() + ", "
				+ golf.getCountryName() + ".", subFont));
		addEmptyLine(mPara, 1);
        mPara.setAlignment(Element.ALIGN_CENTER);
		createTable(mPara);
		addEmptyLine(mPara, 1);
		Paragraph footer = new Paragraph("Thank You",smallBoldyellow);
		footer.setAlignment(Element.ALIGN_CENTER);
		mPara.add(footer);

		try{
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.unnamed);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// The bitmap is re-encoded as a JPEG at quality 100 so iText can build an Image from
			// the bytes.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			Image myImg = Image.getInstance(stream.toByteArray());
			myImg.setBackgroundColor(BaseColor.WHITE);
			myImg.setAlignment(Element.ALIGN_CENTER);
			document.add(myImg);
		}catch(Exception ee){
			ee.printStackTrace();
		}
		
		document.add(mPara);
	}

	/**
	 * Adds one paragraph holding a single space; every call in addContent passes 1.
	 */
	private static void addEmptyLine(Paragraph paragraph, int number) {
		paragraph.add(new Paragraph(" "));
	}
	
}
