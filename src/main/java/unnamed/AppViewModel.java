/*
 * A base view model that keeps the Application passed to its constructor for subclasses to read.
 */
package unnamed;

import android.app.Application;

public abstract class AppViewModel extends BaseViewModel {


    public final Application application;


    /**
     * Constructor
     *
     * @param application the application
     */
    public AppViewModel(Application application) {
        this.application = application;
    }


}
