// Stand-in for the Bolts library (Android build info, not served as a jar): present so that the
// Facebook class check finds bolts.BuildConfig. bolts.Task and bolts.AppLink come from the real jars.
package bolts;

public class BuildConfig {
}
