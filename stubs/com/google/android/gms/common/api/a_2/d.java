// Stand-in for an obfuscated Play services client type (d.d_2), only named by an unused field.
package com.google.android.gms.common.api.a_2;

public class d {
    public static class d_2 {
    }
}
