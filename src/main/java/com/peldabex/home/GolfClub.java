/*
 * Displays one downloaded course folder. It reads units.txt for the title and collects the hole
 * images and the score-card CSV from the folder. The holes are paged with back and next, and the
 * country and course names are first stored through Golf.getInstance(). The controls start
 * disabled while an advertisement is looked up through AddsURLRequest. setAddURL loads the advert
 * image and enables them again whether the image loads or fails.
 */
package com.peldabex.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.lannora.golfguide.R;
import com.peldabex.home.serverrequest.AddsURLRequest;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Shows a downloaded course: its hole images in hole order with back and next, an advertisement
 * from the server, and the score card of the course.
 */
public class GolfClub extends AppCompatActivity {
    Button scorecard, home, feedback;
    ImageView back, next, advert;
    private TouchImageView myImage;
    ArrayList<File> holes = new ArrayList<File>();
    /**
     * Index into holes of the image shown; the back and next handlers keep it between 0 and
     * holes.size() - 1.
     */
    int index = 0;
    /**
     * If the folder holds several .csv files, the last one listed is kept; with none it stays null
     * and is passed on that way to ScoreCard.
     */
    String csvPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.drawable.ic_launcher);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>\tGolfing Guide</font>"));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xff6DAD86));
        String countryName = getIntent().getStringExtra("countryName");
        String courseName = getIntent().getStringExtra("courseName");
        final File folder = new File(getIntent().getStringExtra("coursePath"));
        Golf.getInstance().setCountryName(countryName);
        Golf.getInstance().setCourseName(courseName);

        String units = "";
        try {
            // Read with the platform default charset and trimmed; a missing or unreadable file
            // leaves units empty, which gives a title like "Course ()".
            units = new String(Files.readAllBytes(new File(folder, "units.txt").toPath())).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.TextViewTitle)).setText(courseName + " (" + units + ")");
        File[] files = folder.listFiles();
        // listFiles returns null for a missing or unreadable folder, which is treated here as an
        // empty folder.
        for (File f : files == null ? new File[0] : files) {
            String name = f.getName().toLowerCase();
            // name is lowercased, so extensions match in any case, and HOLE1.JPG counts as a hole.
            if (name.endsWith(".csv")) {
                csvPath = f.getPath();
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                holes.add(f);
            }
        }
        // hole order is the number in the file name, so hole10 follows hole9
        Collections.sort(holes, (a, b) -> Integer.compare(holeNumber(a), holeNumber(b)));

        myImage = (TouchImageView) findViewById(R.id.myImage1);
        back = (ImageView) findViewById(R.id.back);
        next = (ImageView) findViewById(R.id.next);
        advert = (ImageView) findViewById(R.id.advert);
        scorecard = (Button) findViewById(R.id.scorecard);
        home = (Button) findViewById(R.id.home);
        feedback = (Button) findViewById(R.id.feedback);
        // Shows the first hole before any click; with no images, the view keeps what the layout
        // gave it.
        showHole();
        next.setOnClickListener(v -> {
            // Stops at the last hole; with an empty list size() - 1 is -1, so next never moves.
            if (index < holes.size() - 1) {
                index++;
                showHole();
            }
        });
        back.setOnClickListener(v -> {
            if (index != 0) {
                index--;
                showHole();
            }
        });
        scorecard.setOnClickListener(v -> {
            Intent intent = new Intent(GolfClub.this, ScoreCard.class);
            intent.putExtra("csvPath", csvPath);
            intent.putExtra("unitTxtPath", new File(folder, "units.txt").getPath());
            startActivity(intent);
        });
        feedback.setOnClickListener(v -> startActivity(new Intent(GolfClub.this, Feedback.class)));
        home.setOnClickListener(v -> startActivity(new Intent(GolfClub.this, Home.class)));
        // Tapping the advert hides it; it is made visible only once an image has loaded.
        advert.setOnClickListener(v -> advert.setVisibility(View.GONE));

        // The controls stay disabled until setAddURL's image request finishes; the advert is not
        // in enableTouch's list, so it can still be dismissed.
        enableTouch(false);
        AddsURLRequest addsURLRequest = new AddsURLRequest(this, countryName, courseName);
        Volley.newRequestQueue(this).add(new CustomRequest(Request.Method.GET, addsURLRequest.getAddsURL(), new HashMap<String, String>(),
                addsURLRequest.createRequestSuccessListener(), addsURLRequest.createRequestErrorListener()));
    }

    private static int holeNumber(File f) {
        // Keeps the last run of digits that is followed only by non-digits: "hole12.jpg" gives 12,
        // "h2_hole9.png" gives 9, and a name with no digits gives an empty string and so 0.
        String digits = f.getName().replaceAll("^.*?(\\d*)\\D*$", "$1");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private void showHole() {
        if (!holes.isEmpty()) {
            // The full file is decoded on each move; BitmapFactory returns null for a file it
            // cannot decode, which clears the image.
            myImage.setImageBitmap(BitmapFactory.decodeFile(holes.get(index).getPath()));
        }
    }

    public void setAddURL(String files) {
        // Only spaces are escaped, e.g. "ads/Golf Club.jpg" becomes "ads/Golf%20Club.jpg"; 0, 0
        // sets no size limit, and RGB_565 uses two bytes per pixel.
        Volley.newRequestQueue(this).add(new ImageRequest(files.replaceAll(" ", "%20"), (Bitmap bitmap) -> {
            advert.setImageBitmap(bitmap);
            advert.setVisibility(View.VISIBLE);
            // Touch is restored on both success and error, so a failed advert does not leave the
            // screen locked.
            enableTouch(true);
        }, 0, 0, Bitmap.Config.RGB_565, error -> enableTouch(true)));
    }

    public void enableTouch(boolean enable) {
        for (View view : new View[]{myImage, back, next, scorecard, home, feedback}) {
            view.setEnabled(enable);
        }
    }
}
