package x2;

/** Stand-in for the app store's install-state listener: it gets a com.google.android.play.core.install.InstallState. */
public interface b_2 {
    void a(Object installState);
}
