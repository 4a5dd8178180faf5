// Stand-in for the Facebook SDK's ShareOpenGraphObject: named string properties of a story's
// object.
package com.facebook.share.model;

import android.os.Bundle;

public class ShareOpenGraphObject {
    final Bundle properties;

    ShareOpenGraphObject(Builder builder) {
        properties = new Bundle(builder.properties);
    }

    public static class Builder {
        private final Bundle properties = new Bundle();

        public Builder putString(String key, String value) {
            properties.putString(key, value);
            return this;
        }

        public ShareOpenGraphObject build() {
            return new ShareOpenGraphObject(this);
        }
    }
}
