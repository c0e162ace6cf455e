/* Stand-in for the User Messaging Platform's consent request parameters and their builder. */
package com.google.android.ump;

public final class ConsentRequestParameters {
    /**
     * Stored but never read: unlike UMP's class, this stub has no isTagForUnderAgeOfConsent()
     * getter.
     */
    private final boolean tagForUnderAgeOfConsent;

    private ConsentRequestParameters(Builder builder) {
        tagForUnderAgeOfConsent = builder.tagForUnderAgeOfConsent;
    }

    public static final class Builder {
        private boolean tagForUnderAgeOfConsent;

        public Builder setTagForUnderAgeOfConsent(boolean tag) {
            tagForUnderAgeOfConsent = tag;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(this);
        }
    }
}
