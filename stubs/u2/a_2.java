package u2;

/** Stand-in for the app store's update info, as the update stand-in u2.b_2 reports it. */
public class a_2 {

    private final String packageName;
    private final int versionCode;
    private final int availability;
    private final int installStatus;

    a_2(String packageName, int versionCode, int availability, int installStatus) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.availability = availability;
        this.installStatus = installStatus;
    }

    /** Package name. */
    public String e() {
        return packageName;
    }

    /** Available version code. */
    public int a() {
        return versionCode;
    }

    /** Update availability: 1 none, 2 available, 3 in progress. */
    public int f() {
        return availability;
    }

    /** Install status: 11 downloaded. */
    public int b() {
        return installStatus;
    }

    /** Whether an update of this type (0 flexible, 1 immediate) is allowed: any, when one is available. */
    public boolean c(int type) {
        return availability == 2;
    }
}
