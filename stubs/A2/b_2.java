package A2;

/** Stand-in for the app store's review info; it records whether its review flow was launched. */
public class b_2 {
    public boolean launched;
}
