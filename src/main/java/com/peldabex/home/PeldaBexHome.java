/*
 * Shows a golf course's eighteen hole maps one at a time in a zoomable image view, with back and
 * next buttons to page through them. onCreate builds the list of asset paths, shows the first
 * image and wires up every button. The paging listeners share the index field and the captured
 * AssetManager, and each click decodes the image at courseList's current index. The scorecard
 * button records the country and course on the Golf singleton and starts ScoreCard with a CSV
 * path. The home and feedback buttons just start their activities.
 */
package com.peldabex.home;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lannora.golfguide.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class PeldaBexHome extends AppCompatActivity {
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();


    // We can be in one of these 3 states
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    int mode = NONE;

    PointF startPoint = new PointF();
    PointF midPoint = new PointF();
    float oldDist = 1f;
    TextView TextViewTitle;
    Button scorecard,home,feedback;
    /**
     * Position in courseList of the image on screen, kept between 0 and itemCount by the back and
     * next handlers.
     */
    int index = 0;
    ArrayList<String> courseList;
    ImageView myImage1,back,next;
    private TouchImageView myImage;

    /**
     * Last valid index of courseList rather than its size, so 17 for the eighteen holes.
     */
    int itemCount;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.drawable.ic_launcher);
        // The font tag renders the title text in white; the tab pads it away from the icon.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>\tGolfing Guide</font>"));
        // ARGB value whose 0xff prefix makes the action bar colour fully opaque.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xff6DAD86));
        TextViewTitle=(TextView) findViewById(R.id.TextViewTitle);
        TextViewTitle.setText("Alpine Golf and Sports Club (Yards)");
        scorecard=(Button) findViewById(R.id.scorecard);
        home=(Button) findViewById(R.id.home);
        feedback=(Button) findViewById(R.id.feedback);
        feedback.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View arg0) {
                Intent intent=new Intent(PeldaBexHome.this, Feedback.class);
                startActivity(intent);
            }
        });
        scorecard.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View arg0) {
                Intent intent=new Intent(PeldaBexHome.this, ScoreCard.class);
                // Country and course are stored on the singleton before the activity starts, so
                // they are already set when ScoreCard runs.
                Golf.getInstance().setCountryName("Thailand");
                Golf.getInstance().setCourseName("Alpine Golf and Sports Club");
                // The asset path is relative to the APK's assets folder, and whatever
                // Utilities.copyAsset returns for it is sent as the csvPath extra.
                intent.putExtra("csvPath", Utilities.copyAsset(PeldaBexHome.this, "Thailand/Alpine Golf and Sports Club/AlpineGolfandSportsClub.csv"));
                startActivity(intent);
            }
        });
        courseList=new ArrayList<String>();
        courseList.add("Thailand/Alpine Golf and Sports Club/"+"AlpineGolfandSportsClub-1"+".jpg");
        courseList.add("Thailand/Alpine Golf and Sports Club/"+"AlpineGolfandSportsClub-2"+".jpg");
        courseList.add("Thailand/Alpine Golf and Sports Club/"+"AlpineGolfandSportsClub-3"+".jpg");
        courseList.add("Thailand/Alpine Golf and Sports Club/"+"AlpineGolfandSportsClub-4"+".jpg");
        courseList.add("Thailand/Alpine Golf and Sports Club/"+"AlpineGolfandSportsClub-5"+".jpg");
        courseList.add("Thailand/Alpine Golf and Sports Club/"+"AlpineGolfandSportsClub-6"+".jpg");
        courseList.add("Thailand/Alpine Golf and Sports Club/"+"AlpineGolfandSportsClub-7"+".jpg");
        courseList.add("Thailand/Alpine Golf and Sports Club/"+"AlpineGolfandSportsClub-8"+".jpg");
        courseList.add("Thailand/Alpine Golf and Sports Club/"+"AlpineGolfandSportsClub-9"+".jpg");
        courseList.add("Thailand/Alpine Golf and Sports Club/"+"AlpineGolfandSportsClub-10"+".jpg");
        courseList.add("Thailand/Alpine Golf and Sports Club/"+"AlpineGolfandSportsClub-11"+".jpg");
        courseList.add("Thailand/Alpine Golf and Sports Club/"+"AlpineGolfandSportsClub-12"+".jpg");
        courseList.add("Thailand/Alpine Golf and Sports Club/"+"AlpineGolfandSportsClub-13"+".jpg");
        courseList.add("Thailand/Alpine Golf and Sports Club/"+"AlpineGolfandSportsClub-14"+".jpg");
        courseList.add("Thailand/Alpine Golf and Sports Club/"+"AlpineGolfandSportsClub-15"+".jpg");
        courseList.add("Thailand/Alpine Golf and Sports Club/"+"AlpineGolfandSportsClub-16"+".jpg");
        courseList.add("Thailand/Alpine Golf and Sports Club/"+"AlpineGolfandSportsClub-17"+".jpg");
        courseList.add("Thailand/Alpine Golf and Sports Club/"+"AlpineGolfandSportsClub-18"+".jpg");
        // Set once here, so paging is bounded by however many paths were added above.
        itemCount=courseList.size()-1;
        myImage=(TouchImageView)findViewById(R.id.myImage1);

        back=(ImageView)findViewById(R.id.back);
        next=(ImageView)findViewById(R.id.next);
        // Declared final so the anonymous click listeners below can capture it.
        final AssetManager manager = getAssets();

            try{
                // This path is the same as courseList.get(0), so the first image shown matches the
                // starting index of 0.
                InputStream ims =manager.open("Thailand/Alpine Golf and Sports Club/"+"AlpineGolfandSportsClub-1.jpg");
                // load image as Bitmap
                Bitmap bitmap = BitmapFactory.decodeStream(ims);
                myImage.setImageBitmap(bitmap);
                // The stream is closed only after decoding, because decodeStream reads from it.
                ims.close();

                // Encodes the launcher icon as PNG into an in-memory buffer; PNG is lossless, so
                // the quality argument of 100 has no effect.
                Bitmap icon = BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                icon.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] imageInByte = stream.toByteArray();
            }catch(IOException ex){
                ex.printStackTrace();
            }

        // On each move the callback reads the current scroll position, visible zoomed rectangle,
        // zoom level and zoom flag into local variables.
        myImage.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
            @Override
            public void onMove() {
                PointF point = myImage.getScrollPosition();
                RectF rect = myImage.getZoomedRect();
                float currentZoom = myImage.getCurrentZoom();
                boolean isZoomed = myImage.isZoomed();
            }
        });

        next.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Advances only while index is below itemCount; at index 17 the click does
                // nothing, and at 16 it moves to 17 and shows the eighteenth image.
                if(itemCount!=index){
                    // The index is incremented before the asset is opened, so the path fetched
                    // below is for the new position.
                    index=index+1;
                    InputStream ims=null;
                    try{
                        // Reads the path from the list rather than building it, so paging follows
                        // whatever order courseList was filled in.
                        ims=manager.open(courseList.get(index));
                        Bitmap bitmap = BitmapFactory.decodeStream(ims);
                        myImage.setImageBitmap(bitmap);
                        ims.close();

                    }catch(IOException ex){
                        ex.printStackTrace();
                    }


                }
            }
        });
        home.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View arg0) {
                // Starts Home as a new activity on top of this one, without finishing this screen.
                Intent intent=new Intent(PeldaBexHome.this, Home.class);
                startActivity(intent);
            }
        });

        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Steps back only when index is above 0; from index 1 it moves to 0 and shows the
                // first image, and at 0 the click does nothing.
                if(index!=0){
                    index=index-1;
                    InputStream ims=null;
                    try{
                        // Same decode and display steps as the next handler, here applied to the
                        // position one lower.
                        ims=manager.open(courseList.get(index));
                        Bitmap bitmap = BitmapFactory.decodeStream(ims);
                        myImage.setImageBitmap(bitmap);
                        ims.close();

                    }catch(IOException ex){
                        ex.printStackTrace();
                    }
                }
            }
        });

    }


}
