/* Stand-in for the consent SDK's consent form under its scrambled name; no form is required here, so none is made. */
package s3;

public final class i {
    private i() {
    }
}
