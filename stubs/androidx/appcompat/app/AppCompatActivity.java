// Stand-in for AndroidX AppCompat's AppCompatActivity, which no registry reached here serves: the
// app calls only members that android.app.Activity has, so it adds nothing.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
