// Stand-in for the Facebook SDK's ShareOpenGraphContent: a story (action) to share, with the
// property that previews it.
package com.facebook.share.model;

/**
 * Has no getAction or getPreviewPropertyName, unlike the SDK class; only this package can read
 * them.
 */
public class ShareOpenGraphContent extends ShareContent {
    final String previewPropertyName;
    final ShareOpenGraphAction action;

    ShareOpenGraphContent(Builder builder) {
        previewPropertyName = builder.previewPropertyName;
        action = builder.action;
    }

    public static class Builder {
        private String previewPropertyName;
        private ShareOpenGraphAction action;

        public Builder setPreviewPropertyName(String previewPropertyName) {
            this.previewPropertyName = previewPropertyName;
            return this;
        }

        public Builder setAction(ShareOpenGraphAction action) {
            this.action = action;
            return this;
        }

        public ShareOpenGraphContent build() {
            return new ShareOpenGraphContent(this);
        }
    }
}
