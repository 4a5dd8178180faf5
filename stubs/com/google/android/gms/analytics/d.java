// Stand-in for Google Analytics' HitBuilders under its obfuscated name (IGT_Analytics): d.a is
// the event builder, a(category), b(action), c(label), a(value), and a() to build the hit.
package com.google.android.gms.analytics;

public class d {
    public static class a extends HitBuilders.EventBuilder {
        @Override
        public a a(String category) {
            super.a(category);
            return this;
        }

        @Override
        public a b(String action) {
            super.b(action);
            return this;
        }

        @Override
        public a c(String label) {
            super.c(label);
            return this;
        }

        public a a(long value) {
            setValue(value);
            return this;
        }
    }
}
