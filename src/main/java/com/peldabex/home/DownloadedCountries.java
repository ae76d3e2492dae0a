/*
 * One screen serves two levels of offline browsing. With no countryName extra it lists country
 * folders, and tapping one relaunches the same class with that name to list that country's course
 * folders. Shown names have %20 turned into spaces, and the folders map turns them back so open
 * can build the real path. folder() chooses the subfolder that is read; the sample rows are added
 * only when it returns freeCourses.
 */
package com.peldabex.home;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lannora.golfguide.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Lists the countries downloaded into GOLF_PATH/user/freeCourses, then, with the extra
 * "countryName", that country's courses; a course opens GolfClub. The bundled sample courses
 * are listed beside them and open their own screens.
 */
public class DownloadedCountries extends AppCompatActivity {
    /**
     * Each row holds a country, a course and an activity class name: the country is shown on the
     * first level, the course on the second, and the class is started by name when that course is
     * tapped.
     */
    private static final String[][] SAMPLES = {
            {"Thailand", "Alpine Golf and Sports Club", PeldaBexHome.class.getName()},
            {"Vietnam", "The Danang Golf Club", DanangGolfClub.class.getName()},
            {"Malaysia", "Samarahan Country Club", SamarahanCountryClub.class.getName()}};
    private ArrayAdapter<String> adapter;
    // shown name -> folder name (folders keep the %20 of the download URL)
    private final HashMap<String, String> folders = new HashMap<String, String>();
    private String countryName;

    /**
     * The subfolder under the user's directory; a subclass that overrides it also loses the sample
     * rows, because the check below compares against this value.
     */
    protected String folder() {
        return "freeCourses";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.courseslist);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.drawable.ic_launcher);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>\t" + "Golfing Guide" + "</font>"));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xff6dad86));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        countryName = getIntent().getStringExtra("countryName");
        // If the user or country folder is missing, listFiles returns null below and only sample
        // rows, if any, are shown.
        File dir = new File(Const.GOLF_PATH + "/" + Golf.getInstance().getUserName() + "/" + folder()
                + (countryName == null ? "" : "/" + countryName));
        ((TextView) findViewById(R.id.courseTitle)).setText(countryName == null ? "Countries" : countryName + " Courses");

        ArrayList<String> names = new ArrayList<String>();
        File[] files = dir.listFiles();
        if (files != null) {
            // Sorting Files orders the folders alphabetically by path; the samples are appended
            // afterwards, so they sit after the sorted folders.
            Arrays.sort(files);
            for (File f : files) {
                if (f.isDirectory()) {
                    names.add(f.getName().replace("%20", " "));
                    // Lets open turn a shown name such as "Alpine Golf" back into its folder
                    // "Alpine%20Golf".
                    folders.put(f.getName().replace("%20", " "), f.getName());
                }
            }
        }
        if (folder().equals("freeCourses")) {
            for (String[] sample : SAMPLES) {
                String name = countryName == null ? sample[0] : sample[1];
                // At country level every sample country is offered; at course level only the
                // sample for that country is. The contains check avoids a second row when a
                // downloaded folder already has the same name, e.g. a Thailand folder.
                if ((countryName == null || countryName.equals(sample[0])) && !names.contains(name)) {
                    names.add(name);
                }
            }
        }
        final ListView listView = (ListView) findViewById(R.id.sportsList);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        // The name comes from the adapter, so a filtered list still opens the row that was tapped;
        // dir is the folder this screen listed.
        listView.setOnItemClickListener((parent, view, position, id) -> open(listView.getItemAtPosition(position).toString(), dir));
        ((EditText) findViewById(R.id.inputSearch)).addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                adapter.getFilter().filter(cs);
            }

            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            public void afterTextChanged(Editable arg0) {
            }
        });
    }

    private void open(String name, File dir) {
        Intent intent;
        // At country level the same class is reopened, so a subclass keeps its own folder, with
        // the chosen country as the extra.
        if (countryName == null) {
            intent = new Intent(this, getClass());
            intent.putExtra("countryName", name);
        } else if (folders.containsKey(name)) {
            intent = new Intent(this, GolfClub.class);
            intent.putExtra("countryName", countryName);
            intent.putExtra("courseName", name);
            intent.putExtra("coursePath", new File(dir, folders.get(name)).getPath());
        } else {
            // Any other name is looked up among the sample courses, and the matching activity
            // class is set by name.
            intent = new Intent();
            for (String[] sample : SAMPLES) {
                if (sample[1].equals(name)) {
                    intent.setClassName(this, sample[2]);
                }
            }
        }
        startActivity(intent);
    }
}
