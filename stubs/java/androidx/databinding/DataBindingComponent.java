// Stand-in for the androidx.databinding runtime, which no registry here serves.
package androidx.databinding;

/**
 * Supplies binding adapters to the bindings; the app's layouts use none, so it has no members.
 */
public interface DataBindingComponent {
}
