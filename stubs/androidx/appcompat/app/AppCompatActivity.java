// Small replacement for AndroidX AppCompat's activity (served only as an AAR): the framework
// activity, whose action bar stands in for the support one.
package androidx.appcompat.app;

import android.app.ActionBar;
import android.app.Activity;

public class AppCompatActivity extends Activity {
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
