/* Stand-in for the User Messaging Platform's consent form; no form is required here, so none is made. */
package com.google.android.ump;

public interface ConsentForm {
}
