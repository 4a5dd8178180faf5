// Stand-in for the Facebook SDK's GameRequestContent: what a game request dialog sends (data,
// message, title, recipients, or a filter of whom to offer).
package com.facebook.share.model;

import java.util.List;

/**
 * Keeps its values in package-private fields with no getters, unlike the Facebook SDK's
 * GameRequestContent, which offers getMessage, getRecipients and the like.
 */
public class GameRequestContent {
    final String data;
    final String message;
    final String title;
    final List<String> recipients;
    final Filters filters;

    public enum Filters {
        APP_USERS, APP_NON_USERS
    }

    GameRequestContent(Builder builder) {
        data = builder.data;
        message = builder.message;
        title = builder.title;
        recipients = builder.recipients;
        filters = builder.filters;
    }

    public static class Builder {
        private String data;
        private String message;
        private String title;
        private List<String> recipients;
        private Filters filters;

        public Builder setData(String data) {
            this.data = data;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setRecipients(List<String> recipients) {
            this.recipients = recipients;
            return this;
        }

        public Builder setFilters(Filters filters) {
            this.filters = filters;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
