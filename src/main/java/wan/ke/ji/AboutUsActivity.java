/*
 * Shows the app name followed by the installed version name, which is read from the package
 * manager, and a back button that closes the screen.
 */
package wan.ke.ji;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import wan.ke.ji.base.LemoActivity;

/**
 * About: the app's name and version.
 */
public class AboutUsActivity extends LemoActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		// The version stays empty if the package cannot be found, so the label then shows only the
		// app name and a trailing space.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.version)).setText(getString(R.string.app_name) + " " + version);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
