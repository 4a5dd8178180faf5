// Stand-in for the Facebook SDK's ShareLinkContent: a link to share, with its hashtag and tagged
// people.
package com.facebook.share.model;

import android.net.Uri;

import java.util.List;

/**
 * No getters, unlike the SDK's getContentUrl and the like, so only this package can read these
 * values.
 */
public class ShareLinkContent extends ShareContent {
    final Uri contentUrl;
    final ShareHashtag shareHashtag;
    final List<String> peopleIds;

    ShareLinkContent(Builder builder) {
        contentUrl = builder.contentUrl;
        shareHashtag = builder.shareHashtag;
        peopleIds = builder.peopleIds;
    }

    public static class Builder {
        private Uri contentUrl;
        private ShareHashtag shareHashtag;
        private List<String> peopleIds;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setShareHashtag(ShareHashtag shareHashtag) {
            this.shareHashtag = shareHashtag;
            return this;
        }

        public Builder setPeopleIds(List<String> peopleIds) {
            this.peopleIds = peopleIds;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
