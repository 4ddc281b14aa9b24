package unnamed;

/**
 * Stands in for androidx.lifecycle.ViewModel (renamed by the shrinker): the base that AppViewModel
 * extends. Nothing of it is called.
 */
public abstract class BaseViewModel {
}
