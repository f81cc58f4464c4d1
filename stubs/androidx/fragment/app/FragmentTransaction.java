/*
 * Stand-in for AndroidX Fragment's FragmentTransaction.
 */
package androidx.fragment.app;

public class FragmentTransaction {
    public FragmentTransaction hide(Fragment fragment) {
        return this;
    }

    public int commit() {
        return 0;
    }
}
