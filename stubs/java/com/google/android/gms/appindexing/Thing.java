// Stand-in for Google Play services App Indexing's Thing (com.google.android.gms.appindexing.Thing):
// only the builder members the app calls; it holds nothing.
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Thing {

    public static class Builder {
        public Builder setName(String name) {
            return this;
        }

        public Builder setUrl(Uri url) {
            return this;
        }

        public Thing build() {
            return new Thing();
        }
    }
}
