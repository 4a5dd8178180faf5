// Stand-in for Google Mobile Ads' custom event listener under its obfuscated name d: a() loaded,
// a(int) failed to load, b() closed, c() left the application, d() opened.
package com.google.android.gms.ads.mediation.customevent;

public interface d {
    void a();

    void a(int errorCode);

    void b();

    void c();

    void d();
}
