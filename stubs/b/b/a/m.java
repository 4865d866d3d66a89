// Stand-in for the support library's activity, which the app names only by this hidden name.
// androidx.appcompat ships as an .aar that a plain Maven build can't use, and the eraser calls
// nothing beyond android.app.Activity, so a plain Activity serves.
package b.b.a;

import android.app.Activity;

public class m extends Activity {
}
