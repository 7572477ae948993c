/*
 * Applies auto-density to the whole process once the application is created, before any activity
 * starts.
 */
package miuix.app;

/**
 * The UI library's application base: applies the auto-density setup to the whole process.
 */
public class Application extends android.app.Application {

    @Override
    public void onCreate() {
        super.onCreate();
        miuix.autodensity.AutoDensityConfig.init(this);
    }
}
