/*
 * Stand-in for AndroidX Fragment's FragmentManager. Nothing here adds fragments, so none is found
 * by its tag.
 */
package androidx.fragment.app;

public class FragmentManager {
    public Fragment findFragmentByTag(String tag) {
        return null;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction();
    }
}
