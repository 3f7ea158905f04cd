/* Stand-in for the Google User Messaging Platform (consent SDK): status kept in SharedPreferences; the consent form is answered by accepting (not the real SDK) */
package com.google.android.ump;

public class FormError {
}
