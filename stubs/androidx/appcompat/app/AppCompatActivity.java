// Stand-in for the androidx.appcompat library (stubs/): the activity base class, a plain Activity here.
package androidx.appcompat.app;

/**
 * Extends Activity directly, unlike AndroidX, where it extends FragmentActivity.
 */
public class AppCompatActivity extends android.app.Activity {
}
