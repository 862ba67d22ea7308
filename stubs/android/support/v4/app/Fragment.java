// Stand-in for the Android support library's Fragment, built on the platform Fragment.
package android.support.v4.app;

/**
 * A fragment of the activity's platform fragment manager; its lifecycle, arguments and visible
 * hint all come from the platform class.
 */
public class Fragment extends android.app.Fragment {
}
