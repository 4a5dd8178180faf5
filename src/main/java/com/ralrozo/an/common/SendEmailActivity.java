/*
 * Shows a feedback form. It takes a star rating from the launching intent, prefills the subject
 * with it, and on send opens a chooser for an email app with the typed address, subject and
 * message. An empty message shows a toast instead.
 */
package com.ralrozo.an.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralrozo.unblockzoo.R;

public class SendEmailActivity extends Activity {
    Button sendButton;
    EditText toField;
    EditText subjectField;
    EditText messageField;

    @Override
    public void  onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        String subject;
        Intent intent = getIntent();
        // The launching intent must carry a stars string extra, since it is used directly below.
        String starRating = intent.getStringExtra("stars");
        setContentView(R.layout.email_layout);
        String applicationName=getResources().getString(R.string.app_name);

        // Singular only for exactly "1": with "1" the subject is "<app name>: Rated 1 Star", and
        // with "4" it is "<app name>: Rated 4 Stars".
        if(starRating.contentEquals("1"))
            subject=applicationName+": Rated " +starRating+ " Star";
        else
            subject=applicationName+": Rated " +starRating+ " Stars";



        sendButton=(Button)findViewById(R.id.buttonSend);
        toField=(EditText)findViewById(R.id.editTextTo);
        subjectField=(EditText)findViewById(R.id.editTextSubject);
        messageField=(EditText)findViewById(R.id.editTextMessage);

        subjectField.setText(subject);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Fields are read at tap time, so any edits to the prefilled subject are sent.
                final String to = toField.getText().toString();
                final String subject = subjectField.getText().toString();
                final String message = messageField.getText().toString();

                Intent email = new Intent(Intent.ACTION_SEND);
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
                email.putExtra(Intent.EXTRA_SUBJECT, subject);
                email.putExtra(Intent.EXTRA_TEXT, message);

                //need this to prompts email client only
                email.setType("message/rfc822");

                // Only the message is checked; an empty address still opens the chooser.
                if(message.isEmpty())
                    Toast.makeText(getBaseContext(), "Please provide your feedback", Toast.LENGTH_SHORT).show();
                else
                    startActivity(Intent.createChooser(email, "Choose an Email client :"));
            }
        });

    }
}
