/*
 * Fetches a price for the US from the backend each time the screen becomes visible and shows it,
 * and opens InAppTest from the purchase button. onCreate builds the views, the progress dialog and
 * one Volley RequestQueue. onStart and the two course-list methods use that queue, and onDestroy
 * stops it. Each request is built from the same fixed URL, so only the success listener decides
 * what a response does: show one price in tvPrice, or turn every Result entry into a Products row
 * for listView. The shared error listener closes the progress dialog and shows a toast.
 */
package com.peldabex.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lannora.golfguide.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoursesPrices extends AppCompatActivity{

	public CoursesPrices() {
	}
	
	ListView listView ;
	SimpleAdapter simpleAdapter;
    private ProgressDialog progress;
    /**
     * Both list listeners append to this one list, so a second response adds its rows after the
     * first rather than replacing them.
     */
    ArrayList<Products> productsList = new ArrayList<>();
   Products myProducts;
   private ArrayAdapter<HashMap<String, String>> countriesAdapter;
   TextView tvPrice;
   Button puchase_btn;
   ArrayList<String> countryList;
   /**
    * Created once in onCreate and shared by every request here, so onDestroy can stop them all in
    * one place.
    */
   RequestQueue requestQueue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.annualsubscription);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setIcon(R.drawable.ic_launcher);
		getSupportActionBar().setTitle("  " +getString(R.string.app_name));
		
		tvPrice = findViewById(R.id.tvPrice);
		progress = new ProgressDialog(this);
		requestQueue = Volley.newRequestQueue(this);
		puchase_btn = findViewById(R.id.puchase_btn);
		// Opening InAppTest does not depend on the price request having finished.
		puchase_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(CoursesPrices.this,InAppTest.class);
				startActivity(intent);
			}
		});
	}

@Override
protected void onStart() {
    HashMap<String, String> postParams = new HashMap<>();
    // onStart runs on every return to the foreground, so the price is fetched again each time. The
    // query string fixes country=US, and the parameter map sent with this GET is empty.
    requestQueue.add(new CustomRequest(Request.Method.GET, "http://backend-server.example/documents/test/api/api.php?rquest=getPricesByCountry&country=US", postParams, createRequestDetailSuccessListenerToGetPricesByCountry(), createErrorCourseErrorListener()));
    super.onStart();
}

@Override
protected void onDestroy() {
    // Stops the queue's dispatchers before the activity is torn down, so queued requests are not
    // processed for a screen that no longer exists.
    requestQueue.stop();
    super.onDestroy();
}

	/**
	 * Handles only the first Result entry and writes its price into tvPrice. No progress dialog is
	 * involved here.
	 */
	private Response.Listener<JSONObject> createRequestDetailSuccessListenerToGetPricesByCountry() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// getString throws JSONException when Status is absent, which lands in the
					// catch below. Example: {"Status":"success","Result":[{"price":"49.99"}]}
					// matches case-insensitively and shows "US$ 49.99".
					if (response.getString("Status").equalsIgnoreCase("Success"))
					{
						// An empty or missing Result array makes this throw JSONException, which
						// ends in the "Error occurred" toast.
						JSONObject	obj = response.getJSONArray("Result").getJSONObject(0);
						// optString returns an empty string for a missing price, and the label
						// then reads just "US$ ".
						String price = obj.optString("price");
						tvPrice.setText("US$\u0020" + price);
					}
					else if (response.getString("Status").equalsIgnoreCase("Error")) {

						String st = response.getString("Message");
						Toast.makeText(getApplicationContext(), st, Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "Error occurred", Toast.LENGTH_SHORT).show();
				}
			}
		};
	}
	
	/**
	 * Shows a progress dialog that outside taps cannot close, then queues the same GET with the
	 * list-building listener. The dialog closes only when one of the listeners runs.
	 */
	private void getCoursesListByCountry(String Country) {
		progress.show();
        progress.setCanceledOnTouchOutside(false);
        HashMap<String, String> postParams = new HashMap<>();
        requestQueue.add(new CustomRequest(Request.Method.GET, "http://backend-server.example/documents/test/api/api.php?rquest=getPricesByCountry&country=US", postParams, createRequestCourseSuccessListenerForCountry(), createErrorCourseErrorListener()));
	}
	/**
	 * Same request as getCoursesListByCountry, but paired with createRequestCourseSuccessListener.
	 */
	private void getCoursesList() {
			
		progress.show();
        progress.setCanceledOnTouchOutside(false);
        HashMap<String, String> postParams = new HashMap<>();
        requestQueue.add(new CustomRequest(Request.Method.GET, "http://backend-server.example/documents/test/api/api.php?rquest=getPricesByCountry&country=US", postParams, createRequestCourseSuccessListener(), createErrorCourseErrorListener()));
	}
	
	private Response.Listener<JSONObject> createRequestCourseSuccessListenerForCountry() {
		
        // Cancels the dialog before parsing, so it closes whichever branch the response takes.
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            	progress.cancel();
                try {
                    if (response.getString("Status").equalsIgnoreCase("Success")) {
                    	
                    	 JSONArray jsonArray = response.getJSONArray("Result");

                         // Process each JSON Object
                         for (int i = 0; i < jsonArray.length(); i++) {

                             JSONObject jsonobject = jsonArray.getJSONObject(i);

                             String country = jsonobject.optString("country");
                             String currency = jsonobject.optString("currency");
                             String m_strprice = jsonobject.optString("price");
                         
                             // price must parse as a double. parseDouble throws
                             // NumberFormatException for empty or non-numeric text, and that
                             // exception is outside the JSONException handler below. Example:
                             // "12.5" becomes 12.5.
                             myProducts	= new Products(country, currency,Double.parseDouble(m_strprice));
                             productsList.add(myProducts);
                         }
                         // A new adapter wraps the whole accumulated list on each successful
                         // response.
                         ListProductsAdapter productsAdapter	= new ListProductsAdapter(CoursesPrices.this,productsList);
                         listView.setAdapter(productsAdapter);

                    }
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }
	

	/**
	 * Serves every request in this class. For the onStart request the dialog was never shown, and
	 * cancel then has nothing to close.
	 */
	private Response.ErrorListener createErrorCourseErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	String st = error.getMessage();
            	progress.cancel();
                Toast.makeText(getApplicationContext(), "Error occurred", Toast.LENGTH_SHORT).show();
            }
        };
    }
	 /**
	  * Same parsing and list building as createRequestCourseSuccessListenerForCountry. Only the
	  * request it is attached to differs.
	  */
	 private Response.Listener<JSONObject> createRequestCourseSuccessListener() {
	        return new Response.Listener<JSONObject>() {
	            @Override
	            public void onResponse(JSONObject response) {
	            	progress.cancel();
	                try {
	                    if (response.getString("Status").equalsIgnoreCase("Success")) {
	                    	
	                    	 JSONArray jsonArray = response.getJSONArray("Result");

	                         // Process each JSON Object
	                         for (int i = 0; i < jsonArray.length(); i++) {

	                             JSONObject jsonobject = jsonArray.getJSONObject(i);

	                             String country = jsonobject.optString("country");
	                             String currency = jsonobject.optString("currency");
	                             String m_strprice = jsonobject.optString("price");
	                         
	                             myProducts	= new Products(country, currency,Double.parseDouble(m_strprice));
	                             productsList.add(myProducts);
	                         }
	                         ListProductsAdapter productsAdapter	= new ListProductsAdapter(CoursesPrices.this,productsList);
	                         listView.setAdapter(productsAdapter);
	                   
	    		          
	                    }
	                    
	                } catch (JSONException e) {
	                    e.printStackTrace();
	                }
	            }
	        };
	    }

	/**
	 * Returns a one-entry map keyed by name. Example: ("Ann", "7") gives {Ann=7}.
	 */
	private HashMap<String, String> createEmployee(String name, String number) {
        HashMap<String, String> empNames = new HashMap<>();
        empNames.put(name, number);
        return empNames;
    }
}
