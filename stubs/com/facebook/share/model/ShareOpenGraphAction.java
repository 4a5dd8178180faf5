// Stand-in for the Facebook SDK's ShareOpenGraphAction: a story's action type and its objects.
package com.facebook.share.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no getActionType or getObject, unlike the SDK class, so only this package can read it.
 */
public class ShareOpenGraphAction {
    final String actionType;
    final Map<String, ShareOpenGraphObject> objects;

    ShareOpenGraphAction(Builder builder) {
        actionType = builder.actionType;
        objects = new HashMap<String, ShareOpenGraphObject>(builder.objects);
    }

    public static class Builder {
        private String actionType;
        private final Map<String, ShareOpenGraphObject> objects = new HashMap<String, ShareOpenGraphObject>();

        public Builder setActionType(String actionType) {
            this.actionType = actionType;
            return this;
        }

        public Builder putObject(String key, ShareOpenGraphObject object) {
            objects.put(key, object);
            return this;
        }

        public ShareOpenGraphAction build() {
            return new ShareOpenGraphAction(this);
        }
    }
}
