/*
 * Holds the icon image Uri of a score holder.
 */
package com.nf.google.data;

import android.net.Uri;

public class PlayerUriData {
    public Uri scoreHolderIconImageUri;
}
