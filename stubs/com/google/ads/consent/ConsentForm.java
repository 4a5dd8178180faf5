// Stand-in for the Google consent SDK's ConsentForm: only its type is named (an unused field).
package com.google.ads.consent;

public class ConsentForm {
}
