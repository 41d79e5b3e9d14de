package wan.ke.ji;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import wan.ke.ji.base.LemoActivity;
import wan.ke.ji.bean.ClientInfo;

/**
 * About screen opened from the settings: the app's name and version.
 */
public class AboutUsActivity extends LemoActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		((TextView) findViewById(R.id.version)).setText(ClientInfo.build(getBaseContext()).version);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
}
