/*
 * Activity that shows the privacy policy layout and gives its title the typeface loaded from the
 * asset path held in the font_file string. A click on the back image closes the screen through the
 * same path as the system back button.
 */
package com.daltaro.spintowin;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class Spinwin_Privacy_policy extends Activity {

    ImageView back;
    TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spinwin_privacy_policy);

        title = findViewById(R.id.title);
        title.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_file)));

        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
