// Stand-in for Firebase Dynamic Links: a link is the domain prefix carrying the deep link in its "link" parameter.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

/**
 * Builds a long link from the domain prefix and the link parameter only; Android parameters are
 * ignored in this stub, unlike the real builder, which adds them to the link.
 */
public class DynamicLink {

    private final Uri uri;

    DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static class AndroidParameters {

        public static class Builder {
            public AndroidParameters build() {
                return new AndroidParameters();
            }
        }
    }

    public static class Builder {

        private String domainUriPrefix;
        private Uri link;

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters parameters) {
            return this;
        }

        public DynamicLink buildDynamicLink() {
            return new DynamicLink(Uri.parse(domainUriPrefix).buildUpon()
                    .appendQueryParameter("link", link.toString()).build());
        }
    }
}
