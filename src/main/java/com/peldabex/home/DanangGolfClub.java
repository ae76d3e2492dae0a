/*
 * Shows one golf course as a series of 18 hole images loaded from the app's assets. The list order
 * is the hole order. back and next step a shared index through that list, and each step decodes
 * the asset into a TouchImageView. Other buttons open Feedback or Home, or open ScoreCard after
 * storing the country and course names on the Golf singleton and passing the copied CSV path.
 */
package com.peldabex.home;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lannora.golfguide.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class DanangGolfClub extends AppCompatActivity {
	TextView TextViewTitle;
	ImageView back,next;
	Matrix matrix = new Matrix();
    private TouchImageView myImage;
    ImageView myImage1;
    Button scorecard,home,feedback;
    ArrayList<String> courseList;
    /**
     * Highest valid position in courseList. next compares index against it.
     */
    int itemCount;
    Matrix savedMatrix = new Matrix();
 
    // We can be in one of these 3 states
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    int mode = NONE;
 
    // Remember some things for zooming
    PointF startPoint = new PointF();
    PointF midPoint = new PointF();
    float oldDist = 1f;
    /**
     * Position in courseList of the image on screen. It starts at 0, matching hole 1, which
     * onCreate loads.
     */
    int index = 0;
    AssetManager manager ;
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	 
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.drawable.ic_launcher);
        getSupportActionBar().setTitle("  " +getString(R.string.app_name));
        TextViewTitle = (TextView)findViewById(R.id.TextViewTitle);
        TextViewTitle.setText("The Danang Golf Club (Yards)");
        scorecard = (Button)findViewById(R.id.scorecard);
        // The Home button is looked up with the appcompat library's id.
        home = (Button)findViewById(androidx.appcompat.R.id.home);
        feedback = (Button)findViewById(R.id.feedback);
        feedback.setOnClickListener(new View.OnClickListener() 
        {
			public void onClick(View v) 
			{
				Intent intent = new Intent(DanangGolfClub.this, Feedback.class);
				startActivity(intent);
			}
		});
        scorecard.setOnClickListener(new View.OnClickListener() 
        {
			public void onClick(View v) 
			{
				Intent intent = new Intent(DanangGolfClub.this, ScoreCard.class);
				// The country and course names are stored on the Golf singleton before ScoreCard
				// starts.
				Golf.getInstance().setCountryName("Vietnam");
				Golf.getInstance().setCourseName("The Danang Golf Club");
				// The csvPath extra carries whatever Utilities.copyAsset returns for this course's
				// CSV asset.
				intent.putExtra("csvPath", Utilities.copyAsset(DanangGolfClub.this, "DownloadCourses/The Danang Golf Club/TheDanangGolfClub.csv"));
				startActivity(intent);
			}
		});
        
        // Position i holds hole i+1, so the order of the adds is the order the user steps through.
        courseList = new ArrayList<String>();
    	courseList.add("DownloadCourses/The Danang Golf Club/TheDanangGolfClub-1.jpg");
    	courseList.add("DownloadCourses/The Danang Golf Club/TheDanangGolfClub-2.jpg");
    	courseList.add("DownloadCourses/The Danang Golf Club/TheDanangGolfClub-3.jpg");
    	courseList.add("DownloadCourses/The Danang Golf Club/TheDanangGolfClub-4.jpg");
    	courseList.add("DownloadCourses/The Danang Golf Club/TheDanangGolfClub-5.jpg");
    	courseList.add("DownloadCourses/The Danang Golf Club/TheDanangGolfClub-6.jpg");
    	courseList.add("DownloadCourses/The Danang Golf Club/TheDanangGolfClub-7.jpg");
    	courseList.add("DownloadCourses/The Danang Golf Club/TheDanangGolfClub-8.jpg");
    	courseList.add("DownloadCourses/The Danang Golf Club/TheDanangGolfClub-9.jpg");
    	courseList.add("DownloadCourses/The Danang Golf Club/TheDanangGolfClub-10.jpg");
    	
    	courseList.add("DownloadCourses/The Danang Golf Club/TheDanangGolfClub-11.jpg");
    	courseList.add("DownloadCourses/The Danang Golf Club/TheDanangGolfClub-12.jpg");
    	courseList.add("DownloadCourses/The Danang Golf Club/TheDanangGolfClub-13.jpg");
    	courseList.add("DownloadCourses/The Danang Golf Club/TheDanangGolfClub-14.jpg");
    	courseList.add("DownloadCourses/The Danang Golf Club/TheDanangGolfClub-15.jpg");
    	courseList.add("DownloadCourses/The Danang Golf Club/TheDanangGolfClub-16.jpg");
    	courseList.add("DownloadCourses/The Danang Golf Club/TheDanangGolfClub-17.jpg");
    	courseList.add("DownloadCourses/The Danang Golf Club/TheDanangGolfClub-18.jpg");
    	
    	
        // 18 entries give itemCount 17, the index of hole 18.
        itemCount	= courseList.size() - 1;
        manager = getAssets();
        myImage  = (TouchImageView) findViewById(R.id.myImage1);
        myImage.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() 
        {
            @Override
            public void onMove() {
                PointF point = myImage.getScrollPosition();
                RectF rect = myImage.getZoomedRect();
                float currentZoom = myImage.getCurrentZoom();
                boolean isZoomed = myImage.isZoomed();
            }
        });

        back = (ImageView) findViewById(R.id.back);
        next = (ImageView) findViewById(R.id.next);
      
        // Loads hole 1 directly, which keeps the display in line with index 0. try-with-resources
        // closes the stream. On IOException the view stays empty.
        try (InputStream in = manager.open("DownloadCourses/The Danang Golf Club/TheDanangGolfClub-1.jpg")) {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			
			myImage.setImageBitmap(bitmap);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
        
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) 
            {
            	// At index 17 a tap does nothing, so stepping stops at hole 18 instead of
            	// wrapping.
            	if(itemCount	==	index)
            	{
            		// Already at the last hole
            	}
            	else
            	{
            		// index is advanced before the load. If opening the asset fails, index has
            		// moved on while the previous image stays visible. Example: from 16, index
            		// becomes 17 and TheDanangGolfClub-18.jpg is shown.
            		index++;
            		try (InputStream in = manager.open(courseList.get(index))) {
            			
        				 Bitmap bitmap = BitmapFactory.decodeStream(in);
    					 myImage.setImageBitmap(bitmap);
    				} catch (IOException e) {
    					e.printStackTrace();
    				}
            		
            	}
            }
        });
        
        home.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Starts a new Home activity without intent flags.
            	Intent intent = new Intent(DanangGolfClub.this, Home.class);
				startActivity(intent);
            }
        });
        
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
           
            	// At index 0 the tap is ignored, so stepping never goes below hole 1.
            	if(index != 0)
            	{
            		index--;
            		try (InputStream in = manager.open(courseList.get(index))) {
            			
        				 Bitmap bitmap = BitmapFactory.decodeStream(in);
    					myImage.setImageBitmap(bitmap);
    				} catch (IOException e) {
    					e.printStackTrace();
    				}
            		
            	}
            }
        });
        
    }
}
