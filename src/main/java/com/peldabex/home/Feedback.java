/*
 * Collects a feedback message and passes it to another app through an ACTION_SEND text intent with
 * a fixed subject, after rejecting blank input.
 */
package com.peldabex.home;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lannora.golfguide.R;

public class Feedback extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.drawable.ic_launcher);
        getSupportActionBar().setTitle("  " + getString(R.string.app_name));
        // Declared final so the click lambda can read it.
        final EditText message = (EditText) findViewById(R.id.message);
        ((Button) findViewById(R.id.send)).setOnClickListener(v -> {
            // The text is trimmed only for this check; the message sent keeps its original
            // spacing.
            if (message.getText().toString().trim().isEmpty()) {
                Toast.makeText(Feedback.this, "Please enter your feedback.", Toast.LENGTH_LONG).show();
                return;
            }
            // ACTION_SEND with text/plain lets the system pick any app that handles shared text to
            // compose the message, not just a mail client.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "" });
            intent.putExtra(Intent.EXTRA_SUBJECT, "Golfing Guide Feedback");
            intent.putExtra(Intent.EXTRA_TEXT, message.getText().toString());
            startActivity(intent);
        });
    }
}
