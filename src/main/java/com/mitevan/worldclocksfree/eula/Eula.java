/*
 * Shows the license agreement as formatted HTML and reports the user's choice back to the calling
 * screen as a result intent. Accepting also stores a true flag in a private preferences file
 * before the screen closes, while rejecting stores nothing. Both buttons finish with RESULT_OK, so
 * the caller must read the boolean extra EXTRA_EULA_ACCEPT, not the result code, to tell
 * acceptance from rejection. The two button methods take a View, the signature a layout onClick
 * handler needs.
 */
package com.mitevan.worldclocksfree.eula;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mitevan.worldclocksfree.MainActivity;
import com.mitevan.worldclocksfree.R;

public class Eula extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_eula);

        setTitle(R.string.eula_title);

        // Turns off the up arrow, so the action bar offers no way back to a parent screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        TextView eulaText = findViewById(R.id.eula_text);

        // The agreement is built as one HTML string; only tags that Html.fromHtml understands
        // (headings and line breaks here) take effect, and the rest of the markup is shown as
        // text.
        String eulaHtml = "<h2>End-User License Agreement (\"Agreement\")</h2>" +
                "Last updated: 2018-03-01<br /><br />" +
                "Please read this End-User License Agreement (\"Agreement\") carefully before downloading or using the WorldClocks application (\u201eApplication\u201c)." +
                "<br /><br />" +
                "By downloading or using the Application, you are agreeing to be bound by the terms and conditions of this Agreement.<br /><br />" +
                "If you do not agree to the terms of this Agreement, do not download or use the Application.<h3>License</h3>" +
                "Sam Placeholder grants you a revocable, non-exclusive, non-transferable, limited license to download, " +
                "install and use the Application for purposes strictly in accordance with the terms of this Agreement.<h3>Restrictions</h3>" +
                "You agree not to, and you will not permit others to:" +
                "<br /><br />" +
                "a) license, sell, rent, lease, assign, distribute, transmit, host, outsource, disclose or otherwise commercially " +
                "exploit the Application or make the Application available to any third party.<h3>Warranties</h3>" +
                "a) The application is provided \"as is\", with all its faults, defects, and errors, and without any " +
                "warranty." +
                "<br /><br />" +
                "b) Sam Placeholder does not promise that the application will be free of bugs, errors, viruses, or other defects." +
                " Sam Placeholder will not be liable for your use of or inability to use the Software, its content, or any " +
                "associated service." +
                "<br /><br />" +
                "c) Sam Placeholder is not making any other express or implied warranties of any kind.<h3>Modifications to Application</h3>" +
                "Sam Placeholder reserves the right to modify, suspend or discontinue, temporarily or permanently, the Application or any " +
                "service to which it connects, with or without notice and without liability to you.<h3>Term and Termination</h3>" +
                "Sam Placeholder may, in its sole discretion, at any time and for any or no reason, " +
                "suspend or terminate this Agreement with or without prior notice.<br /><br />" +
                "This Agreement will terminate immediately, without prior notice from Sam Placeholder, " +
                "in the event that you fail to comply with any provision of this Agreement. You may also " +
                "terminate this Agreement by deleting the Application and all copies thereof from " +
                "your mobile device or from your desktop.<br /><br />" +
                "Upon termination of this Agreement, you shall cease all use of the Application and delete all copies " +
                "of the Application from your mobile device or from your desktop.<h3>Severability</h3>" +
                "If any provision of this Agreement is held to be unenforceable or invalid, such provision " +
                "will be changed and interpreted to accomplish the objectives of such " +
                "provision to the greatest extent possible under applicable law and the remaining " +
                "provisions will continue in full force and effect." +
                "<h3>Amendments to this Agreement</h3>" +
                "Sam Placeholder reserves the right, at its sole discretion, to modify or " +
                "replace this Agreement at any time. If a revision is material we will provide at least " +
                "30 days' notice prior to any new terms taking effect. What constitutes a material change" +
                " will be determined at our sole discretion." +
                "<h3>Contact Information</h3>" +
                "If you have any questions about this Agreement, please contact Sam Placeholder by " +
                "email to support@developer.example.";

        // From API 24 the flags overload is used, because the one-argument form is deprecated
        // there; FROM_HTML_MODE_LEGACY keeps the same block spacing that older devices get from
        // the one-argument call.
        eulaText.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Html.fromHtml(eulaHtml, Html.FROM_HTML_MODE_LEGACY)
                : Html.fromHtml(eulaHtml));
    }

    public void buttonAcceptClick(View view) {
        // The file name and the EULA_ACCEPTED key are what any reader of the acceptance flag must
        // use; MODE_PRIVATE limits the file to this app.
        SharedPreferences prefs = getSharedPreferences("com.mitevan.worldclocks.eula", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("EULA_ACCEPTED", true);
        // commit writes synchronously, so the flag is on disk before finish hands the result back;
        // its boolean return is ignored.
        editor.commit();

        Intent resultIntent = new Intent(this, MainActivity.class);
        // The caller tells acceptance apart by this extra, since the result code below is the same
        // for both buttons.
        resultIntent.putExtra("EXTRA_EULA_ACCEPT", true);

        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Rejecting leaves the preferences untouched, so a flag stored by an earlier acceptance stays
     * true.
     */
    public void buttonRejectClick(View view) {
        Intent resultIntent = new Intent(this, MainActivity.class);
        resultIntent.putExtra("EXTRA_EULA_ACCEPT", false);

        setResult(RESULT_OK, resultIntent);
        finish();
    }
}
