/* Stand-in for the consent SDK's provider of the consent information (F_2), under its scrambled name. */
package s3;

public final class B_2 {
    private final F_2 info = new F_2(new ConsentManager());

    public F_2 zzb() {
        return info;
    }
}
