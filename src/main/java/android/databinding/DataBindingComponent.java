package android.databinding;

/**
 * What the data binding compiler generates for this app: the component interface that would list
 * the instance binding adapters. The app's layouts use none, so it declares no getters.
 */
public interface DataBindingComponent {
}
