/* Stand-in for the Facebook Audience Network ad type (no ad network here). */
package com.facebook.ads;

public interface Ad {
}
