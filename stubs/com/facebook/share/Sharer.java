// Stand-in for the Facebook SDK's Sharer: holds the share dialog's Result, which is never made
// here since every dialog reports cancel.
package com.facebook.share;

public interface Sharer {
    class Result {
        private final String postId;

        Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}
